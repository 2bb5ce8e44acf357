/*
 * Declares lookups of tenant datasource records by tenant, by tenant and provider, or by tenant,
 * provider and datasource alias, where the last three values arrive together in one request
 * object.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.saas.domain.SaasTenantDatasource;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;

import java.util.List;

public interface SaasTenantDatasourceRepository extends IRepository<String, SaasTenantDatasourcePo, SaasTenantDatasource> {
	List<SaasTenantDatasourcePo> findByTenantProviderId(String tenantId,String providerId);

	List<SaasTenantDatasourcePo> findDatasource(GetDatasourceVo getDatasourceVo);

	List<SaasTenantDatasourcePo> findByTenantId(String tenantId);

}
