// Stand-in for the host platform: the platform's state codes, with the texts the module reads.
package com.lc.ibps.api.base.constants;

public enum StateEnum {
	ILLEGAL_TOKEN_RESPONSE_EMPTY(6001, "The response is empty"),
	ERROR_SAAS_CREATING_UNDELETE(6101, "The tenant space is being created and cannot be deleted"),
	ERROR_SAAS_DATA(6102, "No tenant data was given"),
	ERROR_SAAS_NO_FOUND_TENANT(6103, "The tenant was not found"),
	ERROR_SAAS_PARENT(6104, "A tenant admin must name a parent tenant"),
	ERROR_SAAS_TARGET_TENANT_ID_CONTAINS_LOGGED(6105, "The target tenants contain the logged-in tenant"),
	ERROR_SAAS_TENANT_DISABLED(6106, "The tenant is disabled"),
	ERROR_SAAS_TENANT_NOT_REVIEWED(6107, "The tenant has not been approved"),
	ERROR_SAAS_TENANT_OBJECT_EMPTY(6108, "Tenant {0} does not exist"),
	ERROR_SAAS_TENANT_SPACE_HAS_GENERATED_OR_BEEN_DELETED(6109, "The space of tenant %s is not created or has been deleted"),
	ERROR_SAAS_TENANT_SPACE_NOT_CREATED(6110, "The tenant space has not been created"),
	ERROR_SAAS_TENANT_USER_NOT_REVIEWED(6111, "The tenant user has not been approved"),
	ERROR_SAAS_TENANT_WAIT(6112, "The tenant is waiting for approval"),
	ERROR_SUB_TENANT_UNDELETE_MUST_DELETES_SUB(6113, "The tenant has sub-tenants; delete them first"),
	ERROR_TENANT_NOT_EXIST(6114, "The tenant does not exist"),
	ERROR_TENANT_SPACE_CREATED(6115, "The tenant space has been created"),
	ERROR_TENANT_SPACE_CREATING(6116, "The tenant space is being created"),
	ERROR_TENANT_UNREVIEWED_NOT_ENABLED(6117, "The tenant is not approved or not enabled");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
