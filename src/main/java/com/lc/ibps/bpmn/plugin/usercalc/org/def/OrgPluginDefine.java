/*
 * Definition that Jackson selects when pluginType is "orgPlugin"; it adds an org key and an
 * ExecutorVar to the inherited fields.
 */
package com.lc.ibps.bpmn.plugin.usercalc.org.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class OrgPluginDefine extends AbstractUserCalcPluginDefine {
	private ExecutorVar var;
	private String orgKey;
	/**
	 * Primitive boolean, so input without containsSub reads as false.
	 */
	private boolean containsSub;

	public ExecutorVar getVar() {
		return var;
	}

	public String getOrgKey() {
		return orgKey;
	}

	public boolean isContainsSub() {
		return containsSub;
	}
}
