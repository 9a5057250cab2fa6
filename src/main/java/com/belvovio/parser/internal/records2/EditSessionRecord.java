/*
 * Reference record of type 11009 holding one unsigned 32-bit value that starts at 1 and is
 * serialized as 4 bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class EditSessionRecord extends ReferenceRecord
{
	private long value;

	public EditSessionRecord()
	{
		this.getHeader().setRecordType(11009);
		this.setValue(1);
	}

	@Override
	protected void read(StreamReader2 reader)
	{
		this.value = reader.readUInt32();
	}

	@Override
	public void write(StreamWriter2 streamWriter)
	{
		streamWriter.writeUInt32(this.value & 4294967295L);
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	public final void setValue(int value)
	{
		// The mask reinterprets a negative int as unsigned, so -1 is stored as 4294967295.
		this.value = (value & 4294967295L);
	}
}
