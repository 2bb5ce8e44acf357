// Stand-in for the host platform: a coded exception whose message is already translated.
package com.lc.ibps.base.core.exception;

public class NotRequiredI18nException extends BaseException {
	private static final long serialVersionUID = 1L;

	public NotRequiredI18nException(int code, String message) {
		super(code, message);
	}
}
