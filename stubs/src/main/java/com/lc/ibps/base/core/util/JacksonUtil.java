// Replaces the IBPS platform's JacksonUtil: JSON text to and from objects.
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class JacksonUtil {
	public static final ObjectMapper MAPPER = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

	private static JsonNode read(String json) {
		try {
			return MAPPER.readTree(json);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isJsonObject(String json) {
		JsonNode node = read(json);
		return node != null && node.isObject();
	}

	public static boolean isJsonArray(String json) {
		JsonNode node = read(json);
		return node != null && node.isArray();
	}

	/** null when the text is no JSON object */
	public static <T> T getDTO(String json, Class<T> cls) {
		JsonNode node = read(json);
		return node != null && node.isObject() ? MAPPER.convertValue(node, cls) : null;
	}

	/** empty when the text is no JSON array */
	public static <T> List<T> getDTOList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		JsonNode array = read(json);
		if (array != null && array.isArray()) {
			for (JsonNode node : array) {
				list.add(MAPPER.convertValue(node, cls));
			}
		}
		return list;
	}

	public static String toJsonString(Object o) {
		try {
			return MAPPER.writeValueAsString(o);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
