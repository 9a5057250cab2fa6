/*
 * Static helpers that build opaque colors and pack 8-bit alpha, red, green and blue into one int.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

public class ColorHelper2
{

	private static int defaultArgb = 0;

	public static int getDefault()
	{
		return defaultArgb;
	}

	public static java.awt.Color fromRgb(int red, int green, int blue)
	{
		return new java.awt.Color(red, green, blue, 255);
	}

	public static int toArgb(java.awt.Color color)
	{
		return color.getRGB();
	}

	public static int pack(int a, int r, int g, int b)
	{
		// Masking keeps only the low 8 bits of each component, so 256 packs as 0.
		return ((a & 0xFF) << 24) | ((r & 0xFF) << 16)
				| ((g & 0xFF) << 8) | (b & 0xFF);
	}

	public static int packRgb(int r, int g, int b)
	{
		return pack(255, r, g, b);
	}

}
