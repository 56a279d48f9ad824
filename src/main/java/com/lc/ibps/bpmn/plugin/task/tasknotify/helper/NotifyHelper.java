/*
 * Sends a task notification to a set of receivers, one queued message per requested message type.
 * The first notify resolves the receivers from the item's user-assignment rules against the
 * process variables and hands them to the second. The second takes the sender from the curUser
 * variable and queues one send per message type key, each with the template key and the variables.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.helper;

import com.lc.ibps.api.common.template.service.TemplateService;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class NotifyHelper {
	@Resource
	private TemplateService templateService;

	public void notify(NotifyItem notifyItem, String typeKey, Map<String, Object> vars) {
		List<String> pluginUsers = UserAssignRuleQueryHelper.queryUsersWithExtract(notifyItem.getUserAssignRules(), vars);
		this.notify(pluginUsers, notifyItem.getMsgTypes(), typeKey, vars);
	}

	/**
	 * <pre>
	 *	按消息类型发送任务通知
	 * </pre>
	 *
	 * @param receivers
	 *            接收人
	 * @param msgTypeKeys
	 *            消息类型key
	 * @param typeKey
	 *            模板key
	 * @param vars
	 *            变量
	 */
	public void notify(List<String> receivers, List<String> msgTypeKeys, String typeKey, Map<String, Object> vars) {

		// vars must hold a non-null curUser, which becomes the sender of every message.
		String sender = vars.get("curUser").toString();
		for (String type : msgTypeKeys) {
			// The content type name is looked up from each message type key, while the same
			// receivers, template key and vars go to every send.
			MessageQueueProductorUtil.send(sender, null, type, receivers, null, null, null, ContentType.getByMessageType(type).name(), typeKey, vars);
		}
	}
}
