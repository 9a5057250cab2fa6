package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.ValueRecord;

/**
 * Declares record type 98 as a ValueRecord with no rendering of its own.
 */
public final class EmfRecord98 extends ValueRecord
{
	public EmfRecord98( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 98;
	}
}
