// Stand-in for the IBPS message queue producer: each message is put on an in-memory queue.
package com.lc.ibps.cloud.message.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueueProductorUtil {
	public static final Queue<Map<String, Object>> QUEUE = new ConcurrentLinkedQueue<Map<String, Object>>();

	public static void send(String sender, String subject, String type, List<String> receivers, String receiverOrgs, String content, String attachments,
			String contentType, String templateKey, Map<String, Object> vars) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("sender", sender);
		message.put("type", type);
		message.put("receivers", receivers);
		message.put("contentType", contentType);
		message.put("templateKey", templateKey);
		message.put("vars", vars);
		QUEUE.add(message);
	}
}
