/*
 * Atom record of type 1053 storing one unsigned 32-bit value in a long and serializing it as 4
 * bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class TimestampRecord2 extends AtomRecord
{
	public TimestampRecord2()
	{
		this.getHeader().setRecordType(1053);
	}

	@Override
	protected void read(StreamReader2 reader)
	{
		this.value = reader.readUInt32();
	}

	@Override
	public void write(StreamWriter2 streamWriter)
	{
		// Only the low 32 bits are written, so a value set above 4294967295 loses its high bits.
		streamWriter.writeUInt32(this.value & 4294967295L);
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	private long value;

	public final long getValue()
	{
		return this.value;
	}

	public final void setValue(long value)
	{
		this.value = value;
		
	}
}
