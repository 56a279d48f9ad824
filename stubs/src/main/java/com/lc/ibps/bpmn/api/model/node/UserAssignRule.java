// Replaces the IBPS platform's node user rule: a name and its plug-in defines in order.
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.List;

public class UserAssignRule {
	private String name;
	private List<IBpmPluginDefine> calcPluginDefList;

	public String getName() {
		return name;
	}

	public List<IBpmPluginDefine> getCalcPluginDefList() {
		return calcPluginDefList;
	}
}
