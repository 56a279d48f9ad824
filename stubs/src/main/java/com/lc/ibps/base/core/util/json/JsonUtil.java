// Replaces the IBPS platform's JsonUtil.
package com.lc.ibps.base.core.util.json;

import com.lc.ibps.base.core.util.JacksonUtil;

import net.sf.json.JSONObject;

public class JsonUtil {
	public static boolean isJsonArray(String json) {
		return JacksonUtil.isJsonArray(json);
	}

	public static boolean isEmpty(JSONObject o) {
		return o == null || o.isNullObject() || o.isEmpty();
	}
}
