package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.geometry.PixelArea;

/**
 * Copies a region of planar data into interleaved output, one byte per channel per pixel.
 */
public class PlanarCopy extends SegmentList
{
	@Override
	protected void convertPlanar(PixelArea area, byte[][] source, int sourcePos, int sourcePixelSize, int sourceStride, int sourceLineSize, byte[] dest, int destPos, int destStride, int destLineSize)
	{
		// Output always starts at index 0, whatever destPos is.
		int destIx = 0;
		int channelCount = sourceColorSpace.getChannelCount();

		for (int y = area.getTop(); y < area.getBottom(); y++)
		{
			// Source row offsets are computed from destLineSize.
			int lineOffset = y * destLineSize;

			for (int x = area.getLeft(); x < area.getRight(); x++)
			{
				int sx = lineOffset + x;

				for (int channel = 0; channel < channelCount; channel++)
				{
					dest[destIx++] = source[channel][sx];
				}
			}
		}
	}

	/**
	 * Intentionally empty because only planar input is handled here.
	 */
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
	}
}
