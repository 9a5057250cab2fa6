/*
 * Expands a compact stream of delta-coded 16-bit values into big-endian byte pairs. The first
 * 16-bit read gives the number of values. Each value after it is decoded from one, two or three
 * bytes, added to the previous result and stored as two bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Type2CharStringDecoder
{

	private static final short scale = ObjectCasts.castToInt16(Byte.valueOf((byte)-18), 6);

	public static byte[] decodeCharStrings(byte[] source)
	{
		short value = 0;
		int i = 0;
		int j = 0;
		byte v = 0;
		ByteReader reader = new ByteReader(source);
		// The output is twice the leading count, so a count of 3 gives 6 bytes.
		byte[] destination = new byte[ObjectCasts.castToInt32(Integer.valueOf(reader.readUInt16()), 8) * 2];
		while (i < destination.length)
		{
			v = reader.readByte();
			// Bytes below scale are the value itself. Two lead-byte ranges take one more byte to
			// form larger positive or negative values. Any other byte triggers a raw 16-bit read.
			if (ObjectCasts.castToInt32(Byte.valueOf(v), 6) < scale)
			{
				value = ObjectCasts.castToInt16(Byte.valueOf(v), 6);
			}
			else if (ObjectCasts.castToInt32(Byte.valueOf(v), 6) >= ObjectCasts.castToInt32(Byte.valueOf((byte)-8), 6)
					&& ObjectCasts.castToInt32(Byte.valueOf(v), 6) <= ObjectCasts.castToInt32(Byte.valueOf((byte)-1), 6))
			{
				byte b2 = reader.readByte();
				value = (short)(ObjectCasts.castToInt16(Byte.valueOf(b2), 6)
						+ (ObjectCasts.castToInt32(Byte.valueOf(v), 6) - ObjectCasts.castToInt32(Byte.valueOf((byte)-8), 6) + 1) * scale);
			}
			else if (ObjectCasts.castToInt32(Byte.valueOf(v), 6) >= ObjectCasts.castToInt32(Byte.valueOf((byte)-17), 6)
					&& ObjectCasts.castToInt32(Byte.valueOf(v), 6) <= ObjectCasts.castToInt32(Byte.valueOf((byte)-9), 6))
			{
				byte b2 = reader.readByte();
				value = (short)-(ObjectCasts.castToInt16(Byte.valueOf(b2), 6)
						+ (ObjectCasts.castToInt32(Byte.valueOf(v), 6) - ObjectCasts.castToInt32(Byte.valueOf((byte)-17), 6)) * scale);
			}
			else
			{
				value = reader.readInt16();
			}

			// Values are deltas: decoded 5, 3 and -2 store 5, 8 and 6.
			value += j;
			destination[i] = (byte)(value >> 8 & 0xFF);
			destination[i + 1] = (byte)(value & 0xFF);
			// Because value is a short, the running sum wraps at 16 bits.
			j = value;
			i += 2;
		}
		return destination;
	}
}
