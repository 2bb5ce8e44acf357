/*
 * Stored record of one tenant's space for one service: the data source alias, the space name and
 * type, plus creation and synchronization status and a failure cause. The tenant name is only
 * filled by joined queries.
 */
package com.lc.ibps.saas.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：系统-租户数据空间 实体对象
 * </pre>
 */
public class SaasTenantSchemaPo implements Serializable {

	private static final long serialVersionUID = 4428373839164531960L;

	/** 主键 */
	private String id;
	/** 租户ID */
	private String tenantId;
	/** 服务ID */
	private String providerId;
	/** 数据源别名 */
	private String dsAlias;
	/** 数据空间名称 */
	private String schema;
	/** 数据空间类型（ds/table） */
	private String schemaType;
	/** 数据空间状态 */
	private String schemaStatus;
	/** 业务同步状态 */
	private String businessStatus;
	/** 原因 */
	private String cause;
	/** 租户名称（只读，关联查询） */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * TenantExample looks records up by tenant id and provider id together.
	 */
	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getSchemaType() {
		return schemaType;
	}

	public void setSchemaType(String schemaType) {
		this.schemaType = schemaType;
	}

	/**
	 * TenantExample.awaitSpace keeps polling while this equals the CREATING status value.
	 */
	public String getSchemaStatus() {
		return schemaStatus;
	}

	public void setSchemaStatus(String schemaStatus) {
		this.schemaStatus = schemaStatus;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getCause() {
		return cause;
	}

	/**
	 * Holds the failure reason that goes with the status fields.
	 */
	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
