/*
 * Declares record type 21 as a ValueRecord with no rendering behaviour of its own.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.ValueRecord;

public final class EmfRecord21 extends ValueRecord
{
	public EmfRecord21( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 21;
	}
}
