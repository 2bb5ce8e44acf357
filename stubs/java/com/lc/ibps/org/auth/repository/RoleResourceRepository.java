// Stand-in for the host platform: the role-resource grants of the current tenant space.
package com.lc.ibps.org.auth.repository;

import java.util.List;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.org.auth.domain.RoleResource;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;

public interface RoleResourceRepository extends IRepository<String, RoleResourcePo, RoleResource> {

	/** The grants of the (PC) resources with these ids. */
	List<RoleResourcePo> findByPcResIds(List<String> resIds);
}
