// Replaces the IBPS platform's user calculation session: the process variables.
package com.lc.ibps.bpmn.api.plugin.session;

import java.util.Map;

public class BpmUserCalcPluginSession {
	private final Map<String, Object> variables;

	public BpmUserCalcPluginSession(Map<String, Object> variables) {
		this.variables = variables;
	}

	public Map<String, Object> getVariables() {
		return variables;
	}
}
