/*
 * A record of type 4050 at version 3 holding one signed 32-bit value, read and written as four
 * bytes, so getSize is fixed at 4.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class RecordValueAtom extends AtomRecord {
	private int value;

	public RecordValueAtom() {
		getHeader().setType(4050);
		getHeader().setVersion((short) 0x03);
	}

	@Override
	protected void read(StreamReader2 reader) {
		this.value = reader.readInt32();
	}

	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt32(this.value);
	}

	@Override
	public int getSize() {
		return 4;
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
