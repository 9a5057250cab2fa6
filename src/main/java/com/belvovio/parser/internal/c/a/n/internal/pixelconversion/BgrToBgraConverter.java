/*
 * Reorders each three-byte source pixel and adds a fourth byte of 0xFF, row by row. Source rows
 * are found with sourceLineSize, inherited from PixelConverter, and destination rows with
 * rowStride, so padding at the end of a row on either side is skipped rather than copied.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class BgrToBgraConverter extends PixelConverter
{
	private static final int CHANNEL_COUNT = 3;

	public BgrToBgraConverter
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
			// The source offset grows by sourceLineSize per row while the destination uses
			// rowStride, so the two buffers may pad their rows differently.
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				byte b = sourcePixelData[srcI++];
				byte g = sourcePixelData[srcI++];
				byte r = sourcePixelData[srcI++];
				// Bytes go out as the third, second and first source byte, then 0xFF, so a source
				// triple (10, 20, 30) becomes (30, 20, 10, 255).
				destinationPixelData[dstI++] = r;
				destinationPixelData[dstI++] = g;
				destinationPixelData[dstI++] = b;
				destinationPixelData[dstI++] = (byte) 0xFF;
			}
		}
	}
}
