// Replaces the IBPS platform's extraction types of a user calculation.
package com.lc.ibps.bpmn.api.constant;

public enum ExtractType {
	NO_EXTRACT("no"), EXACT_EXACT_USER("extract");

	private final String key;

	ExtractType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
