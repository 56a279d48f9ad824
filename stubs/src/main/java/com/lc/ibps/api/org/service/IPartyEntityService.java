// Replaces the IBPS platform's party service; JSON answers are PartyEntityPo.
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

import java.util.List;

public interface IPartyEntityService {
	List<PartyEntity> findByPartyTypeAndLevelIds(String levelIds, String partyType);

	String findChildrenJson(String alias, String partyType, boolean all);

	String findByUserIdPartyTypeJson(String userId, String partyType);

	String getByIdJson(String id);

	String getByAliasJson(String alias);

	List<PartyEntity> findByUserIdPartyType(String userId, String partyType);

	PartyEntity getByAliasPartyType(String alias, String partyType);

	PartyEntity getByAlias(String alias);
}
