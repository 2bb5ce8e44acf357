// Stand-in for the host platform: SaaS constants (审核状态).
package com.lc.ibps.base.saas.constants;

public enum TenantApproveStatus {
	WAIT("wait"),
	PASSED("passed"),
	REFUSED("refused");

	private final String value;

	TenantApproveStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
