/*
 * MyBatis DAO for the tenant entity; all its behaviour comes from MyBatisDaoImpl except the
 * namespace, which is the tenant entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户管理DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantDaoImpl extends MyBatisDaoImpl<String, SaasTenantPo> implements SaasTenantDao {

	private static final long serialVersionUID = -5627024381149887384L;

	@Override
	public String getNamespace() {
		// The fully qualified class name of SaasTenantPo is returned as the namespace given to the
		// base DAO.
		return SaasTenantPo.class.getName();
	}
}
