// Stand-in for the host platform: the desktop columns of the current tenant space.
package com.lc.ibps.common.desktop.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.common.desktop.domain.DesktopColumn;
import com.lc.ibps.common.desktop.persistence.entity.DesktopColumnPo;

public interface DesktopColumnRepository extends IRepository<String, DesktopColumnPo, DesktopColumn> {
}
