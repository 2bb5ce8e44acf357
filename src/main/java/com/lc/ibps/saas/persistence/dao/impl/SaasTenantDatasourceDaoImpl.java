/*
 * MyBatis DAO for the tenant data-source entity; all its behaviour comes from MyBatisDaoImpl
 * except the namespace, which is the data-source entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantDatasourceDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租数据源管理DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantDatasourceDaoImpl extends MyBatisDaoImpl<String, SaasTenantDatasourcePo> implements SaasTenantDatasourceDao {

	private static final long serialVersionUID = -3928070095065890898L;

	@Override
	public String getNamespace() {
		// The same namespace as the data-source query DAO, since both return the
		// SaasTenantDatasourcePo class name.
		return SaasTenantDatasourcePo.class.getName();
	}
}
