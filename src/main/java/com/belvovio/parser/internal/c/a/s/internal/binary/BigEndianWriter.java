/*
 * Writes integers to the held output stream in big-endian order, most significant byte first. Each
 * value is split into bytes, and every byte passes through writeByte.
 */
package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.c.a.s.internal.streams.OutputStreamHolder;

public class BigEndianWriter {
	private OutputStreamHolder stream;

	public final OutputStreamHolder getStream() {
		return stream;
	}

	public BigEndianWriter(OutputStreamHolder outputStream) {
		this.stream = outputStream;
	}

	public final void writeByte(int value) {
		this.stream.getStream().writeByte((byte) value);
	}

	public final void writeShort(int value) {
		// Only the low 16 bits are written. For 0x1234 this emits 0x12 and then 0x34.
		this.writeByte((byte) (value >> 8 & 255) & 255);
		this.writeByte((byte) (value & 255) & 255);
	}

	public final void writeUnsignedInt(long value) {
		this.writeByte((byte) (int) (value >> 24 & 255) & 255);
		this.writeByte((byte) (int) (value >> 16 & 255) & 255);
		this.writeByte((byte) (int) (value >> 8 & 255) & 255);
		this.writeByte((byte) (int) (value & 255) & 255);
	}

	/**
	 * The int is sign-extended to long, but writeUnsignedInt keeps only the low 32 bits, so -1
	 * becomes four 0xFF bytes.
	 */
	public final void writeInt(int value) {
		this.writeUnsignedInt((long) value);
	}
}
