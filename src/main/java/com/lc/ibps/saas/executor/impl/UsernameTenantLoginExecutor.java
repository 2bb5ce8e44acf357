/*
 * Logs in a tenant user by account name, looking up the record with the repository's skip-cache
 * and for-update flags set and validating it through transfer.
 */
package com.lc.ibps.saas.executor.impl;

import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import org.springframework.stereotype.Component;

@Component
public class UsernameTenantLoginExecutor extends AbstractTenantLoginExecutor {

	@Override
	public PartyUserPo execute(String identify, OperatorParamter... paramters) {
		PartyUserPo user = null;
		try{
			saasTenantUserRepository.setSkipCache();
			saasTenantUserRepository.setForUpdate();
			SaasTenantUserPo tenantUser = saasTenantUserRepository.getByAccount(identify);
			user = transfer(tenantUser);
		}catch (Exception e){
			throw e;
		}finally{
			// Cleared in finally whether the lookup or transfer succeeds or throws.
			saasTenantUserRepository.removeForUpdate();
			saasTenantUserRepository.removeSkipCache();
		}
		return user;
	}

}
