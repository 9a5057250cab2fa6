/*
 * Reads one element of a CFF Type 2 charstring at the current stack position. getKind classifies
 * the byte as a number (1), a 16.16 fixed value (2) or an operator (0). readInt and readFixed
 * decode the number encodings, and getOperatorName maps operator bytes, including the 12-prefixed
 * escape pair, to their names. Methods that consume more than one byte advance position up to the
 * last byte they read; each one checks that the extra bytes exist and otherwise returns 0 or
 * "N/A".
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Type2Reader extends PsOperand
{
	private int version;

	public Type2Reader(ByteSegmentStack stack, int version)
	{
		super(stack);
		this.version = version;
	}

	public final int getKind()
	{
		// Byte 28 and bytes 32 through 254 start numbers. Byte 255 is a fixed-point value only
		// when version is 2 and an ordinary number otherwise. Every other byte is an operator.
		byte t = this.stack.getByte(position);
		if (ObjectCasts.toInt32(t, 6) == 28 || (ObjectCasts.toInt32(t, 6) >= 32 && ObjectCasts.toInt32(t, 6) < 255))
		{
			return 1;
		}

		if (ObjectCasts.toInt32(t, 6) == 255)
		{
			if (this.version == 2)
			{
				return 2;
			}
			else
			{
				return 1;
			}
		}

		return 0;
	}

	public final int getRawValue()
	{
		return ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(this.position)), 6);
	}

	public final int readInt()
	{
		byte b0 = this.stack.getByte(this.position);

		// Byte 28 is followed by a big-endian 16-bit value that is sign-extended through short:
		// bytes 28, 0xFF, 0xFE give -2.
		if (ObjectCasts.toInt32(b0, 6) == 28)
		{
			if (this.position + 2 < this.stack.size())
			{
				short sVal = (short)((ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 8) | ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6));
				return sVal;
			}
		}
		else
		{
			// Any other byte up to 246 encodes b0 - 139 on its own: 139 gives 0, 32 gives -107 and
			// 246 gives 107.
			if (ObjectCasts.toInt32(b0, 6) <= 246)
			{
				return ObjectCasts.toInt32(b0, 6) - 139;
			}

			if (ObjectCasts.toInt32(b0, 6) <= 250)
			{
				if (this.position + 1 < this.stack.size())
				{
					int b1 = ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6);
					// Positive two-byte form: bytes 250, 255 give (3*256)+255+108 = 1131, and 247,
					// 0 gives 108.
					return ((ObjectCasts.toInt32(b0, 6) - 247) * 256) + b1 + 108;
				}
			}
			else if (ObjectCasts.toInt32(b0, 6) <= 254)
			{
				if (this.position + 1 < this.stack.size())
				{
					int b1 = ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6);
					// Negative mirror of the form above: bytes 254, 255 give -1131.
					return -((ObjectCasts.toInt32(b0, 6) - 251) * 256) - b1 - 108;
				}
			}
			else if (ObjectCasts.toInt32(b0, 6) == 255)
			{
				if (this.position + 4 < this.stack.size())
				{
					// Byte 255 is followed by a 32-bit big-endian integer.
					return (ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 24)
						| (ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 16)
						| (ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 8)
						| ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6);
				}
			}
		}

		// This is also reached when too few bytes remain, in which case position is left on the
		// first byte.
		return 0;
	}

	/**
	* Reads a 16.16-bit fixed-point number.
	*/
	public final double readFixed()
	{
		// The integer part is a signed 16-bit value and the fraction is an unsigned 16-bit count
		// of 1/65536 units. For example, 255 00 01 80 00 gives 1 + 32768/65536 = 1.5. Any other
		// leading byte, or fewer than four following bytes, gives 0 without moving position.
		if (ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(this.position)), 6) == 255 && this.position + 4 < this.stack.size())
		{
			short sVal = (short)((ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 8) | ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6));
			double rt = (sVal + (((ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6) << 8) | ObjectCasts.toInt32(Byte.valueOf(this.stack.getByte(++this.position)), 6)) / 65536.0));
			return rt;
		}

		return 0;
	}

	public final String getOperatorName()
	{
		byte op = this.stack.getByte(position);

		// Bytes above 31 are operands, never operators, so they are rejected here.
		if (ObjectCasts.toInt32(op, 6) > 31)
		{
			throw new CffFormatException("Unexpected PS object type in PS program.");
		}

		switch (op)
		{
			case 1:
				return "hstem";
			case 3:
				return "vstem";
			case 18:
				return "hstemhm";
			case 23:
				return "vstemhm";
			case 19:
				return "hintmask";
			case 20:
				return "cntrmask";
			case 21:
				return "rmoveto";
			case 22:
				return "hmoveto";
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
			case 24:
				return "rcurveline";
			case 25:
				return "rlinecurve";
			case 26:
				return "vvcurveto";
			case 27:
				return "hhcurveto";
			case 30:
				return "vhcurveto";
			case 31:
				return "hvcurveto";
			case 10:
				return "callsubr";
			case 29:
				return "callgsubr";
			case 11:
				return "return";
			case 14:
				return "endchar";
			// Escape byte 12 selects from a second table indexed by the next byte, and position is
			// advanced onto that byte. A trailing 12 with no following byte yields "N/A".
			case 12:
				if (this.position + 1 < this.stack.size())
				{
					byte op2 = this.stack.getByte(++this.position);
					switch (op2)
					{
						case 3:
							return "and";
						case 4:
							return "or";
						case 5:
							return "not";
						case 9:
							return "abs";
						case 10:
							return "add";
						case 11:
							return "sub";
						case 12:
							return "div";
						case 14:
							return "neg";
						case 15:
							return "eq";
						case 18:
							return "drop";
						case 20:
							return "put";
						case 21:
							return "get";
						case 22:
							return "ifelse";
						case 23:
							return "random";
						case 24:
							return "mul";
						case 26:
							return "sqrt";
						case 27:
							return "dup";
						case 28:
							return "exch";
						case 29:
							return "index";
						case 30:
							return "roll";
						case 34:
							return "hflex";
						case 35:
							return "flex";
						case 36:
							return "hflex1";
						case 37:
							return "flex1";
						default:
							return "N/A";
					}
				}
				else
				{
					return "N/A";
				}

			default:
				return "N/A";
		}
	}
}
