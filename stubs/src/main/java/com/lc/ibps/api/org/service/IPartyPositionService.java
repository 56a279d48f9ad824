// Replaces the IBPS platform's position service; JSON answers are PartyPositionPo.
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

public interface IPartyPositionService {
	String findByUserId(String userId);

	String getMainPostByUserId(String userId);

	PartyEntity getById(String id);
}
