/*
 * Copies each three-byte pixel unchanged into a four-byte one whose last byte is 0xFF. Rows are
 * walked with sourceLineSize and rowStride.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class RgbToRgbaConverter extends PixelConverter
{
	private static final int CHANNEL_COUNT = 3;

	public RgbToRgbaConverter(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
							  Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(), destinationPixelFormat, rowByteCount);
	}
	
	@Override
	protected void convertRows
			(byte[] sourcePixelData, int sourceIndex, int rowOffset,
			 int pixelCount, int lineCount, byte[] destinationPixelData,
			 int destinationIndex, int rowStride)
	{
		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				// The source position is recomputed from x and CHANNEL_COUNT for each pixel. srcI
				// therefore marks the row start throughout, and the source is read as packed at
				// three bytes per pixel.
				int i = x * CHANNEL_COUNT + srcI;
				byte r = sourcePixelData[i++];
				byte g = sourcePixelData[i++];
				byte b = sourcePixelData[i];
				destinationPixelData[dstI++] = r;
				destinationPixelData[dstI++] = g;
				destinationPixelData[dstI++] = b;
				// The fourth byte is always 0xFF; a triple (10, 20, 30) becomes (10, 20, 30, 255).
				destinationPixelData[dstI++] = (byte) 0xFF;
			}
		}
	}
}
