/*
 * An EmptyRecord that only overrides its type code, reporting 28.
 */
package com.belvovio.parser.internal.embedded.libs.common.internal.metafilerecords;

public final class NoOpRecord extends com.belvovio.parser.internal.c.a.b.internal.structs.EmptyRecord
{
	@Override
	public int getType()
	{
		return 28;
	}
}
