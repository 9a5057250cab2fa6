/*
 * Packs bit fields into a 16-bit accumulator, lowest bits first, and writes each full accumulator
 * as two bytes, low byte first; flush writes any remainder, while writeByte and writeShort go
 * straight to the stream.
 */
package com.belvovio.parser.internal.c.a.b.internal.compression;

import com.belvovio.parser.internal.embedded.imaging.library.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

/**
 * Represents bit based writer to write bit data into specified output stream
 */
public class BitWriter {
	private final OffsetStream out;
	private int bitBuffer;
	private int bitCount;
	private int bytesWritten = 0;

	public BitWriter(OffsetStream out) {
		this.out = out;
		this.bitCount = 0;
	}

	public void flush() {
		// More than 8 held bits need two bytes; 1 to 8 need one.
		if (this.bitCount > 8) {
			this.writeShort(this.bitBuffer);
		} else if (this.bitCount > 0) {
			this.writeByte((byte) this.bitBuffer);
		}

		this.bitBuffer = 0;
		this.bitCount = 0;
	}

	public void writeBits(int value, int numberOfBits) {
		if (numberOfBits == 0) {
			return;
		}

		// Overflow case: with 12 bits held and 6 added, the low 4 bits of value fill bits 12 to
		// 15, the short is written, and value >> 4 starts the next buffer holding 2 bits.
		if (this.bitCount > (16 - numberOfBits)) {
			this.bitBuffer = (this.bitBuffer & 0xFFFF) + (value << this.bitCount) & 0xFFFF;
			this.writeShort(this.bitBuffer);
			this.bitBuffer = ((byte) (value >> (16 - this.bitCount))) & 0xFF;
			this.bitCount += numberOfBits - 16;
		} else {
			this.bitBuffer = ((this.bitBuffer & 0xFFFF) | (value << this.bitCount)) & 0xFFFF;
			this.bitCount += numberOfBits;
		}
	}

	public void writeByte(byte value) {
		this.bytesWritten++;
		this.out.writeByte(value);
	}

	public void writeShort(int value) {
		value &= 0xFFFF;

		this.writeByte((byte) (value & 0xFF));
		this.writeByte((byte) (value >> 8));
	}
}
