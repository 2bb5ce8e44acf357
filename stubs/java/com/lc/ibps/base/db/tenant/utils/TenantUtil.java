// Stand-in for the host platform: the running provider, and a tenant's space for a provider.
package com.lc.ibps.base.db.tenant.utils;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.AppUtil;

public class TenantUtil {

	public static String getProviderId() {
		return AppUtil.getProperty("spring.application.name", "ibps-platform-provider");
	}

	public static boolean isTenantDatasourceSingle() {
		return AppUtil.getProperty("db.tenant.datasource.single", Boolean.class, true);
	}

	public static class TenantSchemaUtil {

		public static String getRealDsAlias(String tenantId, String providerId) {
			return getSchemaValue(TenantQueryUtil.get(tenantId), providerId, "dsAlias");
		}

		public static String getSchemaType(String tenantId, String providerId) {
			return getSchemaValue(TenantQueryUtil.get(tenantId), providerId, "schemaType");
		}

		/** A value of the tenant's space (an entry of its saasTenantSchemaPos) for the provider; null without one. */
		@SuppressWarnings("unchecked")
		public static String getSchemaValue(Map<String, Object> tenant, String providerId, String key) {
			Object schemas = tenant == null ? null : tenant.get("saasTenantSchemaPos");
			if (schemas != null) {
				for (Map<String, Object> schema : (List<Map<String, Object>>) schemas) {
					if (providerId.equals(schema.get("providerId"))) {
						return (String) schema.get(key);
					}
				}
			}
			return null;
		}
	}
}
