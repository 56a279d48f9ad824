// Replaces the IBPS platform's identity converter.
package com.lc.ibps.bpmn.api.model.identity;

import java.util.List;
import java.util.Map;

public interface BpmIdentityConverter {
	BpmIdentity convertByUserId(String userId);

	List<BpmIdentity> convertByUserIdList(List<String> userIds);

	/** maps with id, name, type and partyType */
	List<BpmIdentity> convertByMapList(List<Map<String, Object>> maps);
}
