/*
 * Logs in a tenant user by email: it returns null at once for identifiers that are not email
 * addresses, so the chain moves on. Otherwise it looks the user up by email with the repository's
 * skip-cache and for-update flags set and validates the record through transfer.
 */
package com.lc.ibps.saas.executor.impl;

import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import org.springframework.stereotype.Component;

@Component
public class EmailTenantLoginExecutor extends AbstractTenantLoginExecutor {

	@Override
	public PartyUserPo execute(String identify, OperatorParamter... paramters) {
		if(!StringValidator.isEmail(identify)){
			return null;
		}
		PartyUserPo user = null;
		try{
			// Both flags are set before getByEmail so that the lookup runs with them.
			saasTenantUserRepository.setSkipCache();
			saasTenantUserRepository.setForUpdate();
			SaasTenantUserPo tenantUser = saasTenantUserRepository.getByEmail(identify);
			user = transfer(tenantUser);
		}catch (Exception e){
			throw e;
		}finally{
			// Cleared in finally, on success or failure, so that the flags do not carry over to
			// later calls on the shared repository.
			saasTenantUserRepository.removeForUpdate();
			saasTenantUserRepository.removeSkipCache();
		}
		return user;
	}
}
