/*
 * Eight-byte atom, header type 61460 version 0, holding two unsigned 32-bit values. They have no
 * accessors and are only read and written back.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class TwoLongRecord extends VersionedAtomRecord
{

	TwoLongRecord()
	{
		super(61460, (byte)0);
	}

	private long low;
	private long high;

	@Override
	protected void read(StreamReader2 dataStream)
	{
		low = dataStream.readUInt32();
		high = dataStream.readUInt32();
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		writer.writeUInt32(low & 0xFFFFFFFFL);
		writer.writeUInt32(high & 0xFFFFFFFFL);
	}

	@Override
	public int getSize()
	{
		return 8;
	}
}
