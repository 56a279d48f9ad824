// Replaces the IBPS platform's approval service.
package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;

import java.util.List;

public interface BpmApprovalService {
	/** the node's approvals of the instance, oldest first */
	List<IBpmTaskApproval> findByInstNodeId(String instanceId, String nodeId, boolean includeRunning);
}
