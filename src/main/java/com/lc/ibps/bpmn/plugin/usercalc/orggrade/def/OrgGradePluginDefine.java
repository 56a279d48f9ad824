/*
 * Definition that Jackson selects when pluginType is "orgGradePlugin". It names an organisation by
 * type and alias or through an ExecutorVar. It also carries a grade, a find strategy and optional
 * relation settings.
 */
package com.lc.ibps.bpmn.plugin.usercalc.orggrade.def;

import com.lc.ibps.bpmn.plugin.core.plugindef.AbstractUserCalcPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;

public class OrgGradePluginDefine extends AbstractUserCalcPluginDefine {
	private String orgType;
	private String orgAlias;
	private ExecutorVar executorVar;
	/**
	 * Primitive boolean, so input without supportRelation reads as false.
	 */
	private boolean supportRelation;
	private String relationType;
	private String grade;
	private String findStrategy;

	public String getOrgType() {
		return orgType;
	}

	public String getOrgAlias() {
		return orgAlias;
	}

	public ExecutorVar getExecutorVar() {
		return executorVar;
	}

	public boolean isSupportRelation() {
		return supportRelation;
	}

	public String getRelationType() {
		return relationType;
	}

	public String getGrade() {
		return grade;
	}

	public String getFindStrategy() {
		return findStrategy;
	}
}
