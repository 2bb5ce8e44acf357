/*
 * Partial callback that forwards success and error to the abstract successIntelnal and
 * errorIntelnal and leaves run to subclasses.
 */
package com.lc.ibps.saas.business.impl;

import com.lc.ibps.saas.business.BusinessSynchronizerCallback;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

/**
 * <pre>
 * 描述：租户业务数据同步回调基类
 * </pre>
 */
public abstract class BaseSaasBusinessSynchronizerCallback implements BusinessSynchronizerCallback {

	@Override
	public void success(SaasTenantPo tenantPo) {
		// Delegates without extra work; subclasses put their handling in the internal method.
		successIntelnal(tenantPo);
	}

	@Override
	public void error(SaasTenantPo tenantPo, Throwable e) {
		errorIntelnal(tenantPo, e);
	}

	public abstract void successIntelnal(SaasTenantPo tenantPo);

	public abstract void errorIntelnal(SaasTenantPo tenantPo, Throwable e);
}
