/*
 * Record type 61737 holding two unsigned 32-bit values in long fields, eight bytes in total.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TimestampAtom extends AtomRecord
{
	public TimestampAtom()
	{
		getHeader().setType(61737);
	}

	private long createdTime;
	private long modifiedTime;

	@Override
	protected void read(StreamReader2 reader)
	{
		createdTime = reader.readUInt32();
		modifiedTime = reader.readUInt32();
	}

	@Override
	public void write(StreamWriter2 writer)
	{
		// Only the low 32 bits are written: after setCreatedTime(0x100000005L) the value 5 is
		// written, and read gives back 5, not the value that was set.
		writer.writeUInt32(createdTime & 0xffffffffL);
		writer.writeUInt32(modifiedTime & 0xffffffffL);
	}

	@Override
	public int size()
	{
		return 8;
	}

	public final long getCreatedTime()
	{
		return createdTime;
	}

	public final void setCreatedTime(long value)
	{
		createdTime = value;
	}

	public final long getModifiedTime()
	{
		return modifiedTime;
	}

	public final void setModifiedTime(long value)
	{
		modifiedTime = value;
	}
}
