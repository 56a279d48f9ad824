/*
 * Definition that Jackson selects when pluginType is "orgManagerPlugin"; it adds an org key and an
 * ExecutorVar to the inherited fields.
 */
package com.lc.ibps.bpmn.plugin.usercalc.orgmanager.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class OrgManagerPluginDefine extends AbstractUserCalcPluginDefine {
	private ExecutorVar var;
	private String orgKey;

	public ExecutorVar getVar() {
		return var;
	}

	public String getOrgKey() {
		return orgKey;
	}
}
