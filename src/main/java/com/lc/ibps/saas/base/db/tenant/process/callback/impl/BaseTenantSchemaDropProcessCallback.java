/*
 * Callback for space drop: it keeps all of the base class's logging and only supplies the
 * operation label inserted into each message.
 */
package com.lc.ibps.saas.base.db.tenant.process.callback.impl;

import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaDropEntity;

/**
 * <pre>
 * 描述：删除租户空间的回调
 * </pre>
 */
public class BaseTenantSchemaDropProcessCallback extends BaseTenantSchemaProcessCallback<SchemaDropEntity> {

	private static final long serialVersionUID = 7725318745206314780L;

	@Override
	protected String getType() {
		return "删除";
	}
}
