/*
 * Converts between 32-bit ARGB ints and packed 15- and 16-bit colors. Narrowing keeps each
 * channel's top bits, and widening repeats a channel's high bits in its freed low bits, so full
 * scale stays full scale.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

public class ColorConverter {
    	
	public static int argbToArgb1555(int argb)
	{
		// Alpha keeps only bit 31, red bits 19-23, green 11-15 and blue 3-7; the masks clear bits
		// brought in by the sign-extending shift.
		return (argb >> 16) & 0x0008000 |
				(argb >> 9) & 0x0007c00 |
				(argb >> 6) & 0x00003e0 |
				(argb >> 3) & 0x000001f;
	}


	public static int argb1555ToArgb(int argb1555)
	{
		int r5 = (argb1555 >> 10) & 0x001f;
		// Example: r5 0x1f gives 0xf8 | 0x07 = 0xff, and 0x10 gives 0x80 | 0x04 = 0x84.
		int r8 = (r5 << 3) | (r5 >> 2);

		int g5 = (argb1555 >> 5) & 0x001f;
		int g8 = (g5 << 3) | (g5 >> 2);

		int b5 = argb1555 & 0x001f;
		int b8 = (b5 << 3) | (b5 >> 2);

		// A set alpha bit becomes 0xff, a clear one 0.
		int alpha = ((argb1555 >> 15) & 0x0001) == 1 ? 0xff : 0;

		return alpha << 24 | r8 << 16 | g8 << 8 | b8;
	}


	public static int argbToRgb555(int argb)
	{
		return (argb >> 9) & 0x007c00 |
				(argb >> 6) & 0x0003e0 |
				(argb >> 3) & 0x00001f;
	}


	public static int rgb555ToArgb(int rgb555)
	{
		int red5 = (rgb555 >> 10) & 0x001f;
		int red8 = (red5 << 3) | (red5 >> 2);

		int green5 = (rgb555 >> 5) & 0x001f;
		int green8 = (green5 << 3) | (green5 >> 2);

		int blue5 = rgb555 & 0x001f;
		int blue8 = (blue5 << 3) | (blue5 >> 2);

		return 0xff000000 | red8 << 16 | green8 << 8 | blue8;
	}


	public static int argbToRgb565(int argb)
	{
		return (argb >> 8) & 0x00f800 |
				(argb >> 5) & 0x0007e0 |
				(argb >> 3) & 0x00001f;
	}


	public static int rgb565ToArgb(int rgb565)
	{
		int red5 = (rgb565 >> 11) & 0x001f;
		int red8 = (red5 << 3) | (red5 >> 2);

		int green6 = (rgb565 >> 5) & 0x003f;
		int green8 = (green6 << 2) | (green6 >> 4);

		int blue5 = rgb565 & 0x001f;
		int blue8 = (blue5 << 3) | (blue5 >> 2);

		return 0xff000000 | red8 << 16 | green8 << 8 | blue8;
	}
    	
    	
}
