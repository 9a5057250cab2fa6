package com.belvovio.parser.internal.c.a.e.internal.commands;

import com.belvovio.parser.internal.rendering.vector.emf.internal.records.BoundsDataRecord;

/**
 * Record type 73 takes its parsing and rendering entirely from BoundsDataRecord.
 */
public final class EmfRecord73 extends BoundsDataRecord
{
	@Override
	public int getRecordType( )
	{
		return 73;
	}
}
