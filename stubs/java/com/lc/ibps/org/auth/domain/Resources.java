// Stand-in for the host platform: the menu resources of the current tenant space.
package com.lc.ibps.org.auth.domain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.auth.persistence.dao.ResourcesDao;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

@Service
public class Resources extends AbstractDomain<String, ResourcesPo> {
	private static final long serialVersionUID = 1L;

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
	protected IDao<String, ResourcesPo> getInternalDao() {
		return resourcesDao;
	}

	@Override
	protected IQueryDao<String, ResourcesPo> getInternalQueryDao() {
		return resourcesDao;
	}

	/** Deletes the rows with these ids from the current space. */
	public void removeByIds(List<String> ids) {
		for (String id : ids) {
			delete(id);
		}
	}
}
