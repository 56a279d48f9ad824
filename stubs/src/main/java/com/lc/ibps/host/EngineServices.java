// Stand-in for the BPM engine's services: identities, and the approvals and business data of the instances in the node file.
package com.lc.ibps.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.api.common.template.service.TemplateService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.service.BpmApprovalService;
import com.lc.ibps.bpmn.api.service.DataObjectHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * instances: instance id → approvals (node id → auditors, oldest first) and data (BO code → field → value)
 */
public class EngineServices implements BpmIdentityConverter, BpmApprovalService, DataObjectHandler, TemplateService {
	@Resource
	private IPartyUserService userService;
	private final JsonNode instances;

	public EngineServices(JsonNode instances) {
		this.instances = instances;
	}

	public BpmIdentity convertByUserId(String userId) {
		User user = userService.getById(userId);
		return new BpmIdentity(userId, user == null ? null : user.getName(), "employee", "employee");
	}

	public List<BpmIdentity> convertByUserIdList(List<String> userIds) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		for (String userId : userIds) {
			list.add(convertByUserId(userId));
		}
		return list;
	}

	public List<BpmIdentity> convertByMapList(List<Map<String, Object>> maps) {
		List<BpmIdentity> list = new ArrayList<BpmIdentity>();
		for (Map<String, Object> map : maps) {
			list.add(new BpmIdentity((String) map.get("id"), (String) map.get("name"), (String) map.get("type"), (String) map.get("partyType")));
		}
		return list;
	}

	public List<IBpmTaskApproval> findByInstNodeId(String instanceId, String nodeId, boolean includeRunning) {
		List<IBpmTaskApproval> list = new ArrayList<IBpmTaskApproval>();
		for (final JsonNode auditor : instances.path(instanceId).path("approvals").path(nodeId)) {
			list.add(new IBpmTaskApproval() {
				public String getAuditor() {
					return auditor.asText();
				}
			});
		}
		return list;
	}

	public IDataObject getByBoCodeFromContext(String instanceId, String boCode) {
		final JsonNode data = instances.path(instanceId).path("data").get(boCode);
		if (data == null) {
			return null;
		}
		return new IDataObject() {
			public Object get(String key) {
				return data.path(key).textValue();
			}
		};
	}
}
