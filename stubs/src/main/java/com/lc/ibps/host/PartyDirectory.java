// Stand-in for the host's org service: every org service of the plug-ins, computed from the in-memory data of a party file.
package com.lc.ibps.host;

import com.fasterxml.jackson.core.type.TypeReference;
import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.constant.PartyType;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.api.org.engine.IPartyEngine;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyGroupService;
import com.lc.ibps.api.org.service.IPartyLevelQueryService;
import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.api.org.service.IPartyPositionService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEmployeePo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyLevelPo;
import com.lc.ibps.org.party.persistence.entity.PartyOrgPo;
import com.lc.ibps.org.party.persistence.entity.PartyPositionPo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.context.annotation.Bean;

/**
 * Tables of the party file: users (id, account, name, status, attrs), parties (id, alias, name, identityType, parentId, levelID),
 * levels (id, identityType, level), members (user, party, rel: none = belongs, orgManager; main: the main post),
 * relations (user, key, party, related: the user's related user) and grades (party, type, grade, user).
 */
public class PartyDirectory implements IPartyEngine, IPartyUserService, IPartyEntityService, IPartyLevelQueryService {
	private final Map<String, List<Map<String, Object>>> data;

	public PartyDirectory(String partyFile) throws IOException {
		data = JacksonUtil.MAPPER.readValue(new File(partyFile), new TypeReference<Map<String, List<Map<String, Object>>>>() {
		});
		for (Map<String, Object> party : data.get("parties")) {
			party.put("path", path(party));
		}
	}

	private String path(Map<String, Object> party) {
		Map<String, Object> parent = row("parties", "id", party.get("parentId"));
		return (parent == null ? "" : path(parent)) + party.get("id") + ".";
	}

