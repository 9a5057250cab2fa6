/*
 * Interleaves separate channel planes into one buffer. For each pixel in the area it writes one
 * byte from each plane in channel order, so an n-channel source yields n bytes per pixel. The
 * convertLine body is empty, so interleaved input leaves the destination unchanged.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.geometry.PixelArea;

public class PlanarCopy extends SegmentList
{
	@Override
	protected void convertPlanar(PixelArea area, byte[][] source, int sourcePos, int sourcePixelSize, int sourceStride, int sourceLineSize, byte[] dest, int destPos, int destStride, int destLineSize)
	{
		int channelCount = sourceColorSpace.getChannelCount();

		for (int y = area.getTop(); y < area.getBottom(); y++)
		{
			// destLineSize holds the row stride of the source planes.
			int lineOffset = y * destLineSize;
			// Output starts at destPos, each row advancing by destStride.
			int destIx = destPos + (y - area.getTop()) * destStride;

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

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
	}
}
