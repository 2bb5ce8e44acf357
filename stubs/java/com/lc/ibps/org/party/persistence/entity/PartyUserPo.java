// Stand-in for the host platform: a user of a tenant space (isSuper is Y or N; password is the stored hash).
package com.lc.ibps.org.party.persistence.entity;

import java.io.Serializable;

public class PartyUserPo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String account;
	private String password;
	private String fullname;
	private char isSuper = 'N';
	private String tenantId;
	private String mobile;
	private String email;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public char getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(char isSuper) {
		this.isSuper = isSuper;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
