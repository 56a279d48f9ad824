/*
 * Base for plugins that resolve task assignees. execute hands one definition to the subclass's
 * queryByPluginDef. run evaluates whole rule lists through UserAssignRuleQueryHelper, which calls
 * execute on each plugin bean in turn. isPreViewModel is static, so every plugin on a thread sees
 * the same flag.
 */
package com.lc.ibps.bpmn.plugin.core.runtime;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;

import java.util.List;

/**
 * 处理人计算插件基类
 *
 */
public abstract class AbstractUserCalcPlugin {

	/** 预览模式时不为null */
	public static ThreadLocal<Boolean> isPreViewModel = new ThreadLocal<Boolean>();

	public List<BpmIdentity> execute(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef) {
		return queryByPluginDef(pluginSession, pluginDef);
	}

	/**
	 * Ignores this plugin's own queryByPluginDef; each definition in the rules is sent to the bean
	 * its pluginType names.
	 */
	public List<BpmIdentity> run(BpmUserCalcPluginSession pluginSession, List<UserAssignRule> userAssignRules) {
		return UserAssignRuleQueryHelper.query(userAssignRules, pluginSession);
	}

	protected abstract List<BpmIdentity> queryByPluginDef(BpmUserCalcPluginSession pluginSession, IBpmPluginDefine pluginDef);

	/**
	 * Looks the converter bean up again on every call instead of keeping it in a field.
	 */
	public BpmIdentityConverter getBpmIdentityConverter() {
		return AppUtil.getBean(BpmIdentityConverter.class);
	}
}
