// Stand-in for the host platform: emptiness checks and property copying.
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class BeanUtils {

	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof String) {
			return ((String) o).trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/** Copies each non-null property of orig to the property of dest with the same name and a fitting type. */
	public static void copyNotNullProperties(Object dest, Object orig) {
		BeanWrapper from = new BeanWrapperImpl(orig);
		BeanWrapper to = new BeanWrapperImpl(dest);
		for (java.beans.PropertyDescriptor pd : from.getPropertyDescriptors()) {
			String name = pd.getName();
			if (!from.isReadableProperty(name) || !to.isWritableProperty(name)) {
				continue;
			}
			Object value = from.getPropertyValue(name);
			if (value != null && org.springframework.util.ClassUtils.isAssignableValue(to.getPropertyType(name), value)) {
				to.setPropertyValue(name, value);
			}
		}
	}

	public static boolean isInherit(Class<?> cls, Class<?> parent) {
		return parent.isAssignableFrom(cls);
	}
}
