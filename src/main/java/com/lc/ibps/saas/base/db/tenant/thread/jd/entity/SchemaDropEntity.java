/*
 * Drop request for an existing space: it carries that space's data source alias and name.
 */
package com.lc.ibps.saas.base.db.tenant.thread.jd.entity;

import java.util.Map;

/**
 * <pre>
 * 描述：删除租户空间的参数
 * </pre>
 */
public class SchemaDropEntity extends SchemaEntity {

	private static final long serialVersionUID = -6017548125519763010L;

	private final String dsAlias;
	private final String schema;

	public SchemaDropEntity(Map<String, Object> contextVo, String tenantId, String providerId, String dbType, String dsAlias, String schema) {
		super(contextVo, tenantId, providerId, dbType);
		this.dsAlias = dsAlias;
		// doDrop uses both values exactly as given here, both in its DROP statement and in the
		// results it reports.
		this.schema = schema;
	}

	public String getDsAlias() {
		return dsAlias;
	}

	public String getSchema() {
		return schema;
	}
}
