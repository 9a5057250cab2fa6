/*
 * Wraps a stream slice as a byte writer that can also write 16-bit values high byte first.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.ported.imaging.core.system.io.Stream;

public class BigEndianWriter extends StreamSlice {

	public BigEndianWriter(Stream stream) {
		super(stream);
	}

	/**
	 * 0x1234 is written as 0x12 then 0x34, and bits above the low 16 are dropped.
	 */
	public void writeShort(int value) {
		prepareWrite();
		writeByte((byte) ((value & 0xFFFF) >> 8));
		writeByte((byte) ((value & 0xFFFF) & 0xFF));
	}

}
