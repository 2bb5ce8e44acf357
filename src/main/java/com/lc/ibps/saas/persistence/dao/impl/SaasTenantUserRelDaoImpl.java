/*
 * MyBatis DAO for tenant-user relations; all its behaviour comes from MyBatisDaoImpl except the
 * namespace, which is the relation entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户关联关系管理DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantUserRelDaoImpl extends MyBatisDaoImpl<String, SaasTenantUserRelPo> implements SaasTenantUserRelDao {

	private static final long serialVersionUID = 1062908211557902439L;

	@Override
	public String getNamespace() {
		// Matches the namespace of the relation query DAO, since both return the
		// SaasTenantUserRelPo class name.
		return SaasTenantUserRelPo.class.getName();
	}
}
