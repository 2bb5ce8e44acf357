// Stand-in for the host platform: the menu resources of the current tenant space, read from its in-memory store.
package com.lc.ibps.org.auth.repository.impl;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.auth.domain.Resources;
import com.lc.ibps.org.auth.persistence.dao.ResourcesDao;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;

@Repository
public class ResourcesRepositoryImpl extends AbstractRepository<String, ResourcesPo, Resources> implements ResourcesRepository {

	private ResourcesDao resourcesDao;

	@Autowired
	public void setResourcesDao(ResourcesDao resourcesDao) {
		this.resourcesDao = resourcesDao;
	}

	@Override
	public Class<ResourcesPo> getPoClass() {
		return ResourcesPo.class;
	}

	@Override
	protected IQueryDao<String, ResourcesPo> getQueryDao() {
		return resourcesDao;
	}

	@Override
	public List<ResourcesPo> findByTenantType(String tenantType) {
		return resourcesDao.find(po -> Objects.equals(tenantType, po.getTenantType()));
	}

	@Override
	public List<ResourcesPo> findByAliases(List<String> aliases) {
		return resourcesDao.find(po -> aliases.contains(po.getAlias()));
	}
}
