/*
 * MyBatis DAO for tenant users; all its behaviour comes from MyBatisDaoImpl except the namespace,
 * which is the tenant-user entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户管理DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantUserDaoImpl extends MyBatisDaoImpl<String, SaasTenantUserPo> implements SaasTenantUserDao {

	private static final long serialVersionUID = -2128577545624224927L;

	@Override
	public String getNamespace() {
		// Matches the namespace of the tenant-user query DAO, since both return the
		// SaasTenantUserPo class name.
		return SaasTenantUserPo.class.getName();
	}
}
