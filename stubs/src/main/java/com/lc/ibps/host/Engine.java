// Stand-in for the BPM engine: builds the Spring context of the plug-ins and the host's stand-ins, runs a node's user rules and sends its task notice.
package com.lc.ibps.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyItem;
import com.lc.ibps.bpmn.plugin.task.tasknotify.helper.NotifyHelper;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.plugin.UserQueryPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.cuserrel.runtime.UserRelPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.cusers.runtime.CusersPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.group.runtime.GroupPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.level.runtime.LevelPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.org.runtime.OrgPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.orggrade.runtime.OrgGradePlugin;
import com.lc.ibps.bpmn.plugin.usercalc.orgmanager.runtime.OrgManagerPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.orgprop.runtime.OrgPropPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.pos.runtime.PosPlugin;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Node file: vars (the process variables), instances (see EngineServices), userAssign (the node's ruleList),
 * notifyItem (userAssignRules, msgTypes) and templateKey. Each define names its plug-in bean in pluginType.
 */
public class Engine {
	/** reads the defines of a rule by their pluginType */
	public static final ObjectMapper MAPPER = JacksonUtil.MAPPER.copy().addMixIn(UserAssignRule.class, RuleMixIn.class);

	abstract static class RuleMixIn {
		@JsonDeserialize(contentAs = AbstractUserCalcPluginDefine.class)
		List<IBpmPluginDefine> calcPluginDefList;
	}

	public static AnnotationConfigApplicationContext context(String partyFile, JsonNode instances) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.register(AppUtil.class, UserQueryPlugin.class, CusersPlugin.class, UserRelPlugin.class, OrgPlugin.class, OrgManagerPlugin.class,
				OrgGradePlugin.class, OrgPropPlugin.class, GroupPlugin.class, PosPlugin.class, LevelPlugin.class, NotifyHelper.class);
		context.registerBean(PartyDirectory.class, partyFile);
		context.registerBean("dataObjectHandler", EngineServices.class, instances);
		context.refresh();
		return context;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		JsonNode node = MAPPER.readTree(new File(args[1]));
		AnnotationConfigApplicationContext context = context(args[0], node.path("instances"));
		Map<String, Object> vars = MAPPER.convertValue(node.get("vars"), Map.class);
		UserAssignPluginDefine userAssign = MAPPER.convertValue(node.get("userAssign"), UserAssignPluginDefine.class);
		System.out.println("identities (type partyType id name):");
		for (BpmIdentity identity : context.getBean(UserQueryPlugin.class).execute(new BpmUserCalcPluginSession(vars), userAssign)) {
			System.out.println(identity.getType() + " " + identity.getPartyType() + " " + identity.getId() + " " + identity.getName());
		}
		NotifyItem notifyItem = MAPPER.convertValue(node.get("notifyItem"), NotifyItem.class);
		context.getBean(NotifyHelper.class).notify(notifyItem, node.path("templateKey").asText(), vars);
		System.out.println("messages:");
		for (Map<String, Object> message : MessageQueueProductorUtil.QUEUE) {
			System.out.println(message);
		}
		context.close();
	}
}
