/*
 * Query-side MyBatis DAO for tenant users; it adds nothing to MyBatisQueryDaoImpl beyond a
 * namespace, which is the tenant-user entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户管理查询DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantUserQueryDaoImpl extends MyBatisQueryDaoImpl<String, SaasTenantUserPo> implements SaasTenantUserQueryDao {

	private static final long serialVersionUID = -3885804549860330485L;

	@Override
	public String getNamespace() {
		// Shares its namespace with SaasTenantUserDaoImpl, since both return the SaasTenantUserPo
		// class name.
		return SaasTenantUserPo.class.getName();
	}
}
