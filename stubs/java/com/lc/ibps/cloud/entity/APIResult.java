// Stand-in for the host platform: the result envelope of the platform's service calls.
package com.lc.ibps.cloud.entity;

public class APIResult<T> {

	public static final int SUCCESS = 200;

	private int state = SUCCESS;
	private String cause;
	private T data;

	public static <T> APIResult<T> success(T data) {
		APIResult<T> result = new APIResult<>();
		result.setData(data);
		return result;
	}

	public static <T> APIResult<T> failure(int state, String cause) {
		APIResult<T> result = new APIResult<>();
		result.setState(state);
		result.setCause(cause);
		return result;
	}

	public boolean isFailed() {
		return state != SUCCESS;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
