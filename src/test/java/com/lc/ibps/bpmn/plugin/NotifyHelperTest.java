/*
 * Checks that NotifyHelper, given the node file's notify item, queues one message per message
 * type, each sent to the users its rules resolve, by reading the in-memory queue of
 * MessageQueueProductorUtil.
 */
package com.lc.ibps.bpmn.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.helper.NotifyHelper;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;

import java.util.ArrayList;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class NotifyHelperTest extends EngineTestBase {

	@Test
	public void notifySendsOneMessagePerTypeToTheRuleUsers() throws Exception {
		// The queue is static and lives across tests, so it is emptied first; otherwise messages
		// from earlier calls would be compared too.
		MessageQueueProductorUtil.QUEUE.clear();
		NotifyItem notifyItem = read(node.get("notifyItem").toString(), NotifyItem.class);
		context.getBean(NotifyHelper.class).notify(notifyItem, "taskCreate", vars);
		// the managers of sales, then the members of auditors
		String receivers = "receivers=[u3, u1], ";
		assertEquals("[{sender=u2, type=inner, " + receivers + "contentType=HTML, templateKey=taskCreate}, {sender=u2, type=sms, " + receivers
				+ "contentType=TEXT, templateKey=taskCreate}]", show(new ArrayList<Map<String, Object>>(MessageQueueProductorUtil.QUEUE)));
	}

	private static String show(ArrayList<Map<String, Object>> messages) {
		for (Map<String, Object> message : messages) {
			// The whole variable map is dropped before printing because the expected text leaves
			// it out; the list is a copy, but these are the queued maps themselves.
			message.remove("vars");
		}
		return messages.toString();
	}
}
