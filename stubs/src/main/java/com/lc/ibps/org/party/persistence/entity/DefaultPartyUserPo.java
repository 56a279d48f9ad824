// Replaces the IBPS org module's user PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.List;

public class DefaultPartyUserPo implements User {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static DefaultPartyUserPo fromJsonString2(String json) {
		return JacksonUtil.getDTO(json, DefaultPartyUserPo.class);
	}

	public static List<DefaultPartyUserPo> fromJsonArrayString2(String json) {
		return JacksonUtil.getDTOList(json, DefaultPartyUserPo.class);
	}
}
