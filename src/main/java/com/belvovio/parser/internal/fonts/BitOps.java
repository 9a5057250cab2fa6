/*
 * Byte-order and bit helpers: the swap methods reverse the bytes of 16-bit or 32-bit values, and
 * the others set, test, flip or count bits in an int or long.
 */
package com.belvovio.parser.internal.fonts;

import com.belvovio.parser.internal.barcode.core.CastOptions;

public class BitOps
{
	public static int swapBytes(final int num)
	{
		// Masking to an unsigned long keeps sign extension out of the shifts, and the cast
		// restores the int, so 0x12345678 becomes 0x78563412.
		return (int) swapBytes(num & 0xFFFFFFFFL);
	}

	@CastOptions(checked = false)
	public static long swapBytes(final long num)
	{
		return 
		(
			(0L & 0xFFFFFFFFL) | 
			((num & 0xFFL & 0xFFFFFFFFL) << 24) | 
			((num & 0xFF00L & 0xFFFFFFFFL) << 8) | 
			((num & 0xFF0000L & 0xFFFFFFFFL) >> 8) | 
			((num & 0xFF000000L & 0xFFFFFFFFL) >> 24)
		) & 0xFFFFFFFFL;
	}

	public static short swapBytes(final short num)
	{
		return (short) swapBytes16(num & 0xFFFF);
	}

	@CastOptions(checked = false)
	public static int swapBytes16(final int num)
	{
		// Only the low 16 bits are used, so 0x1234 gives 0x3412.
		return ((num & 0xFF) << 8) | ((num & 0xFF00) >> 8);
	}

	public static int setBits(final int num, final int bits, final boolean value)
	{
		if (value)
			return num | bits;
		else
			return num & ~bits;
	}

	public static boolean hasBits(final int num, final int bits)
	{
		return (num & bits) != 0;
	}

	public static int xorBits(final int num, final int bits)
	{
		return num ^ bits;
	}

	public static int bitCount(int x)
	{
		// Parallel bit count.
		x -= (x >> 1) & 0x55555555;
		x = (x & 0x33333333) + ((x >> 2) & 0x33333333);
		x = (x + (x >> 4)) & 0x0f0f0f0f;
		x += x >> 8;
		x += x >> 16;
		// The count is at most 32, so six bits hold it.
		return x & 0x0000003f;
	}

	public static int bitCount(long x)
	{
		// Parallel bit count.
		x -= (x >> 1) & 0x5555555555555555L;
		x = (x & 0x3333333333333333L) + ((x >> 2) & 0x3333333333333333L);
		x = (x + (x >> 4)) & 0x0f0f0f0f0f0f0f0fL;
		x += x >> 8;
		x += x >> 16;
		x += x >> 32;
		// The count is at most 64, which needs seven bits.
		return (int) (x & 0x0000007fL);
	}
}
