/*
 * Encodes each ARGB int into four bytes in R, G, B, A order, so the output is four times the pixel
 * count.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

public class ArgbToBytes4 extends AbstractArgbEncoder
{
	public ArgbToBytes4(ByteRowSink sink)
	{
		super(sink);
	}

	@Override
	protected byte[] encodeToBytes(int[] pixels)
	{
		byte[] result = new byte[pixels.length * 4];
		for (int i = 0, j = 0; j < pixels.length; j++)
		{
			int color = pixels[j];
			// Alpha goes last: 0x80112233 becomes the bytes 0x11, 0x22, 0x33, 0x80.
			result[i + 3] = (byte) ((color >> 24) & 0xff);
			result[i] = (byte) ((color >> 16) & 0xff);
			result[i + 1] = (byte) ((color >> 8) & 0xff);
			result[i + 2] = (byte) (color & 0xff);
			i += 4;
		}
		return result;
	}
}
