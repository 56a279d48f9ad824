// Replaces the IBPS platform's task approval record.
package com.lc.ibps.bpmn.api.model.task;

public interface IBpmTaskApproval {
	String getAuditor();
}
