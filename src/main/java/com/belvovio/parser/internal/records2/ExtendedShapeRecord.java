/*
 * Atom record of type 61736 with three unsigned 32-bit values and one signed 32-bit count. read
 * and write handle them in the same order, for a 16-byte body.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ExtendedShapeRecord extends AtomRecord
{
	private long createdTime;

	private long modifiedTime;

	public ExtendedShapeRecord()
	{
		this.getHeader().setRecordType(61736);
	}

	@Override
	protected void read(StreamReader2 reader)
	{
		// The order must stay as write uses it: created time, modified time, lock time, then
		// count.
		this.createdTime = reader.readUInt32();
		this.modifiedTime = reader.readUInt32();
		this.lockTime = reader.readUInt32();
		this.count = reader.readInt32();
	}

	@Override
	public void write(StreamWriter2 streamWriter)
	{
		streamWriter.writeUInt32(this.createdTime & 4294967295L);
		streamWriter.writeUInt32(this.modifiedTime & 4294967295L);
		streamWriter.writeUInt32(this.lockTime & 4294967295L);
		streamWriter.writeInt32(this.count);
	}

	@Override
	public int getSize()
	{
		return 4 + 4 + 4 + 4;
	}

	private long lockTime;

	private int count;

	public final int getCreatedTime()
	{
		// Narrowing to int makes stored values of 2147483648 or more come back negative, so
		// 4294967295 returns -1.
		return (int)this.createdTime;
	}

	public final void setCreatedTime(int value)
	{
		// Masking stores a negative int as its unsigned value; setting -1 stores 4294967295, and
		// the getter returns -1 again.
		this.createdTime = (value & 4294967295L);
	}

	public final long getModifiedTime()
	{
		return this.modifiedTime;
	}

	public final void setModifiedTime(long value)
	{
		this.modifiedTime = value;
		
	}

	public final long getLockTime()
	{
		return this.lockTime;
	}

	public final void setLockTime(long value)
	{
		this.lockTime = value;
		
	}

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int value)
	{
		this.count = value;
	}
}
