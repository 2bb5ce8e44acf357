// Stand-in for the host platform: string format checks.
package com.lc.ibps.base.core.util.string;

public class StringValidator {

	public static boolean isEmail(String s) {
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isZeroEmpty(String s) {
		return StringUtil.isBlank(s) || "0".equals(s.trim());
	}
}
