// Stand-in for the host platform: SaaS constants (租户空间状态).
package com.lc.ibps.base.saas.constants;

public enum TenantSchemaStatus {
	WAIT("wait"),
	CREATING("creating"),
	CREATED("created"),
	FAILED("failed"),
	DROPING("droping"),
	DROPED("droped"),
	ERROR("error");

	private final String value;

	TenantSchemaStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
