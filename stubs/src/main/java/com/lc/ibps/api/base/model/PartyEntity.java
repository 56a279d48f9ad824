// Replaces the IBPS platform's party (org, position, group) model.
package com.lc.ibps.api.base.model;

public interface PartyEntity {
	String getId();

	String getName();

	String getAlias();

	String getPath();

	String getIdentityType();
}
