/*
 * Hooks for a tenant's business synchronization: run at start, then success or error with the
 * cause.
 */
package com.lc.ibps.saas.business;

import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

/**
 * <pre>
 * 描述：租户业务数据同步回调
 * </pre>
 */
public interface BusinessSynchronizerCallback {

	void run(SaasTenantPo tenantPo);

	void success(SaasTenantPo tenantPo);

	void error(SaasTenantPo tenantPo, Throwable e);
}
