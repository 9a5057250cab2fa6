/*
 * Turns bytes into uppercase hexadecimal text, two characters per byte with the high nibble first.
 * The writer overload checks the range, then encodes at most 64 bytes at a time into one reused
 * buffer and passes each chunk to the writer's raw character output. The string overload sizes a
 * buffer for the whole range and encodes it in one call. Both use encodeChars, which stops once
 * the output buffer is full.
 */
package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

public class BinHexEncoder
{
	public static void encode(
		byte[] buffer, int index, int count, XmlWriter2 writer)
	{
		if (buffer == null)
		{
			throw new ArgumentNullException("buffer");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Written as a subtraction so that index plus count cannot overflow; an index past the end
		// makes the right side negative, so any count fails.
		if (count > buffer.length - index)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		final int ENCODED_MAX_LENGTH = 128;
		final int INPUT_MAX_LENGTH = ENCODED_MAX_LENGTH / 2;

		// Takes the smaller of twice count and 128, e.g. 10 bytes gives 20 chars and 300 bytes
		// gives 128; a count of 0 gives an empty buffer and the loop never runs.
		char[] chars = new char[count * 2 < ENCODED_MAX_LENGTH ? count * 2 : ENCODED_MAX_LENGTH];
		int pos = index;
		int rem = count;

		while (pos < index + count)
		{
			// For example, count 100 is sent as 64 bytes (128 chars) and then 36 bytes (72 chars).
			int lenOut = rem < INPUT_MAX_LENGTH ? rem : INPUT_MAX_LENGTH;
			int lenOutChars = encodeChars(buffer, pos, lenOut, chars);
			writer.writeRawChars(chars, 0, lenOutChars);
			pos = pos + lenOut;
			rem -= lenOut;
		}
	}

	public static String encode(byte[] inArray, int offsetIn, int count)
	{
		if (null == inArray)
		{
			throw new ArgumentNullException("inArray");
		}

		if (0 > offsetIn)
		{
			throw new ArgumentOutOfRangeException("offsetIn");
		}

		if (0 > count)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		if (count > inArray.length - offsetIn)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		char[] chars = new char[2 * count];
		return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.fromChars(chars, 0, encodeChars(inArray, offsetIn, count, chars));
	}

	private static int encodeChars(byte[] buffer, int index, int count, char[] chars)
	{
		final String HEX_DIGS = "0123456789ABCDEF";

		int ib = index;
		int ic = 0;
		int iClear = ic;
		for (int ix = 0; ix < count; ix++)
		{
			// The mask drops sign extension, so byte -1 becomes 255 and encodes as FF.
			int num = (int)buffer[ib++] & 0xff;
			chars[ic++] = HEX_DIGS.charAt((num >> 4) & 0xf);

			if (ic == chars.length)
			{
				break;
			}

			chars[ic++] = HEX_DIGS.charAt(num & 0xf);

			if (ic == chars.length)
			{
				break;
			}
		}

		return ic - iClear;
	}
}
