/*
 * Link between an account and a tenant, with the user's role type and the relation type; the
 * tenant name is carried for display only.
 */
package com.lc.ibps.saas.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：系统-租户用户关联关系管理 实体对象
 * </pre>
 */
public class SaasTenantUserRelPo implements Serializable {

	private static final long serialVersionUID = 2765913280471385620L;

	/** 主键 */
	private String id;
	/** 租户ID */
	private String tenantId;
	/** 账号 */
	private String account;
	/** 用户类型（superManager/manager/user） */
	private String type;
	/** 关系类型（master） */
	private String relType;
	/** 租户名称（不存储） */
	private String tenantName;

	public SaasTenantUserRelPo() {
	}

	/**
	 * Sets only the tenant and the account; id, type, relation type and tenant name stay null.
	 */
	public SaasTenantUserRelPo(String tenantId, String account) {
		this.tenantId = tenantId;
		this.account = account;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRelType() {
		return relType;
	}

	/**
	 * Relation type is kept apart from the user's role type.
	 */
	public void setRelType(String relType) {
		this.relType = relType;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
}
