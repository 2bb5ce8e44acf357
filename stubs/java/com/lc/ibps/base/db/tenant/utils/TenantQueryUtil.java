// Stand-in for the host platform: asks the ITenantQueryService bean for a tenant.
package com.lc.ibps.base.db.tenant.utils;

import java.util.Map;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.tenant.service.ITenantQueryService;

public class TenantQueryUtil {

	public static Map<String, Object> get(String tenantId) {
		return AppUtil.getBean(ITenantQueryService.class).get(tenantId);
	}
}
