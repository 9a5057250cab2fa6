/*
 * Encodes ARGB pixels as three bytes each, in R, G, B order, discarding alpha.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

/**
 * A pixel converter from ARGB32 to RGB24
 */
public class ArgbToRgb24 extends AbstractArgbEncoder
{
	public ArgbToRgb24(ByteRowSink sink)
	{
		super(sink);
	}

	@Override
	protected byte[] encodeToBytes(int[] pixels)
	{
		byte[] result = new byte[pixels.length * 3];
		for (int i = 0, j = 0; j < pixels.length; j++)
		{
			int color = pixels[j];
			// Example: 0x80112233 becomes 0x11, 0x22, 0x33. The 0x80 alpha is not written, and the
			// output is three times the pixel count.
			result[i] = (byte) ((color >> 16) & 0xff);
			result[i + 1] = (byte) ((color >> 8) & 0xff);
			result[i + 2] = (byte) (color & 0xff);
			i += 3;
		}
		return result;
	}
}
