// Stand-in for the host platform: the desktop columns of the current tenant space, read from its in-memory store.
package com.lc.ibps.common.desktop.repository.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.common.desktop.domain.DesktopColumn;
import com.lc.ibps.common.desktop.persistence.dao.DesktopColumnDao;
import com.lc.ibps.common.desktop.persistence.entity.DesktopColumnPo;
import com.lc.ibps.common.desktop.repository.DesktopColumnRepository;

@Repository
public class DesktopColumnRepositoryImpl extends AbstractRepository<String, DesktopColumnPo, DesktopColumn> implements DesktopColumnRepository {

	private DesktopColumnDao desktopColumnDao;

	@Autowired
	public void setDesktopColumnDao(DesktopColumnDao desktopColumnDao) {
		this.desktopColumnDao = desktopColumnDao;
	}

	@Override
	public Class<DesktopColumnPo> getPoClass() {
		return DesktopColumnPo.class;
	}

	@Override
	protected IQueryDao<String, DesktopColumnPo> getQueryDao() {
		return desktopColumnDao;
	}
}
