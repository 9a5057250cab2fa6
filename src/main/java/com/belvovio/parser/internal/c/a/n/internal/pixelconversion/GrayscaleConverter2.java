/*
 * Collapses each three-byte pixel into a single luma byte, row by row. Source rows step by
 * sourceLineSize and destination rows by rowStride.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class GrayscaleConverter2 extends PixelConverter
{
	private static final int MAX_INDEX = 31;
	private static final int CHANNEL_COUNT = 3;

	public GrayscaleConverter2(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(), destinationPixelFormat,
				rowByteCount);
	}

	@Override
	protected void convertRows(byte[] sourcePixelData, int sourceIndex, int rowOffset,
	                                                    int pixelCount, int lineCount,
	                                                    byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				// The first byte is read as blue and the third as red, so the 0.0722 weight
				// applies to the first byte and 0.2126 to the third.
				byte b = sourcePixelData[srcI++];
				byte g = sourcePixelData[srcI++];
				byte r = sourcePixelData[srcI++];
				// The weights add up to 1, so a gray pixel keeps about its level. The cast
				// truncates, so a pure third byte of 255 gives 54.213, which is stored as 54.
				destinationPixelData[dstI++] = (byte) (0.2126 * (r & 0xff) + 0.7152 * (g & 0xff) + 0.0722 * (b & 0xff));
			}
		}
	}
}
