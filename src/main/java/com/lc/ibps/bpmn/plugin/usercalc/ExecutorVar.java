/*
 * Describes a variable from which a plugin takes its executors; the cusers, userRel, group, org,
 * orgGrade and orgManager definitions embed it.
 */
package com.lc.ibps.bpmn.plugin.usercalc;

/**
 * 人员变量：来源(boVar, flowVar, consVar)、变量名、执行人类型(fixed, user, org)、值类型(userId, account, orgId, orgKey)
 *
 */
public class ExecutorVar {
	private String source;
	private String name;
	private String value;
	private String executorType;
	private String valType;

	public String getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getExecutorType() {
		return executorType;
	}

	public String getValType() {
		return valType;
	}
}
