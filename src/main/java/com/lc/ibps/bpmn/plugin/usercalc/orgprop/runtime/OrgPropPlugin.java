/*
 * Finds assignees by organisation attributes. The definition's JSON criteria go to the party user
 * service, the JSON array it returns is parsed into DefaultPartyUserPo, and their user ids are
 * passed to the identity converter.
 */
package com.lc.ibps.bpmn.plugin.usercalc.orgprop.runtime;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.engine.IPartyEngine;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.usercalc.orgprop.def.OrgPropPluginDefine;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

public class OrgPropPlugin extends AbstractUserCalcPlugin {
	@Resource
	private IPartyEngine orgEngine;

	@Override
	public List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		OrgPropPluginDefine orgPropDef = (OrgPropPluginDefine)pluginDef;
		List<DefaultPartyUserPo> defaultPartyUserPoList = DefaultPartyUserPo.fromJsonArrayString2(orgEngine.getPartyUserService().findByPartyAttrParamJson(orgPropDef.getJson()));
		List<User> userList = cast2User(defaultPartyUserPoList);
		List<String> users = new ArrayList<String>();
		for(User u:userList){
			users.add(u.getUserId());
		}
		list.addAll(getBpmIdentityConverter().convertByUserIdList(users));
		return list;
	}
	
	/**
	 * Copies the records into a List<User>; for null or empty input it returns an immutable empty
	 * list, so the caller converts an empty id list.
	 */
	private List<User> cast2User(List<DefaultPartyUserPo> users){
		if(BeanUtils.isEmpty(users)) return Collections.emptyList();
		List<User> res = new ArrayList<User>();
		for(DefaultPartyUserPo user: users){
			res.add(user);
		}
		return res;
	}
}
