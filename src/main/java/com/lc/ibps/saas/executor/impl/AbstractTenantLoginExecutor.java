/*
 * Shared base for the tenant login executors: subclasses find a tenant user record, and transfer
 * checks whether that user may log in before turning it into a party user. The checks run in a
 * fixed order: user approval, tenant approval, tenant enabled, then the tenant's data space for
 * the OAuth server provider. The first check that fails throws a BaseException with its own state
 * code. A null result means no record was found, so the executor chain moves on to the next
 * executor.
 */
package com.lc.ibps.saas.executor.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.org.executor.ILoginExecutor;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractTenantLoginExecutor implements ILoginExecutor {

	/**
	 * Injected by setter; subclasses use it for their lookups and set or clear its skip-cache and
	 * for-update flags around each lookup.
	 */
	protected SaasTenantUserRepository saasTenantUserRepository;

	protected SaasTenantRepository saasTenantRepository;

	@Autowired
	public void setSaasTenantUserRepository(SaasTenantUserRepository saasTenantUserRepository) {
		this.saasTenantUserRepository = saasTenantUserRepository;
	}

	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository){
		this.saasTenantRepository = saasTenantRepository;
	}

	/**
	 * Returns null only when tenantUser is empty; otherwise it returns a converted user or throws.
	 */
	protected PartyUserPo transfer(SaasTenantUserPo tenantUser){
		PartyUserPo user = null;
		if(BeanUtils.isNotEmpty(tenantUser)) {
			//检查租户用户审核状态
			String status = tenantUser.getStatus();
			// A status of null or any value other than PASSED is rejected before conversion.
			if(!TenantApproveStatus.PASSED.getValue().equals(status)) {
				throw new BaseException(StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_USER_NOT_REVIEWED.getText());
			}
			//转换成用户对象
			user = saasTenantUserRepository.toPartyUserPo(tenantUser);
			//不是中台租户
			if(!"-999".equals(tenantUser.getTenantId())){
				//检查租户审核状态
				SaasTenantPo saasTenantPo = saasTenantRepository.get(tenantUser.getTenantId());
				// The tenant approval, enabled and data-space checks run only for tenant ids other
				// than "-999"; users of that tenant pass once their own status is PASSED.
				if(!TenantApproveStatus.PASSED.getValue().equals(saasTenantPo.getApproveStatus())){
					throw new BaseException(StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getCode(), StateEnum.ERROR_SAAS_TENANT_NOT_REVIEWED.getText());
				}
				//检查租户状态
				if(!TenantStatus.ENABLED.getValue().equals(saasTenantPo.getStatus())){
					throw new BaseException(StateEnum.ERROR_SAAS_TENANT_DISABLED.getCode(),StateEnum.ERROR_SAAS_TENANT_DISABLED.getText());
				}
				// ibps-oauthserver-provider状态判断
				String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
				// The provider id comes from "app.oauth2server.id", defaulting to
				// "ibps-oauthserver-provider", and selects which of the tenant's schemas is
				// checked.
				SaasTenantSchemaPo schemaPo = saasTenantPo.getNewSchemaByProviderId(oauthProviderId);
				// Login is refused both when the tenant has no schema for that provider and when
				// the schema exists but its status is not CREATED.
				if(BeanUtils.isEmpty(schemaPo) || !TenantSchemaStatus.CREATED.getValue().equals(schemaPo.getSchemaStatus())){
					throw new BaseException(StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getCode(),StateEnum.ERROR_SAAS_TENANT_SPACE_NOT_CREATED.getText());
				}
			}
		}
		return user;
	}

}
