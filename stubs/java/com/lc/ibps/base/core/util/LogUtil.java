// Stand-in for the host platform: the logging context (MDC) of the current thread.
package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

public class LogUtil {

	public static Map<String, String> getMDC() {
		return MDC.getCopyOfContextMap();
	}
}
