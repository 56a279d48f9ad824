/*
 * Computes task handlers from user-assignment rules. UserAssignRuleQueryHelper resolves the rules
 * into identities. Null entries and employee identities that the party user service reports as
 * deleted are then dropped, and the rest keep their query order. execute reads the rules from a
 * plugin definition and returns an empty list when there are none. run takes the rules directly.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.plugin;

import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;

import java.util.ArrayList;
import java.util.List;

public class UserQueryPlugin extends AbstractUserCalcPlugin {

	@Override
	public List<BpmIdentity> execute(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		List<BpmIdentity> identityList = new ArrayList<BpmIdentity>();
		List<UserAssignRule> userAssignRules = this.getUserAssignRules(pluginDef);
		// getUserAssignRules gives null for a definition that is not a UserAssignPluginDefine;
		// that case and an empty rule list both return the empty list here rather than null.
		if (BeanUtils.isEmpty(userAssignRules)) {
			return identityList;
		}
		List<BpmIdentity> bpmIdentities = UserAssignRuleQueryHelper.query(userAssignRules, pluginSession);
		if (BeanUtils.isNotEmpty(bpmIdentities)) {
			// The user service is fetched from the application context only when there are
			// identities to filter.
			IPartyUserService defaultUserService = AppUtil.getBean(IPartyUserService.class);
			for (BpmIdentity identity : bpmIdentities) {
				if (identity == null) {
					continue;
				}
				// Only identities of type employee are checked for deletion, and all other types
				// pass through. Example: [employee u1 (deleted), group g1, null] yields [g1].
				if (BeanUtils.isNotEmpty(identity.getType()) && "employee".equals(identity.getType())) {

					if (defaultUserService.isDeleted(identity.getId())) {
						continue;
					}
				}
				identityList.add(identity);

			}
		}
		return identityList;
	}

	@Override
	public List<BpmIdentity> run(BpmUserCalcPluginSession pluginSession, List<UserAssignRule> userAssignRules) {

		// Unlike execute, the rules are passed to the query without an emptiness check, and the
		// same filtering follows.
		List<BpmIdentity> bpmIdentities = UserAssignRuleQueryHelper.query(userAssignRules, pluginSession);

		List<BpmIdentity> identityList = new ArrayList<BpmIdentity>();
		if (BeanUtils.isNotEmpty(bpmIdentities)) {
			IPartyUserService defaultUserService = AppUtil.getBean(IPartyUserService.class);
			for (BpmIdentity identity : bpmIdentities) {
				if (identity == null) {
					continue;
				}
				if (BeanUtils.isNotEmpty(identity.getType()) && "employee".equals(identity.getType())) {

					if (defaultUserService.isDeleted(identity.getId())) {
						continue;
					}
				}
				identityList.add(identity);

			}
		}
		return identityList;
	}

	/**
	 * 获取处理者插件定义的规则列表。
	 *
	 * @param pluginDef
	 *            插件定义。
	 * @return 规则列表，非用户分配插件定义时为null
	 */
	private List<UserAssignRule> getUserAssignRules(IBpmPluginDefine pluginDef) {
		// Stays null for any definition type other than UserAssignPluginDefine.
		List<UserAssignRule> userAssignRules = null;
		if (pluginDef instanceof UserAssignPluginDefine) {
			UserAssignPluginDefine assignPluginDef = (UserAssignPluginDefine) pluginDef;
			userAssignRules = assignPluginDef.getRuleList();
		}
		return userAssignRules;
	}

	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		return null;
	}

}