	/** the rows of the table whose columns have the values, given as column, value, ... */
	private List<Map<String, Object>> rows(String table, Object... columnValues) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.get(table)) {
			boolean match = true;
			for (int i = 0; i < columnValues.length; i += 2) {
				match &= Objects.equals(columnValues[i + 1], row.get(columnValues[i]));
			}
			if (match) {
				list.add(row);
			}
		}
		return list;
	}

	private Map<String, Object> row(String table, Object... columnValues) {
		List<Map<String, Object>> list = rows(table, columnValues);
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> T po(Map<String, Object> row, Class<T> cls) {
		return row == null ? null : JacksonUtil.MAPPER.convertValue(row, cls);
	}

	private static <T> List<T> pos(List<Map<String, Object>> rows, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> row : rows) {
			list.add(po(row, cls));
		}
		return list;
	}

	/** the users named in the column of the rows */
	private String usersJson(List<Map<String, Object>> rows, String column) {
		List<DefaultPartyUserPo> users = new ArrayList<DefaultPartyUserPo>();
		for (Map<String, Object> row : rows) {
			users.add(po(row("users", "id", row.get(column)), DefaultPartyUserPo.class));
		}
		return JacksonUtil.toJsonString(users);
	}

	/** the parties of the type the user belongs to */
	private <T> List<T> partiesOfUser(String userId, String partyType, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (Map<String, Object> member : rows("members", "user", userId, "rel", null)) {
			Map<String, Object> party = row("parties", "id", member.get("party"), "identityType", partyType);
			if (party != null) {
				list.add(po(party, cls));
			}
		}
		return list;
	}

	public IPartyUserService getPartyUserService() {
		return this;
	}

	public IPartyEntityService getPartyEntityService() {
		return this;
	}

	public boolean isDeleted(String userId) {
		return row("users", "id", userId, "status", UserStatus.DELETED.getValue()) != null;
	}

	public String findByUserIdRelationJson(String userId, String relationKey, String relationParty) {
		return usersJson(rows("relations", "user", userId, "key", relationKey, "party", relationParty), "related");
	}

	public String getByAccountJson(String account) {
		return JacksonUtil.toJsonString(po(row("users", "account", account), DefaultPartyUserPo.class));
	}

	public User getById(String id) {
		return po(row("users", "id", id), DefaultPartyUserPo.class);
	}

	/** the users of the accounts, less those of the status */
	public String findUserByAccs(String accounts, String status) {
		List<PartyEmployeePo> users = new ArrayList<PartyEmployeePo>();
		for (String account : accounts.split(",")) {
			Map<String, Object> user = row("users", "account", account);
			if (user != null && !status.equals(user.get("status"))) {
				users.add(po(user, PartyEmployeePo.class));
			}
		}
		return JacksonUtil.toJsonString(users);
	}

	/** the users whose attrs hold every name and value of the JSON object */
	@SuppressWarnings("unchecked")
	public String findByPartyAttrParamJson(String json) {
		Map<String, Object> params = JacksonUtil.getDTO(json, Map.class);
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : data.get("users")) {
			if (((Map<String, Object>) user.get("attrs")).entrySet().containsAll(params.entrySet())) {
				users.add(user);
			}
		}
		return usersJson(users, "id");
	}

	/** the users of the grade relation on the party at the end of the path; findStrategy "up": on the nearest party up the path that has some */
	public String findByPartyGradeRelJson(String path, String relationType, String grade, String findStrategy) {
		String[] ids = path.split("\\.");
		List<Map<String, Object>> grades = new ArrayList<Map<String, Object>>();
		for (int i = ids.length - 1; i >= 0 && grades.isEmpty(); i--) {
			grades = rows("grades", "party", ids[i], "type", relationType, "grade", grade);
			if (!"up".equals(findStrategy)) {
				break;
			}
		}
		return usersJson(grades, "user");
	}

	/** the users in the relation (null: who belong) with the party */
	public String findByPartyRelationJson(String alias, String partyType, String relType) {
		Map<String, Object> party = row("parties", "alias", alias, "identityType", partyType);
		List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
		if (party != null) {
			members = rows("members", "party", party.get("id"), "rel", relType);
		}
		return usersJson(members, "user");
	}

	public List<PartyEntity> findByPartyTypeAndLevelIds(String levelIds, String partyType) {
		List<PartyEntity> list = new ArrayList<PartyEntity>();
		for (String levelId : levelIds.split(",")) {
			list.addAll(pos(rows("parties", "identityType", partyType, "levelID", levelId), PartyEntityPo.class));
		}
		return list;
	}

	/** the parties below the party: all levels, or only the next one */
	public String findChildrenJson(String alias, String partyType, boolean all) {
		Map<String, Object> parent = row("parties", "alias", alias, "identityType", partyType);
		List<PartyEntityPo> children = new ArrayList<PartyEntityPo>();
		for (Map<String, Object> party : rows("parties", "identityType", partyType)) {
			if (parent != null && party != parent && (all ? ((String) party.get("path")).startsWith((String) parent.get("path"))
					: parent.get("id").equals(party.get("parentId")))) {
				children.add(po(party, PartyEntityPo.class));
			}
		}
		return JacksonUtil.toJsonString(children);
	}

	public String findByUserIdPartyTypeJson(String userId, String partyType) {
		return JacksonUtil.toJsonString(findByUserIdPartyType(userId, partyType));
	}

	public String getByIdJson(String id) {
		return JacksonUtil.toJsonString(po(row("parties", "id", id), PartyEntityPo.class));
	}

	public String getByAliasJson(String alias) {
		return JacksonUtil.toJsonString(getByAlias(alias));
	}

	public List<PartyEntity> findByUserIdPartyType(String userId, String partyType) {
		return new ArrayList<PartyEntity>(partiesOfUser(userId, partyType, PartyEntityPo.class));
	}

	public PartyEntity getByAliasPartyType(String alias, String partyType) {
		return po(row("parties", "alias", alias, "identityType", partyType), PartyEntityPo.class);
	}

	public PartyEntity getByAlias(String alias) {
		return po(row("parties", "alias", alias), PartyEntityPo.class);
	}

	public String getByTypeAndLevel(String partyType, Integer level) {
		return JacksonUtil.toJsonString(po(row("levels", "identityType", partyType, "level", level), PartyLevelPo.class));
	}

	@Bean
	public IPartyOrgService partyOrgService() {
		return new IPartyOrgService() {
			public List<PartyEntity> findByUserId(String userId) {
				return findByUserIdPartyType(userId, PartyType.ORG.getValue());
			}

			public PartyEntity getById(String id) {
				return po(row("parties", "id", id, "identityType", PartyType.ORG.getValue()), PartyOrgPo.class);
			}

			public String findByUserIdJson(String userId) {
				return findByUserIdPartyTypeJson(userId, PartyType.ORG.getValue());
			}
		};
	}

	@Bean
	public IPartyPositionService partyPositionService() {
		return new IPartyPositionService() {
			public String findByUserId(String userId) {
				return findByUserIdPartyTypeJson(userId, PartyType.POSITION.getValue());
			}

			public String getMainPostByUserId(String userId) {
				Map<String, Object> member = row("members", "user", userId, "main", true);
				return member == null ? "" : getByIdJson((String) member.get("party"));
			}

			public PartyEntity getById(String id) {
				return po(row("parties", "id", id, "identityType", PartyType.POSITION.getValue()), PartyPositionPo.class);
			}
		};
	}

	@Bean
	public IPartyGroupService partyGroupService() {
		return new IPartyGroupService() {
			public String findByUserIdJson(String userId) {
				return JacksonUtil.toJsonString(partiesOfUser(userId, "group", PartyGroupPo.class));
			}

			public String getByIdJson(String id) {
				return JacksonUtil.toJsonString(po(row("parties", "id", id, "identityType", "group"), PartyGroupPo.class));
			}

			public String getByAliasJson(String alias) {
				return JacksonUtil.toJsonString(po(row("parties", "alias", alias, "identityType", "group"), PartyGroupPo.class));
			}
		};
	}
}
