// Replaces the IBPS platform's business data object.
package com.lc.ibps.api.bo.model;

public interface IDataObject {
	Object get(String key);
}
