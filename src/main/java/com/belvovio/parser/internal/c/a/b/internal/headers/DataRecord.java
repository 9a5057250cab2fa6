/*
 * Data record that carries a raw byte payload and allows only zero to be written as its flags.
 * getRawFlags just forwards to the superclass, so reads see whatever the header holds.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

/**
*  Represents a data record.
*/
public class DataRecord extends SegmentHeader
{
	/**
	* Gets the data.
	*/
	private byte[] data;
	public final byte[] getData()
	{
		return data;
	}

	/**
	 * Stores the array reference itself, so later changes the caller makes to the array show
	 * through getData.
	 */
	public final void setData(byte[] value)
	{
		data = value;
	}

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
		// Any nonzero value, such as 0x0001, throws before super.setFlagsA runs, leaving the
		// stored flags as they were.
		if (value != 0)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		super.setFlagsA(value);
	}

	public DataRecord(SegmentHeader header)
	{
		super(header);
	}
}
