/*
 * Reads primitive values from a SeekableStream through a StreamReader2 and passes each multi-byte
 * raw read through EndianConverter to reverse its byte order. Single bytes and byte arrays come
 * back unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class BinaryReader
{
	private BinaryReader()
	{
		
	}
	
	public BinaryReader(SeekableStream stream)
	{
		reader = new StreamReader2(stream);
	}
	
	final public SeekableStream getBaseStream()
	{
		return reader.getStream();
	}
	
	private StreamReader2 reader;
	
	final public int readInt()
	{
		return EndianConverter.swapInt(reader.readRawInt());
	}
	
	final public long readLong()
	{
		return EndianConverter.swapLong(reader.readRawLong());
	}

	final public short readShort()
	{
		return EndianConverter.swapShort(reader.readRawShort());
	}

	final public int readUShort()
	{
		return EndianConverter.swapUShort(reader.readRawUShort());
	}

	final public byte readByte()
	{
		return reader.readRawByte();
	}
	
	final public byte[] readBytes(int count)
	{
		return reader.readRawBytes(count);
	}
	
	public char[] readChars(int count)
	{
		char[] chars = new char[count];
		for (int i = 0; i < chars.length; i++)
		{
			// Each byte becomes one char in the range 0–255, so a count of n uses exactly n bytes.
			chars[i] = (char)(reader.readRawByte() & 0xFF);
		}
		return chars;
	}
}
