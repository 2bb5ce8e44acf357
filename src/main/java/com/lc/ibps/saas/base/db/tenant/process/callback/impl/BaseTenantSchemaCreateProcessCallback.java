/*
 * Callback for space creation: it keeps all of the base class's logging and only supplies the
 * operation label inserted into each message.
 */
package com.lc.ibps.saas.base.db.tenant.process.callback.impl;

import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaCreateEntity;

/**
 * <pre>
 * 描述：创建租户空间的回调
 * </pre>
 */
public class BaseTenantSchemaCreateProcessCallback extends BaseTenantSchemaProcessCallback<SchemaCreateEntity> {

	private static final long serialVersionUID = -5314250127036254911L;

	@Override
	protected String getType() {
		return "创建";
	}
}
