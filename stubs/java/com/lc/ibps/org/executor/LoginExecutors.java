// Stand-in for the host platform: the host's login executors (account, then mobile, then email) over the users
// of the current tenant space.
package com.lc.ibps.org.executor;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.persistence.dao.PartyUserDao;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

public class LoginExecutors {

	private static final List<ILoginExecutor> EXECUTORS = Arrays.asList(
			(identify, paramters) -> first(po -> identify.equals(po.getAccount())),
			(identify, paramters) -> first(po -> identify.equals(po.getMobile())),
			(identify, paramters) -> first(po -> identify.equals(po.getEmail())));

	private static PartyUserPo first(Predicate<PartyUserPo> filter) {
		List<PartyUserPo> users = AppUtil.getBean(PartyUserDao.class).find(filter);
		return users.isEmpty() ? null : users.get(0);
	}

	/** The user of the current space whose account, mobile or email equals identify; null when there is none. */
	public static PartyUserPo login(String identify, OperatorParamter... paramters) {
		if (StringUtil.isBlank(identify)) {
			return null;
		}
		for (ILoginExecutor executor : EXECUTORS) {
			PartyUserPo user = executor.execute(identify, paramters);
			if (user != null) {
				return user;
			}
		}
		return null;
	}
}
