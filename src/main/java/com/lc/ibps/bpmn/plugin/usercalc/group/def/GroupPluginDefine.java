/*
 * Definition that Jackson selects when pluginType is "groupPlugin"; it adds a group key and an
 * ExecutorVar to the inherited fields.
 */
package com.lc.ibps.bpmn.plugin.usercalc.group.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class GroupPluginDefine extends AbstractUserCalcPluginDefine {
	private ExecutorVar var;
	private String groupKey;

	public ExecutorVar getVar() {
		return var;
	}

	public String getGroupKey() {
		return groupKey;
	}
}
