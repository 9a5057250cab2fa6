/*
 * Wraps a StreamReader2 over a Stream and reverses the byte order of the multi-byte values it
 * reads. Integers go through BitUtil swaps, while floats and chars are read as raw bytes and
 * reversed before BitConverter2 decodes them. Single bytes, booleans, char arrays and bulk reads
 * pass straight through. Each call advances the same underlying stream, so values must be read in
 * the order they were written.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.binary.io.StreamReader2;
import com.belvovio.parser.internal.c.a.i.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.c.a.i.internal.lang.BitConverter2;
import com.belvovio.parser.internal.c.a.i.internal.lang.ByteOrderHint;
import com.belvovio.parser.internal.c.a.i.system.io.Stream;

public class BinaryReader
{
	private StreamReader2 reader;

	private BinaryReader()
	{
	}

	public BinaryReader(Stream stream)
	{
		this.reader = new StreamReader2(stream);
	}

	public final Stream getStream()
	{
		return this.reader.getBaseStream();
	}

	public final int readInt32()
	{
		return BitUtil.swapInt32(this.reader.readInt32());
	}

	@ByteOrderHint(value = false)
	public final long readInt64()
	{
		return BitUtil.swapInt64(this.reader.readUInt32());
	}

	public final short readInt16()
	{
		return BitUtil.swapInt16(this.reader.readInt16());
	}

	@ByteOrderHint(value = false)
	public final int readUInt32()
	{
		return BitUtil.swapUInt16(this.reader.readUInt16());
	}

	public final float readSingle()
	{
		// Reversing the four raw bytes gives the float the same swap that readInt32 gives integers
		// before BitConverter2 interprets them.
		byte[] buf = readBytes(4);
		ArrayUtils.reverse(ArrayUtils.wrap(buf));
		return BitConverter2.toSingle(buf, 0);
	}

	public final boolean readBoolean()
	{
		return this.reader.readBoolean();
	}

	public final char readChar()
	{
		byte[] val = readBytes(2);
		ArrayUtils.reverse(ArrayUtils.wrap(val));
		return BitConverter2.toChar(val, 0);
	}

	public final char[] readChars(int count)
	{
		return this.reader.readChars(count);
	}

	public final byte readByte()
	{
		return this.reader.readByte();
	}

	public final byte[] readBytes(int count)
	{
		return this.reader.readBytes(count);
	}

	@ByteOrderHint(value = false)
	public final byte readSignedByte()
	{
		return this.reader.readSByte();
	}

	public final int readInto(byte[] buffer, int offset, int count)
	{
		return this.reader.read(buffer, offset, count);
	}

	public final char[] readAsciiChars(int count)
	{
		char[] result = new char[count];
		// Each byte is masked to 0–255 before the cast, so a byte of -1 becomes char 255 rather
		// than a sign-extended 0xFFFF.
		for (int i = 0; i < result.length; ++i)
		{
			result[i] = (char)(this.reader.readByte() & 255);
		}
		return result;
	}
}
