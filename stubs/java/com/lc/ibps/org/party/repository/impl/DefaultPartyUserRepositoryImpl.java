// Stand-in for the host platform: the users of the current tenant space, read from the same store as
// PartyUserRepository and returned as DefaultPartyUserPo copies.
package com.lc.ibps.org.party.repository.impl;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.host.MemoryDao;
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;

@Repository
public class DefaultPartyUserRepositoryImpl extends AbstractRepository<String, DefaultPartyUserPo, PartyUser> implements DefaultPartyUserRepository {

	private PartyUserDao partyUserDao;

	/** The party-user store of the current space, seen as DefaultPartyUserPo rows. */
	private final MemoryDao<DefaultPartyUserPo> queryDao = new MemoryDao<DefaultPartyUserPo>() {
		@Override
		public List<DefaultPartyUserPo> find(Predicate<DefaultPartyUserPo> filter) {
			return partyUserDao.findAll().stream()
					.map(po -> JacksonUtil.getDTO(JacksonUtil.toJsonString(po), DefaultPartyUserPo.class))
					.filter(filter).collect(Collectors.toList());
		}

		@Override
		public DefaultPartyUserPo get(String id) {
			return first(po -> Objects.equals(id, po.getId()));
		}
	};

	@Autowired
	public void setPartyUserDao(PartyUserDao partyUserDao) {
		this.partyUserDao = partyUserDao;
	}

	@Override
	public Class<DefaultPartyUserPo> getPoClass() {
		return DefaultPartyUserPo.class;
	}

	@Override
	protected IQueryDao<String, DefaultPartyUserPo> getQueryDao() {
		return queryDao;
	}

	private DefaultPartyUserPo first(Predicate<DefaultPartyUserPo> filter) {
		List<DefaultPartyUserPo> users = queryDao.find(filter);
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public DefaultPartyUserPo getByAccount(String account) {
		return first(po -> Objects.equals(account, po.getAccount()));
	}
}
