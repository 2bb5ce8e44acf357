/*
 * Plain record of which data source alias a tenant uses for one service, identified by tenant id
 * and provider id.
 */
package com.lc.ibps.saas.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：系统-租户数据源管理 实体对象
 * </pre>
 */
public class SaasTenantDatasourcePo implements Serializable {

	private static final long serialVersionUID = -3160927409513527384L;

	/** 主键 */
	private String id;
	/** 租户ID */
	private String tenantId;
	/** 服务ID */
	private String providerId;
	/** 数据源别名 */
	private String dsAlias;

	/**
	 * Every field is a plain accessor pair with no validation or defaults.
	 */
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

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	/**
	 * The alias names a data source; this class holds no connection details.
	 */
	public String getDsAlias() {
		return dsAlias;
	}

	public void setDsAlias(String dsAlias) {
		this.dsAlias = dsAlias;
	}
}
