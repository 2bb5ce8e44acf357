/*
 * Queues a space create or drop on the DisruptorEngine bean instead of running it on the caller's
 * thread. The queued job calls the same doCreate and doDrop as TenantSchemaThreadUtil, so the
 * callback sequence is identical.
 */
package com.lc.ibps.saas.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaCreateProcessCallback;
import com.lc.ibps.saas.base.db.tenant.process.callback.impl.BaseTenantSchemaDropProcessCallback;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaCreateEntity;
import com.lc.ibps.saas.base.db.tenant.thread.jd.entity.SchemaDropEntity;

import java.util.function.Consumer;

/**
 * <pre>
 * 描述：通过 DisruptorEngine 创建、删除租户空间
 * </pre>
 */
public class TenantSchemaDisrupterUtil {

	public static void create(SchemaCreateEntity entity, BaseTenantSchemaCreateProcessCallback callback) {
		publish(entity, e -> TenantSchemaThreadUtil.doCreate(e, callback));
	}

	public static void drop(SchemaDropEntity entity, BaseTenantSchemaDropProcessCallback callback) {
		publish(entity, e -> TenantSchemaThreadUtil.doDrop(e, callback));
	}

	/**
	 * The entity becomes the execution input; the job receives that input when the engine
	 * processes the event.
	 */
	private static <T> void publish(T entity, Consumer<T> job) {
		DisruptorModel<T> model = new DisruptorModel<>();
		// Captures the caller's MDC map at publish time and stores it in the model with the job.
		model.setContext(LogUtil.getMDC());
		// Wraps the Consumer as a function that returns null, because the model expects an
		// execution with a result.
		model.setExecution(input -> {
			job.accept(input);
			return null;
		});
		model.setExecutionInput(entity);
		// The engine is looked up through AppUtil on each call, so the application context must
		// already be available.
		AppUtil.getBean(DisruptorEngine.class).publishEvent(model);
	}
}
