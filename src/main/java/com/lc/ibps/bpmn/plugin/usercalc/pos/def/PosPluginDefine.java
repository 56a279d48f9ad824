/*
 * Definition that Jackson selects when pluginType is "posPlugin"; beyond the inherited fields it
 * holds only a position key.
 */
package com.lc.ibps.bpmn.plugin.usercalc.pos.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;

public class PosPluginDefine extends AbstractUserCalcPluginDefine {
	private String posKey;

	public String getPosKey() {
		return posKey;
	}
}
