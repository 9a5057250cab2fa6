/*
 * Reads and writes a fixed 16-byte record of type 0x0FF3: two unsigned 32-bit values, red, green
 * and blue bytes, a byte packing three flags, one extra byte and three padding bytes. read and
 * write walk the fields in the same order, so any new field must be added to both and to getSize.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ColorEntryAtom extends AtomRecord {
	
	public ColorEntryAtom() {
		getHeader().setType(0x0FF3);
	}

	@Override
	protected void read(StreamReader2 dataStream) {
		// Masking turns the signed int into its unsigned value, so a stored -1 becomes 4294967295.
		value1 = dataStream.readInt32() & 0xFFFFFFFFL;
		value2 = dataStream.readInt32() & 0xFFFFFFFFL;		
		red = dataStream.readByte();
		green = dataStream.readByte();
		blue = dataStream.readByte();
		byte bits = dataStream.readByte();
		// Only the low three bits of the flag byte are kept; any other bits are dropped and
		// written back as zero.
		flagA = (((bits & 0xFF) & 1) > 0);		
		flagB = (((bits & 0xFF) & 2) > 0);		
		flagC = (((bits & 0xFF) & 4) > 0);		
		extra = dataStream.readByte();
		// The three trailing padding bytes are skipped here, and write emits zeros for them.
		dataStream.readByte();
		dataStream.readByte();
		dataStream.readByte();
	}

	@Override
	public void write(StreamWriter2 writer) {
		writer.writeUInt32(value1 & 0xFFFFFFFFl);
		writer.writeUInt32(value2 & 0xFFFFFFFFl);
		writer.writeByte(red);
		writer.writeByte(green);
		writer.writeByte(blue);
		byte bits = 0;
		if (flagA)
			bits |= 1;
		if (flagB)
			bits |= 2;
		if (flagC)
			bits |= 4;
		writer.writeByte(bits);
		writer.writeByte(extra);
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
		writer.writeByte((byte) 0);
	}

	@Override
	public int getSize() {
		// 4 + 4 for the two values, 3 colour bytes, 1 flag byte, 1 extra byte and 3 padding bytes
		// make 16.
		return 16;
	}	

	public final long getValue1() {
		return value1;
	}	
	public final void setValue1(long value) {
		value1 = value;
	}
	private long value1;
	
	public final long getValue2() {
		return value2;
	}	
	public final void setValue2(long value) {
		value2 = value;
	}
	private long value2;
	
	public final byte getRed() {
		return red;
	}	
	public final void setRed(byte value) {
		red = value;
	}
	private byte red;
	
	/**
	 * Unlike getRed, this returns an unsigned 0..255 value; setBlue keeps only the low 8 bits, so
	 * 300 is stored as 44.
	 */
	public final int getBlue() {
		return blue & 0xFF;
	}	
	public final void setBlue(int value) {
		blue = (byte) value;
	}
	private byte blue;
	
	public final boolean isFlagA() {
		return flagA;
	}	
	public final void setFlagA(boolean value) {
		flagA = value;
	}
	private boolean flagA;	
	
	public final boolean isFlagB() {
		return flagB;
	}	
	public final void setFlagB(boolean value) {
		flagB = value;
	}
	private boolean flagB;	
	
	public final byte getExtra() {
		return extra;
	}	
	public final void setExtra(byte value) {
		extra = value;
	}
	private byte green;
	private boolean flagC;
	private byte extra;	
}
