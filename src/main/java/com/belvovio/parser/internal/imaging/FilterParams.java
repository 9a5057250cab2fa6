/*
 * Static helpers for 32-bit packed ARGB colors, with alpha in bits 24 to 31, then red, green and
 * blue, each 8 bits. They convert between these ints and DrawingColor arrays, read and build
 * single channels, and widen a color to 16 bits per channel inside a long.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.engine.graphics.lib.internal.util.TypeUtils;

public class FilterParams 
{
	public static final int NONE = 0;
	
	private static final int SHIFT_ALPHA = 24;
	private static final int SHIFT_RED = 16;
	private static final int SHIFT_GREEN = 8;
	private static final int SHIFT_BLUE = 0;
	
	/**
	 * Both ARGB values are computed once, at class initialization.
	 */
	private static final int KNOWN_COLOR_164_ARGB = DrawingColor.knownColor164().toArgb();
	private static final int KNOWN_COLOR_35_ARGB = DrawingColor.knownColor35().toArgb();
	
	public static int getKnownColor164Argb() 
	{
		return KNOWN_COLOR_164_ARGB;
	}

	public static int getKnownColor35Argb() 
	{		
		return KNOWN_COLOR_35_ARGB;
	}

	public static DrawingColor[] fromArgbArray(int[] color) 
	{
		if (color == null)
		{
			return null;
		}

		// Values are copied into the elements of the freshly created array rather than assigned to
		// its slots.
		DrawingColor[] result = (DrawingColor[]) ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.getType(DrawingColor.class), color.length));
		for (int i = 0; i < result.length; i++)
		{
			DrawingColor.fromArgb(color[i]).copyTo(result[i]);
		}
		return result;
	}

	public static int[] toArgbArray(DrawingColor[] color)
	{
		if (color == null)
		{
			return null;
		}

		// A null array gives null, but a null element throws when toArgb is called on it.
		int[] result = new int[color.length];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = color[i].toArgb();
		}
		return result;
	}

	/**
	 * Widens each 8-bit channel to 16 bits by repeating its byte, so 0xFF becomes 0xFFFF and full
	 * range is kept. 0xFF102030 becomes 0xFFFF101020203030, with alpha in the top 16 bits and blue
	 * in the lowest.
	 */
	public static long expandChannels(int argb)
	{
		int alpha8 = (argb >> SHIFT_ALPHA) & 0xFF;
		int red8 = (argb >> SHIFT_RED) & 0xFF;
		int green8 = (argb >> SHIFT_GREEN) & 0xFF;
		int blue8 = (argb) & 0xFF;

        return (((long) (alpha8 << 8 | alpha8)) << 48)
                | (((long) (red8 << 8 | red8)) << 32)
                | (((long) (green8 << 8 | green8)) << 16)
                | ((long) (blue8 << 8 | blue8));
    }

	/**
	 * Same layout as expandChannels, element by element; unlike the array conversions above, there
	 * is no null check.
	 */
	public static long[] expandChannelsArray(int[] argb) 
	{
		long[] result = new long[argb.length];
        for (int i = 0; i < argb.length; i++) {
            int alpha8 = (argb[i] >> SHIFT_ALPHA) & 0xFF;
            result[i] = ((long) (alpha8 << 8 | alpha8)) << 48;
            int red8 = (argb[i] >> SHIFT_RED) & 0xFF;
            result[i] |= ((long) (red8 << 8 | red8)) << 32;
            int green8 = (argb[i] >> SHIFT_GREEN) & 0xFF;
            result[i] |= ((long) (green8 << 8 | green8)) << 16;
            int blue8 = (argb[i]) & 0xFF;
            result[i] |= ((long) (blue8 << 8 | blue8));
        }
		return result;
	}

	public static int getAlpha(int argb)
	{
		// >> keeps the sign bit, so the mask is needed: for 0xFF000000 it drops the copied sign
		// bits and leaves 255.
		return (argb >> SHIFT_ALPHA) & 0xFF;
	}

	public static int getRed(int argb) 
	{
		return (argb >> SHIFT_RED) & 0xFF;
	}

	public static int getGreen(int argb) 
	{
		return (argb >> SHIFT_GREEN) & 0xFF;
	}

	public static int getBlue(int argb) 
	{
		return (argb >> SHIFT_BLUE) & 0xFF;
	}

	public static int fromRgb(int red, int green, int blue)
	{
		return fromArgb(255, red, green, blue);
	}

	public static int fromArgb(int alpha, int red, int green, int blue)
	{
		validateChannel(alpha, "alpha");
		validateChannel(red, "red");
		validateChannel(green, "green");
		validateChannel(blue, "blue");

		// After validation every channel is 0..255, so the byte cast and mask leave it unchanged.
		// fromRgb(1, 2, 3) packs to 0xFF010203, a negative int because alpha sets the sign bit.
		return FilterParams.pack((byte) (alpha) & 0xFF, (byte) (red) & 0xFF, (byte) (green) & 0xFF, (byte) (blue) & 0xFF);
	}

	private static int pack(int alpha, int red, int green, int blue)
	{
		return (alpha << SHIFT_ALPHA) | (red << SHIFT_RED) | (green << SHIFT_GREEN) | (blue << SHIFT_BLUE);
	}

	private static void validateChannel(int value, String name)
	{
		if (value < 0 || value > 255)
		{
			throw new ArgumentOutOfRangeException2(name);
		}
	}

}
