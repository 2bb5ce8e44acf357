/*
 * Declares tenant lookups by approval and by parent, yes/no checks on whether a tenant is enabled
 * or created for a provider, and a search for tenants created for every provider in a list.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;

public interface SaasTenantRepository extends IRepository<String, SaasTenantPo, SaasTenant> {


	List<SaasTenantPo> findAllPassed();

	List<SaasTenantPo> findAllPassedNew(String oauthProviderId);

	List<SaasTenantPo> findChildrens(String id,String created);

	boolean isEnabled(String tenantId);

	boolean isCreated(String tenantId,String providerId);

	SaasTenantPo getById(String id);

	List<SaasTenantPo> findAllCreated(List<String> providerIds);
}
