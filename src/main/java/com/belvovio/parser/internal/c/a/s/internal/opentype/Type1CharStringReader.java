/*
 * Decodes Type 1 charstring bytes from the top segment of a ByteSegmentStack, starting at the
 * inherited position. Byte values 0-31 are operators and 32-255 are operands. peekIsOperator tells
 * which kind is next. readNumber decodes an operand, and readOperatorName maps an operator byte,
 * or the two-byte escape 12 x, to its name. Multi-byte reads leave position on the last byte
 * consumed, so the caller must step past it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Type1CharStringReader extends ByteSegmentReader
{
	public Type1CharStringReader(ByteSegmentStack source)
	{
		super(source);
	}

	public final int peekIsOperator()
	{
		// Returns 0 for an operator byte (0-31) and 1 for an operand byte.
		return ObjectCasts.castToInt32(Byte.valueOf(source.getByte(position)), 6) <= 31 ? 0 : 1;
	}

	public final int readNumber()
	{
		byte b0 = source.getByte(position);
		if (ObjectCasts.castToInt32(Byte.valueOf(b0), 6) > 31)
		{
			if (ObjectCasts.castToInt32(Byte.valueOf(b0), 6) <= 246)
			{
				// Single-byte range: 32-246 maps to -107..107, so for example 139 gives 0.
				return ObjectCasts.castToInt32(Byte.valueOf(b0), 6) - 139;
			}
			else if (ObjectCasts.castToInt32(Byte.valueOf(b0), 6) <= 250)
			{
				if (position + 1 < source.getLength())
				{
					int b2 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					int b1 = ObjectCasts.castToInt32(Byte.valueOf(b0), 6);
					// Lead bytes 247-250 take one more byte: 247,0 gives 108 and 250,255 gives
					// 1131.
					return (b1 - 247) * 256 + b2 + 108;
				}
			}
			else if (ObjectCasts.castToInt32(Byte.valueOf(b0), 6) <= 254)
			{
				if (position + 1 < source.getLength())
				{
					int b2 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					int b1 = ObjectCasts.castToInt32(Byte.valueOf(b0), 6);
					// Lead bytes 251-254 mirror that range as negatives: for example, 251,0 gives
					// -108.
					return -((b1 - 251) * 256) - b2 - 108;
				}
			}
			else
			{
				if (position + 4 < source.getLength())
				{
					int d1 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					int d2 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					int d3 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					int d4 = ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6);
					// Byte 255 is followed by a 4-byte big-endian signed integer.
					return (d1 << 24) | (d2 << 16) | (d3 << 8) | d4;
				}
			}
			// If the extra bytes would run past the segment length, 0 is returned and position is
			// not advanced.
			return 0;
		}
		throw new PsProgramException("Unexpected PS object type in PS program.");
	}

	public final double readReal()
	{
		return 0;
	}

	public final String readOperatorName()
	{
		byte b0 = source.getByte(position);
		if (ObjectCasts.castToInt32(Byte.valueOf(b0), 6) > 31)
		{
			throw new PsProgramException("Unexpected PS object type in PS program.");
		}
		switch (b0)
		{
			case 1:
				return "hstem";
			case 3:
				return "vstem";
			case 4:
				return "vmoveto";
			case 5:
				return "rlineto";
			case 6:
				return "hlineto";
			case 7:
				return "vlineto";
			case 8:
				return "rrcurveto";
			case 9:
				return "closepath";
			case 10:
				return "callsubr";
			case 11:
				return "return";
			case 12:
				// Escape byte 12 takes its sub-operator from the next byte. An unknown sub-code or
				// a missing byte breaks out to "N/A".
				if (position + 1 < source.getLength())
				{
					switch (ObjectCasts.castToInt32(Byte.valueOf(source.getByte(++position)), 6))
					{
						case 0:
							return "dotsection";
						case 1:
							return "vstem3";
						case 2:
							return "hstem3";
						case 6:
							return "seac";
						case 7:
							return "sbw";
						case 12:
							return "div";
						case 16:
							return "callothersubr";
						case 17:
							return "pop";
						case 33:
							return "setcurrentpoint";
					}
				}
				break;
			case 13:
				return "hsbw";
			case 14:
				return "endchar";
			case 21:
				return "rmoveto";
			case 22:
				return "hmoveto";
			case 30:
				return "vhcurveto";
			case 31:
				return "hvcurveto";
		}
		// Codes not listed, such as 0 or 2, give "N/A".
		return "N/A";
	}
}
