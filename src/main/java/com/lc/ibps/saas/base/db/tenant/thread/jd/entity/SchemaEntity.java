/*
 * Common serializable parameters of a space operation: the launch context, the tenant and provider
 * ids, and the database type. Operator parameters are the only mutable field, and they are copied
 * by reference into every SchemaResultEntity built from this object.
 */
package com.lc.ibps.saas.base.db.tenant.thread.jd.entity;

import com.lc.ibps.base.framework.model.OperatorParamter;

import java.io.Serializable;
import java.util.Map;

/**
 * <pre>
 * 描述：租户空间操作参数
 * </pre>
 */
public abstract class SchemaEntity implements Serializable {

	private static final long serialVersionUID = -1416271593627015474L;

	/** 发起操作时的上下文 */
	private final Map<String, Object> contextVo;
	private final String tenantId;
	private final String providerId;
	/**
	 * The database type is stored but no getter for it is declared here.
	 */
	private final String dbType;
	/**
	 * Stays null unless the setter is called; results passes it on unchanged.
	 */
	private OperatorParamter[] operatorParamters;

	protected SchemaEntity(Map<String, Object> contextVo, String tenantId, String providerId, String dbType) {
		this.contextVo = contextVo;
		this.tenantId = tenantId;
		this.providerId = providerId;
		this.dbType = dbType;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getProviderId() {
		return providerId;
	}

	public OperatorParamter[] getOperatorParamters() {
		return operatorParamters;
	}

	public void setOperatorParamters(OperatorParamter[] operatorParamters) {
		this.operatorParamters = operatorParamters;
	}
}
