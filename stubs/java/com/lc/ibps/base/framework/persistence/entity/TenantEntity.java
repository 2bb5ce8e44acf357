// Stand-in for the host platform: the typed tenant entity of the tenant look-up service.
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

public class TenantEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
