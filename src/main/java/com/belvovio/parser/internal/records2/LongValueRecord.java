/*
 * Atom record of type 1055 that carries one unsigned 32-bit value. The value is held in a long so
 * that values above Integer.MAX_VALUE stay positive.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class LongValueRecord extends AtomRecord
{
	private long value;
	
	public LongValueRecord()
	{
		getHeader().setType(1055);
	}

	public final long getValue() {
		return this.value;
	}
	
	public final void setValue(long value) {
		this.value = value;
	}

	@Override
	protected void read(StreamReader2 reader) {
		value = reader.readUInt32();
	}

	/**
	 * Only the low 32 bits are written, so a value of 0x100000005 goes out as 5.
	 */
	@Override
	public void write(StreamWriter2 writer) {
		writer.writeUInt32(value & 0x00000000FFFFFFFFL);
	}

	@Override
	public int getSize() {
		return 4;
	}
}
