// Replaces the IBPS platform's User model.
package com.lc.ibps.api.base.model;

public interface User {
	String getUserId();

	String getName();
}
