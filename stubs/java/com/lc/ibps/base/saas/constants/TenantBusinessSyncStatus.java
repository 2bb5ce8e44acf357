// Stand-in for the host platform: SaaS constants (业务数据同步状态).
package com.lc.ibps.base.saas.constants;

public enum TenantBusinessSyncStatus {
	WAIT("wait"),
	SYNCING("syncing"),
	SYNC("sync"),
	FAILED("failed");

	private final String value;

	TenantBusinessSyncStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
