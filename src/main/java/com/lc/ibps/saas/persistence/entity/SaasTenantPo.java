/*
 * Tenant record holding identity, parent link, enablement, approval, space and synchronization
 * status, and a failure cause. It also has unstored fields used for display and transport: the
 * parent name, the admin user submitted at registration, and the tenant's list of spaces.
 * getNewSchemaByProviderId picks the space for one service out of that list.
 */
package com.lc.ibps.saas.persistence.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 * 描述：系统-租户管理 实体对象
 * </pre>
 */
public class SaasTenantPo implements Serializable {

	private static final long serialVersionUID = -1785362450812296341L;

	/** 主键 */
	private String id;
	/** 租户名称 */
	private String name;
	/** 租户编码 */
	private String code;
	/** 上级租户ID */
	private String parentId;
	/** 状态（enabled/disabled） */
	private String status;
	/** 审核状态（wait/passed/refused） */
	private String approveStatus;
	/** 数据空间状态 */
	private String schemaStatus;
	/** 业务同步状态 */
	private String businessStatus;
	/** 原因 */
	private String cause;
	/** 上级租户名称（不存储） */
	private String parentName;
	/** 管理员用户（不存储） */
	private SaasTenantUserPo adminUser;
	/** 数据空间列表（不存储） */
	private List<SaasTenantSchemaPo> saasTenantSchemaPos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getSchemaStatus() {
		return schemaStatus;
	}

	public void setSchemaStatus(String schemaStatus) {
		this.schemaStatus = schemaStatus;
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	public void setBusinessStatus(String businessStatus) {
		this.businessStatus = businessStatus;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public SaasTenantUserPo getAdminUser() {
		return adminUser;
	}

	/**
	 * TenantExample fills this before register so that the admin is registered together with the
	 * tenant.
	 */
	public void setAdminUser(SaasTenantUserPo adminUser) {
		this.adminUser = adminUser;
	}

	public List<SaasTenantSchemaPo> getSaasTenantSchemaPos() {
		return saasTenantSchemaPos;
	}

	public void setSaasTenantSchemaPos(List<SaasTenantSchemaPo> saasTenantSchemaPos) {
		this.saasTenantSchemaPos = saasTenantSchemaPos;
	}

	/**
	 * 取指定服务的最新数据空间（列表中该服务的最后一条）
	 *
	 * @param providerId 服务ID
	 * @return 数据空间，没有时返回null
	 */
	public SaasTenantSchemaPo getNewSchemaByProviderId(String providerId) {
		// A list that was never set, or a null provider id, yields null instead of throwing.
		if (saasTenantSchemaPos == null || providerId == null) {
			return null;
		}
		SaasTenantSchemaPo result = null;
		// The scan runs to the end and keeps overwriting, so the last match wins; for spaces [A
		// for p1, B for p2, C for p1] and p1 the result is C.
		for (SaasTenantSchemaPo po : saasTenantSchemaPos) {
			// Null entries are skipped, and the comparison is exact and case-sensitive.
			if (po != null && providerId.equals(po.getProviderId())) {
				result = po;
			}
		}
		return result;
	}
}
