/*
 * An 8-byte record of type 61450 that holds an unsigned 32-bit value followed by a 32-bit word of
 * flag bits. There is one setter per bit from 0x1 to 0x800, and getters exist for some of those
 * bits. The whole flag word is read and written as is, so bits above 0x800 survive a round trip.
 * The instance number is kept in the shared header rather than in a field.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class FlipFlags extends AtomRecord {
	
	private long value;
	/**
	 * flagN uses bit value 1 << (N-1), so setFlag6 uses 0x20 and setFlag12 uses 0x800.
	 */
	private int flagBits;

	public FlipFlags() {
		super(61450, (byte) 2);
	}
	
	public final long getValue() {
		return value;
	}
	public final void setValue(long value) {
		this.value = value;
	}	
	
	public final void setFlag1(boolean value) {
		// Each setter first sets the bit and then toggles it off when value is false, so the bit
		// is cleared whatever its prior state. For example, with flagBits 0x5, setFlag1(false)
		// gives 0x5 and then 0x4.
		flagBits |= 1;
		if (!value)
			flagBits ^= 1;
	}
	public final boolean isFlag2() {
		return (flagBits & 2) != 0;
	}	
	public final void setFlag2(boolean value) {
		flagBits |= 2;
		if (!value)
			flagBits ^= 2;
	}	
	public final void setFlag3(boolean value) {
		flagBits |= 4;
		if (!value)
			flagBits ^= 4;
	}	
	public final void setFlag4(boolean value) {
		flagBits |= 8;
		if (!value)
			flagBits ^= 8;
	}	
	public final void setFlag5(boolean value) {
		flagBits |= 0x10;
		if (!value)
			flagBits ^= 0x10;
	}	
	public final boolean isFlag6() {
		return (flagBits & 0x20) != 0;
	}	
	public final void setFlag6(boolean value) {
		flagBits |= 0x20;
		if (!value)
			flagBits ^= 0x20;
	}
	public final boolean isFlag7() {
		return (flagBits & 0x40) != 0;
	}	
	public final void setFlag7(boolean value) {
		flagBits |= 0x40;
		if (!value)
			flagBits ^= 0x40;
	}	
	public final boolean isFlag8() {
		return (flagBits & 0x80) != 0;
	}	
	public final void setFlag8(boolean value) {
		flagBits |= 0x80;
		if (!value)
			flagBits ^= 0x80;
	}	
	public final void setFlag9(boolean value) {
		flagBits |= 0x100;
		if (!value)
			flagBits ^= 0x100;
	}	
	public final void setFlag10(boolean value) {
		flagBits |= 0x200;
		if (!value)
			flagBits ^= 0x200;
	}	
	public final boolean isFlag11() {
		return (flagBits & 0x400) != 0;
	}	
	public final void setFlag11(boolean value) {
		flagBits |= 0x400;
		if (!value)
			flagBits ^= 0x400;
	}	
	public final boolean isFlag12() {
		return (flagBits & 0x800) != 0;
	}	
	public final void setFlag12(boolean value) {
		flagBits |= 0x800;
		if (!value)
			flagBits ^= 0x800;
	}	
	
	public final int getInstance() {
		return getHeader().getInstance();
	}
	
	/**
	 * The int is narrowed to short, so values outside the short range wrap.
	 */
	public final void setInstance(int value) {
		getHeader().setInstance((short) value);
	}

	@Override
	protected void read(StreamReader2 dataStream) {
		value = dataStream.readUInt32();
		flagBits = dataStream.readInt32();
	}
	
	@Override
	public void write(StreamWriter2 writer) {
		// Masking keeps only the low 32 bits of value for the unsigned write.
		writer.writeUInt32(value & 0xFFFFFFFFl);
		writer.writeInt32(flagBits);
	}
	
	@Override
	public int getSize() {
		return 8;
	}

}
