// Stand-in for the host platform: SaaS constants (是否).
package com.lc.ibps.base.saas.constants;

public enum TenantYNStatus {
	IS_SUPER_Y("Y");

	private final String value;

	TenantYNStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
