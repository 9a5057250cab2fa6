/*
 * Mirrors the reader: wraps a StreamWriter2 over a Stream and byte-swaps integers through BitUtil
 * before writing them. Single bytes and byte ranges go out unchanged, and flush forwards to the
 * wrapped writer.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.binary.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.i.internal.lang.ByteOrderHint;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public class BinaryWriter
{
	private final StreamWriter2 writer;

	public BinaryWriter(Stream stream)
	{
		this.writer = new StreamWriter2(stream);
	}

	public final Stream getStream()
	{
		return this.writer.getBaseStream();
	}

	public final void writeInt32(int value)
	{
		this.writer.writeInt32(BitUtil.swapInt32(value));
	}

	@ByteOrderHint(value = false)
	public final void writeInt64(long value)
	{
		this.writer.writeInt32((int)BitUtil.swapInt64(value));
	}

	@ByteOrderHint(value = false)
	public final void writeUInt16(int value)
	{
		this.writer.writeInt32(BitUtil.swapUInt16(value) & 65535);
	}

	public final void writeInt16(int value)
	{
		// The int is cast to short first, keeping only its low 16 bits, so 0x12345 is written as
		// the swapped form of 0x2345.
		this.writer.writeInt16(BitUtil.swapInt16((short)value));
	}

	public final void writeByte(byte b)
	{
		this.writer.writeByte(b);
	}

	public final void writeBytes(byte[] data, int offset, int length)
	{
		this.writer.write(data, offset, length);
	}

	public final void flush()
	{
		this.writer.flush();
	}
}
