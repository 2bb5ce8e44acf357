/*
 * Domain service for rows that link accounts to tenants, connecting AbstractDomain to its DAOs and
 * the shared ibps.tenant cache. Beyond the generic operations it adds bulk deletes, either by
 * tenant or by tenant and account, which go straight to named DAO statements.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 * <pre>
 * 描述：租户用户关系 Domain 接口实现
 * </pre>
 */
public class SaasTenantUserRel extends AbstractDomain<String, SaasTenantUserRelPo> {

	private static final long serialVersionUID = -2650893144739410322L;

	private SaasTenantUserRelDao saasTenantUserRelDao;

	private SaasTenantUserRelQueryDao saasTenantUserRelQueryDao;

	@Autowired
	public void setSaasTenantUserRelDao(SaasTenantUserRelDao saasTenantUserRelDao) {
		this.saasTenantUserRelDao = saasTenantUserRelDao;
	}

	@Autowired
	public void setSaasTenantUserRelQueryDao(SaasTenantUserRelQueryDao saasTenantUserRelQueryDao) {
		this.saasTenantUserRelQueryDao = saasTenantUserRelQueryDao;
	}

	@Override
	public Class<SaasTenantUserRelPo> getPoClass() {
		return SaasTenantUserRelPo.class;
	}

	@Override
	protected IDao<String, SaasTenantUserRelPo> getInternalDao() {
		return saasTenantUserRelDao;
	}

	@Override
	protected IQueryDao<String, SaasTenantUserRelPo> getInternalQueryDao() {
		return saasTenantUserRelQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares its cache name with SaasTenantUser.
		return "ibps.tenant";
	}

	/**
	 * 删除租户下的用户关系
	 * 
	 * @param tenantId
	 */
	public void deleteByTenantId(String tenantId) {
		// Removes every relation of the tenant, whatever the account or type.
		saasTenantUserRelDao.deleteByKey("deleteByTenantId", tenantId);
	}

	/**
	 * 删除租户下某账号的用户关系
	 * 
	 * @param tenantId
	 * @param account
	 */
	public void deleteByTenantIdAccout(String tenantId, String account) {
		// The parameter builder collects the tenantId and account keys into one map; the statement
		// key must match the mapper's id exactly as written here.
		saasTenantUserRelDao.deleteByKey("deleteByTenantIdAccout", new IQueryDao.ParamBuilder().a("tenantId", tenantId).a("account", account).p());
	}
}
