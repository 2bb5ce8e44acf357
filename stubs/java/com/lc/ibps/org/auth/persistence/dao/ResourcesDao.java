// Stand-in for the host platform: the store of the menu resources, one per tenant space.
package com.lc.ibps.org.auth.persistence.dao;

import org.springframework.stereotype.Component;

import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

@Component
public class ResourcesDao extends MemoryDao<ResourcesPo> {
}
