package com.belvovio.parser.internal.c.a.e.internal.commands;

/**
 * Record type 32 only inherits RectRecord's four-integer rectangle parsing.
 */
public final class EmfRecord32 extends RectRecord
{
	public EmfRecord32( )
	{
	}

	@Override
	public int getRecordType( )
	{
		return 32;
	}
}
