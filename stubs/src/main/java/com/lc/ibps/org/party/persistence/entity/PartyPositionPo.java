// Replaces the IBPS org module's position PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.List;

public class PartyPositionPo extends PartyEntityPo {
	public static PartyPositionPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyPositionPo.class);
	}

	public static List<PartyPositionPo> fromJsonArrayString(String json) {
		return JacksonUtil.getDTOList(json, PartyPositionPo.class);
	}
}
