/*
 * Immutable outcome of a space create or drop for one service. TenantSchemaThreadUtil.results
 * builds two of these per operation, one for the requesting service and one for the OAuth2 server,
 * and hands them to the callback's success.
 */
package com.lc.ibps.saas.base.db.tenant.entity;

import com.lc.ibps.base.framework.model.OperatorParamter;

import java.io.Serializable;

/**
 * <pre>
 * 描述：租户空间操作结果（每个服务一条）
 * </pre>
 */
public class SchemaResultEntity implements Serializable {

	private static final long serialVersionUID = 5022361847365719125L;

	private final String tenantId;
	private final String providerId;
	/**
	 * For a create outside ds mode, TenantSchemaThreadUtil passes an empty alias here.
	 */
	private final String dsAlias;
	private final String schema;
	private final OperatorParamter[] operatorParamters;

	/**
	 * The operator parameter array is stored as passed in, so this object and the caller share the
	 * same array.
	 */
	public SchemaResultEntity(String tenantId, String providerId, String dsAlias, String schema, OperatorParamter[] operatorParamters) {
		this.tenantId = tenantId;
		this.providerId = providerId;
		this.dsAlias = dsAlias;
		this.schema = schema;
		this.operatorParamters = operatorParamters;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public String getSchema() {
		return schema;
	}

	public OperatorParamter[] getOperatorParamters() {
		return operatorParamters;
	}
}
