// Replaces the IBPS org module's employee PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.List;

public class PartyEmployeePo extends DefaultPartyUserPo {
	public static List<PartyEmployeePo> fromJsonArrayString(String json) {
		return JacksonUtil.getDTOList(json, PartyEmployeePo.class);
	}
}
