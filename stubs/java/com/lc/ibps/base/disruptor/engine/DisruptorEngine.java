// Stand-in for the host platform: runs published events one after another on a background thread.
package com.lc.ibps.base.disruptor.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.disruptor.model.DisruptorModel;

@Component
public class DisruptorEngine {

	private static final Logger LOGGER = LoggerFactory.getLogger(DisruptorEngine.class);

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "disruptor-engine");
		thread.setDaemon(true);
		return thread;
	});

	public <T> void publishEvent(DisruptorModel<T> model) {
		executor.execute(() -> {
			if (model.getContext() != null) {
				MDC.setContextMap(model.getContext());
			}
			try {
				model.getExecution().apply(model.getExecutionInput());
			} catch (RuntimeException e) {
				LOGGER.error("Event failed", e);
			} finally {
				MDC.clear();
			}
		});
	}
}
