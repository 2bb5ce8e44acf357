// Stand-in for the host platform: the store of the role-resource grants, one per tenant space.
package com.lc.ibps.org.auth.persistence.dao;

import org.springframework.stereotype.Component;

import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.org.auth.persistence.entity.RoleResourcePo;

@Component
public class RoleResourceDao extends MemoryDao<RoleResourcePo> {
}
