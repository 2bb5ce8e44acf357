// Stand-in for the host platform: the employees of the current tenant space, read from its in-memory store.
package com.lc.ibps.org.party.repository.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.persistence.dao.PartyEmployeeDao;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;

@Repository
public class PartyEmployeeRepositoryImpl extends AbstractRepository<String, PartyEmployeePo, PartyEmployee> implements PartyEmployeeRepository {

	private PartyEmployeeDao partyEmployeeDao;

	@Autowired
	public void setPartyEmployeeDao(PartyEmployeeDao partyEmployeeDao) {
		this.partyEmployeeDao = partyEmployeeDao;
	}

	@Override
	public Class<PartyEmployeePo> getPoClass() {
		return PartyEmployeePo.class;
	}

	@Override
	protected IQueryDao<String, PartyEmployeePo> getQueryDao() {
		return partyEmployeeDao;
	}
}
