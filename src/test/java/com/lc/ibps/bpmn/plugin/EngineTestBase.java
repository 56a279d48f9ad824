/*
 * Shared JUnit 5 setup for the plug-in tests: before the tests of each subclass run, it parses
 * stubs/node.json, copies its vars object into a Map of process variables, and builds a Spring
 * context from stubs/party.json and the file's instances through Engine.context. Tests write
 * plug-in defines as single-quoted JSON. run turns a define into an object, fetches the bean its
 * pluginType names, executes it on a session over the variables and reduces the identities to text
 * with show. The static fields live for the whole test class, so a change one test makes to vars
 * is seen by the tests after it.
 */
package com.lc.ibps.bpmn.plugin;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.host.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * The context of the start on stubs/party.json and the instance, variables and rules of stubs/node.json.
 */
public abstract class EngineTestBase {
	protected static JsonNode node;
	/**
	 * The same map object is handed to every session run builds, so puts made by a test stay
	 * visible to later tests of the class.
	 */
	protected static Map<String, Object> vars;
	protected static AnnotationConfigApplicationContext context;

	@BeforeAll
	static void start() throws Exception {
		node = Engine.MAPPER.readTree(new File("stubs/node.json"));
		vars = read(node.get("vars").toString(), Map.class);
		context = Engine.context("stubs/party.json", node.get("instances"));
	}

	/** JSON written with single quotes */
	@SuppressWarnings("unchecked")
	protected static <T> T read(String json, Class<?> cls) throws Exception {
		// Every single quote becomes a double quote, so no value can hold a literal apostrophe. A
		// nested JSON string is written as \\' in Java source: 'json': '{\\'dept\\': \\'it\\'}'
		// reaches this method as '{\'dept\': \'it\'}' and parses to the string {"dept": "it"}.
		return (T) Engine.MAPPER.readValue(json.replace('\'', '"'), cls);
	}

	/** the define run by its plug-in bean as the engine does */
	protected static String run(String define, Map<String, Object> vars) throws Exception {
		AbstractUserCalcPluginDefine def = read(define, AbstractUserCalcPluginDefine.class);
		// The define's pluginType is used as the bean name, e.g. cusersPlugin, so it must match a
		// bean registered in the context.
		AbstractUserCalcPlugin plugin = (AbstractUserCalcPlugin) context.getBean(def.getPluginType());
		return show(plugin.execute(new BpmUserCalcPluginSession(vars), def));
	}

	protected static String run(String define) throws Exception {
		return run(define, vars);
	}

	protected static String show(List<BpmIdentity> identities) {
		List<String> list = new ArrayList<String>();
		for (BpmIdentity identity : identities) {
			// Each identity becomes "type partyType id name", e.g. "employee employee u1 Alice".
			// The list keeps the plug-in's order and duplicates, so assertions check both.
			list.add(identity.getType() + " " + identity.getPartyType() + " " + identity.getId() + " " + identity.getName());
		}
		return list.toString();
	}
}
