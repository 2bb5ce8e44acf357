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
import com.lc.ibps.org.party.domain.PartyUser;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.DefaultPartyUserRepository;

@Repository
public class DefaultPartyUserRepositoryImpl extends AbstractRepository<String, DefaultPartyUserPo, PartyUser> implements DefaultPartyUserRepository {

	private PartyUserDao partyUserDao;

	private final IQueryDao<String, DefaultPartyUserPo> queryDao = new IQueryDao<String, DefaultPartyUserPo>() {
		@Override
		public DefaultPartyUserPo get(String id) {
			return first(po -> Objects.equals(id, po.getId()));
		}

		@Override
		public List<DefaultPartyUserPo> findAll() {
			return find(po -> true);
		}

		@Override
		public List<DefaultPartyUserPo> findByIds(List<String> ids) {
			return find(po -> ids.contains(po.getId()));
		}

		@Override
		public DefaultPartyUserPo getByKey(String statementKey, Object param) {
			throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
		}

		@Override
		public List<DefaultPartyUserPo> findByKey(String statementKey, Object param) {
			throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
		}

		@Override
		public Integer countByKey(String statementKey, Object param) {
			throw new UnsupportedOperationException("The in-memory store has no statements: " + statementKey);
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

	private List<DefaultPartyUserPo> find(Predicate<PartyUserPo> filter) {
		return partyUserDao.find(filter).stream()
				.map(po -> JacksonUtil.getDTO(JacksonUtil.toJsonString(po), DefaultPartyUserPo.class))
				.collect(Collectors.toList());
	}

	private DefaultPartyUserPo first(Predicate<PartyUserPo> filter) {
		List<DefaultPartyUserPo> users = find(filter);
		return users.isEmpty() ? null : users.get(0);
	}

	@Override
	public DefaultPartyUserPo getByAccount(String account) {
		return first(po -> Objects.equals(account, po.getAccount()));
	}
}
