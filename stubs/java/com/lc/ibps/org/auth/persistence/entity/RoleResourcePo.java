// Stand-in for the host platform: a role-to-resource grant of a tenant space.
package com.lc.ibps.org.auth.persistence.entity;

import java.io.Serializable;

public class RoleResourcePo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String roleId;
	private String resId;
	private String systemId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
