/*
 * Turns three-byte pixels into four bytes of ink. Each source byte is inverted into an ink level
 * in 0..1, and the smallest of the three becomes black. The other three are then rescaled against
 * the ink that remains. Rows are walked with sourceLineSize on the source and rowStride on the
 * destination.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * Конвертер 24-битной картинки в CMYK 32 bit per pixel
 */
public class CmykNormalizingConverter extends PixelConverter
{
	public CmykNormalizingConverter(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(), destinationPixelFormat,
				rowByteCount);
	}

	@Override
	protected void convertRows(byte[] sourcePixelData, int sourceIndex, int rowOffset, int pixelCount, int lineCount,
			byte[] destinationPixelData, int destinationIndex, int rowStride)
	{

		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				// The first source byte feeds y0 and the third feeds c, so with a B, G, R byte
				// order C comes from red and Y from blue.
				double y0 = 1.0 - (sourcePixelData[srcI++] & 0xff) / 255.0;
				double m = 1.0 - (sourcePixelData[srcI++] & 0xff) / 255.0;
				double c = 1.0 - (sourcePixelData[srcI++] & 0xff) / 255.0;
				double k;

				k = FloatMath.min(FloatMath.min(FloatMath.min(1.0, c), m), y0);

				// When all three inks are near 1, as for a source pixel of zeros, dividing by 1 -
				// k would approach zero. The colour inks are forced to 0 instead and only black
				// remains.
				if (FloatMath.abs(k - 1.0) < 0.001)
					c = m = y0 = 0.0;
				else
				{
					c = (c - k) / (1.0 - k);
					m = (m - k) / (1.0 - k);
					y0 = (y0 - k) / (1.0 - k);
				}

				// The cast truncates rather than rounds. Source bytes (0, 128, 255) give y0 1, m
				// 0.498 and c 0, so k is 0 and the bytes written are C 0, M 127, Y 255, K 0.
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * c));
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * m));
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * y0));
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * k));
			}
		}
	}
}
