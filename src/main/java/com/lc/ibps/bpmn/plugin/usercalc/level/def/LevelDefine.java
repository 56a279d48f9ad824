/*
 * Definition that Jackson selects when pluginType is "levelPlugin". Unlike most definitions it has
 * no ExecutorVar: its party type, main post and level value are all strings.
 */
package com.lc.ibps.bpmn.plugin.usercalc.level.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;

public class LevelDefine extends AbstractUserCalcPluginDefine {
	private String partyType;
	private String mainPost;
	private String levelValue;

	public String getPartyType() {
		return partyType;
	}

	public String getMainPost() {
		return mainPost;
	}

	public String getLevelValue() {
		return levelValue;
	}
}
