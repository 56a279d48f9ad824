/*
 * Definition that Jackson selects when pluginType is "orgPropPlugin"; it keeps its settings as one
 * unparsed JSON string.
 */
package com.lc.ibps.bpmn.plugin.usercalc.orgprop.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;

public class OrgPropPluginDefine extends AbstractUserCalcPluginDefine {
	private String json;

	public String getJson() {
		return json;
	}
}
