/*
 * A record of type 61754 holding a 32-bit flag word and an unsigned 32-bit last-edit offset, fixed
 * at 8 bytes.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ViewInfoAtom2 extends AtomRecord {
	private int viewFlags;
	private long lastEditOffset;

	public ViewInfoAtom2() {
		getHeader().setType(61754);
	}

	@Override
	protected void read(StreamReader2 reader) {
		this.viewFlags = reader.readInt32();
		this.lastEditOffset = reader.readUInt32();
	}

	@Override
	public void write(StreamWriter2 writer) {
		writer.writeInt32(this.viewFlags);
		// Masking and then casting writes the same low 32 bits that read loaded, so an offset of
		// 4294967295 is written as -1, bit for bit.
		writer.writeInt32((int) (this.lastEditOffset & 0xffffffffL));
	}

	@Override
	public int getSize() {
		return 8;
	}

	public final void setLastViewFlag(boolean value) {
		if (value) {
			this.viewFlags |= 0x00000001;
		} else {
			this.viewFlags &= ~0x00000001;
		}
	}

	public final void setLastEditOffset(int value) {
		// Masking stores a negative int as its unsigned value, so -1 becomes 4294967295.
		this.lastEditOffset = value & 0xffffffffL;
	}
}
