/*
 * Query-side MyBatis DAO for tenants that adds one lookup: the first tenant matching a tenant id
 * and a list of schema names.
 */
package com.lc.ibps.saas.persistence.dao.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.saas.persistence.dao.SaasTenantQueryDao;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：系统-租户管理查询DAO接口实现
 * </pre>
 */
@Repository
public class SaasTenantQueryDaoImpl extends MyBatisQueryDaoImpl<String, SaasTenantPo> implements SaasTenantQueryDao {

	private static final long serialVersionUID = 278737218764551393L;

	public String getNamespace() {
		return SaasTenantPo.class.getName();
	}

	@Override
	public SaasTenantPo getFirstByIdAndSchemaNameList(String tenantId, List<String> schemaNameList) {
		// The id and the schema list are passed under the keys "tenantId" and "list" to the
		// "findByIdAndSchemaNameList" statement.
		List<SaasTenantPo> list = this.findByKey("findByIdAndSchemaNameList", b().a("tenantId", tenantId).a("list", schemaNameList).p());
		// A null result becomes a one-element list holding null, so the next line returns null for
		// it instead of failing.
		list = Optional.ofNullable(list).orElse(Collections.singletonList(null));
		// An empty list gives null; otherwise the first row is returned in the order the query
		// yields.
		return BeanUtils.isEmpty(list)?null:list.get(0);
	}
}
