/*
 * Persists a tenant's business sync status over a run: SYNCING when it starts, SYNC on success,
 * and FAILED with the stack trace on error. Each method reloads the tenant by id and saves it
 * through the SaasTenant domain bean. Beans come from AppUtil because instances are created with
 * new rather than injected.
 */
package com.lc.ibps.saas.business.impl;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.saas.constants.TenantBusinessSyncStatus;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;

public class DefaultSaasBusinessSynchronizerCallback extends BaseSaasBusinessSynchronizerCallback {

	@Override
	public void run(SaasTenantPo tenantPo) {
		SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
		// Reloading means the save writes the stored record with only the status changed, not
		// whatever the caller's object holds.
		tenantPo = saasTenantRepository.get(tenantPo.getId());
		tenantPo.setBusinessStatus(TenantBusinessSyncStatus.SYNCING.getValue());///执行中
		SaasTenant saasTenant = AppUtil.getBean(SaasTenant.class);
		saasTenant.save(tenantPo);
	}

	@Override
	public void successIntelnal(SaasTenantPo tenantPo) {
		SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
		tenantPo = saasTenantRepository.get(tenantPo.getId());
		tenantPo.setBusinessStatus(TenantBusinessSyncStatus.SYNC.getValue());///已同步
		SaasTenant saasTenant = AppUtil.getBean(SaasTenant.class);
		saasTenant.save(tenantPo);
	}

	@Override
	public void errorIntelnal(SaasTenantPo tenantPo, Throwable e) {
		SaasTenantRepository saasTenantRepository = AppUtil.getBean(SaasTenantRepository.class);
		tenantPo = saasTenantRepository.get(tenantPo.getId());
		tenantPo.setBusinessStatus(TenantBusinessSyncStatus.FAILED.getValue());///失败
		// The full stack trace text is kept in cause so the failure can be inspected later.
		tenantPo.setCause(ExceptionUtil.stacktraceToString(e));
		SaasTenant saasTenant = AppUtil.getBean(SaasTenant.class);
		saasTenant.save(tenantPo);
	}

}
