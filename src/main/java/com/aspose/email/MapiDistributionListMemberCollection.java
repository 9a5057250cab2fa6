package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/**
Represents the distribution list members collection.
*/
public final class MapiDistributionListMemberCollection extends i<MapiDistributionListMember>
{
	
}
