/*
 * Definition that Jackson selects when pluginType is "cusersPlugin"; it adds an account string and
 * an ExecutorVar to the inherited fields.
 */
package com.lc.ibps.bpmn.plugin.usercalc.cusers.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class CusersPluginDefine extends AbstractUserCalcPluginDefine {
	private String account;
	private ExecutorVar executorVar;

	public String getAccount() {
		return account;
	}

	public ExecutorVar getExecutorVar() {
		return executorVar;
	}
}
