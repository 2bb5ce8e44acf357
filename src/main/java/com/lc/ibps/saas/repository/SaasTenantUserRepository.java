/*
 * Declares lookups of tenant user accounts by phone, account name or email, a search for super
 * accounts by tenant and approval status, conversion to a party user record, and a bulk lookup
 * from user id to name.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.saas.domain.SaasTenantUser;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import java.util.List;
import java.util.Map;

public interface SaasTenantUserRepository extends IRepository<String, SaasTenantUserPo, SaasTenantUser> {
	/**
	 * 通过租户ID获取超级账号。
	 * @param tenantId
	 * @param status 
	 * @return
	 */
	List<SaasTenantUserPo> findSuperByTenant(String tenantId, TenantApproveStatus status);
	SaasTenantUserPo getByPhone(String phone);
	SaasTenantUserPo getByAccount(String account);
	SaasTenantUserPo getByEmail(String email);

	/**
	 * Maps a tenant user record onto a PartyUserPo, so callers that expect party users can work
	 * with tenant users.
	 */
	PartyUserPo toPartyUserPo(SaasTenantUserPo po);
	/**
	 * 通过SaasTenantUserPo ID列表，来查找对应的姓名。
	 * @param poIds
	 * @return
	 */
	Map<String,String> findNameMapByUserIds(String[] poIds);
}
