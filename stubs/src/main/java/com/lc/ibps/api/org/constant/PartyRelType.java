// Replaces the IBPS platform's user-to-party relation types.
package com.lc.ibps.api.org.constant;

public enum PartyRelType {
	ORG_MANAGER("orgManager");

	private final String key;

	PartyRelType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
