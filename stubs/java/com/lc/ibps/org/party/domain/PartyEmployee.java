// Stand-in for the host platform: the employees of the current tenant space.
package com.lc.ibps.org.party.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.party.persistence.dao.PartyEmployeeDao;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

@Service
public class PartyEmployee extends AbstractDomain<String, PartyEmployeePo> {
	private static final long serialVersionUID = 1L;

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
	protected IDao<String, PartyEmployeePo> getInternalDao() {
		return partyEmployeeDao;
	}

	@Override
	protected IQueryDao<String, PartyEmployeePo> getInternalQueryDao() {
		return partyEmployeeDao;
	}

	/** Deletes the employees with these ids (user ids) from the current space. */
	public void removeByIds(String... ids) {
		deleteByIds(ids);
	}
}
