/*
 * Resolves task handlers as user groups rather than individual users. queryByPluginDef casts the
 * definition and delegates to getIdentity, which asks getGroups for group records by source. The
 * sources are the starter's groups, the previous approver's groups, group ids from variables,
 * configured group aliases, or the groups of a node's last approver. When any groups are found,
 * each one is mapped to an id/name/type map for the shared identity converter. The group service
 * answers with JSON strings, which are parsed only when they have the expected array or object
 * shape.
 */
package com.lc.ibps.bpmn.plugin.usercalc.group.runtime;

import com.lc.ibps.api.base.model.PartyGroup;
import com.lc.ibps.api.org.service.IPartyGroupService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.group.def.GroupPluginDefine;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
  * <p>Description: [处理人计算插件:调用接口,设定用户组] </p>
 */
public class GroupPlugin extends AbstractUserCalcPlugin  {
	
	@Resource
	private IPartyUserService userService;
	@Resource
	private IPartyGroupService groupService;
	@Resource
	private BpmApprovalService bpmApprovalService;

	@Override
	public List<BpmIdentity> queryByPluginDef(
			BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef)
	{
		GroupPluginDefine def = (GroupPluginDefine) pluginDef;
				
		return getIdentity(def, pluginSession);
	}
	
	/**
	 * Returns an immutable empty list when no groups were found, so the converter is only called
	 * with a non-empty map list.
	 */
	private List<BpmIdentity> getIdentity(GroupPluginDefine def,BpmUserCalcPluginSession pluginSession){
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		
		List<PartyGroupPo> list = getGroups(def, pluginSession, vars, source);
		
		if (BeanUtils.isEmpty(list)) {
	      return Collections.emptyList();
	    }

	    return getIdentity(list);
	}
	
	@SuppressWarnings("unchecked")
	private List<PartyGroupPo> getGroups(GroupPluginDefine def,
			BpmUserCalcPluginSession pluginSession,
			Map<String, Object> vars, String source)
	{
		List<PartyGroupPo> list = new ArrayList<PartyGroupPo>();		
		if ("start".equals(source)) { // 流程发起人所在组
			String startId = (String) vars.get("startUser");	
			// Gets the starter's groups as a JSON string; any response that is not a JSON array
			// leaves the list empty.
			String data = groupService.findByUserIdJson(startId);
			if(JacksonUtil.isJsonArray(data)){
				list = JacksonUtil.getDTOList(data, PartyGroupPo.class);
			}					
		} else if ("prev".equals(source)) { // 上一步用户所在组
			String userId = null;
			// When the thread-local preview flag is set, no user is looked up and no groups are
			// returned; otherwise "prevUser" is used, falling back to "curUser".
			if (AbstractUserCalcPlugin.isPreViewModel.get() == null) {
				if (vars.containsKey("prevUser")) {
					userId = vars.get("prevUser").toString();
				} else {
					userId = vars.get("curUser").toString();
				}
				String data = groupService.findByUserIdJson(userId);
				if(JacksonUtil.isJsonArray(data)){
					list = JacksonUtil.getDTOList(data, PartyGroupPo.class);
				}
			}
		} else if ("var".equals(source)) { // 流程变量
			// Each key resolved from the variable is treated as a group id; a key whose lookup
			// does not return a JSON object is dropped.
			ExecutorVar executorVar = def.getVar();
			UserCalcHelper uch = new UserCalcHelper();
			List<String> pks = uch.getCalcsPKByExecutor(executorVar,
					pluginSession);

			for (String pk : pks) {
				String data = groupService.getByIdJson(pk);
				if(JacksonUtil.isJsonObject(data)){
					PartyGroupPo group = JacksonUtil.getDTO(data, PartyGroupPo.class);
					list.add(group);
				}
			}
		} else if ("spec".equals(source)) { // 指定用户组
			String groupKey = def.getGroupKey();			
			// An empty alias setting returns at once with no groups.
			if(StringUtil.isEmpty(groupKey)){
				return Collections.emptyList();
			}
			list = findByGroupKey(groupKey);
		} else if ("node".equals(source)) { // 某节点审批人所在组
			String processInstanceId = (String) pluginSession
					.getVariables().get("instanceId_");

			List<IBpmTaskApproval> taskOpinionList = this.bpmApprovalService
					.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			// Uses the last approval record of the node as its approver; with no records, the list
			// stays empty.
			if (taskOpinionList.size() > 0) {
				taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			}
			if (taskOpinion != null) {
				String data = groupService.findByUserIdJson(taskOpinion.getAuditor());
				if(JacksonUtil.isJsonArray(data)){
					list = JacksonUtil.getDTOList(data, PartyGroupPo.class);
				}				
			}
		}
		return list;
	}	
	
	/**
	 * Builds one map per group, with type and partyType both set to "group", as the input the
	 * converter turns into identities.
	 */
	private List<BpmIdentity> getIdentity(List<PartyGroupPo> rslist) {
	    List<Map<String, Object>> gs = new ArrayList<Map<String, Object>>();
	    for (PartyGroup itm : rslist)
	    {
	      Map<String, Object> rs = new HashMap<String, Object>();
	      rs.put("id", itm.getId());
	      rs.put("name", itm.getName());
	      rs.put("type", "group");
	      rs.put("partyType", "group");

	      gs.add(rs);
	    }

	    return getBpmIdentityConverter().convertByMapList(gs);
	}
	
	private List<PartyGroupPo> findByGroupKey(String groupKey){
		List<PartyGroupPo> list = new ArrayList<PartyGroupPo>();
		// The alias setting is comma-separated, so "a,b" gives two getByAliasJson calls; each part
		// is used exactly as split, and an alias with no JSON object result is skipped.
		String[] groupKeyArr = groupKey.split(",");
		for (String groupKey_ : groupKeyArr) {
			String data = groupService.getByAliasJson(groupKey_);
			if(JacksonUtil.isJsonObject(data)){
				PartyGroupPo group = JacksonUtil.getDTO(data, PartyGroupPo.class);
				list.add(group);
			}
		}
		return list;
	}
}
