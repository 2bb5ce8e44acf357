// Stand-in for the host platform: unique numeric ids.
package com.lc.ibps.base.framework.id;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdUtil {

	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

	public static String getId() {
		return String.valueOf(SEQUENCE.incrementAndGet());
	}
}
