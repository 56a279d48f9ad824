// Replaces the IBPS platform's business data handler.
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.api.bo.model.IDataObject;

public interface DataObjectHandler {
	/** the instance's business data of the BO, null when there is none */
	IDataObject getByBoCodeFromContext(String instanceId, String boCode);
}
