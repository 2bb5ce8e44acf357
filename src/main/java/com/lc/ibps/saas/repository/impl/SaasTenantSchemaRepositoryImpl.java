/*
 * Repository for tenant schema records, one per tenant and provider, backed by an injected query
 * DAO. It names a short cache besides the shared one and marks the per-tenant schema list as
 * cachable. Its existence and count checks read a count from the DAO and treat a missing count as
 * zero.
 */
package com.lc.ibps.saas.repository.impl;

import com.lc.ibps.base.framework.cache.Cachable;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.persistence.dao.SaasTenantSchemaQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantSchemaRepositoryImpl extends AbstractRepository<String, SaasTenantSchemaPo, SaasTenantSchema> implements SaasTenantSchemaRepository {
	private SaasTenantSchemaQueryDao saasTenantSchemaQueryDao;

	@Autowired
	public void setSaasTenantSchemaQueryDao(SaasTenantSchemaQueryDao saasTenantSchemaQueryDao) {
		this.saasTenantSchemaQueryDao = saasTenantSchemaQueryDao;
	}

	@Override
	public Class<SaasTenantSchemaPo> getPoClass() {
		return SaasTenantSchemaPo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}

	@Override
	public String getShortCacheName() {
		return "ibps.tenant.short";
	}

	@Override
	protected IQueryDao<String, SaasTenantSchemaPo> getQueryDao() {
		return saasTenantSchemaQueryDao;
	}

	@Override
	public SaasTenantSchemaPo getByTenantProviderId(String tenantId, String providerId) {
		// Fetches the row straight from the DAO with a single-row statement and passes it through
		// the inherited transferPo, instead of going through findByKey.
		SaasTenantSchemaPo po = saasTenantSchemaQueryDao.getByKey("getIdByTenantProviderId", b().a("tenantId", tenantId).a("providerId", providerId).p());
		return transferPo(po);
	}

	/**
	 * SaasTenantRepositoryImpl.getInternal calls this for every tenant it loads.
	 */
	@Cachable
	@Override
	public List<SaasTenantSchemaPo> findByTenantId(String tenantId) {
		return findByKey("findByTenantId", "findIdsByTenantId", b().a("tenantId", tenantId).p());
	}
	
	@Override
	public boolean has(String tenantId, String providerId) {
		// A null count from the DAO is read as zero, so has returns false instead of failing on
		// unboxing.
		Integer count=saasTenantSchemaQueryDao.countByKey("hasProviderId", b().a("tenantId", tenantId).a("providerId", providerId).p());
		return Optional.ofNullable(count).orElse(0)>0;
	}

	@Override
	public int countByProviderAndDsAlias(String providerId,String dsAlias) {
		// The statement key is passed exactly as written and must match the mapped statement id.
		Integer count = saasTenantSchemaQueryDao.countByKey("countByProvidrAndDsAlias", b().a("dsAlias", dsAlias).a("providerId", providerId).p());
		return Optional.ofNullable(count).orElse(0);
	}
}
