// Stand-in for the host platform: the desktop columns (portal widgets) of a tenant space.
// The space is DbContextHolder's alias, else (as the host's routing does) the forced tenant's alias.
package com.lc.ibps.common.desktop.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.common.desktop.persistence.dao.DesktopColumnDao;
import com.lc.ibps.common.desktop.persistence.entity.DesktopColumnPo;

@Service
public class DesktopColumn extends AbstractDomain<String, DesktopColumnPo> {
	private static final long serialVersionUID = 1L;

	/** The default columns: name, alias. */
	private static final String[][] DEFAULT_COLUMNS = {
		{ "待办事项", "pendingTask" }, { "已办事项", "handledTask" }, { "我的消息", "innerMessage" }, { "通知公告", "news" } };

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
	protected IDao<String, DesktopColumnPo> getInternalDao() {
		return desktopColumnDao;
	}

	@Override
	protected IQueryDao<String, DesktopColumnPo> getInternalQueryDao() {
		return desktopColumnDao;
	}

	/** Gives the current space the default columns when it has none; the host's reset is not stood in for. */
	public void initDesktopColumn(boolean reset) {
		String tenantAlias = TenantContext.getTenantDsAlias();
		boolean switched = DbContextHolder.getDataSource() == null && StringUtil.isNotBlank(tenantAlias);
		if (switched) {
			DbContextHolder.setDataSource(tenantAlias, DbUtil.getCurDBtype());
		}
		try {
			if (!desktopColumnDao.findAll().isEmpty()) {
				return;
			}
			for (int i = 0; i < DEFAULT_COLUMNS.length; i++) {
				DesktopColumnPo column = new DesktopColumnPo();
				column.setName(DEFAULT_COLUMNS[i][0]);
				column.setAlias(DEFAULT_COLUMNS[i][1]);
				column.setSn(i + 1);
				create(column);
			}
		} finally {
			if (switched) {
				DbContextHolder.clearDataSource();
			}
		}
	}
}
