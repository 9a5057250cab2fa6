/*
 * A 4-byte record of type 4051 holding one unsigned 32-bit value in a long.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class UnsignedIntRecord extends AtomRecord {
	
	public UnsignedIntRecord() {
		getHeader().setType(4051);
	}

	@Override
	protected void read(StreamReader2 dataStream) {
		value = dataStream.readUInt32();
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		// Only the low 32 bits are written, so a value of 0x100000005 goes out as 5.
		writer.writeUInt32(value & 0xFFFFFFFFl);
	}
	
	@Override
	public int getSize() {
		return 4;
	}
	
	public final long getValue() {
		return value;
	}
	public final void setValue(long value) {
		this.value = value;
	}
	private long value;

}
