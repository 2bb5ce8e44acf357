// Stand-in for the host platform: the store of the application resources, one per tenant space.
package com.lc.ibps.org.app.persistence.dao;

import org.springframework.stereotype.Component;

import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.org.app.persistence.entity.AppresPo;

@Component
public class AppresDao extends MemoryDao<AppresPo> {
}
