// Stand-in for the host platform: the user service extension point a tenant module implements.
package com.lc.ibps.org.spi;

import java.util.List;
import java.util.Map;

import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

@SuppressWarnings("rawtypes")
public interface SpiUserService {

	List<Map> findAllPassed();

	boolean isTenantAdmin(String account, OperatorParamter... paramters);

	boolean isTenantUser(String mobile, OperatorParamter... paramters);

	void updateTenantPassword(String mobile, String password, OperatorParamter... paramters);

	void updateTenantPassword(String tenantId, String account, String password, OperatorParamter... paramters);

	void updateTenantAdminPassword(String id, OperatorParamter... paramters);

	void cleanTenantAdminCache(String id);

	void cleanTenantCache(String id);

	void updateEmployeeForTenant(String tenantId, String id, OperatorParamter... paramters);

	PartyUserPo getByAccount(String account, OperatorParamter... paramters);

	PartyUserPo get(String id, OperatorParamter... paramters);

	Map<String, Object> getMainTenantByAccount(String account);

	List<Map> findTenantByAccount(String account);

	void saveTenantUserRelation(String tenantId, String account, OperatorParamter... paramters);

	void removeTenantUserRelation(String tenantId, String id, OperatorParamter... paramters);
}
