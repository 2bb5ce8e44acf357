/*
 * MyBatis DAO for the tenant data-space entity; all its behaviour comes from MyBatisDaoImpl except
 * the namespace, which is the schema entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantSchemaDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户数据空间DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantSchemaDaoImpl extends MyBatisDaoImpl<String, SaasTenantSchemaPo> implements SaasTenantSchemaDao {

	private static final long serialVersionUID = 1662544692888151348L;

	@Override
	public String getNamespace() {
		// Matches the namespace of the schema query DAO, since both return the SaasTenantSchemaPo
		// class name.
		return SaasTenantSchemaPo.class.getName();
	}
}
