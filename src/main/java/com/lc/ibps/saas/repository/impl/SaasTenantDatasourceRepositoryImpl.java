/*
 * Repository for tenant datasource records, backed by an injected query DAO and the inherited
 * AbstractRepository methods. Each finder passes the inherited findByKey two statement keys, one
 * for rows and one for ids, plus a parameter map built from its arguments. Records use the
 * "ibps.tenant" cache name, which the other tenant repositories here also use.
 */
package com.lc.ibps.saas.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.saas.domain.SaasTenantDatasource;
import com.lc.ibps.saas.persistence.dao.SaasTenantDatasourceQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;
import com.lc.ibps.saas.repository.SaasTenantDatasourceRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantDatasourceRepositoryImpl extends AbstractRepository<String, SaasTenantDatasourcePo, SaasTenantDatasource> implements SaasTenantDatasourceRepository {
	private SaasTenantDatasourceQueryDao saasTenantDatasourceQueryDao;

	@Autowired
	public void setSaasTenantDatasourceQueryDao(SaasTenantDatasourceQueryDao saasTenantDatasourceQueryDao) {
		this.saasTenantDatasourceQueryDao = saasTenantDatasourceQueryDao;
	}

	@Override
	public Class<SaasTenantDatasourcePo> getPoClass() {
		return SaasTenantDatasourcePo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}

	@Override
	protected IQueryDao<String, SaasTenantDatasourcePo> getQueryDao() {
		return this.saasTenantDatasourceQueryDao;
	}

	@Override
	public List<SaasTenantDatasourcePo> findByTenantProviderId(String tenantId, String providerId) {
		// Both values go into the parameter map under the names tenantId and providerId, so the
		// mapped statements must use those exact names.
		return findByKey("findByTenantProviderId", "findIdsByTenantProviderId", b().a("tenantId", tenantId).a("providerId", providerId).p());
	}

	@Override
	public List<SaasTenantDatasourcePo> findDatasource(GetDatasourceVo getDatasourceVo) {
		// All three filter values are read from the request object first, so a null
		// getDatasourceVo fails with a NullPointerException before any query runs.
		return findByKey("findByTenantProviderIdDsAlias", "findIdsByTenantProviderIdDsAlias", b().a("tenantId", getDatasourceVo.getTenantId()).a("providerId", getDatasourceVo.getProviderId()).a("dsAlias", getDatasourceVo.getDsAlias()).p());
	}

	@Override
	public List<SaasTenantDatasourcePo> findByTenantId(String tenantId) {
		return findByKey("findByTenantId", "findIdsByTenantId", b().a("tenantId", tenantId).p());
	}

}
