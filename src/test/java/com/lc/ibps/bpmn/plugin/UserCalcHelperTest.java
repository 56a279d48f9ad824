/*
 * Tests UserCalcHelper.getCalcsPKByExecutor, which turns an executor-variable define into ids or
 * plain values read from the shared process variables or an instance's business data, checking
 * each source, value type and the error cases.
 */
package com.lc.ibps.bpmn.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;

import java.util.List;

import org.junit.jupiter.api.Test;

public class UserCalcHelperTest extends EngineTestBase {

	private static List<String> calc(String executorVar) throws Exception {
		// A new helper is made per call; read turns the single-quoted JSON into an ExecutorVar.
		return new UserCalcHelper().getCalcsPKByExecutor(read(executorVar, ExecutorVar.class), vars);
	}

	@Test
	public void businessDataGivesTheIdsOfItsJsonArray() throws Exception {
		// For boVar the name is a BO code and a field joined by a dot; here the field's text is a
		// JSON array that is expected to give u1 then u2, in order.
		assertEquals("[u1, u2]", calc("{'source': 'boVar', 'name': 'order.buyers', 'executorType': 'user', 'valType': 'userId'}").toString());
	}

	@Test
	public void boVarNeedsABoFieldNameAndData() throws Exception {
		// A name with no dot has no BO field to read and throws UserCalcException.
		assertThrows(UserCalcException.class, () -> calc("{'source': 'boVar', 'name': 'buyers', 'executorType': 'user', 'valType': 'userId'}"));
		// A BO code for which the instance has no data (getByBoCodeFromContext gives null) throws
		// as well.
		assertThrows(UserCalcException.class, () -> calc("{'source': 'boVar', 'name': 'invoice.buyers', 'executorType': 'user', 'valType': 'userId'}"));
	}

	@Test
	public void valueTypesGiveIds() throws Exception {
		// These puts stay in the shared vars for any later test of this class.
		vars.put("accounts", "carol,bob");
		vars.put("orgs", "hq,sales");
		// valType account maps each account to its user id through the user table and keeps the
		// input order: carol gives u3, bob gives u2.
		assertEquals("[u3, u2]", calc("{'source': 'flowVar', 'name': 'accounts', 'executorType': 'user', 'valType': 'account'}").toString());
		// executorType fixed returns the comma-split values unchanged.
		assertEquals("[carol, bob]", calc("{'source': 'flowVar', 'name': 'accounts', 'executorType': 'fixed'}").toString());
		assertEquals("[hq, sales]", calc("{'source': 'consVar', 'name': 'orgs', 'executorType': 'org', 'valType': 'orgKey'}").toString());
		// A variable that is not set gives an empty list, not an exception.
		assertEquals("[]", calc("{'source': 'flowVar', 'name': 'none', 'executorType': 'user', 'valType': 'userId'}").toString());
	}
}
