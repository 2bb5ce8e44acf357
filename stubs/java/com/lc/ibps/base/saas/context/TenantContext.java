// Stand-in for the host platform: the tenant state of the current thread. The forced tenant is a map as
// TenantQueryUtil.get returns it; the logged-in user's state is set by the host with the plain setters.
package com.lc.ibps.base.saas.context;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.db.tenant.utils.TenantUtil;

public class TenantContext {

	private static final ThreadLocal<Map<String, Object>> FORCED = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> IGNORE = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> STOP_PROPAGATION = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> PORTAL_USER = ThreadLocal.withInitial(() -> false);
	private static final ThreadLocal<Boolean> TENANT_ADMIN = ThreadLocal.withInitial(() -> false);
	private static final ThreadLocal<List<Map<String, Object>>> TENANTS = new ThreadLocal<>();
	private static final ThreadLocal<String> CURRENT_TENANT_ID = new ThreadLocal<>();

	public static void forceTenantObject(Map<String, Object> tenant) {
		FORCED.set(tenant);
	}

	public static void clearForceTenantObject() {
		FORCED.remove();
	}

	/** The data-source alias of the forced tenant's space for the running provider; null without one. */
	public static String getTenantDsAlias() {
		return FORCED.get() == null ? null : TenantUtil.TenantSchemaUtil.getSchemaValue(FORCED.get(), TenantUtil.getProviderId(), "dsAlias");
	}

	public static void ignore() {
		IGNORE.set(true);
	}

	public static void clearIgnore() {
		IGNORE.remove();
	}

	public static void setStopPropagation(boolean stop) {
		STOP_PROPAGATION.set(stop);
	}

	public static void clearStopPropagation() {
		STOP_PROPAGATION.remove();
	}

	public static boolean isPortalUser() {
		return PORTAL_USER.get();
	}

	public static void setPortalUser(boolean portalUser) {
		PORTAL_USER.set(portalUser);
	}

	public static boolean isTenantAdmin() {
		return TENANT_ADMIN.get();
	}

	public static void setTenantAdmin(boolean tenantAdmin) {
		TENANT_ADMIN.set(tenantAdmin);
	}

	public static Object getTenants() {
		return TENANTS.get();
	}

	public static void setTenants(List<Map<String, Object>> tenants) {
		TENANTS.set(tenants);
	}

	public static String getCurrentTenantId() {
		return CURRENT_TENANT_ID.get();
	}

	public static void setCurrentTenantId(String tenantId) {
		CURRENT_TENANT_ID.set(tenantId);
	}
}
