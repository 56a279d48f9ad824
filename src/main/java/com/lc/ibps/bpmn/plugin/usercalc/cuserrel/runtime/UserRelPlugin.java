/*
 * Computes task handlers as users related to a set of source users. queryByPluginDef casts the
 * definition to UserRelPluginDefine and collects source user ids through getSourceUser, based on
 * the configured source. For each id it asks the party user service for the users under the
 * definition's relation key and relation party, then converts each related user id into a
 * BpmIdentity. Results are appended per source user with no de-duplication, so a user related to
 * two sources appears twice.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cuserrel.runtime;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.cuserrel.def.UserRelPluginDefine;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRelPlugin extends AbstractUserCalcPlugin {

	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		// Any other definition type throws ClassCastException here.
		UserRelPluginDefine def = (UserRelPluginDefine) pluginDef;
		Map<String, Object> vars = pluginSession.getVariables();
		List<String> users = getSourceUser(vars, pluginSession, def);
		String relationKey = def.getRelationKey();

		String relationParty = def.getRelationParty();
		List<BpmIdentity> rtnList = new ArrayList<BpmIdentity>();
		List<User> userList = null;

		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		for (String userId : users) {
			// Without the service bean, this source user contributes no identities.
			if (partyUserService != null) {
				// The service returns related users as a JSON array string, which is parsed into
				// party user entities and widened to User.
				userList = cast2User(DefaultPartyUserPo.fromJsonArrayString2(partyUserService.findByUserIdRelationJson(userId, relationKey, relationParty)));
			} else {
				userList = new ArrayList<User>();
			}
			for (User user : userList) {
				// Only the user id is used, and the converter builds the identity from it.
				BpmIdentity identity = getBpmIdentityConverter().convertByUserId(user.getUserId());
				rtnList.add(identity);
			}
		}
		return rtnList;
	}

	/**
	 * 获取查询的来源(发起人、上一步处理人、特定的人、变量)
	 *
	 * @param vars
	 * @param pluginSession
	 * @param def
	 * @return
	 */
	private List<String> getSourceUser(Map<String, Object> vars, BpmUserCalcPluginSession pluginSession, UserRelPluginDefine def) {

		String source = def.getSource();
		// Stays empty for any source value other than start, prev, spec or var.
		List<String> users = new ArrayList<String>();
		// start: the process starter taken from the startUser variable.
		if ("start".equals(source)) {
			String startId = (String) vars.get("startUser");
			users.add(startId);
		} else if ("prev".equals(source)) {
			String userId = null;
			// prev: nothing is added while isPreViewModel holds a value. Otherwise prevUser is
			// used when that key exists, else curUser, and the chosen value must be non-null.
			if (isPreViewModel.get() == null) {
				if (vars.containsKey("prevUser")) {
					userId = vars.get("prevUser").toString();
				} else
					userId = vars.get("curUser").toString();
				users.add(userId);
			}
		} else if ("spec".equals(source)) {
			// spec: the account field is split on commas without trimming, and each part is looked
			// up by account. Accounts that are not found are skipped, so "a,b" with only a found
			// gives [id of a].
			String userKeys = def.getAccount();
			String[] aryAccount = userKeys.split(",");
			IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
			User user = null;
			for (String account : aryAccount) {
				if (partyUserService != null) {
					user = DefaultPartyUserPo.fromJsonString2(partyUserService.getByAccountJson(account));
					if (user != null) {
						users.add(user.getUserId());
					}
				}
			}
		} else if ("var".equals(source)) {
			ExecutorVar executorVar = def.getExecutorVar();
			// var: only an executor variable of type user is used, and any other type gives an
			// empty source list.
			if (!"user".equals(executorVar.getExecutorType())) {
				return users;
			}
			UserCalcHelper uch = new UserCalcHelper();
			// UserCalcHelper resolves the executor variable to user ids using the session.
			List<String> userIds = uch.getCalcsPKByExecutor(executorVar, pluginSession);
			users.addAll(userIds);
		}
		return users;
	}

	private List<User> cast2User(List<DefaultPartyUserPo> list) {
		List<User> result = new ArrayList<User>();
		// Each DefaultPartyUserPo is itself a User, so it is added unchanged.
		for (DefaultPartyUserPo user : list) {
			result.add(user);
		}
		return result;
	}
}
