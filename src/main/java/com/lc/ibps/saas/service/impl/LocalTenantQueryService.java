/*
 * Answers tenant lookups for the tenant framework from the local tenant tables. Each implemented
 * query suspends tenant filtering with TenantContext.ignore, switches to the default data source,
 * and reads through SaasTenantRepository or SaasTenantSchemaRepository. A finally block then
 * switches back to the current tenant's data source alias and clears the ignore flag. Records are
 * returned as maps by serialising them to JSON and reading that back, failures are wrapped in
 * TenantException, and the entity-returning variants return null.
 */
package com.lc.ibps.saas.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.exception.TenantException;
import com.lc.ibps.base.db.tenant.service.ITenantQueryService;
import com.lc.ibps.base.framework.persistence.entity.TenantEntity;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("localTenantQueryService")
public class LocalTenantQueryService implements ITenantQueryService {
	
	private SaasTenantRepository saasTenantRepository;
	
	private SaasTenantSchemaRepository saasTenantSchemaRepository;
	
	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository = saasTenantRepository;
	}
	
	@Autowired
	public void setSaasTenantSchemaRepository(SaasTenantSchemaRepository saasTenantSchemaRepository) {
		this.saasTenantSchemaRepository = saasTenantSchemaRepository;
	}

	@Override
	public Map<String, Object> get(String id) {
		try {
			// Tenant records are read from the default data source without tenant scoping, so both
			// are set up before the read; the finally block undoes both even when the read throws,
			// so later work on this thread runs against the tenant's source again.
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			SaasTenantPo po = saasTenantRepository.get(id);
			// The JSON round trip turns the record's serialised properties into map entries, e.g.
			// a record with id t1 and name Acme becomes a map with keys id and name; a missing
			// record gives null.
			return BeanUtils.isEmpty(po) ? null : JacksonUtil.toMap(JacksonUtil.toJsonString(po));
		} catch (Exception e) {
			// Any failure, checked or unchecked, is rethrown as TenantException.
			throw new TenantException(e);
		} finally {
			// Runs on both the success and the failure path; the data source is restored before
			// the ignore flag is cleared, the reverse of the setup order.
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}
	
	@Override
	public TenantEntity getEntity(String id) {
		// Returns null for every id; only the map-based get returns tenant data here.
		return null;
	}

	@Override
	public List<Map> findAllPassed() {
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			List<SaasTenantPo> pos = saasTenantRepository.findAllPassed();
			// A null or empty result list gives null rather than an empty list, so callers must
			// check for null.
			return BeanUtils.isEmpty(pos) ? null : JacksonUtil.getDTOList(JacksonUtil.toJsonString(pos), Map.class);
		} catch (Exception e) {
			throw new TenantException(e);
		} finally {
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}
	
	@Override
	public List<TenantEntity> findAllPassedEntities() {
		// Always null; callers need findAllPassed for the data.
		return null;
	}

	@Override
	public int countByProvidrAndDsAlias(String providerId, String alias) {
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			// Counts schema records for the provider and data source alias, under the same
			// default-source setup and restore as the other queries.
			return saasTenantSchemaRepository.countByProviderAndDsAlias(providerId, alias);
		} catch (Exception e) {
			throw new TenantException(e);
		} finally {
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}

	@Override
	public boolean isEnabled(String tenantId) {
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			return saasTenantRepository.isEnabled(tenantId);
		} catch (Exception e) {
			throw new TenantException(e);
		} finally {
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}

	@Override
	public boolean isCreated(String tenantId, String providerId) {
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			return saasTenantRepository.isCreated(tenantId, providerId);
		} catch (Exception e) {
			throw new TenantException(e);
		} finally {
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}
	
	@Override
	public List<Map> findAllCreated(List<String> providerIds) {
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			List<SaasTenantPo> pos = saasTenantRepository.findAllCreated(providerIds);
			// As in findAllPassed, no matching created tenants gives null.
			return BeanUtils.isEmpty(pos) ? null : JacksonUtil.getDTOList(JacksonUtil.toJsonString(pos), Map.class);
		} catch (Exception e) {
			throw new TenantException(e);
		} finally {
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
	}
	
	@Override
	public List<TenantEntity> findAllCreatedEntities(List<String> providerIds) {
		// Always null; findAllCreated returns the same tenants as maps.
		return null;
	}

}
