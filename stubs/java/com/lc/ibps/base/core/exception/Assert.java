// Stand-in for the host platform: argument assertions that raise coded exceptions.
package com.lc.ibps.base.core.exception;

import java.text.MessageFormat;

public class Assert {

	public static void notNull(Object obj, String message, int code, Object... args) {
		if (obj == null) {
			throw new BaseException(code, MessageFormat.format(message, args), args);
		}
	}
}
