/*
 * Declares the lookups a tenant-user relation repository offers on top of the String-keyed
 * IRepository base: accounts by tenant and type, relations and tenant ids by account, manager
 * names by tenant, and parent ids by tenant, optionally narrowed by a list of schema names.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.saas.domain.SaasTenantUserRel;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

import java.util.List;

/**
 * <pre>
 * 描述：租户用户关系 资源库
 * </pre>
 */
public interface SaasTenantUserRelRepository extends IRepository<String, SaasTenantUserRelPo, SaasTenantUserRel> {

	String getAccountsByTenantIdAndType(String tenantId, TenantUserType tenantUserType);

	List<SaasTenantUserRelPo> findByAccount(String account);

	SaasTenantUserRelPo getMasterByAccount(String account);

	List<String> findTenantIdByAccount(String account);

	List<String> findSaasManagerNameByTenantId(String tenantId, List<String> saasNameList);

	String getParentIdByTenantId(String tenantId);

	String getParentIdByTenantIdAndSchemaList(String tenantId, List<String> schemaNameList);
}
