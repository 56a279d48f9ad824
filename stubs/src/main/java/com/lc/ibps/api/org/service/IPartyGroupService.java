// Replaces the IBPS platform's user group service; JSON answers are PartyGroupPo.
package com.lc.ibps.api.org.service;

public interface IPartyGroupService {
	String findByUserIdJson(String userId);

	String getByIdJson(String id);

	String getByAliasJson(String alias);
}
