/*
 * Converts colours between a Color and packed integer forms (32-bit ARGB and 16-bit RGB565) and
 * gives the squared distance between two colours. Unpacking widens 5- and 6-bit channels to 8 bits
 * by repeating their top bits, and packing narrows them with rounded scaling.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion;

import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;

public final class ColorConverter
{
	public static Color unpackArgb(int value)
	{
		return Color.fromArgb((value >> 24) & 0xff, (value >> 16) & 0xff, (value >> 8) & 0xff, value & 0xFF);
	}

	public static Color unpackRgb565(int rgb565)
	{
		int r5 = ((rgb565 & 0xFFFF) & 0xF800) >> 11;
		int g6 = ((rgb565 & 0xFFFF) & 0x7E0) >> 5;
		int b5 = ((rgb565 & 0xFFFF) & 0x1F);

		// Filling the empty low bits with the top bits stretches the range to 0–255: red 31
		// becomes 248 | 7 = 255 and green 63 becomes 252 | 3 = 255.
		int r8 = ((r5 << 3) | (r5 >> 2)) & 0xFF;
		int g8 = ((g6 << 2) | (g6 >> 4)) & 0xFF;
		// The top bits of the 5-bit blue value are b5 >> 2, so blue
		// 31 gives 255.
		int b8 = ((b5 << 3) | (b5 >> 2)) & 0xFF;

		Color color = Color.fromArgb(r8, g8, b8);

		return color;
	}

	public static int packRgb565(Color color)
	{
		int r5 = (scaleChannel(color.getR(), 31) << 11);
		int g6 = (scaleChannel(color.getG(), 63) << 5);
		int b5 = (scaleChannel(color.getB(), 31));

		return (r5 + g6 + b5) & 0xFFFF;
	}

	// Rounded division of channel * maxValue by 255.
	private static int scaleChannel(byte channel, int maxValue)
	{
		int scaled = ((channel & 0xFF) * maxValue) + 128;
		// Adding scaled >> 8 before the shift makes this divide by 255, not 256: white gives 255 *
		// 31 + 128 = 8033, then (8033 + 31) >> 8 = 31.
		return (scaled + (scaled >> 8)) >> 8;
	}

	public static int colorDistanceSquared(Color color1, Color color2)
	{
		int da = (color1.getA() & 255) - (color2.getA() & 255);
		int dr = (color1.getR() & 255) - (color2.getR() & 255);
		int dg = (color1.getG() & 255) - (color2.getG() & 255);
		int db = (color1.getB() & 255) - (color2.getB() & 255);

		// Each difference lies in -255..255, so the sum stays between 0 and 260100.
		return (da*da + dr*dr + dg*dg + db*db);
	}

	private ColorConverter()
	{
	}
}
