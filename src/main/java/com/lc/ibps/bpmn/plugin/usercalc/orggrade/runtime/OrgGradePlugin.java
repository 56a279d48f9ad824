/*
 * Works out process identities from organizations of one configured type, optionally following
 * grade relations to users. A blank organization type ends early with an empty list. Otherwise
 * organizations are gathered from the definition's source ("start", "prev", "spec" or "var"). When
 * relations are supported, the users tied to each organization's path by relation type, grade and
 * find strategy are returned. If not, the organizations themselves are returned as party
 * identities.
 */
package com.lc.ibps.bpmn.plugin.usercalc.orggrade.runtime;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.engine.IPartyEngine;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.orggrade.def.OrgGradePluginDefine;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 组织和级别关联插件执行器
 *
 */
public class OrgGradePlugin extends AbstractUserCalcPlugin {
	@Resource
	private IPartyEngine orgEngine;

	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		OrgGradePluginDefine def = (OrgGradePluginDefine) pluginDef;
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		String orgType = def.getOrgType();
		// The early return gives back an empty, modifiable list.
		if (StringUtil.isEmpty(orgType)) {
			return list;
		}
		List<PartyEntity> orgs = new ArrayList<PartyEntity>();
		if ("start".equals(source)) {
			String startId = (String) vars.get("startUser");
			// Only the start user's organizations of the configured type are fetched.
			orgs = orgEngine.getPartyEntityService().findByUserIdPartyType(startId, def.getOrgType());
		} else if ("prev".equals(source)) {
			String userId = null;
			// In preview mode nothing is looked up; otherwise prevUser is preferred over curUser.
			if (AbstractUserCalcPlugin.isPreViewModel.get() == null) {
				if (vars.containsKey("prevUser")) {
					userId = vars.get("prevUser").toString();
				} else {
					userId = vars.get("curUser").toString();
				}
				orgs = orgEngine.getPartyEntityService().findByUserIdPartyType(userId, def.getOrgType());
			}
		} else if ("spec".equals(source)) {
			String orgAlias = def.getOrgAlias();
			// Empty pieces are skipped, so "a,,b" looks up "a" and "b"; an alias whose type
			// differs yields null and is left out.
			String[] orgAliasArr = orgAlias.split(",");
			for (String orgAlias_ : orgAliasArr) {
				if (StringUtil.isNotEmpty(orgAlias_)) {
					PartyEntity org = orgEngine.getPartyEntityService().getByAliasPartyType(orgAlias_, orgType);
					if (org != null) {
						orgs.add(org);
					}
				}
			}
		} else if ("var".equals(source)) {
			ExecutorVar executorVar = def.getExecutorVar();
			UserCalcHelper uch = new UserCalcHelper();
			List<String> pks = uch.getCalcsPKByExecutor(executorVar, pluginSession);
			for (String pk : pks) {
				// For executor type "user" each key is a user id expanded to that user's
				// organizations; for any other type the key is read as an alias and kept only when
				// its identity type matches.
				if ("user".equals(executorVar.getExecutorType())) {
					orgs.addAll(orgEngine.getPartyEntityService().findByUserIdPartyType(pk, orgType));
				} else {
					PartyEntity g = orgEngine.getPartyEntityService().getByAlias(pk);
					if (g != null && g.getIdentityType().equals(orgType)) {
						orgs.add(g);
					}
				}
			}
		}
		// 判断是否支持关系
		if (def.isSupportRelation()) {
			List<User> users = new ArrayList<User>();
			for (PartyEntity org : orgs) {
				// Only organizations of the configured type contribute users; the relation query
				// is keyed by the organization's path.
				if (org.getIdentityType().equals(def.getOrgType())) {
					users.addAll(cast2User(DefaultPartyUserPo.fromJsonArrayString2(orgEngine.getPartyUserService().findByPartyGradeRelJson(org.getPath(), def
							.getRelationType(), def.getGrade(), def.getFindStrategy()))));
				}
			}
			// User ids keep the order found and are not de-duplicated here before conversion.
			List<String> usersList = new ArrayList<String>();
			for (User u : users) {
				usersList.add(u.getUserId());
			}
			list = getBpmIdentityConverter().convertByUserIdList(usersList);
		} else {
			List<Map<String, Object>> gs = new ArrayList<Map<String, Object>>();
			for (PartyEntity itm : orgs) {
				Map<String, Object> rs = new HashMap<String, Object>();
				rs.put("id", itm.getId());
				rs.put("name", itm.getName());
				rs.put("type", "party");
				rs.put("partyType", itm.getIdentityType());
				gs.add(rs);
			}
			list.addAll(getBpmIdentityConverter().convertByMapList(gs));
		}
		return list;
	}

	/**
	 * Copies the user records into a User list; an empty or null input gives an immutable empty
	 * list.
	 */
	private List<User> cast2User(List<DefaultPartyUserPo> users) {
		if (BeanUtils.isEmpty(users)) {
			return Collections.emptyList();
		}
		List<User> res = new ArrayList<User>();
		for (DefaultPartyUserPo user : users) {
			res.add(user);
		}
		return res;
	}

}
