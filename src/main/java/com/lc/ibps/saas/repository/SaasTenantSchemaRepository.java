/*
 * Declares lookups of schema records per tenant and provider, an existence check for that pair,
 * and a count of schemas that share a provider and datasource alias.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;

import java.util.List;

public interface SaasTenantSchemaRepository extends IRepository<String, SaasTenantSchemaPo, SaasTenantSchema> {

	SaasTenantSchemaPo getByTenantProviderId(String tenantId, String providerId);

	boolean has(String tenantId, String providerId);
	
	public int countByProviderAndDsAlias(String providerId,String dsAlias);

	List<SaasTenantSchemaPo> findByTenantId(String tenantId);
}
