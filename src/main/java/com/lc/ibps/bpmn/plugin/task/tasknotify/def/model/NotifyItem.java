/*
 * One task notification entry: the assignee rules that pick the recipients, held as the same
 * UserAssignRule type the query helper evaluates, plus message type names.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import com.lc.ibps.bpmn.api.model.node.UserAssignRule;

import java.util.List;

/**
 * 任务通知项：接收人规则和消息类型
 *
 */
public class NotifyItem {
	private List<UserAssignRule> userAssignRules;
	private List<String> msgTypes;

	public List<UserAssignRule> getUserAssignRules() {
		return userAssignRules;
	}

	public List<String> getMsgTypes() {
		return msgTypes;
	}
}
