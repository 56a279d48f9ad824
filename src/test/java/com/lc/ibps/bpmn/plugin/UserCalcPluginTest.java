/*
 * Runs each user calculation plug-in through its Spring bean against the party data and node
 * variables loaded by EngineTestBase, and compares the identities returned, written as "type
 * partyType id name". A define's source chooses whose parties are used: the start user, the
 * previous user, given accounts, a variable or a node's approvals. The other fields narrow or
 * expand the result. UserQueryPlugin is checked both on the node's rule list and on a rule list
 * passed to it directly.
 */
package com.lc.ibps.bpmn.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.plugin.UserQueryPlugin;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class UserCalcPluginTest extends EngineTestBase {

	@Test
	public void userQueryRunsTheNodeRulesLeavingOutDeletedUsers() throws Exception {
		UserAssignPluginDefine userAssign = read(node.get("userAssign").toString(), UserAssignPluginDefine.class);
		UserQueryPlugin plugin = context.getBean(UserQueryPlugin.class);
		// The results of the node's rules are joined in rule order without removing duplicates, so
		// Alice and Carol appear more than once. Orgs, positions and groups come back as party or
		// group identities next to the employees.
		String expected = "[employee employee u1 Alice, employee employee u2 Bob, employee employee u3 Carol, employee employee u1 Alice, "
				+ "employee employee u3 Carol, party org o2 Sales, party org o3 Sales East, employee employee u3 Carol, party position p2 Clerk, "
				+ "group group g1 Auditors, party position p1 Director, employee employee u3 Carol]";
		assertEquals(expected, show(plugin.execute(new BpmUserCalcPluginSession(vars), userAssign)));
		// The list element is read as AbstractUserCalcPluginDefine through the mix-in on
		// Engine.MAPPER. The inner json asks orgPropPlugin for users whose attrs hold dept it.
		UserAssignRule rule = read("{'calcPluginDefList': [{'pluginType': 'orgPropPlugin', 'json': '{\\'dept\\': \\'it\\'}'}]}", UserAssignRule.class);
		// run takes the rule list directly, without a UserAssignPluginDefine around it.
		assertEquals("[employee employee u3 Carol]", show(plugin.run(new BpmUserCalcPluginSession(vars), Arrays.asList(rule))));
	}

	@Test
	public void cusersGivesTheSourceUsers() throws Exception {
		assertEquals("[employee employee u1 Alice]", run("{'pluginType': 'cusersPlugin', 'source': 'start'}"));
		assertEquals("[employee employee u2 Bob]", run("{'pluginType': 'cusersPlugin', 'source': 'prev'}"));
		// prev follows the curUser variable: only curUser u3 is set in this map, and Carol is
		// returned.
		assertEquals("[employee employee u3 Carol]", run("{'pluginType': 'cusersPlugin', 'source': 'prev'}", read("{'curUser': 'u3'}", Map.class)));
		// Accounts are split on commas. dave adds no identity, because findUserByAccs skips an
		// account with no user row or with the excluded status.
		assertEquals("[employee employee u2 Bob]", run("{'pluginType': 'cusersPlugin', 'source': 'spec', 'account': 'bob,dave'}"));
		// source var reads the executor variable, and the comma list u1,u2 gives two users in that
		// order.
		assertEquals("[employee employee u1 Alice, employee employee u2 Bob]",
				run("{'pluginType': 'cusersPlugin', 'source': 'var', 'executorVar': {'source': 'flowVar', 'name': 'startUser', 'executorType': 'user', 'valType': 'userId'}}",
						read("{'startUser': 'u1,u2'}", Map.class)));
		// source node takes the user from node n1's approval records, looked up through
		// BpmApprovalService.
		assertEquals("[employee employee u2 Bob]", run("{'pluginType': 'cusersPlugin', 'source': 'node', 'nodeId': 'n1'}"));
		// A per-thread flag; while it is set, prev gives no users. The remove in finally keeps the
		// flag from leaking into later tests on the same thread.
		AbstractUserCalcPlugin.isPreViewModel.set(true);
		try {
			assertEquals("[]", run("{'pluginType': 'cusersPlugin', 'source': 'prev'}"));
		} finally {
			AbstractUserCalcPlugin.isPreViewModel.remove();
		}
	}

	@Test
	public void userRelGivesTheRelatedUsers() throws Exception {
		// bob's relations row with key leader and party org names Alice as the related user.
		assertEquals("[employee employee u1 Alice]",
				run("{'pluginType': 'userRelPlugin', 'source': 'spec', 'account': 'bob', 'relationKey': 'leader', 'relationParty': 'org'}"));
		// nobody resolves to no user and is skipped, so the result is the same single user.
		assertEquals("[employee employee u1 Alice]",
				run("{'pluginType': 'userRelPlugin', 'source': 'spec', 'account': 'nobody,bob', 'relationKey': 'leader', 'relationParty': 'org'}"));
	}

	@Test
	public void orgGivesOrgsWithTheirSubOrgs() throws Exception {
		assertEquals("[party org o2 Sales]", run("{'pluginType': 'orgPlugin', 'source': 'start'}"));
		// containsSub adds every org whose path starts with hq's path, at any depth: Head Office
		// first, then Sales and Sales East.
		assertEquals("[party org o1 Head Office, party org o2 Sales, party org o3 Sales East]",
				run("{'pluginType': 'orgPlugin', 'source': 'spec', 'orgKey': 'hq', 'containsSub': true}"));
		// consVar holds users: their orgs
		assertEquals("[party org o3 Sales East]",
				run("{'pluginType': 'orgPlugin', 'source': 'var', 'var': {'source': 'consVar', 'name': 'curUser', 'executorType': 'user', 'valType': 'userId'}}"));
	}

	@Test
	public void orgManagerGivesManagersOrManagerParties() throws Exception {
		// EXACT_EXACT_USER expands the start user's manager party into its manager users. Without
		// extract, the party itself is returned with partyType orgManager.
		assertEquals("[employee employee u3 Carol]", run("{'pluginType': 'orgManagerPlugin', 'source': 'start', 'extract': 'EXACT_EXACT_USER'}"));
		assertEquals("[party orgManager o2 Sales]", run("{'pluginType': 'orgManagerPlugin', 'source': 'start'}"));
	}

	@Test
	public void posGivesPositions() throws Exception {
		// The start user's positions, in the order the directory returns them.
		assertEquals("[party position p1 Director, party position p2 Clerk]", run("{'pluginType': 'posPlugin', 'source': 'start'}"));
	}

	@Test
	public void groupGivesGroups() throws Exception {
		assertEquals("[group group g1 Auditors]", run("{'pluginType': 'groupPlugin', 'source': 'start'}"));
	}

	@Test
	public void levelGivesThePartiesAtTheLevels() throws Exception {
		// Both sources give the same orgs for this data: the spec define asks for level 2
		// directly, and the start define uses the start user's orgs.
		assertEquals("[party org o2 Sales, party org o3 Sales East]", run("{'pluginType': 'levelPlugin', 'source': 'spec', 'partyType': 'org', 'levelValue': '2'}"));
		assertEquals("[party org o2 Sales, party org o3 Sales East]", run("{'pluginType': 'levelPlugin', 'source': 'start', 'partyType': 'org'}"));
		// mainPost Y keeps only the main post, N keeps only the other posts, and an empty value
		// keeps both.
		String position = "{'pluginType': 'levelPlugin', 'source': 'start', 'partyType': 'position', 'mainPost': '%s'}";
		assertEquals("[party position p1 Director]", run(String.format(position, "Y")));
		assertEquals("[party position p2 Clerk]", run(String.format(position, "N")));
		assertEquals("[party position p1 Director, party position p2 Clerk]", run(String.format(position, "")));
		// levelPlugin rejects source var with a BaseException carrying this exact message.
		BaseException e = assertThrows(BaseException.class, () -> run("{'pluginType': 'levelPlugin', 'source': 'var', 'partyType': 'org'}"));
		assertEquals("no supports party type.", e.getMessage());
	}

	@Test
	public void orgGradeGivesTheGradeUsersOrTheOrgs() throws Exception {
		// With supportRelation true, the result is the users of grade-1 superior rows, searched up
		// the org path as findStrategy up directs. With false, the previous user's org itself is
		// returned.
		String define = "{'pluginType': 'orgGradePlugin', 'source': 'prev', 'orgType': 'org', 'supportRelation': %s, 'relationType': 'superior', 'grade': '1', 'findStrategy': '%s'}";
		assertEquals("[employee employee u3 Carol]", run(String.format(define, true, "up")));
		assertEquals("[party org o3 Sales East]", run(String.format(define, false, "up")));
	}

	@Test
	public void orgPropGivesTheUsersWithTheAttributes() throws Exception {
		// Every user whose attrs contain all the name and value pairs of the json is returned, in
		// user table order.
		assertEquals("[employee employee u1 Alice, employee employee u2 Bob]", run("{'pluginType': 'orgPropPlugin', 'json': '{\\'dept\\': \\'sales\\'}'}"));
	}
}
