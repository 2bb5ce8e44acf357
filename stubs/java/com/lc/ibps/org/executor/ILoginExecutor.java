// Stand-in for the host platform: finds the user a login identifier (account, mobile, email, ...) names.
package com.lc.ibps.org.executor;

import com.lc.ibps.base.framework.model.OperatorParamter;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

public interface ILoginExecutor {

	/** The user that identify names; null when there is none. */
	PartyUserPo execute(String identify, OperatorParamter... paramters);
}
