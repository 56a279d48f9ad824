// Replaces the IBPS org module's level PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

public class PartyLevelPo {
	private String id;

	public String getId() {
		return id;
	}

	public static PartyLevelPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyLevelPo.class);
	}
}
