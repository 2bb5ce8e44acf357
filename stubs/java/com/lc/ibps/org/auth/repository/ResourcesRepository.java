// Stand-in for the host platform: the menu resources of the current tenant space.
package com.lc.ibps.org.auth.repository;

import java.util.List;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

public interface ResourcesRepository extends IRepository<String, ResourcesPo, Resources> {

	/** The resources whose tenantType equals tenantType. */
	List<ResourcesPo> findByTenantType(String tenantType);

	/** The resources whose alias is one of aliases. */
	List<ResourcesPo> findByAliases(List<String> aliases);
}
