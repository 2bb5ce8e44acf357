/*
 * Query-side MyBatis DAO for tenant data sources; it adds nothing to MyBatisQueryDaoImpl beyond a
 * namespace, which is the data-source entity's class name.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantDatasourceQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租数据源管理查询DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantDatasourceQueryDaoImpl extends MyBatisQueryDaoImpl<String, SaasTenantDatasourcePo> implements SaasTenantDatasourceQueryDao {

	private static final long serialVersionUID = 6896046347368818309L;

	@Override
	public String getNamespace() {
		// Shares its namespace with SaasTenantDatasourceDaoImpl, since both return the
		// SaasTenantDatasourcePo class name.
		return SaasTenantDatasourcePo.class.getName();
	}
}
