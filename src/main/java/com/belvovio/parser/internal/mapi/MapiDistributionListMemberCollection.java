/*
 * An ordered list of distribution list members with no behaviour beyond the generic List.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

public final class MapiDistributionListMemberCollection extends List<MapiDistributionListMember> {
}
