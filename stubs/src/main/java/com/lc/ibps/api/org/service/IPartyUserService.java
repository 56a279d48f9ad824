// Replaces the IBPS platform's user service; JSON answers are DefaultPartyUserPo / PartyEmployeePo.
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.User;

public interface IPartyUserService {
	boolean isDeleted(String userId);

	String findByUserIdRelationJson(String userId, String relationKey, String relationParty);

	String getByAccountJson(String account);

	User getById(String id);

	String findUserByAccs(String accounts, String status);

	String findByPartyAttrParamJson(String json);

	String findByPartyGradeRelJson(String path, String relationType, String grade, String findStrategy);

	String findByPartyRelationJson(String alias, String partyType, String relType);
}
