// Stand-in for the host platform: the org module's exception.
package com.lc.ibps.api.org.exception;

public class OrgException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OrgException(String message) {
		super(message);
	}
}
