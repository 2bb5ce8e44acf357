// Stand-in for the host platform: a named parameter handed along an operation.
package com.lc.ibps.base.framework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperatorParamter implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private Object value;

	public OperatorParamter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public static class Builder {
		private final List<OperatorParamter> paramters = new ArrayList<>();

		public static Builder create() {
			return new Builder();
		}

		public Builder add(String key, Object value) {
			paramters.add(new OperatorParamter(key, value));
			return this;
		}

		public OperatorParamter[] build() {
			return paramters.toArray(new OperatorParamter[0]);
		}

		/** The value of the first parameter named key, as text; null when there is none. */
		public String get(String key, OperatorParamter... paramters) {
			if (paramters != null) {
				for (OperatorParamter paramter : paramters) {
					if (key.equals(paramter.getKey()) && paramter.getValue() != null) {
						return paramter.getValue().toString();
					}
				}
			}
			return null;
		}
	}
}
