package com.lc.ibps.bpmn.plugin.usercalc;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.org.engine.IPartyEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 人员计算帮助类。
 *
 */
public class UserCalcHelper {

	/**
	 * 根据当前插件配置的变量，返回对应的数据主键Id
	 *
	 * @param executorVar
	 * @param pluginSession
	 * @return
	 */
	public List<String> getCalcsPKByExecutor(ExecutorVar executorVar, BpmUserCalcPluginSession pluginSession) {
		return getCalcsPKByExecutor(executorVar, pluginSession.getVariables());
	}

	/**
	 * 根据当前插件配置的变量，返回对应的数据主键Id
	 *
	 * @param vars
	 * @param executorVar
	 * @return
	 */
	public List<String> getCalcsPKByExecutor(ExecutorVar executorVar, Map<String, Object> vars) {
		// The engine is used only for the account-to-user lookup below.
		IPartyEngine orgEngine = AppUtil.getBean(IPartyEngine.class);
		List<String> ids = new ArrayList<String>(); // 执行人集合
		String PK = ""; // 主键

		if ("boVar".equals(executorVar.getSource())) {
			// The name must contain exactly one dot, "boKey.attribute". For example,
			// "order.ownerId" gives ["order", "ownerId"].
			String[] BOData = executorVar.getName().split("\\."); // BOData[0]业务Key（数据来源），BOData[1]属性
			if (BOData.length != 2) {
				throw new UserCalcException("BO[" + executorVar.getValue() + "]数据 格式不合法");
			}
			DataObjectHandler dataObjectHandler = (DataObjectHandler) AppUtil.getBean("dataObjectHandler");
			String instanceId = (String) vars.get("instanceId_");
			IDataObject dataObject = null;
			// Without "instanceId_" the data object stays null and the exception below is thrown.
			if (StringUtil.isNotEmpty(instanceId)) {
				dataObject = dataObjectHandler.getByBoCodeFromContext(instanceId, BOData[0]);
			}

			if (BeanUtils.isEmpty(dataObject)) {
				throw new UserCalcException("审批人来源表单变量，其中关联的业务字段（属性）数据为空！");
			}
			PK = (String) dataObject.get(BOData[1]);
		} else if ("flowVar".equals(executorVar.getSource())) {
			// flowVar and consVar read the same way. The variable must be a String, or the cast
			// throws. An unknown source leaves PK as "", which returns an empty list.
			PK = (String) vars.get(executorVar.getName());
		} else if ("consVar".equals(executorVar.getSource())) {
			PK = (String) vars.get(executorVar.getName());
		}
		// The returned list is immutable, so callers must copy it before adding to it.
		if (BeanUtils.isEmpty(PK)) { // 如果PK为空串，返回空集合ps:有可能表单属性为空
			return Collections.emptyList();
		}

		String[] PKs = null;
		// 执行人可能是json数组，需要取出其中的id
		if (JsonUtil.isJsonArray(PK)) {// 判断是否是json数组
			JSONArray arr = JSONArray.fromObject(PK);
			List<String> list = new ArrayList<String>();
			if (arr.size() > 0) {
				for (int i = 0; i < arr.size(); i++) {
					JSONObject job = arr.getJSONObject(i);
					list.add(job.getString("id"));// 域对象的id
				}
			}
			PKs = new String[list.size()];
			list.toArray(PKs);
		} else {
			PKs = PK.split(",");
		}

		// "fixed" returns the values unchanged whatever valType is. A null executor type throws
		// here.
		if (executorVar.getExecutorType().equals("fixed")) {
			// 固定值赋值
			ids.addAll(Arrays.asList(PKs));
			return ids;
		}

		if ("user".equals(executorVar.getExecutorType())) { // 用户
			String valType = executorVar.getValType();
			if ("userId".equals(valType)) {
				ids.addAll(Arrays.asList(PKs));
			} else if ("account".equals(valType)) {
				// Accounts with no matching user are skipped silently.
				for (String account : PKs) {
					User user = DefaultPartyUserPo.fromJsonString2(orgEngine.getPartyUserService().getByAccountJson(account));
					if (user != null) {
						ids.add(user.getUserId());
					}
				}
			}
		} else if ("org".equals(executorVar.getExecutorType())) {
			String valType = executorVar.getValType();

			if ("orgId".equals(valType)) {
				ids.addAll(Arrays.asList(PKs));
			} else if ("orgKey".equals(valType)) {
				// Org keys are passed through as-is and are not converted to ids.
				for (String orgAlias : PKs) {
					ids.add(orgAlias);
				}
			}
		}

		return ids;
	}

}
