/*
 * Turns an organization plugin definition into process identities that stand for organizations
 * rather than users. queryByPluginDef hands off to getIdentity, which asks getOrgs for the
 * starting organizations according to the definition's source ("start", "prev", "var", "spec" or
 * "node") and may add all their child organizations. Each organization becomes a map that the
 * inherited identity converter receives. Organization data comes back from the entity service as
 * JSON text, parsed into PartyEntityPo objects. An unknown source finds no organizations, so the
 * result is empty.
 */
package com.lc.ibps.bpmn.plugin.usercalc.org.runtime;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.org.def.OrgPluginDefine;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 组织计算插件执行器
 *
 */
public class OrgPlugin extends AbstractUserCalcPlugin {

	@Resource
	private IPartyUserService userService;
	@Resource
	private IPartyEntityService entityService;
	@Resource
	private BpmApprovalService bpmApprovalService;
	@Resource
	private IPartyOrgService orgService;

	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		// The cast requires an OrgPluginDefine; any other definition type throws
		// ClassCastException.
		OrgPluginDefine def = (OrgPluginDefine) pluginDef;
		return getIdentity(def, pluginSession);
	}

	private List<BpmIdentity> getIdentity(OrgPluginDefine def, BpmUserCalcPluginSession pluginSession) {
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		boolean containSub = def.isContainsSub();
		List<PartyEntity> list = getOrgs(def, pluginSession, vars, source);
		List<PartyEntity> rslist = new ArrayList<PartyEntity>();
		// With no starting organizations, an immutable empty list is returned and the converter is
		// never called.
		if (BeanUtils.isNotEmpty(list)) {
			rslist.addAll(list);
			if (containSub) {
				for (PartyEntity entity : list) {
					// Children are looked up by the parent's alias, not its id, and only
					// organization-type entries are asked for.
					String data = entityService.findChildrenJson(entity.getAlias(), PartyType.ORG.getValue(), true);
					// 获取所有子节点
					List<PartyEntityPo> children = JacksonUtil.getDTOList(data, PartyEntityPo.class);
					if (BeanUtils.isNotEmpty(children)) { // 去除重复
						// Removing before adding keeps one copy of a child reached from several
						// parents, placed at its last addition; what counts as a copy depends on
						// the entities' equals.
						rslist.removeAll(children);
						rslist.addAll(children);
					}
				}
			}
		} else {
			return Collections.emptyList();
		}
		return getIdentity(rslist);
	}

	private List<PartyEntity> getOrgs(OrgPluginDefine def, BpmUserCalcPluginSession pluginSession, Map<String, Object> vars, String source) {
		List<PartyEntity> list = new ArrayList<PartyEntity>();
		// "start" uses the process starter held in the startUser variable.
		if ("start".equals(source)) {
			String startId = (String) vars.get("startUser");
			String data = entityService.findByUserIdPartyTypeJson(startId, PartyType.ORG.getValue());
			// A reply that is not a JSON array is ignored and leaves the list empty.
			if (JacksonUtil.isJsonArray(data)) {
				List<PartyEntityPo> polist = JacksonUtil.getDTOList(data, PartyEntityPo.class);
				list.addAll(polist);
			}
		} else if ("prev".equals(source)) {
			String userId = null;
			// When the thread-local preview flag is set, no lookup runs and "prev" yields nothing;
			// otherwise prevUser wins over curUser.
			if (AbstractUserCalcPlugin.isPreViewModel.get() == null) {
				if (vars.containsKey("prevUser")) {
					userId = vars.get("prevUser").toString();
				} else {
					userId = vars.get("curUser").toString();
				}
				String data = entityService.findByUserIdPartyTypeJson(userId, PartyType.ORG.getValue());
				if (JacksonUtil.isJsonArray(data)) {
					List<PartyEntityPo> polist = JacksonUtil.getDTOList(data, PartyEntityPo.class);
					list.addAll(polist);
				}

			}

		} else if ("var".equals(source)) {
			ExecutorVar executorVar = def.getVar();
			UserCalcHelper uch = new UserCalcHelper();
			// The executor variable gives primary keys, which checkIsConsVar may swap for
			// organization ids before each one is read by id.
			List<String> pks = uch.getCalcsPKByExecutor(executorVar, pluginSession);
			pks = checkIsConsVar(executorVar, pks);
			for (String pk : pks) {
				String org = entityService.getByIdJson(pk);
				// Keys whose lookup does not return a JSON object are skipped.
				if (JacksonUtil.isJsonObject(org)) {
					list.add(JacksonUtil.getDTO(org, PartyEntityPo.class));
				}
			}
		} else if ("spec".equals(source)) {
			String orgAlias = def.getOrgKey();
			// A missing organization key ends the calculation with an empty list.
			if (orgAlias == null) {
				return Collections.emptyList();
			}
			list = getByOrgAlias(orgAlias, pluginSession);
		} else if ("node".equals(source)) {
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			// Only the newest approval counts: with three approvals for the node, index 2 is
			// taken, and its auditor's organizations are used.
			List<IBpmTaskApproval> taskOpinionList = bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			if (taskOpinionList.size() > 0) {
				taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			}
			if (taskOpinion != null) {
				String data = entityService.findByUserIdPartyTypeJson(taskOpinion.getAuditor(), PartyType.ORG.getValue());

				if (JacksonUtil.isJsonArray(data)) {
					List<PartyEntityPo> polist = JacksonUtil.getDTOList(data, PartyEntityPo.class);
					list.addAll(polist);
				}
			}
		}
		return list;
	}

	/**
	 * For a "consVar" executor variable each key is taken as a user id and replaced by that user's
	 * organization ids: users u1 (orgs o1, o2) and u2 (none) give [o1, o2]. If no user has an
	 * organization, or the source is another value, the keys come back unchanged.
	 */
	private List<String> checkIsConsVar(ExecutorVar executorVar, List<String> pks) {

		if ("consVar".equals(executorVar.getSource())) {

			List<String> temp = new ArrayList<String>();
			for (int i = 0; i < pks.size(); i++) {
				List<PartyOrgPo> orgList = PartyOrgPo.fromJsonArrayString(orgService.findByUserIdJson(pks.get(i)));
				for (PartyOrgPo partyOrgPo : orgList) {
					temp.add(partyOrgPo.getId());
				}
			}
			if (BeanUtils.isNotEmpty(temp)) {
				return temp;
			}
		}
		return pks;
	}

	/**
	 * Each map carries the entity's id and name, the fixed type "party", and its identity type as
	 * partyType.
	 */
	private List<BpmIdentity> getIdentity(List<PartyEntity> rslist) {
		List<Map<String, Object>> gs = new ArrayList<Map<String, Object>>();
		for (PartyEntity itm : rslist) {
			Map<String, Object> rs = new HashMap<String, Object>();
			rs.put("id", itm.getId());
			rs.put("name", itm.getName());
			rs.put("type", "party");
			rs.put("partyType", itm.getIdentityType());
			gs.add(rs);
		}
		return getBpmIdentityConverter().convertByMapList(gs);
	}

	/**
	 * @param orgAlias 组织别名，多个别名用“,”分隔
	 */
	private List<PartyEntity> getByOrgAlias(String orgAlias, BpmUserCalcPluginSession pluginSession) {
		List<PartyEntity> list = new ArrayList<PartyEntity>();
		// Aliases are split on commas without trimming; each alias is fetched, and entries that
		// fail the emptiness check are dropped, so order follows the input.
		String[] orgAliasArr = orgAlias.split(",");
		PartyEntityPo org;
		for (String orgAlias_ : orgAliasArr) {
			String data = entityService.getByAliasJson(orgAlias_);
			org = PartyEntityPo.fromJsonString(data);
			if (BeanUtils.isNotEmpty(org)) {
				list.add(org);
			}
		}
		return list;
	}

}
