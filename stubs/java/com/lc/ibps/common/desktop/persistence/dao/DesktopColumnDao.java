// Stand-in for the host platform: the store of the desktop columns, one per tenant space.
package com.lc.ibps.common.desktop.persistence.dao;

import org.springframework.stereotype.Component;

import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.common.desktop.persistence.entity.DesktopColumnPo;

@Component
public class DesktopColumnDao extends MemoryDao<DesktopColumnPo> {
}
