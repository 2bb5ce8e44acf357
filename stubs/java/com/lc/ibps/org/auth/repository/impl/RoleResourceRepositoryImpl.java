// Stand-in for the host platform: the role-resource grants of the current tenant space, read from its in-memory store.
package com.lc.ibps.org.auth.repository.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.dao.RoleResourceDao;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;
import com.lc.ibps.org.auth.repository.RoleResourceRepository;

@Repository
public class RoleResourceRepositoryImpl extends AbstractRepository<String, RoleResourcePo, RoleResource> implements RoleResourceRepository {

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
	protected IQueryDao<String, RoleResourcePo> getQueryDao() {
		return roleResourceDao;
	}

	@Override
	public List<RoleResourcePo> findByPcResIds(List<String> resIds) {
		return roleResourceDao.find(po -> resIds.contains(po.getResId()));
	}
}
