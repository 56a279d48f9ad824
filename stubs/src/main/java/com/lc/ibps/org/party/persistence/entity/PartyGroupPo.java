// Replaces the IBPS org module's user group PO.
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.api.base.model.PartyGroup;

public class PartyGroupPo extends PartyEntityPo implements PartyGroup {
}
