// Stand-in for the host platform: runs work after the current transaction commits, or at once without one.
package com.lc.ibps.base.framework.tx;

import java.util.function.Consumer;

import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class TransactionHelper {

	public static void doAfterCommit(Consumer<Integer> callback) {
		if (TransactionSynchronizationManager.isSynchronizationActive()) {
			TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
				@Override
				public void afterCommit() {
					callback.accept(STATUS_COMMITTED);
				}
			});
		} else {
			callback.accept(TransactionSynchronization.STATUS_COMMITTED);
		}
	}
}
