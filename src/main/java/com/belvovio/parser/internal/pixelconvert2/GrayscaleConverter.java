/*
 * Reduces 4-byte B,G,R,X pixels to one luminance byte each, using the Rec. 709 weights 0.2126,
 * 0.7152 and 0.0722; the fourth source byte is skipped.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.shared.graphics.engine.internal.runtime.TypeUtils;

public class GrayscaleConverter extends SegmentList
{
	@Override
	protected void convertLine(byte[] source, int sourceOffset, int sourceStride, int width, int height, byte[] dest, int destOffset, int destStride)
	{
		for (int y = 0; y < height; y++)
		{
			int sourceIx = sourceOffset + sourceLineSize * y;
			int destIx = destOffset + destStride * y;
			int sx = sourceIx;

			for (int x = 0; x < width; x++)
			{
				byte b = source[sx++];
				byte g = source[sx++];
				byte r = source[sx++];
				sx++;
				// The weights sum to 1, so white (255, 255, 255) stays 255 and black stays 0.
				dest[destIx++] = TypeUtils.castToByte(0.2126 * (r & 0xFF) + 0.7152 * (g & 0xFF) + 0.0722 * (b & 0xFF), 14);
			}
		}
	}
}
