// Stand-in for the host platform: deep copy of a bean (through JSON).
package com.lc.ibps.base.core.util;

public class BeanCopier {

	@SuppressWarnings("unchecked")
	public static <T> T copy(T bean) {
		return bean == null ? null : (T) JacksonUtil.getDTO(JacksonUtil.toJsonString(bean), bean.getClass());
	}
}
