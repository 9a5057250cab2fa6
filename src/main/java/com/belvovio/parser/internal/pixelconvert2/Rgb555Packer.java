/*
 * Takes one byte from every 2-byte source pixel and packs it into a 16-bit little-endian 555 word,
 * using the same value for red, green and blue.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.runtime.TypeUtils;

public class Rgb555Packer extends SegmentList
{
	private static final int levelMask = 31;
	private static final int sampleStep = 2;

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		for (int y = 0; y < height; y++)
		{
			int sourceIx = sourceOffset + sourceLineSize * y;
			int destIx = y * destStride + destOffset;

			for (int x = 0; x < width; x++)
			{
				int srcOffset = sampleStep * x;
				byte value = source[srcOffset + sourceIx];
				// Dividing by 255/31 and adding 0.5 rounds to a 5-bit level; e.g. 255 gives 31 in
				// all three fields, rgb 0x7FFF, written as 0xFF then 0x7F.
				int red = levelMask & TypeUtils.castToInt(((value & 0xFF) / (double) ColorConstants.scale5Bit) + 0.5, 14);
				int green = levelMask & TypeUtils.castToInt(((value & 0xFF) / (double) ColorConstants.scale5Bit) + 0.5, 14);
				int blue = levelMask & TypeUtils.castToInt(((value & 0xFF) / (double) ColorConstants.scale5Bit) + 0.5, 14);
				int rgb = blue | (green << 5) | (red << 10);
				dest[destIx++] = (byte) (rgb & 0xFF);
				dest[destIx++] = (byte) ((rgb & 0xFF00) >> 8);
			}
		}
	}
}
