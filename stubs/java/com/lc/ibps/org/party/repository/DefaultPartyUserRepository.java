// Stand-in for the host platform: the users of the current tenant space, as DefaultPartyUserPo.
package com.lc.ibps.org.party.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

public interface DefaultPartyUserRepository extends IRepository<String, DefaultPartyUserPo, PartyUser> {

	/** The user with this account; null when there is none. */
	DefaultPartyUserPo getByAccount(String account);
}
