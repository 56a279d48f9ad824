// Replaces the IBPS platform's org engine.
package com.lc.ibps.api.org.engine;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyUserService;

public interface IPartyEngine {
	IPartyUserService getPartyUserService();

	IPartyEntityService getPartyEntityService();
}
