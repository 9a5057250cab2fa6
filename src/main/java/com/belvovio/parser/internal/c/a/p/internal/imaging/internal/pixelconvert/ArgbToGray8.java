/*
 * Encodes ARGB pixels as one gray byte each, a weighted sum of red, green and blue; alpha is
 * dropped.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

public class ArgbToGray8 extends AbstractArgbEncoder
{
	public ArgbToGray8(ByteRowSink sink)
	{
		super(sink);
	}

	@Override
	protected byte[] encodeToBytes(int[] pixels)
	{
		byte[] bytes = new byte[pixels.length];
		for (int j = 0; j < pixels.length; j++)
		{
			int pixel = pixels[j];
			// Example: pure red 0xFFFF0000 gives 255 * 0.21 = 53.55 before castToByte converts it.
			bytes[j] = TypeUtils.castToByte((pixel >> 16 & 0xff) * 0.21 + (pixel >> 8 & 0xff) * 0.71 + (pixel & 0xff) * 0.07);
		}
		return bytes;
	}
}
