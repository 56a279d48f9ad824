/*
 * Resolves task handlers as organisations or positions chosen by level. For the starter, previous
 * approver or last approver of a node, calPartyEntitys collects the level ids of that user's
 * organisations or positions. It then fetches the party entities of the configured type at those
 * levels. The "spec" source instead turns configured level numbers into level ids directly. Both
 * paths end in findByPartyTypeAndLevelIds with a comma-joined id string, and getIdentity maps the
 * entities for the shared converter. The "var" source, and a party type other than org or position
 * on the user-based sources, throw BaseException.
 */
package com.lc.ibps.bpmn.plugin.usercalc.level.runtime;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyLevelQueryService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.level.def.LevelDefine;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
  * <p>Description: [处理人计算插件:根据职级或职务级别来计算] </p>
 */
public class LevelPlugin extends AbstractUserCalcPlugin  {
	
	@Resource
	private IPartyUserService userService;
	@Resource
	private IPartyLevelQueryService levelService;
	@Resource
	private IPartyEntityService entityService;
	@Resource
	private IPartyOrgService orgService;
	@Resource
	private BpmApprovalService bpmApprovalService;
	@Resource
	private IPartyPositionService positionService;
	
	@Override
	protected List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef)
	{
		LevelDefine def = (LevelDefine) pluginDef;		
		return getIdentity(def, pluginSession);
	}
	
	/**
	 * Returns an immutable empty list when no entities were found, so the converter only receives
	 * a non-empty list.
	 */
	private List<BpmIdentity> getIdentity(LevelDefine def,BpmUserCalcPluginSession pluginSession){
		Map<String, Object> vars = pluginSession.getVariables();
		String source = def.getSource();
		
		List<PartyEntity> list = getPartyEntitys(def, pluginSession, vars, source);
		
		if (BeanUtils.isEmpty(list)) {
	      return Collections.emptyList();
	    }

	    return getIdentity(list);
	}
	
	
	private List<PartyEntity> getPartyEntitys(LevelDefine def,
			BpmUserCalcPluginSession pluginSession, Map<String, Object> vars,
			String source)
	{
		List<PartyEntity> partyEntitys = new ArrayList<PartyEntity>();
		// partyType selects org or position levels; mainPost only matters in the position case of
		// calPartyEntitys.
		String partyType=def.getPartyType();
		String mainPost=def.getMainPost();
		User user = null;
		if ("start".equals(source)) { // 流程发起人				
			String startId = (String) vars.get("startUser");	
			user = this.userService.getById(startId);
			partyEntitys=calPartyEntitys(user,partyType,mainPost);
		} else if ("prev".equals(source)) { // 上一步审批用户
			String userId = null;
			// When the preview flag is set, no user is resolved and the result stays empty.
			if (AbstractUserCalcPlugin.isPreViewModel.get() == null) {
				if (vars.containsKey("prevUser")) {
	                  userId = vars.get("prevUser").toString();
	              } else {
	                  userId = vars.get("curUser").toString();
	              }
				user = this.userService.getById(userId);
				partyEntitys=calPartyEntitys(user,partyType,mainPost);
			}			
		} else if ("var".equals(source)) { // 流程变量				
			// Process variables are not accepted as a source for level-based calculation.
			throw new BaseException("no supports party type.");
		} else if ("spec".equals(source)) { // 按职级职务来计算		
			if(StringUtil.isEmpty(def.getLevelValue())){
				return Collections.emptyList();
			}
			StringBuilder levelIds=new StringBuilder();		
			// levelValue holds comma-separated level numbers for the party type; "1,3" gives two
			// getByTypeAndLevel calls, and a part that is not an integer makes Integer.valueOf
			// throw NumberFormatException.
			String[] valueArray=def.getLevelValue().split(",");				
			for (String value : valueArray) {
				String levelData=this.levelService.getByTypeAndLevel(partyType, Integer.valueOf(value));
				// A number with no matching level is skipped, so the id string can hold fewer ids
				// than the configured values.
				if(JacksonUtil.isJsonObject(levelData)){
					PartyLevelPo levelPo= PartyLevelPo.fromJsonString(levelData);
					levelIds.append(levelPo.getId()).append(",");
				}
			}
			// Drops the trailing comma: ids a and b are built as "a,b," and trimmed to "a,b".
			if(levelIds.length() > 0){
				levelIds.setLength(levelIds.length()-1);
			}
			// Queries all entities of the party type at the collected levels, not just entities
			// tied to a particular user.
			partyEntitys=entityService.findByPartyTypeAndLevelIds(levelIds.toString(), partyType);			
		} else if ("node".equals(source)) { // 某节点审批用户						
			String processInstanceId = (String) pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList= this.bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
	        IBpmTaskApproval taskOpinion=null;
	        // Only the last approval record of the node is used as its approver.
	        if(taskOpinionList.size() > 0){
	        	taskOpinion = taskOpinionList.get(taskOpinionList.size()-1);
	        }
	        if(taskOpinion != null){
	        	user = this.userService.getById(taskOpinion.getAuditor());
	        	partyEntitys=calPartyEntitys(user,partyType,mainPost);
	        }
		}
		return partyEntitys;
	}
	
	/**
	 * Builds a comma-joined list of level ids from the user's own organisations or positions, then
	 * returns what findByPartyTypeAndLevelIds gives for those levels and that party type.
	 */
	private List<PartyEntity> calPartyEntitys(User user, String partyType,
			String mainPost)
	{
		List<PartyEntity> entityList = new ArrayList<PartyEntity>();
		StringBuilder levelIds=new StringBuilder();
		if (PartyType.ORG.getValue().equals(partyType)) {				
			// Each organisation from findByUserId is read again with getById and cast to
			// PartyOrgPo to get its level id; empty results are skipped.
			entityList=this.orgService.findByUserId(user.getUserId());	
			if(BeanUtils.isNotEmpty(entityList)){
				for (PartyEntity entity : entityList) {
					PartyEntity org=this.orgService.getById(entity.getId());
					PartyOrgPo orgPo=(PartyOrgPo)org;
					if(BeanUtils.isNotEmpty(orgPo)){
						levelIds.append(orgPo.getLevelID()).append(",");
					}
				}
			}													
		} else if(PartyType.POSITION.getValue().equals(partyType)){
			String positionDatas=this.positionService.findByUserId(user.getUserId());
			List<PartyPositionPo> positions=null;
			// A response that is not a JSON array, or an empty one, returns the empty list before
			// any level lookup.
			if(JacksonUtil.isJsonArray(positionDatas)){
				positions=PartyPositionPo.fromJsonArrayString(positionDatas);
			}
			if(BeanUtils.isEmpty(positions)){
				return entityList;
			}
			for (PartyPositionPo position : positions) {
				entityList.add(position);
			}

			// With "Y", only the user's main position is kept; with "N", the main position is
			// removed and the rest kept; any other value keeps every position.
			if("Y".equals(mainPost)){
				entityList.clear();
				PartyPositionPo mainPosition=PartyPositionPo.fromJsonString(this.positionService.getMainPostByUserId(user.getUserId()));
				if(BeanUtils.isNotEmpty(mainPosition)){
					entityList.add(mainPosition);
				}				
			}else if("N".equals(mainPost)){
				PartyPositionPo mainPosition=PartyPositionPo.fromJsonString(this.positionService.getMainPostByUserId(user.getUserId()));
				// The main position is fetched separately, so removal depends on PartyPositionPo
				// equality to match an entry in the list.
				entityList.remove(mainPosition);
			}					
			
			if(BeanUtils.isNotEmpty(entityList)){
				for (PartyEntity entity : entityList) {
					// Each remaining position is read again by id and cast to PartyPositionPo for
					// its level id; empty results are skipped.
					PartyEntity position=this.positionService.getById(entity.getId());
					PartyPositionPo positionPo=(PartyPositionPo)position;
					if(BeanUtils.isNotEmpty(positionPo)){
						levelIds.append(positionPo.getLevelID()).append(",");
					}
				}
			}
		}else {			
			throw new BaseException("no supports party type.");
		}	
		
		// Trims the trailing comma; when no level ids were collected, an empty string goes to the
		// query.
		if(levelIds.length() > 0){
			levelIds.setLength(levelIds.length()-1);
		}

		entityList=entityService.findByPartyTypeAndLevelIds(levelIds.toString(), partyType);	
		return entityList;
	}

	/**
	 * Sets type to "party" and takes partyType from each entity's identity type, so organisations
	 * and positions keep their own kind.
	 */
	private List<BpmIdentity> getIdentity(List<PartyEntity> rslist) {
	    List<Map<String, Object>> gs = new ArrayList<Map<String, Object>>();
	    for (PartyEntity entitys : rslist)
	    {
	      Map<String, Object> rs = new HashMap<String, Object>();
	      rs.put("id", entitys.getId());
	      rs.put("name", entitys.getName());
	      rs.put("type", "party");
	      rs.put("partyType", entitys.getIdentityType());

	      gs.add(rs);
	    }

	    return getBpmIdentityConverter().convertByMapList(gs);
	}
}
