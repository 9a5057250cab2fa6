/*
 * Reverses the byte order of each three-byte pixel, row by row. The destination keeps three bytes
 * per pixel.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class RgbToBgrConverter extends PixelConverter
{
	private static final int CHANNEL_COUNT = 3;

	public RgbToBgrConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			 Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(),
			  destinationPixelFormat, rowByteCount);
	}

	@Override
	protected void convertRows
			(byte[] sourcePixelData, int sourceIndex, int rowOffset, int pixelCount, int lineCount,
			 byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		for (int y = 0; y < lineCount; ++y)
		{
			// Source rows step by sourceLineSize and destination rows by rowStride, so row padding
			// on either side is left untouched.
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;

			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				byte r = sourcePixelData[srcI++];
				byte g = sourcePixelData[srcI++];
				byte b = sourcePixelData[srcI++];
				// A triple (10, 20, 30) is written as (30, 20, 10).
				destinationPixelData[dstI++] = b;
				destinationPixelData[dstI++] = g;
				destinationPixelData[dstI++] = r;
			}
		}
	}
}
