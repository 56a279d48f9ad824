/*
 * Base for the stored definitions of assignee-calculation plugins. When Jackson reads one, it uses
 * the existing pluginType property to pick one of nine subclasses. Because visible is true, the
 * same value is also written into the pluginType field. UserAssignRuleQueryHelper later passes
 * that value to AppUtil.getBean to find the plugin that runs the definition. A new definition type
 * therefore needs both a @JsonSubTypes entry and a plugin bean registered under the same name.
 */
package com.lc.ibps.bpmn.plugin.core.plugindef;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.lc.ibps.bpmn.api.constant.ExtractType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.cuserrel.def.UserRelPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.cusers.def.CusersPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.group.def.GroupPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.level.def.LevelDefine;
import com.lc.ibps.bpmn.plugin.usercalc.org.def.OrgPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.orggrade.def.OrgGradePluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.orgmanager.def.OrgManagerPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.orgprop.def.OrgPropPluginDefine;
import com.lc.ibps.bpmn.plugin.usercalc.pos.def.PosPluginDefine;

/**
 * 处理人计算插件定义基类，pluginType为执行它的插件bean名
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "pluginType", visible = true)
@JsonSubTypes({ @JsonSubTypes.Type(value = CusersPluginDefine.class, name = "cusersPlugin"),
		@JsonSubTypes.Type(value = UserRelPluginDefine.class, name = "userRelPlugin"),
		@JsonSubTypes.Type(value = OrgPluginDefine.class, name = "orgPlugin"),
		@JsonSubTypes.Type(value = OrgManagerPluginDefine.class, name = "orgManagerPlugin"),
		@JsonSubTypes.Type(value = OrgGradePluginDefine.class, name = "orgGradePlugin"),
		@JsonSubTypes.Type(value = OrgPropPluginDefine.class, name = "orgPropPlugin"),
		@JsonSubTypes.Type(value = GroupPluginDefine.class, name = "groupPlugin"),
		@JsonSubTypes.Type(value = PosPluginDefine.class, name = "posPlugin"),
		@JsonSubTypes.Type(value = LevelDefine.class, name = "levelPlugin") })
public abstract class AbstractUserCalcPluginDefine implements IBpmPluginDefine {
	// Serves as both the Jackson type id and the plugin bean name; for example, "orgPlugin"
	// selects OrgPluginDefine and the bean named orgPlugin.
	private String pluginType;
	// Input without an extract value keeps NO_EXTRACT, so this getter does not return null for
	// such input.
	private ExtractType extract = ExtractType.NO_EXTRACT;
	// 来源：start, prev, spec, var, node
	private String source;
	private String nodeId;

	public String getPluginType() {
		return pluginType;
	}

	public ExtractType getExtract() {
		return extract;
	}

	public String getSource() {
		return source;
	}

	public String getNodeId() {
		return nodeId;
	}
}
