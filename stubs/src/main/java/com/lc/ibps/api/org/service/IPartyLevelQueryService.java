// Replaces the IBPS platform's level service; JSON answers are PartyLevelPo.
package com.lc.ibps.api.org.service;

public interface IPartyLevelQueryService {
	String getByTypeAndLevel(String partyType, Integer level);
}
