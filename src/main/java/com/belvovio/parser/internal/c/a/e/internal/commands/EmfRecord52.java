package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.EmptyRecord;

/**
 * Carries no data and has no render step.
 */
public final class EmfRecord52 extends EmptyRecord
{
	@Override
	public int getRecordType( )
	{
		return 52;
	}
}
