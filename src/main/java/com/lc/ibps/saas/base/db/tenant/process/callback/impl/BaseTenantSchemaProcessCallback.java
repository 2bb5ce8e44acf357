/*
 * Base callback that TenantSchemaThreadUtil invokes around a space operation: run comes first,
 * then success, or error if anything in the try block throws, success included. Each hook here
 * only logs, keyed by tenant id, the subclass label and the provider id. Subclasses may override
 * the hooks to add behaviour.
 */
package com.lc.ibps.saas.base.db.tenant.process.callback.impl;

import com.lc.ibps.saas.base.db.tenant.entity.SchemaResultEntity;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaEntity;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * 描述：租户空间操作的回调基类（记录操作日志）
 * </pre>
 */
public abstract class BaseTenantSchemaProcessCallback<E extends SchemaEntity> implements Serializable {

	private static final long serialVersionUID = 4310385624913720446L;

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseTenantSchemaProcessCallback.class);

	/**
	 * 操作类型
	 */
	protected abstract String getType();

	public void run(E param) {
		LOGGER.info("Tenant<{}> space {} of {} started", param.getTenantId(), getType(), param.getProviderId());
	}

	public void success(E param, List<SchemaResultEntity> result) {
		LOGGER.info("Tenant<{}> space {} of {} succeeded", param.getTenantId(), getType(), param.getProviderId());
	}

	public void error(Throwable e, E param) {
		// The error message leaves out the provider id, but the throwable is passed on, so its
		// stack trace is logged.
		LOGGER.error("Tenant<" + param.getTenantId() + "> space " + getType() + " failed", e);
	}
}
