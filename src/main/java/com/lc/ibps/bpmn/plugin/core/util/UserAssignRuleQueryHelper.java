/*
 * Turns assignee rules into identities and, optionally, into a flat list of user IDs. query walks
 * every rule's plugin definitions in order and concatenates each plugin's results.
 * queryUsersWithExtract runs query with a session built from the variables. It then expands every
 * identity that is not an employee into user IDs through the party services. Finally it removes
 * duplicates while keeping first-seen order.
 */
package com.lc.ibps.bpmn.plugin.core.util;

import com.lc.ibps.api.org.constant.PartyRelType;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按人员规则计算处理人
 *
 */
public class UserAssignRuleQueryHelper {

	public static List<BpmIdentity> query(List<UserAssignRule> userAssignRules, BpmUserCalcPluginSession pluginSession) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		for (UserAssignRule rule : userAssignRules) {
			for (IBpmPluginDefine pluginDef : rule.getCalcPluginDefList()) {
				// This cast requires every definition in a rule to extend
				// AbstractUserCalcPluginDefine; any other IBpmPluginDefine throws
				// ClassCastException here.
				String pluginType = ((AbstractUserCalcPluginDefine) pluginDef).getPluginType();
				AbstractUserCalcPlugin plugin = (AbstractUserCalcPlugin) AppUtil.getBean(pluginType);
				// Results are appended without removing duplicates, so a user returned by two
				// rules appears twice in the list.
				list.addAll(plugin.execute(pluginSession, pluginDef));
			}
		}
		return list;
	}

	/**
	 * 计算规则并抽取为用户ID：组织、岗位、用户组取其下的用户，组织负责人取该组织的负责人
	 */
	public static List<String> queryUsersWithExtract(List<UserAssignRule> userAssignRules, Map<String, Object> vars) {
		List<String> users = new ArrayList<String>();
		IPartyUserService userService = AppUtil.getBean(IPartyUserService.class);
		IPartyEntityService entityService = AppUtil.getBean(IPartyEntityService.class);
		// The session is built from the given variables only, and every identity then gets
		// expanded or kept below.
		for (BpmIdentity identity : query(userAssignRules, new BpmUserCalcPluginSession(vars))) {
			List<String> ids = new ArrayList<String>();
			if ("employee".equals(identity.getType())) {
				ids.add(identity.getId());
			} else {
				// A non-employee identity is loaded as a party entity, and its alias and identity
				// type then select the related users.
				PartyEntityPo party = PartyEntityPo.fromJsonString(entityService.getByIdJson(identity.getId()));
				// Only an orgManager party type narrows the lookup to the manager relation; for
				// every other type the relation type stays null.
				String relType = "orgManager".equals(identity.getPartyType()) ? PartyRelType.ORG_MANAGER.key() : null;
				String data = userService.findByPartyRelationJson(party.getAlias(), party.getIdentityType(), relType);
				for (DefaultPartyUserPo user : DefaultPartyUserPo.fromJsonArrayString2(data)) {
					ids.add(user.getUserId());
				}
			}
			for (String id : ids) {
				// The check keeps first-seen order. For example, identities yielding [a,b] and
				// then [b,c] give [a,b,c]. List.contains is linear, so the cost grows with the
				// square of the number of users.
				if (!users.contains(id)) {
					users.add(id);
				}
			}
		}
		return users;
	}
}
