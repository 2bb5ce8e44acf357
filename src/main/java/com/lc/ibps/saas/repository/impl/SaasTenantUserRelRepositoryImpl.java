/*
 * Repository for links between user accounts and tenants, backed by an injected query DAO. Each
 * loaded link gets its tenant name filled in from SaasTenantRepository. Account lookups return all
 * links for an account, the master link, or just the tenant ids. Parent lookups first try the
 * tenant id alone and fall back to a query that also takes a list of schema names.
 */
package com.lc.ibps.saas.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.constants.TenantUserType;
import com.lc.ibps.saas.domain.SaasTenantUserRel;
import com.lc.ibps.saas.persistence.dao.SaasTenantUserRelQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserRelPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantUserRelRepository;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantUserRelRepositoryImpl extends AbstractRepository<String, SaasTenantUserRelPo, SaasTenantUserRel> implements SaasTenantUserRelRepository{
	private SaasTenantUserRelQueryDao saasTenantUserRelQueryDao;
	private SaasTenantRepository saasTenantRepository;
	@Autowired
	public void setSaasTenantUserRelQueryDao(SaasTenantUserRelQueryDao queryDao) {
		this.saasTenantUserRelQueryDao = queryDao;
	}
	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository=saasTenantRepository;
	}

	@Override
	public Class<SaasTenantUserRelPo> getPoClass() {
		return SaasTenantUserRelPo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}

	@Override
	protected IQueryDao<String, SaasTenantUserRelPo> getQueryDao() {
		return saasTenantUserRelQueryDao;
	}

	@Override
	public void getInternal(SaasTenantUserRelPo po) {
		if(BeanUtils.isNotEmpty(po)){
			SaasTenantPo parent = saasTenantRepository.get(po.getTenantId());
			if(BeanUtils.isNotEmpty(parent)){
				po.setTenantName(parent.getName());
			}
		}
	}

	@Override
	public String getAccountsByTenantIdAndType(String tenantId, TenantUserType tenantUserType) {
		return saasTenantUserRelQueryDao.getAccountsByTenantIdAndType(tenantId, tenantUserType);
	}

	@Override
	public List<SaasTenantUserRelPo> findByAccount(String account) {
		// The bare account string is the whole query parameter, not a map.
		return findByKey("findByAccount","findIdsByAccount", account);
	}

	@Override
	public SaasTenantUserRelPo getMasterByAccount(String account) {
		// Reads one row by account with the master-id statement and passes it through the
		// inherited transferPo.
		SaasTenantUserRelPo po = saasTenantUserRelQueryDao.getByKey("getMasterIdByAccount", account);
		return transferPo(po);
	}

	@Override
	public List<String> findTenantIdByAccount(String account) {
		List<SaasTenantUserRelPo> poList = this.findByAccount(account);
		return returnPoListToTenantIdList(poList);
	}

	/**
	 * Keeps list order and duplicates. A null or empty list yields an immutable empty list, so
	 * callers must not add to the result.
	 */
	private List<String> returnPoListToTenantIdList(List<SaasTenantUserRelPo> poList) {
		if(poList != null && poList.size() >0)
			return poList.stream().map( po -> po.getTenantId()).collect(Collectors.toList());
		return Collections.emptyList();
	}

    @Override
    public List<String> findSaasManagerNameByTenantId(String tenantId, List<String> saasNameList) {
		return null;
	}

	@Override
	public String getParentIdByTenantId(String tenantId) {
		return saasTenantUserRelQueryDao.getParentIdByTenantId(tenantId);
	}

	@Override
	public String getParentIdByTenantIdAndSchemaList(String tenantId, List<String> schemaNameList) {

		if(BeanUtils.isEmpty(schemaNameList) || schemaNameList.isEmpty()){
			return null;
		}

		// 先按租户ID查找，查不到再结合schema列表查找
		String parentId = this.getParentIdByTenantId(tenantId);
		if(StringUtil.isEmpty(parentId)){
			parentId = saasTenantUserRelQueryDao.getParentIdByTenantIdAndSchemaList(tenantId, schemaNameList);
		}
		return parentId;
	}

}
