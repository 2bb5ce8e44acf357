// Stand-in for the host platform: the tenant's space is not created.
package com.lc.ibps.base.db.tenant.exception;

public class TenantSchemaUncrateException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
