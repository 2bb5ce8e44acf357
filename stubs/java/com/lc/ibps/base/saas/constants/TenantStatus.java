// Stand-in for the host platform: SaaS constants (租户状态).
package com.lc.ibps.base.saas.constants;

public enum TenantStatus {
	ENABLED("enabled"),
	DISABLED("disabled");

	private final String value;

	TenantStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
