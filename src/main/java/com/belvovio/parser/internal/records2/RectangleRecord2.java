/*
 * Reads and writes a fixed 12-byte atom in field order left, flags, top. The flags word is kept in
 * an int, with setters for its six lowest bits.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamReader2;
import com.belvovio.parser.internal.ported.office.slides.internal.streams.StreamWriter2;

/**
 * Fixed 12-byte body: an unsigned 32-bit left, 32 bits of flags, and an unsigned 32-bit top.
 */
public class RectangleRecord2 extends AtomRecord {
	private long left;
	private int flags;
	private long top;

	public RectangleRecord2() {
		this.getHeader().setType(0xf134);
	}

	@Override
	protected void read(StreamReader2 reader) {
		left = reader.readUInt32();
		// The int cast keeps all 32 bits. Values from 0x80000000 up read as negative, and the
		// write masks them back to the same unsigned bytes.
		flags = (int) reader.readUInt32();
		top = reader.readUInt32();
	}

	@Override
	public void writeContent(StreamWriter2 writer) {
		writer.writeUInt32((long) left & 0xffffffffL);
		writer.writeUInt32((long) flags & 0xffffffffL);
		writer.writeUInt32((long) top & 0xffffffffL);
	}

	@Override
	public int getContentSize() {
		return 12;
	}

	public final long getLeft() {
		return left;
	}

	public final void setLeft(long value) {
		left = value;
	}

	/**
	 * setFlag1 to setFlag6 control bits 0x1, 0x2, 0x4, 0x8, 0x10 and 0x20 in turn; any higher bits
	 * read from the stream are kept.
	 */
	public final void setFlag1(boolean v) {
		if (v) {
			this.flags |= 0x1;
		} else {
			this.flags &= ~0x1;
		}
	}

	public final void setFlag2(boolean v) {
		if (v) {
			this.flags |= 0x2;
		} else {
			this.flags &= ~0x2;
		}
	}

	public final void setFlag3(boolean v) {
		if (v) {
			this.flags |= 0x4;
		} else {
			this.flags &= ~0x4;
		}
	}

	public final void setFlag4(boolean v) {
		if (v) {
			this.flags |= 0x8;
		} else {
			this.flags &= ~0x8;
		}
	}

	public final void setFlag5(boolean v) {
		if (v) {
			this.flags |= 0x10;
		} else {
			this.flags &= ~0x10;
		}
	}

	public final void setFlag6(boolean v) {
		if (v) {
			this.flags |= 0x20;
		} else {
			this.flags &= ~0x20;
		}
	}

	/**
	 * Narrowing to int makes tops of 0x80000000 and above negative, e.g. 0x80000000 gives
	 * -2147483648. setTop masks back, so a get/set round trip keeps the bits.
	 */
	public final int getTop() {
		return (int) top;
	}

	public final void setTop(int value) {
		top = (((long) (value & 0xFFFFFFFFL)) & 0xffffffffL);
	}
}
