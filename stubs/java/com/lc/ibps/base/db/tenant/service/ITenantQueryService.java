// Stand-in for the host platform: the tenant look-ups the platform asks of the SaaS module.
package com.lc.ibps.base.db.tenant.service;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.framework.persistence.entity.TenantEntity;

@SuppressWarnings("rawtypes")
public interface ITenantQueryService {

	Map<String, Object> get(String id);

	TenantEntity getEntity(String id);

	List<Map> findAllPassed();

	List<TenantEntity> findAllPassedEntities();

	int countByProvidrAndDsAlias(String providerId, String alias);

	boolean isEnabled(String tenantId);

	boolean isCreated(String tenantId, String providerId);

	List<Map> findAllCreated(List<String> providerIds);

	List<TenantEntity> findAllCreatedEntities(List<String> providerIds);
}
