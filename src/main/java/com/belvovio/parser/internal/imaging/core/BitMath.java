/*
 * Integer rounding helpers: rounding right shifts, ceiling division and rounding up to a multiple.
 */
package com.belvovio.parser.internal.imaging.core;

public class BitMath
{
	public static int shiftRoundUp(int value, int n)
	{
		// Adds 2^(n-1) before shifting, so value 5 with n 1 gives (5+1)>>1 = 3.
		return shiftRight(value + (1 << (n - 1)), n);
	}

	public static int divideCeil(int x, int y)
	{
		return (x + y - 1) / y;
	}

	public static int shiftRight(int value, int n)
	{
		return value >> n;
	}

	public static int alignUp(int value, int alignment)
	{
		value += alignment - 1;
		return value - (value % alignment);
	}
}
