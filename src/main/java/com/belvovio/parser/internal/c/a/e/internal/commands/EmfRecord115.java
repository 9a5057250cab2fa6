/*
 * Declares record type 115 as a ValueRecord that adds no rendering behaviour of its own.
 */
package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.ValueRecord;

public final class EmfRecord115 extends ValueRecord
{
	public EmfRecord115( )
	{

	}

	@Override
	public int getRecordType( )
	{
		return 115;
	}
}
