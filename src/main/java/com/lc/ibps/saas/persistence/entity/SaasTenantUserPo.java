/*
 * Tenant user record with contact data, super flag, approval status, and a password together with
 * a data check. SaasTenantUser keeps the password and data check in step. The tenant name is
 * carried for display only.
 */
package com.lc.ibps.saas.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：系统-租户用户管理 实体对象
 * </pre>
 */
public class SaasTenantUserPo implements Serializable {

	private static final long serialVersionUID = -6902871386145128342L;

	/** 主键 */
	private String id;
	/** 租户ID */
	private String tenantId;
	/** 账号 */
	private String account;
	/** 姓名 */
	private String name;
	/** 密码 */
	private String password;
	/** 手机号 */
	private String mobile;
	/** 邮箱 */
	private String email;
	/** 是否超级管理员（Y/N） */
	private String isSuper;
	/** 状态（wait/passed/refused） */
	private String status;
	/** 数据校验码 */
	private String dataCheck;
	/** 租户名称（不存储） */
	private String tenantName;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Holds the plain password until SaasTenantUser replaces it with its SHA-256 hash.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsSuper() {
		return isSuper;
	}

	/**
	 * Changing this flag changes the data check input, so it should be followed by a fresh
	 * password hash.
	 */
	public void setIsSuper(String isSuper) {
		this.isSuper = isSuper;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * TenantExample sets this to the passed approval value after approving the tenant.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getDataCheck() {
		return dataCheck;
	}

	/**
	 * Set together with the password hash by SaasTenantUser.encryptPassword.
	 */
	public void setDataCheck(String dataCheck) {
		this.dataCheck = dataCheck;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
}
