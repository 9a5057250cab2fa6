/*
 * Record on BaseRecord whose flags setter accepts only zero; reading the flags simply forwards to
 * the superclass.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
*  Base class for a flagged record.
*/
public class FlaggedRecord extends BaseRecord
{
	/**
	* Gets the flags.
	*/
	@Override
	public short getRawFlags()
	{
		return super.getRawFlags();
	}

	@Override
	public void setFlagsA(short value)
	{
		// A nonzero value throws ArgumentOutOfRangeException2 before super.setFlagsA runs, so the
		// flags stay unchanged; zero is passed through.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlagsA(value);
	}

	public FlaggedRecord(SegmentHeader header)
	{
		super(header);
	}
}
