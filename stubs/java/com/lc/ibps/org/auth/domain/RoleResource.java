// Stand-in for the host platform: the role-resource grants of the current tenant space.
package com.lc.ibps.org.auth.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.auth.persistence.dao.RoleResourceDao;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;

@Service
public class RoleResource extends AbstractDomain<String, RoleResourcePo> {
	private static final long serialVersionUID = 1L;

	private RoleResourceDao roleResourceDao;

	@Autowired
	public void setRoleResourceDao(RoleResourceDao roleResourceDao) {
		this.roleResourceDao = roleResourceDao;
	}

	@Override
	public Class<RoleResourcePo> getPoClass() {
		return RoleResourcePo.class;
	}

	@Override
	protected IDao<String, RoleResourcePo> getInternalDao() {
		return roleResourceDao;
	}

	@Override
	protected IQueryDao<String, RoleResourcePo> getInternalQueryDao() {
		return roleResourceDao;
	}
}
