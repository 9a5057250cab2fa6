/*
 * Does the writing side of the reader: it wraps a StreamWriter2 over a Stream and byte-reverses
 * Int32 and Int16 values through BitUtils before passing them on. Bytes, buffers and flush are
 * forwarded unchanged.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.ByteOrderHint;
import com.belvovio.parser.internal.core.shared.runtime.internal.streams.StreamWriter2;

public class BinaryWriter 
{
    private final StreamWriter2 writer;

	public BinaryWriter(Stream stream)
	{
		this.writer = new StreamWriter2(stream);
	}

	public Stream getStream()
	{
		return writer.getStream();
	}

	public void writeInt32(int value)
	{
		writer.writeInt32(BitUtils.reverseBytes32(value));
	}

	@ByteOrderHint(value=false)
	public void writeBigEndianInt64(long value)
	{
		writer.writeInt32((int)BitUtils.reverseBytes64(value));
	}

	@ByteOrderHint(value=false)
	public void writeBigEndianInt32(int value)
	{
		writer.writeInt32(BitUtils.reverseBytes16(value));
	}

	/**
	 * The int is cast to short first, so only its low 16 bits are written: 0x12345 becomes 0x2345,
	 * then 0x4523 after reversal.
	 */
	public void writeInt16(int value)
	{
		writer.writeInt16(BitUtils.reverseShortBytes((short)value));
	}

	public void writeByte(byte value)
	{
        this.writer.writeByte(value);
	}

	public void write(byte[] buffer, int offset, int length)
	{
        this.writer.write(buffer, offset, length);
	}

	public void flush()
	{
        this.writer.flush();
	}
}
