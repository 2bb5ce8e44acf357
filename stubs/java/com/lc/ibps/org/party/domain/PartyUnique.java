// Stand-in for the host platform: removes a party (the user and its employee record) from the current tenant space.
package com.lc.ibps.org.party.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.party.persistence.dao.PartyEmployeeDao;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

@Service
public class PartyUnique extends AbstractDomain<String, PartyUserPo> {
	private static final long serialVersionUID = 1L;

	private PartyUserDao partyUserDao;
	private PartyEmployeeDao partyEmployeeDao;

	@Autowired
	public void setPartyUserDao(PartyUserDao partyUserDao) {
		this.partyUserDao = partyUserDao;
	}

	@Autowired
	public void setPartyEmployeeDao(PartyEmployeeDao partyEmployeeDao) {
		this.partyEmployeeDao = partyEmployeeDao;
	}

	@Override
	public Class<PartyUserPo> getPoClass() {
		return PartyUserPo.class;
	}

	@Override
	protected IDao<String, PartyUserPo> getInternalDao() {
		return partyUserDao;
	}

	@Override
	protected IQueryDao<String, PartyUserPo> getInternalQueryDao() {
		return partyUserDao;
	}

	/** Deletes the user and its employee record. */
	@Override
	protected void deleteInternal(String id) {
		partyEmployeeDao.delete(id);
		super.deleteInternal(id);
	}
}
