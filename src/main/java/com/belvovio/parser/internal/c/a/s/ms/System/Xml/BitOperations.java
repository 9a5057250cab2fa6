package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

/// <summary>
/// Intrinsic operations on bits.
/// </summary>
public class BitOperations
{
	/// <summary>
	/// Count of the number of bits set in the low 32 bits of the specified data.
	/// </summary>
	/// <param name="value">The value to examine.</param>
	/// <returns>The number of bits set.</returns>
	public static int bitCount(long value)
	{
		long n = value;

		// Each step adds neighbouring bit fields of width 1, 2, 4, 8 and 16. Masking keeps only
		// the low 32 bits, so higher bits are ignored. For example, 0xFF gives 8.
		n = ((n & 0x5555_5555L) + ((n >> 1) & 0x5555_5555L)) & 0xffffffffL;
		n = ((n & 0x3333_3333L) + ((n >> 2) & 0x3333_3333L)) & 0xffffffffL;
		n = ((n & 0x0F0F_0F0FL) + ((n >> 4) & 0x0F0F_0F0FL)) & 0xffffffffL;
		n = ((n & 0x00FF_00FFL) + ((n >> 8) & 0x00FF_00FFL)) & 0xffffffffL;
		n = ((n & 0x0000_FFFFL) + ((n >> 16) & 0x0000_FFFFL)) & 0xffffffffL;

		return (int)n;
	}

	/// <summary>
	/// Position (counted from 1) of the lowest set bit in the low 32 bits.
	/// </summary>
	/// <param name="value">The value to examine.</param>
	/// <returns>The position of the lowest set bit, or 0 if no bit is set.</returns>
	public static int trailingZeros(long value)
	{
		if ((value & 0xffffffffL) == 0)
		{
			return 0;
		}
		else
		{
			// value ^ (value - 1) sets the lowest set bit and every bit below it, so counting them
			// gives the 1-based position. For example, 8 gives 8 ^ 7 = 0b1111, which is 4.
			return bitCount((value ^ (value & 0xffffffffL) - 1) & 0xffffffffL);
		}
	}
}
