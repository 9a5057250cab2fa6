/*
 * Builds fixed grayscale palettes of 16 or 256 opaque entries that run dark to light, or light to
 * dark when reversed.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.pixel.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

public class PaletteFactory
{
	public static HuffmanTable createGrayscale16(boolean reversed)
	{
		int step;
		int argb;
		int[] palette = ArrayUtils.createIntArray(16);
		if (reversed)
		{
			argb = 255;
			// Seventeen splits 255 into 15 equal steps, so the reversed run goes 255, 238 and on
			// down to 0, and the forward run ends at 255.
			step = -17;
		}
		else
		{
			argb = 0;
			step = 17;
		}

		for (int index = 0; index < 16; index++)
		{
			palette[index] = ColorHelper2.toArgb(ColorHelper2.fromRgb(argb,
					argb, argb));
			argb += step;
		}
		return new Palette2(palette);
	}

	public static HuffmanTable createGrayscale256(boolean reversed)
	{
		int[] palette = ArrayUtils.createIntArray(256);
		int argb;
		if (reversed)
		{
			argb = 255;
			// Entry i holds 255 minus i.
			for (int index = 0; index < 256; index++, argb--)
			{
				palette[index] = ColorHelper2.toArgb(ColorHelper2.fromRgb(argb,
						argb, argb));
			}
		}
		else
		{
			for (int index = 0; index < 256; index++)
			{
				palette[index] = ColorHelper2.toArgb(ColorHelper2.fromRgb(index,
						index, index));
			}
		}
		return new Palette2(palette);
	}
}
