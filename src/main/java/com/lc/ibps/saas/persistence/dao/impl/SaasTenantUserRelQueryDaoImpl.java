/*
 * Query-side MyBatis DAO for tenant-user relations. Most methods pass their arguments to a named
 * statement, either as a parameter map or as a single bare user id. getAccountsByTenantIdAndType
 * also joins the returned accounts into one comma-separated string. The two parent-id lookups
 * return null for every input.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

import java.util.ArrayList;
import java.util.List;

import jodd.util.StringUtil;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户用户关联关系管理查询DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantUserRelQueryDaoImpl extends MyBatisQueryDaoImpl<String, SaasTenantUserRelPo> implements SaasTenantUserRelQueryDao {

	private static final long serialVersionUID = -9036087670813258185L;

	@Override
	public String getNamespace() {
		return SaasTenantUserRelPo.class.getName();
	}

	@Override
	public String getAccountsByTenantIdAndType(String tenantId, TenantUserType tenantUserType) {
		// tenantUserType must not be null, because its value is read before the query runs and is
		// passed under the key "type".
		List<SaasTenantUserRelPo> rels = findByKey("getAccountsByTenantIdAndType", b().a("tenantId", tenantId).a("type", tenantUserType.getValue()).p());
		List<String> accounts = new ArrayList<>();
		for(SaasTenantUserRelPo rel:rels){
			accounts.add(rel.getAccount());
		}
		// Accounts are joined in the order the query returns them, e.g. relations with accounts
		// "a" and "b" give "a,b".
		return StringUtil.join(accounts.toArray(new String[0]), ",");
	}

	/**
	 * Returns null for any tenant id; callers get no parent id from this DAO.
	 */
	@Override
	public String getParentIdByTenantId(String tenantId) {
		// 预留方法
		return null;
	}

	/**
	 * Returns null for any tenant id and schema list.
	 */
	@Override
	public String getParentIdByTenantIdAndSchemaList(String tenantId, List<String> schemaNameList) {
		// 预留方法
		return null;
	}

	@Override
	public Integer countByTenantIdAndUserId(String tenantId, String userId) {
		// The count comes from the "countByTenantIdAndUserId" statement, with both ids passed in a
		// parameter map.
		return this.countByKey("countByTenantIdAndUserId", b().a("tenantId", tenantId).a("userId", userId).p());
	}

	@Override
	public List<SaasTenantUserRelPo> findByUserId(String userId) {
		// The user id is passed as the statement's only parameter rather than in a map.
		return this.findByKey("findByUserId", userId);
	}

	@Override
	public List<SaasTenantUserRelPo> findNoRelUserByUserId(String userId) {
		// Also passes the bare user id, here to the "findNoRelUserByUserId" statement.
		return this.findByKey("findNoRelUserByUserId", userId);
	}

	@Override
	public List<SaasTenantUserRelPo> findByUserIdAndSaasNameList(String userId, List<String> saasNameList) {
		// The name list goes under the key "list", the same key the tenant query DAO uses for its
		// schema list.
		return this.findByKey("findByUserIdAndSaasNameList", b().a("userId", userId).a("list", saasNameList).p());
	}

	@Override
	public List<SaasTenantUserRelPo> findByTenantIdAndSaasNameList(String tenantId, List<String> saasNameList) {
		// Same parameter shape as findByUserIdAndSaasNameList, but the statement is keyed by
		// tenant id instead of user id.
		return this.findByKey("findByTenantIdAndSaasNameList", b().a("tenantId", tenantId).a("list", saasNameList).p());
	}

}
