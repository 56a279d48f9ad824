// Replaces the IBPS platform's BpmIdentity: a user (type employee) or a party (type party or group) a task goes to.
package com.lc.ibps.bpmn.api.model.identity;

public class BpmIdentity {
	private final String id;
	private final String name;
	private final String type;
	private final String partyType;

	public BpmIdentity(String id, String name, String type, String partyType) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.partyType = partyType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPartyType() {
		return partyType;
	}
}
