/*
 * Tagged record 8 carrying two 32-bit fields; the second must be zero when read.
 */
package com.belvovio.parser.internal.c.a.s.internal.biff;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

class ReservedRecord extends TaggedRecord
{
	private long first;
	private long second;

	@Override
	public int getTypeCode()
	{
		return 8;
	}

	@Override
	protected void readContent(StreamReader2 reader)
	{
		// Read without checks and kept only here.
		this.first = reader.readUInt32();
		this.second = reader.readUInt32();
		if ((this.second & 0xffffffffL) != 0)
		{
			throw new FormatException2();
		}
	}

	@Override
	protected void writeContent(StreamWriter2 writer)
	{
		// Always writes 4 and 0, whatever was read into first.
		writer.writeUInt32(4L);
		writer.writeUInt32(0L);
	}
}
