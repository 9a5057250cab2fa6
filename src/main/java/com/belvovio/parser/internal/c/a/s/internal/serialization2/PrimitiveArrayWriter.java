/*
 * Writes arrays of shorts, ints, longs and floats element by element to a StreamWriter2 in array
 * order, and writes a string as its ASCII-encoded bytes. The short, int and long methods write
 * nothing for a null array; writeLongs takes the stream first, unlike the others.
 */
package com.belvovio.parser.internal.c.a.s.internal.serialization2;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class PrimitiveArrayWriter
{
	public static void writeShorts(short[] value, StreamWriter2 stream)
	{
		if (value == null)
			return;
		for (final short v : value)
			stream.write(v);
	}

	public static void writeInts(int[] value, StreamWriter2 stream)
	{
		int i;
		if (value == null)
			return;
		// only the low 16 bits of each value are written
		for (i = 0; i < value.length; i++)
			stream.write(value[i] & 0xFFFF);
	}

	public static void writeLongs(StreamWriter2 stream, long[] value)
	{
		if (value != null)
		{
			for (long v : value)
			{
				stream.write(v);
			}
		}
	}

	public static void writeFloats(float[] value, StreamWriter2 stream)
	{
		for (float v : value)
		{
			stream.write(v);
		}
	}

	public static void writeString(String str, StreamWriter2 stream)
	{
		stream.write(AsciiEncoding.getInstance().getBytes(str));
	}
}
