/*
 * Reads big-endian unsigned bytes, shorts and ints from the stream behind a LineReader, and every
 * multi-byte value is built from readUnsignedByte calls. An optional limit makes any read at or
 * past that absolute stream position return -1 instead of touching the stream. The stream position
 * is shared with the LineReader, so skipBytes and other users of the reader move it for this
 * object too.
 */
package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.c.a.s.internal.streams.LineReader;

public class BinaryReader {
	private LineReader source;
	private long limit;
	private boolean hasLimit;

	public BinaryReader(LineReader source) {
		this.source = source;
	}

	public BinaryReader(LineReader source, int limit) {
		this(source);
		this.limit = limit;
		this.hasLimit = true;
	}

	public final LineReader getSource() {
		return this.source;
	}

	/**
	 * The limit is compared with the stream's absolute position, not with a count of bytes read
	 * through this reader.
	 */
	public final int readUnsignedByte() {
		if (this.hasLimit && this.source.getStream().getPosition() >= this.limit) {
			return -1;
		} else {
			return (byte) this.getSource().getStream().readByte() & 255;
		}
	}

	public final long getPosition() {
		return this.source.getStream().getPosition();
	}

	public final int readUnsignedShort() {
		int byte2 = this.readUnsignedByte();
		int byte3 = this.readUnsignedByte();
		return (byte2 << 8 | byte3) & '\uffff';
	}

	public final long readUnsignedInt() {
		long res = this.readBigEndianInt();
		return res & 4294967295L;
	}

	/**
	 * Rejects any value with bit 31 set, such as the bytes 80 00 00 00, so a returned result is
	 * always a non-negative int.
	 */
	public final int readSafeInt() {
		long res = this.readUnsignedInt();
		if ((res & 2147483648L) == 2147483648L) {
			throw new com.belvovio.parser.internal.c.a.s.exceptions.ArithmeticException("Long value too large to fit into an integer.");
		} else {
			return (int)((int)res & 2147483647L) & -1;
		}
	}

	public final int readBigEndianInt() {
		int byte1 = this.readUnsignedByte();
		int byte2 = this.readUnsignedByte();
		int byte3 = this.readUnsignedByte();
		int byte4 = this.readUnsignedByte();
		return byte1 << 24 | byte2 << 16 | byte3 << 8 | byte4;
	}

	public final int readInt() {
		return this.readBigEndianInt();
	}

	/**
	 * Moves the stream position directly without checking the limit, and reports the requested
	 * count as skipped.
	 */
	public final long skipBytes(long totalBytesToSkip) {
		LineReader reader = this.getSource();
		reader.getStream().setPosition(reader.getStream().getPosition() + totalBytesToSkip);
		return totalBytesToSkip;
	}
}
