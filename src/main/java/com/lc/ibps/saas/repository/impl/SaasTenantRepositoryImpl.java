/*
 * Repository for tenant records that adds tenant-tree and readiness logic to the inherited
 * DAO-backed lookups. getInternal fills each loaded tenant with its parent's name and its schema
 * records from SaasTenantSchemaRepository. The readiness checks then read those records back
 * through getNewSchemaByProviderId. A tenant counts as created for a provider only when it is
 * enabled and approved and its schema for that provider has status CREATED, compared ignoring
 * case.
 */
package com.lc.ibps.saas.repository.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.constants.TenantStatus;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.dao.SaasTenantQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantRepositoryImpl extends AbstractRepository<String, SaasTenantPo, SaasTenant> implements SaasTenantRepository {
	private SaasTenantQueryDao saasTenantQueryDao;
	
	private SaasTenantSchemaRepository saasTenantSchemaRepository;

	@Autowired
	public void setSaasTenantQueryDao(SaasTenantQueryDao queryDao) {
		this.saasTenantQueryDao = queryDao;
	}
	
	@Autowired
	public void setSaasTenantSchemaRepository(SaasTenantSchemaRepository saasTenantSchemaRepository) {
		this.saasTenantSchemaRepository = saasTenantSchemaRepository;
	}
	
	public Class<SaasTenantPo> getPoClass() {
		return SaasTenantPo.class;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.tenant";
	}

	@Override
	protected IQueryDao<String, SaasTenantPo> getQueryDao() {
		return saasTenantQueryDao;
	}

	@Override
	public SaasTenantPo getById(String id) {
		// The id "-999" never reaches the store: it yields a new tenant marked enabled and
		// approved, with no name, parent or schemas.
		if("-999".equals(id)){
			SaasTenantPo po = new SaasTenantPo();
			po.setId("-999");
			po.setStatus(TenantStatus.ENABLED.getValue());
			po.setApproveStatus(TenantApproveStatus.PASSED.getValue());
			return po;
		}else{
			return get(id);
		}
	}
	
	@Override
	public void getInternal(SaasTenantPo po) {
		if(BeanUtils.isNotEmpty(po)){
			if(StringUtil.isNotBlank(po.getParentId())){
				SaasTenantPo parent = get(po.getParentId());
				if(BeanUtils.isNotEmpty(parent)){
					po.setParentName(parent.getName());
				}
			}

			List<SaasTenantSchemaPo> saasTenantSchemaPosTemp = saasTenantSchemaRepository.findByTenantId(po.getId());
			if (BeanUtils.isNotEmpty(saasTenantSchemaPosTemp)) {
				po.setSaasTenantSchemaPos(saasTenantSchemaPosTemp);
			}
		}
	}

	@Override
	public List<SaasTenantPo> findAllPassed(){
		return findByKey("findAllPassed","findAllPassedIds",null);
	}

	@Override
	public List<SaasTenantPo> findAllPassedNew(String oauthProviderId){
		return findByKey("findAllPassedNew","findAllPassedNewIds",b().a("oauthProviderId", oauthProviderId).p());
	}

	@Override
	public List<SaasTenantPo> findChildrens(String id, String created) {
		List<SaasTenantPo> result=new ArrayList<>();
		// The walk is depth-first, and each child is added before its own descendants. When
		// created is non-blank, a child without a CREATED schema for the current provider is left
		// out, but its subtree is still searched. For A→B→C with only C created, the result is
		// [C].
		List<SaasTenantPo> data=findByKey("findChildrens","findChildrensIds",b().a("parentId", id).a("created", created).p());
		if(BeanUtils.isNotEmpty(data)){
			for(SaasTenantPo d:data){
				if(StringUtil.isBlank(created)||isCreated(d)){
					result.add(d);
				}
				List<SaasTenantPo> descendants=this.findChildrens(d.getId(), created);
				if(BeanUtils.isNotEmpty(descendants)){
					result.addAll(descendants);
				}
			}
		}
		return result;
	}

	private boolean isCreated(SaasTenantPo po) {
		// Uses the current provider id from TenantUtil, not one passed in by the caller.
		SaasTenantSchemaPo schemaPo= po.getNewSchemaByProviderId(TenantUtil.getProviderId());
		if(BeanUtils.isNotEmpty(schemaPo)&&TenantSchemaStatus.CREATED.getValue().equalsIgnoreCase(schemaPo.getSchemaStatus())){
			return true;
		}
        return false;
	}

	public boolean isEnabled(String tenantId){
		SaasTenantPo po=get(tenantId);
		// A missing tenant makes the assertion fail with the tenant-empty error instead of
		// returning false.
		Assert.notNull(po,StateEnum.ERROR_SAAS_TENANT_OBJECT_EMPTY.getText(), StateEnum.ERROR_SAAS_TENANT_OBJECT_EMPTY.getCode(), tenantId);
		return TenantStatus.ENABLED.getValue().equals(po.getStatus()) &&
				TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus());
	}

	public boolean isCreated(String tenantId, String providerId){
		SaasTenantPo po=get(tenantId);
		Assert.notNull(po,StateEnum.ERROR_SAAS_TENANT_OBJECT_EMPTY.getText(), StateEnum.ERROR_SAAS_TENANT_OBJECT_EMPTY.getCode(), tenantId);
		SaasTenantSchemaPo schemaPo= po.getNewSchemaByProviderId(providerId);
		return TenantStatus.ENABLED.getValue().equals(po.getStatus()) &&
				TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus()) &&
				BeanUtils.isNotEmpty(schemaPo) &&
				TenantSchemaStatus.CREATED.getValue().equalsIgnoreCase(schemaPo.getSchemaStatus());
	}


	public List<SaasTenantPo> findAllCreated(List<String> providerIds){
		List<SaasTenantPo> tenants=findAll();
		// Keeps a tenant only if isCreated holds for every provider in the list, so an empty list
		// keeps all tenants. With providers [p1, p2], a tenant created only for p1 is skipped at
		// p2. Each check loads the tenant again by id.
		List<SaasTenantPo> result=new ArrayList<>();
		nextTenant:for(SaasTenantPo po:tenants) {
			for (String providerId : providerIds) {
				if (!isCreated(po.getId(), providerId)) {
					continue nextTenant;
				}
			}
			result.add(po);
		}
		return result;
	}
}
