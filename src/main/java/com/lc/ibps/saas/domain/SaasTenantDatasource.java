/*
 * Domain service for tenant datasource records. It supplies the DAO, query DAO and repository to
 * the base class, which handles persistence and caching. It registers a unique-property validation
 * over tenant id, provider id and datasource alias, checked through the repository. saveList saves
 * entries one at a time in list order through the inherited save.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.base.db.table.model.DefaultColumn;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.table.model.Column;
import com.lc.ibps.base.framework.validation.impl.UniquePropertyValidation;
import com.lc.ibps.saas.persistence.dao.SaasTenantDatasourceDao;
import com.lc.ibps.saas.persistence.dao.SaasTenantDatasourceQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.repository.SaasTenantDatasourceRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 * <pre>
 * 描述：租户数据源 Domain 接口实现
 * </pre>
 */
public class SaasTenantDatasource extends AbstractDomain<String, SaasTenantDatasourcePo> {

	private static final long serialVersionUID = 8717144937179402486L;

	private SaasTenantDatasourceDao saasTenantDatasourceDao;
	
	private SaasTenantDatasourceQueryDao saasTenantDatasourceQueryDao;
	
	private SaasTenantDatasourceRepository saasTenantDatasourceRepository;
	
	
	@Autowired
	public void setSaasTenantDatasourceDao(SaasTenantDatasourceDao saasTenantDatasourceDao) {
		this.saasTenantDatasourceDao = saasTenantDatasourceDao;
	}
	@Autowired
	public void setSaasTenantDatasourceQueryDao(SaasTenantDatasourceQueryDao saasTenantDatasourceQueryDao) {
		this.saasTenantDatasourceQueryDao = saasTenantDatasourceQueryDao;
	}
	@Autowired
	public void setSaasTenantDatasourceRepository(SaasTenantDatasourceRepository saasTenantDatasourceRepository) {
		this.saasTenantDatasourceRepository = saasTenantDatasourceRepository;
	}
	
	@Override
	protected void init() {
		Column tenantIdColumn = new DefaultColumn("tenantId", "TENANT_ID_", "租户ID");
		Column providerIdColumn = new DefaultColumn("providerId", "PROVIDER_ID_", "服务ID");
		Column dsAliasColumn = new DefaultColumn("dsAlias", "DS_ALIAS_", "数据源别名");
		// All three columns are registered on a single UniquePropertyValidation rather than on one
		// validation per column.
		UniquePropertyValidation uniquePropertyValidation = new UniquePropertyValidation(this.getClass(),
				tenantIdColumn,providerIdColumn,dsAliasColumn);
		this.getDao().uniquePropertyValidator().setValidation(uniquePropertyValidation);
		this.getDao().uniquePropertyValidator().setRepository(saasTenantDatasourceRepository);
	}

	@Override
	public Class<SaasTenantDatasourcePo> getPoClass() {
		return SaasTenantDatasourcePo.class;
	}

	@Override
	protected IDao<String, SaasTenantDatasourcePo> getInternalDao() {
		return saasTenantDatasourceDao;
	}

	@Override
	protected IQueryDao<String, SaasTenantDatasourcePo> getInternalQueryDao() {
		return saasTenantDatasourceQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		// Shares the ibps.tenant cache name with SaasTenant.
		return "ibps.tenant";
	}

	public void saveList(List<SaasTenantDatasourcePo> saasTenantDatasourcePos) {
		// An empty list saves nothing, and a null list throws NullPointerException from the loop.
		// Each entry goes through save separately, so the validation runs per record.
		for (SaasTenantDatasourcePo saasTenantDatasourcePo : saasTenantDatasourcePos) {
			this.save(saasTenantDatasourcePo);
		}
	}


}
