// Stand-in for the host platform: the users of the current tenant space, read from its in-memory store.
package com.lc.ibps.org.party.repository.impl;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyUserRepository;

@Repository
public class PartyUserRepositoryImpl extends AbstractRepository<String, PartyUserPo, PartyUser> implements PartyUserRepository {

	private PartyUserDao partyUserDao;

	@Autowired
	public void setPartyUserDao(PartyUserDao partyUserDao) {
		this.partyUserDao = partyUserDao;
	}

	@Override
	public Class<PartyUserPo> getPoClass() {
		return PartyUserPo.class;
	}

	@Override
	protected IQueryDao<String, PartyUserPo> getQueryDao() {
		return partyUserDao;
	}

	@Override
	public PartyUserPo getByAccount(String account) {
		List<PartyUserPo> users = partyUserDao.find(po -> Objects.equals(account, po.getAccount()));
		return users.isEmpty() ? null : users.get(0);
	}
}
