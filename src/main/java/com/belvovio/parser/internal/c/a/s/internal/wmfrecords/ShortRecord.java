/*
 * Base for records carrying one signed 16-bit value, read from the start of the record data.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfrecords;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

import java.io.IOException;

/// <summary>
/// A short record.
/// </summary>
public abstract class ShortRecord extends Record
{
	/// <summary>
	/// The value.
	/// </summary>
	protected short value;
	
	protected ShortRecord(){}
	
	/**
	 * The cast keeps only the low 16 bits, so 70000 becomes 4464.
	 */
	protected ShortRecord(int value) { this.value = (short)value; }
	
	@Override
	public void parse(byte[] data, int offset, int size) throws ParseException2, IOException
	{
		value = ByteReader.readShort(data, offset);
	}
	
	/**
	 * Reports 0 whatever value is held.
	 */
	@Override
	public int size() { return 0; }
}
