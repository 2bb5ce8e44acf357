/*
 * Contract for starting a tenant's business data synchronization, with or without a callback that
 * reports its progress.
 */
package com.lc.ibps.saas.business;

import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

/**
 * <pre>
 * 描述：租户业务数据同步
 * </pre>
 */
public interface BusinessSynchronizer {

	void start(SaasTenantPo tenantPo);

	void start(SaasTenantPo tenantPo, BusinessSynchronizerCallback callback);
}
