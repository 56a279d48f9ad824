// Replaces the IBPS org module's org PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.List;

public class PartyOrgPo extends PartyEntityPo {
	public static List<PartyOrgPo> fromJsonArrayString(String json) {
		return JacksonUtil.getDTOList(json, PartyOrgPo.class);
	}
}
