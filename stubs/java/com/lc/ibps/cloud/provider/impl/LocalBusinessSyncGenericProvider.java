// Stand-in for the host platform: the local business sync, true when the tenant's space for this provider is created.
package com.lc.ibps.cloud.provider.impl;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.tenant.service.ITenantQueryService;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.BusinessSyncGenericProvider;

@Component("localBusinessSyncGenericProvider")
public class LocalBusinessSyncGenericProvider implements BusinessSyncGenericProvider {

	@Override
	public APIResult<Boolean> sync(String tenantId) {
		String providerId = TenantUtil.getProviderId();
		try {
			if (AppUtil.getBean(ITenantQueryService.class).isCreated(tenantId, providerId)) {
				return APIResult.success(true);
			}
			return APIResult.failure(500, "The space of tenant " + tenantId + " for provider " + providerId + " is not created");
		} catch (RuntimeException e) {
			return APIResult.failure(500, "Business sync of tenant " + tenantId + " failed: " + e.getMessage());
		}
	}
}
