/*
 * Definition that Jackson selects when pluginType is "userRelPlugin". Besides the inherited
 * fields, it carries an account, an ExecutorVar, a relation key and a relation party for the bean
 * of that name.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cuserrel.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class UserRelPluginDefine extends AbstractUserCalcPluginDefine {
	private String account;
	private ExecutorVar executorVar;
	private String relationKey;
	private String relationParty;

	public String getAccount() {
		return account;
	}

	public ExecutorVar getExecutorVar() {
		return executorVar;
	}

	public String getRelationKey() {
		return relationKey;
	}

	public String getRelationParty() {
		return relationParty;
	}
}
