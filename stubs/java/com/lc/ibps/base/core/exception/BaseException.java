// Stand-in for the host platform: the platform's coded runtime exception.
package com.lc.ibps.base.core.exception;

public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int code;
	private final Object[] args;

	public BaseException(int code, String message) {
		this(code, message, new Object[0]);
	}

	public BaseException(int code, String message, Object... args) {
		super(message);
		this.code = code;
		this.args = args;
	}

	public BaseException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.code = cause instanceof BaseException ? ((BaseException) cause).getCode() : 500;
		this.args = new Object[0];
	}

	public int getCode() {
		return code;
	}

	public Object[] getArgs() {
		return args;
	}
}
