/*
 * Wraps a StreamReader2 around a Stream and forwards reads to it. The Int16 and Int32 reads
 * byte-reverse the raw value through BitUtils, while readFloat and readChar fetch 4 or 2 raw bytes
 * and decode them with EndianConverter.Converter.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.system.io.Stream;
import com.belvovio.parser.internal.core.shared.runtime.internal.util.ByteOrderHint;
import com.belvovio.parser.internal.core.shared.runtime.internal.streams.StreamReader2;
import com.belvovio.parser.internal.core.shared.runtime.internal.convert.EndianConverter;

public class BinaryReader 
{
    private StreamReader2 reader;
	
	private BinaryReader()
	{
	}

	public BinaryReader(Stream stream)
	{
		reader = new StreamReader2(stream);
	}

	public Stream getStream()
	{
		return reader.getStream();
	}

	/**
	 * The four bytes of the raw value are reversed, e.g. raw 0x11223344 is returned as 0x44332211.
	 */
	public int readInt32()
	{
		return BitUtils.reverseBytes32(reader.readRawInt32());
	}

	@ByteOrderHint(value=false)
	public long readBigEndianInt64()
	{
		return BitUtils.reverseBytes64(reader.readRawInt64());
	}

	public short readInt16()
	{
		return BitUtils.reverseShortBytes(reader.readRawInt16());
	}

	@ByteOrderHint(value=false)
	public int readBigEndianInt32()
	{
		return BitUtils.reverseBytes16(reader.readRawInt32Swapped());
	}

	public float readFloat()
	{
		byte[] a = this.readBytes(4);
		return EndianConverter.Converter.toFloat(a, 0);
	}

	public boolean readBoolean()
	{
		return reader.readBoolean();
	}

	public char readChar()
	{
		byte[] a = this.readBytes(2);
		return EndianConverter.Converter.toChar(a, 0);
	}

	public char[] readChars(int count)
	{
		return reader.readChars(count);
	}

	public byte readByte()
	{
		return reader.readByte();
	}

	public byte[] readBytes(int count)
	{
		return reader.readBytes(count);
	}
	
	@ByteOrderHint(value=false)
	public byte readRawByte()
	{
		return reader.readRawByte();
	}
	
	public int read(byte[] buf, int offset, int length)
	{
		return reader.read(buf, offset, length);
	}
	
	public char[] readByteChars(int count)
	{
		char[] chars = new char[count];

		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(reader.readByte() & 0xff);
		}

		return chars;
	}
}
