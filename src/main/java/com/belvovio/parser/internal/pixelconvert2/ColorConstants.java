/*
 * Scale factors and bit masks for 5- and 6-bit colour fields: 555 keeps red in bits 10-14, green
 * in 5-9 and blue in 0-4, while 565 keeps red in bits 11-15 and green in 5-10.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class ColorConstants
{
	public static final double scale5Bit = (double) 255 / 31;
	public static final double scale6Bit = (double) 255 / 63;
	public static final int mask5 = 0x1F;
	public static final int greenMask5 = 0x3E0;
	public static final int redMask5 = 0x7C00;
	public static final int blueMask5 = 0x1F;
	public static final int greenMask6 = 0x7E0;
	public static final int redMask565 = 0xF800;
}
