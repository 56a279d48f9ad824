// Replaces the IBPS platform's message content types.
package com.lc.ibps.cloud.mq.core.constants;

public enum ContentType {
	TEXT, HTML;

	/** mail and inner messages carry HTML, the others text */
	public static ContentType getByMessageType(String type) {
		return "mail".equals(type) || "inner".equals(type) ? HTML : TEXT;
	}
}
