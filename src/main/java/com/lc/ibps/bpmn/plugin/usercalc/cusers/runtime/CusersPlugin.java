/*
 * Resolves the handlers of a workflow task as individual user identities, choosing the lookup by
 * the definition's source. The sources are the process starter, the previous approver, configured
 * accounts, user ids held in process variables, or the last approver of a given node. Each branch
 * turns a user id into a BpmIdentity through the inherited converter and adds it to one result
 * list. An unrecognised source yields an empty list.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cusers.runtime;

import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;
import com.lc.ibps.bpmn.plugin.usercalc.cusers.def.CusersPluginDefine;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
  * <p>Description: [处理人计算插件:调用接口,设定用户账号] </p>
 */
public class CusersPlugin extends AbstractUserCalcPlugin {
	
	/**
	 * Injected service used only by the "node" branch, to read the approval records of a process
	 * instance.
	 */
	@Resource
	private BpmApprovalService bpmApprovalService;
	
	@SuppressWarnings("unchecked")
	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		// 获取用户服务接口类
		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		
		CusersPluginDefine def = (CusersPluginDefine) pluginDef;
		
		Map<String, Object> vars = pluginSession.getVariables();
		
		String source = def.getSource();
		// Reads the starter's user id from the "startUser" variable and converts it directly into
		// one identity.
		if ("start".equals(source)) { // 流程发起人
			String startId = (String) vars.get("startUser");	
			BpmIdentity bpmIdentity = getBpmIdentityConverter().convertByUserId(startId);
			list.add(bpmIdentity);
		} else if ("prev".equals(source)) { // 上一步审批人
			String userId = null;
			// When the thread-local preview flag is set, this branch is skipped and the list stays
			// empty.
			if (AbstractUserCalcPlugin.isPreViewModel.get() == null) {
				// Prefers "prevUser" and otherwise falls back to "curUser"; each is converted with
				// toString, so the chosen key must hold a non-null value.
				if (vars.containsKey("prevUser")) {
	                  userId = vars.get("prevUser").toString();
	              } else {
	                  userId = vars.get("curUser").toString();
	              }
				BpmIdentity bpmIdentity = getBpmIdentityConverter().convertByUserId(userId);
				list.add(bpmIdentity);
			}			
		} else if ("spec".equals(source)) { // 指定账号
			String userKeys = def.getAccount();
			List<PartyEmployeePo> users = null;
			if (partyUserService != null) {
				// Sends the configured account string together with the deleted status value; the
				// JSON array that comes back is parsed into employee records, and each record's id
				// becomes one identity.
				String data = partyUserService.findUserByAccs(userKeys, UserStatus.DELETED.getValue());
				users = PartyEmployeePo.fromJsonArrayString(data);
			}
			if (BeanUtils.isNotEmpty(users)) {
				for (PartyEmployeePo user : users) {
					BpmIdentity bpmIdentity = getBpmIdentityConverter().convertByUserId(user.getId());
					list.add(bpmIdentity);
				}
			}
		} else if ("var".equals(source)) { // 流程变量
			ExecutorVar executorVar = def.getExecutorVar();
			UserCalcHelper uch = new UserCalcHelper();			
		    // The helper resolves the configured executor variable against the session into a list
		    // of user keys, and each key becomes one identity.
		    List<String> pks = uch.getCalcsPKByExecutor(executorVar, pluginSession);
			    
			for (String pk : pks) {
				BpmIdentity bpmIdentity = getBpmIdentityConverter().convertByUserId(pk);
				list.add(bpmIdentity);
			}
		} else if ("node".equals(source)) { // 某节点审批人
			String processInstanceId = (String)pluginSession.getVariables().get("instanceId_");
			List<IBpmTaskApproval> taskOpinionList= this.bpmApprovalService.findByInstNodeId(processInstanceId, def.getNodeId(), false);
	        IBpmTaskApproval taskOpinion=null;
	        // Takes the last approval record returned for that node as its approver; with no
	        // records, nothing is added.
	        if(taskOpinionList.size() > 0){
	        	taskOpinion = taskOpinionList.get(taskOpinionList.size()-1);
	        }
	        if(taskOpinion != null){
	        	BpmIdentity bpmIdentity = getBpmIdentityConverter().convertByUserId(taskOpinion.getAuditor());
	        	list.add(bpmIdentity);
	        }
		}
		return list;
	}
}
