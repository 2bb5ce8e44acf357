// Stand-in for the host platform: the users of the current tenant space.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

public interface PartyUserRepository extends IRepository<String, PartyUserPo, PartyUser> {

	/** The user with this account; null when there is none. */
	PartyUserPo getByAccount(String account);
}
