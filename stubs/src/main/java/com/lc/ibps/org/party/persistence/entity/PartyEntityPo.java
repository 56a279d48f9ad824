// Replaces the IBPS org module's party PO; equal by id.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.base.core.util.JacksonUtil;

public class PartyEntityPo implements PartyEntity {
	private String id;
	private String name;
	private String alias;
	private String path;
	private String identityType;
	private String levelID;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getPath() {
		return path;
	}

	public String getIdentityType() {
		return identityType;
	}

	public String getLevelID() {
		return levelID;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PartyEntityPo && id != null && id.equals(((PartyEntityPo) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public static PartyEntityPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyEntityPo.class);
	}
}
