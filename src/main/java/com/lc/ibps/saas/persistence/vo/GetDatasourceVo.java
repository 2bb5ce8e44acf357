/*
 * Query parameters for looking up a tenant's data source by tenant id, provider id and alias.
 */
package com.lc.ibps.saas.persistence.vo;

import java.io.Serializable;

/**
 * <pre>
 * 描述：租户数据源查询参数
 * </pre>
 */
public class GetDatasourceVo implements Serializable {

	private static final long serialVersionUID = -5092318476210945731L;

	/** 租户ID */
	private String tenantId;
	/** 服务ID */
	private String providerId;
	/** 数据源别名 */
	private String dsAlias;

	/**
	 * All three values are fixed here, because no setters exist.
	 */
	public GetDatasourceVo(String tenantId, String providerId, String dsAlias) {
		this.tenantId = tenantId;
		this.providerId = providerId;
		this.dsAlias = dsAlias;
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
}
