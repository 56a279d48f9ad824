// Replaces the IBPS platform's org service.
package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.PartyEntity;

import java.util.List;

public interface IPartyOrgService {
	List<PartyEntity> findByUserId(String userId);

	PartyEntity getById(String id);

	String findByUserIdJson(String userId);
}
