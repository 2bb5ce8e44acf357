// Stand-in for the host platform: the application resources of the current tenant space, read from its in-memory store.
package com.lc.ibps.org.app.repository.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.app.domain.Appres;
import com.lc.ibps.org.app.persistence.dao.AppresDao;
import com.lc.ibps.org.app.persistence.entity.AppresPo;
import com.lc.ibps.org.app.repository.AppresRepository;

@Repository
public class AppresRepositoryImpl extends AbstractRepository<String, AppresPo, Appres> implements AppresRepository {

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
	protected IQueryDao<String, AppresPo> getQueryDao() {
		return appresDao;
	}

	@Override
	public List<AppresPo> findByAliases(List<String> aliases) {
		return appresDao.find(po -> aliases.contains(po.getAlias()));
	}
}
