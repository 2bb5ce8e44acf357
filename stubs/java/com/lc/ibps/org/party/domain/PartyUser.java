// Stand-in for the host platform: the users of the current tenant space.
package com.lc.ibps.org.party.domain;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

@Service
public class PartyUser extends AbstractDomain<String, PartyUserPo> {
	private static final long serialVersionUID = 1L;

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
	protected IDao<String, PartyUserPo> getInternalDao() {
		return partyUserDao;
	}

	@Override
	protected IQueryDao<String, PartyUserPo> getInternalQueryDao() {
		return partyUserDao;
	}

	/** Stores the SHA-256 hash of po's raw password on the user with po's id. */
	public void updatePassword(PartyUserPo po) {
		PartyUserPo user = partyUserDao.get(po.getId());
		if (user == null) {
			throw new BaseException(404, "No user " + po.getId() + " in the current space");
		}
		user.setPassword(EncryptUtil.encryptSha256(po.getPassword()));
		partyUserDao.update(user);
	}
}
