// Replaces the IBPS platform's user group model.
package com.lc.ibps.api.base.model;

public interface PartyGroup {
	String getId();

	String getName();
}
