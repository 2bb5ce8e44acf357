// Stand-in for the host platform: the request context of the current thread (the access token).
package com.lc.ibps.base.web.context;

import java.util.HashMap;

public class ContextUtil {

	private static final ThreadLocal<String> ACCESS_TOKEN = new ThreadLocal<>();

	/** A copy of the current context, to hand to background work. */
	public static HashMap<String, Object> getContextVo() {
		HashMap<String, Object> context = new HashMap<>();
		context.put("accessToken", ACCESS_TOKEN.get());
		return context;
	}

	public static String getCurrentAccessToken() {
		return ACCESS_TOKEN.get();
	}

	public static void setCurrentAccessToken(String token) {
		ACCESS_TOKEN.set(token);
	}
}
