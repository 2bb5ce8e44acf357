// Stand-in for the host platform: the application resources of the current tenant space.
package com.lc.ibps.org.app.domain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.app.persistence.dao.AppresDao;
import com.lc.ibps.org.app.persistence.entity.AppresPo;

@Service
public class Appres extends AbstractDomain<String, AppresPo> {
	private static final long serialVersionUID = 1L;

	private AppresDao appresDao;

	@Autowired
	public void setAppresDao(AppresDao appresDao) {
		this.appresDao = appresDao;
	}

	@Override
	public Class<AppresPo> getPoClass() {
		return AppresPo.class;
	}

	@Override
	protected IDao<String, AppresPo> getInternalDao() {
		return appresDao;
	}

	@Override
	protected IQueryDao<String, AppresPo> getInternalQueryDao() {
		return appresDao;
	}

	/** Deletes the rows with these ids from the current space. */
	public void removeByIds(List<String> ids) {
		for (String id : ids) {
			delete(id);
		}
	}
}
