// Stand-in for the host platform: the provider that makes a tenant's business space ready.
package com.lc.ibps.cloud.provider;

import com.lc.ibps.cloud.entity.APIResult;

public interface BusinessSyncGenericProvider {

	APIResult<Boolean> sync(String tenantId);
}
