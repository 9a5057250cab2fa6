package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

/**
 * One persist directory entry, made of a starting persist id and the number of persist ids that
 * follow it.
 */
public class PersistDirectoryEntry
{
	public long getPersistId()
	{
		return persistId;
	}

	private long persistId;

	public int getPersistCount()
	{
		return persistCount;
	}

	private int persistCount;

	public PersistDirectoryEntry(long persistId, int persistCount)
	{
		this.persistId = persistId;
		this.persistCount = persistCount;
	}

	PersistDirectoryEntry(StreamReader2 reader)
	{
		// The id is read as an unsigned 32-bit value and the count as an unsigned 16-bit value.
		persistId = reader.readUInt32();
		persistCount = reader.readUInt16();
	}

	void writeTo(StreamWriter2 writer)
	{
		// The count is written as 16 bits, the same as it is read, so a write followed by a read
		// gives the same layout.
		writer.writeUInt32(persistId);
		writer.writeUInt16(persistCount);
	}
}
