/*
 * Works out who a process node is assigned to, as positions rather than users. queryByPluginDef
 * hands off to getIdentity, which reads the session variables and the definition's source, and
 * getPoses gathers the positions: those of the start user, of the previous or current user, of a
 * fixed alias list, or of the latest auditor on another node. Each position becomes a party
 * identity that keeps its own identity type. No "var" source branch exists here, so that source
 * yields no positions.
 */
package com.lc.ibps.bpmn.plugin.usercalc.pos.runtime;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.pos.def.PosPluginDefine;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class PosPlugin extends AbstractUserCalcPlugin {

	@Resource
	private IPartyUserService userService;
	
	@Resource
	private IPartyPositionService posService;
	
	@Resource
	private IPartyEntityService entityService;
	
	@Resource
	private BpmApprovalService bpmApprovalService;
	
	
	public PosPlugin() {}
	

	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		PosPluginDefine def = (PosPluginDefine) pluginDef;
		return getIdentity(def, pluginSession);
	}
	
	private List<BpmIdentity> getIdentity(PosPluginDefine def, BpmUserCalcPluginSession pluginSession) {
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		List<PartyEntity> list = getPoses(def, pluginSession, vars, source);
		// An empty or null position list returns an immutable empty list and does not call the
		// converter at all.
		if (BeanUtils.isNotEmpty(list)) {
			return getIdentity(list);
		}
		return Collections.emptyList();
	}
	
	private List<PartyEntity> getPoses(PosPluginDefine def, BpmUserCalcPluginSession pluginSession,Map<String, Object> vars, String source) {
		List<PartyEntity> list  = new ArrayList<PartyEntity>();
		if("start".equals(source)){
			String startId = (String) vars.get("startUser");
			// The position service's JSON is parsed directly by PartyPositionPo, with no array
			// check first like the one the organisation plugin makes.
			String data = posService.findByUserId(startId);
			list.addAll(PartyPositionPo.fromJsonArrayString(data));
		}else if("prev".equals(source)){
			String userId = null;
			// 如果不是预览模式
			if(isPreViewModel.get() == null){	
				// vars中没有"prevUser"时，使用当前节点的执行人
				if(vars.containsKey("prevUser")){
					userId = vars.get("prevUser").toString();
				}else{
					userId = vars.get("curUser").toString();
				}
				String data = posService.findByUserId(userId);
				list.addAll(PartyPositionPo.fromJsonArrayString(data));
			}
		}else if("spec".equals(source)){
			String posAlias = def.getPosKey();
			// A null key gives an immutable empty list, so no identities are produced.
			if(posAlias == null){
				return Collections.emptyList();
			}
			list = getByPosAlias(posAlias, pluginSession);
		}else if("node".equals(source)) {
			String processInstanceId = (String)pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList = bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
			IBpmTaskApproval taskOpinion = null;
			// Only the last approval record returned for the node is used; if there are none,
			// nothing is added.
			if(taskOpinionList.size() > 0) taskOpinion = taskOpinionList.get(taskOpinionList.size() - 1);
			if(taskOpinion != null) {
				String data = posService.findByUserId(taskOpinion.getAuditor());
				list.addAll(PartyPositionPo.fromJsonArrayString(data));
			}		
		}		
		return list;
	}
	
	private List<BpmIdentity> getIdentity(List<PartyEntity> rslist) {
		List<Map<String, Object>> gs = new ArrayList<Map<String, Object>>();
		for (PartyEntity itm : rslist) {
			Map<String, Object> rs = new HashMap<String, Object>();
			rs.put("id", itm.getId());
			rs.put("name", itm.getName());
			rs.put("type", "party");
			// Unlike the organisation plugin, which sets a fixed "orgManager", partyType comes
			// from each entity, so the converter sees the position's own identity type.
			rs.put("partyType", itm.getIdentityType());
			gs.add(rs);
		}
		return getBpmIdentityConverter().convertByMapList(gs);
	}
	
	/**
	 * Aliases are comma-separated and resolved through the general entity service, not the
	 * position service. Results that are not JSON objects are skipped, so "p1,p2" with p2 unknown
	 * gives one entity.
	 */
	private List<PartyEntity> getByPosAlias(String posAlias,BpmUserCalcPluginSession pluginSession){
		List<PartyEntity> list = new ArrayList<PartyEntity>();
		String[] posAliasArr = posAlias.split(",");
		for(String posAlias_ : posAliasArr){
			String pos = entityService.getByAliasJson(posAlias_);
			if(JacksonUtil.isJsonObject(pos)){
				list.add(JacksonUtil.getDTO(pos, PartyEntityPo.class));
			}
		}
		return list;
	}

}
