/*
 * Create request that adds the tenant identifier from which TenantSchemaThreadUtil.doCreate
 * derives the space name.
 */
package com.lc.ibps.saas.base.db.tenant.thread.jd.entity;

import java.util.Map;

/**
 * <pre>
 * 描述：创建租户空间的参数
 * </pre>
 */
public class SchemaCreateEntity extends SchemaEntity {

	private static final long serialVersionUID = 2795385530134208532L;

	/** 租户标识（租户编码），空间名由它生成 */
	private final String identify;

	public SchemaCreateEntity(Map<String, Object> contextVo, String tenantId, String providerId, String dbType, String identify) {
		super(contextVo, tenantId, providerId, dbType);
		// Example: an identify of "Acme-01" gives the space name ibps_tenant_acme_01.
		this.identify = identify;
	}

	public String getIdentify() {
		return identify;
	}
}
