// Stand-in for the host platform: the store of the users, one per tenant space.
package com.lc.ibps.org.party.persistence.dao;

import org.springframework.stereotype.Component;

import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

@Component
public class PartyUserDao extends MemoryDao<PartyUserPo> {
}
