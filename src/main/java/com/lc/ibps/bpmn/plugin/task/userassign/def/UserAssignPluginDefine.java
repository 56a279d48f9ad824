/*
 * Plugin definition holding a node's assignee rules as a list of UserAssignRule, the input that
 * AbstractUserCalcPlugin.run accepts.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.List;

/**
 * 用户分配插件定义：节点的人员规则
 *
 */
public class UserAssignPluginDefine implements IBpmPluginDefine {
	private List<UserAssignRule> ruleList;

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}
}
