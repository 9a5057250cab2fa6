package com.belvovio.parser.internal.c.a.e.internal.commands;

/**
 * Record type 31 only inherits RectRecord's four-integer rectangle parsing.
 */
public final class EmfRecord31 extends RectRecord
{
	public EmfRecord31( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 31;
	}
}
