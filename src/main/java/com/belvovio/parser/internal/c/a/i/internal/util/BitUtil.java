/*
 * Byte-order swaps used by the binary reader and writer, plus small bit-mask helpers and
 * population counts. All methods are pure functions of their arguments.
 */
package com.belvovio.parser.internal.c.a.i.internal.util;

import com.belvovio.parser.internal.c.a.i.internal.lang.ByteOrderHint;

public class BitUtil
{
	public static int swapInt32(int value)
	{
		// Masking into a long zero-extends the int, so a negative value keeps its four bytes
		// intact while they are reversed: 0x11223344 becomes 0x44332211.
		long lValue = value & (long)0xFFFFFFFFl;
		return (int)swapInt64(lValue);
	}

	@ByteOrderHint(value = false)
	public static long swapInt64(long value)
	{
		return ((value & 0xFFFFFFFFL) & 0xFF & 0xFFFFFFFFL) << 24
			| ((value & 0xFFFFFFFFL) & 0xFF00 & 0xFFFFFFFFL) << 8
			| ((value & 0xFFFFFFFFL) & 0xFF0000 & 0xFFFFFFFFL) >> 8
			| ((value & 0xFF000000) & 0xFFFFFFFFL) >> 24;
	}

	public static short swapInt16(short value)
	{
		// The & 65535 turns the short into its unsigned 16-bit pattern, so sign extension adds no
		// high bits before the swap.
		return (short)swapUInt16(value & 65535);
	}

	@ByteOrderHint(value = false)
	public static int swapUInt16(int value)
	{
		// Moves the low byte up and the high byte down and ignores any bits above 16, so 0x1234
		// becomes 0x3412.
		return ((value & 255) << 8) | ((value & 65280) >> 8);
	}

	public static int setBits(int bits, int mask, boolean isSet)
	{
		// mask may hold several bits, and all of them are set or cleared together.
		if (isSet)
		{
			return bits | mask;
		}
		else
		{
			return bits & ~mask;
		}
	}

	public static boolean anyBitsSet(int bits, int mask)
	{
		return (bits & mask) != 0;
	}

	public static int xorBits(int val1, int val2)
	{
		return val1 ^ val2;
	}

	public static int bitCount32(int bits)
	{
		final int mask1 = 1431655765;
		final int mask2 = 858993459;
		final int mask4 = 252645135;
		final int mask2_3 = 16711935;
		final int mask3_1 = 65535;
		// Adds neighbouring bit fields in parallel, widening them from 1 to 2, 4, 8 and 16 bits,
		// so after the last step the whole word holds the count. For 0b1011 the first step gives
		// pair counts 1 and 2, and the second adds them to 3.
		bits = (bits & mask1) + (bits >> 1 & mask1);
		bits = (bits & mask2) + (bits >> 2 & mask2);
		bits = (bits & mask4) + (bits >> 4 & mask4);
		bits = (bits & mask2_3) + (bits >> 8 & mask2_3);
		bits = (bits & mask3_1) + (bits >> 16 & mask3_1);
		return bits;
	}

	public static int bitCount64(long bits)
	{
		final long p0 = 6148914691236517205L;
		final long p1 = 3689348814741910323L;
		final long p2_1 = 1085102592571150095L;
		final long p2_2 = 71777214294589695L;
		final long p3_1 = 281470681808895L;
		final long p3_2 = 4294967295L;
		// Uses the same field summing as bitCount32 with one extra 32-bit step; the count is at
		// most 64, so the cast to int loses nothing.
		bits = (bits & p0) + (bits >> 1 & p0);
		bits = (bits & p1) + (bits >> 2 & p1);
		bits = (bits & p2_1) + (bits >> 4 & p2_1);
		bits = (bits & p2_2) + (bits >> 8 & p2_2);
		bits = (bits & p3_1) + (bits >> 16 & p3_1);
		bits = (bits & p3_2) + (bits >> 32 & p3_2);
		return (int)bits;
	}
}
