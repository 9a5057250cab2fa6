/*
 * Turns four-byte Y, Cb, Cr, K pixels into C, M, Y, K. The first three bytes go through
 * YCbCr-to-RGB formulas, and each result is taken from 255 and clamped. The fourth byte is copied
 * unchanged. Rows are walked with sourceLineSize and rowStride.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * Конвертер инвертированного YCCK в CMYK
 * 8 bit per pixel -> 8 bit per pixel
 */
public class InvertedYcckToCmykConverter extends PixelConverter
{
	public InvertedYcckToCmykConverter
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
		this.sourceFormat.getBytesPerPixel();
		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			for (int i = 0, xCount = pixelCount; i < xCount; i++)
			{
				byte y0 = sourcePixelData[srcI++];
				byte cb = sourcePixelData[srcI++];
				byte cr = sourcePixelData[srcI++];
				byte k = sourcePixelData[srcI++];

				// The constants fold in the chroma centring: 179.456 is 1.402 × 128, and 135.45984
				// is (0.34414 + 0.71414) × 128. With Y 255 and Cb = Cr = 128, both r and g come to
				// 0, so full luma gives no ink.
				double r = 255.0 - ((y0 & 0xff) + (cr & 0xff) * 1.402 - 179.456);
				double g = 255.0 - ((y0 & 0xff) - 0.34414 * (cb & 0xff) - 0.71414 * (cr & 0xff) + 135.45984);
				double b = 255.0 - ((y0 & 0xff) + 1.7718 * (cb & 0xff) - 226.816);

				// The clamp keeps each value inside 0..255 before the cast, which truncates; a
				// negative result stores 0.
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, r));
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, g));
				destinationPixelData[dstI++] = (byte) FloatMath.max(0.0, FloatMath.min(255.0, b));
				destinationPixelData[dstI++] = k;
			}
		}
	}
}
