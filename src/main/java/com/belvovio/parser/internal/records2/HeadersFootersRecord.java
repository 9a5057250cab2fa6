/*
 * Binary-data record whose type comes from converting 1063 through ObjectCasts.toUInt16.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class HeadersFootersRecord extends BinaryDataRecord
{
	HeadersFootersRecord()
	{
		super(ObjectCasts.toUInt16(1063, 9));
	}
}
