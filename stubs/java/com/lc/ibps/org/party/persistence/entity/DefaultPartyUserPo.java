// Stand-in for the host platform: the default user type, as the default user repository returns it.
package com.lc.ibps.org.party.persistence.entity;

public class DefaultPartyUserPo extends PartyUserPo {
	private static final long serialVersionUID = 1L;
}
