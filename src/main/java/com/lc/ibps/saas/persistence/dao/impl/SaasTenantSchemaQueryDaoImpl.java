/*
 * Query-side MyBatis DAO for tenant data spaces; it adds nothing to MyBatisQueryDaoImpl beyond a
 * namespace, which is the schema entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantSchemaQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户数据空间查询DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantSchemaQueryDaoImpl extends MyBatisQueryDaoImpl<String, SaasTenantSchemaPo> implements SaasTenantSchemaQueryDao {

	private static final long serialVersionUID = 8703257984064552674L;

	@Override
	public String getNamespace() {
		// Shares its namespace with SaasTenantSchemaDaoImpl, since both return the
		// SaasTenantSchemaPo class name.
		return SaasTenantSchemaPo.class.getName();
	}
}
