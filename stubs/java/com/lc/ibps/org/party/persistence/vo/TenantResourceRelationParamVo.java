// Stand-in for the host platform: the resolved grant: resources to copy into, and ids to remove from, the target tenants.
package com.lc.ibps.org.party.persistence.vo;

import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import java.io.Serializable;
import java.util.List;

public class TenantResourceRelationParamVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<ResourcesPo> resources;
	private List<String> removeResources;
	private List<AppresPo> appResources;
	private List<String> removeAppResources;
	private List<String> targetTenantIds;

	public List<ResourcesPo> getResources() {
		return resources;
	}

	public void setResources(List<ResourcesPo> resources) {
		this.resources = resources;
	}

	public List<String> getRemoveResources() {
		return removeResources;
	}

	public void setRemoveResources(List<String> removeResources) {
		this.removeResources = removeResources;
	}

	public List<AppresPo> getAppResources() {
		return appResources;
	}

	public void setAppResources(List<AppresPo> appResources) {
		this.appResources = appResources;
	}

	public List<String> getRemoveAppResources() {
		return removeAppResources;
	}

	public void setRemoveAppResources(List<String> removeAppResources) {
		this.removeAppResources = removeAppResources;
	}

	public List<String> getTargetTenantIds() {
		return targetTenantIds;
	}

	public void setTargetTenantIds(List<String> targetTenantIds) {
		this.targetTenantIds = targetTenantIds;
	}
}
