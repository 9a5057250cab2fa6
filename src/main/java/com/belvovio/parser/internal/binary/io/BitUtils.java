/*
 * Stateless bit helpers: byte reversal for the 16- and 32-bit values used by the binary reader and
 * writer, mask set, test and toggle operations, and population counts.
 */
package com.belvovio.parser.internal.binary.io;

import com.belvovio.parser.internal.core.shared.runtime.internal.util.ByteOrderHint;

public final class BitUtils
{
	/**
	 * The long mask 0x00FFFFFFFFL keeps a negative int from sign-extending before the swap;
	 * 0x11223344 becomes 0x44332211.
	 */
	public static int reverseBytes32(int value)
	{
		return (int)reverseBytes64(value & (long)0x00FFFFFFFFL);
	}
	
	@ByteOrderHint(value=false)
	public static long reverseBytes64(long value)
	{
		return  (value & 0x00000000000000FFL) << 24 |
				(value & 0x000000000000FF00L) << 8 |
				(value & 0x0000000000FF0000L) >> 8 |
				(value & 0x00000000FF000000L) >> 24;
	}

	public static short reverseShortBytes(short value)
	{
		return (short)reverseBytes16(value & 0x0000FFFF);
	}

	/**
	 * Swaps the two lowest bytes, e.g. 0x1234 becomes 0x3412; higher bits are dropped.
	 */
	@ByteOrderHint(value=false)
	public static int reverseBytes16(int value)
	{
		return (value & 0x000000FF) << 8 |
				(value & 0x0000FF00) >> 8;
	}

	public static int setBits(int value, int mask, boolean set)
	{
		if (set)
		{
			return value | mask;
		}

		return value & (~mask);
	}

	public static boolean hasBits(int value, int mask)
	{
		return (value & mask) != 0;
	}

	public static int xorBits(int value, int mask)
	{
		return value ^ mask;
	}
	
	/**
	 * Sums neighbouring bit-field counts at widths 1, 2, 4, 8 and 16. For 0b1011 the first step
	 * gives the pair counts 01 and 10, and the second adds them to 3. Each mask clears the bits
	 * that the arithmetic shift copies in, so negative inputs still count correctly.
	 */
	public static int countBits32(int value)
	{
		// Hamming weight / population count
		final int m1  = 0x55555555;
		final int m2  = 0x33333333;
		final int m4  = 0x0f0f0f0f;
		final int m8  = 0x00ff00ff;
		final int m16 = 0x0000ffff;

		value = (value & m1) + (value >> 1 & m1);
		value = (value & m2) + (value >> 2 & m2);
		value = (value & m4) + (value >> 4 & m4);
		value = (value & m8) + (value >> 8 & m8);
		value = (value & m16) + (value >> 16 & m16);
		
		return value;
	}
	
	public static int countBits64(long value)
	{
		// Hamming weight / population count
		final long m1  = 0x5555555555555555L;
		final long m2  = 0x3333333333333333L;
		final long m4  = 0x0f0f0f0f0f0f0f0fL;
		final long m8  = 0x00ff00ff00ff00ffL;
		final long m16 = 0x0000ffff0000ffffL;
		final long m32 = 0x00000000ffffffffL;

		value = (value & m1) + (value >> 1 & m1);
		value = (value & m2) + (value >> 2 & m2);
		value = (value & m4) + (value >> 4 & m4);
		value = (value & m8) + (value >> 8 & m8);
		value = (value & m16) + (value >> 16 & m16);
		value = (value & m32) + (value >> 32 & m32);
		
		return (int)value;
	}

    private BitUtils()
	{
	}
}
