/*
 * Packs three-byte pixels into 16-bit values with five bits per channel, written low byte first.
 * Rows are walked with sourceLineSize and rowStride.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

public class Rgb555Converter2 extends PixelConverter
{
	private static final int MAX_INDEX = 31;
	private static final int CHANNEL_COUNT = 3;

	public	Rgb555Converter2(int bitDepth, int bitsPerPixel, int maxColorValue,
                             PixelFormat2 sourcePixelFormat, Rectangle2 bounds,
                             PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat,
                bounds.copy(), destinationPixelFormat, rowByteCount);
	}
	
	@Override
	protected void convertRows
			(byte[] sourcePixelData, int sourceIndex, int rowOffset,
			 int pixelCount, int lineCount,
			 byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				// The pixel start is recomputed from x with CHANNEL_COUNT, so srcI stays at the
				// start of the row.
				int i = x * CHANNEL_COUNT + srcI;
				// Each byte is divided and rounded into 0..31: 255 gives 31 and 128 gives 16. The
				// first byte fills bits 0-4, the second bits 5-9 and the third bits 10-14, and bit
				// 15 stays 0.
				int c =
					  (0x1F & (int) ((sourcePixelData[i++] & 0xff) / 8.225806451612904 + 0.5))
					| ((0x1F & (int) ((sourcePixelData[i++] & 0xff) / 8.225806451612904 + 0.5)) << 5)
					| ((0x1F & (int) ((sourcePixelData[i] & 0xff) / 8.225806451612904 + 0.5)) << 10);
				// For bytes (255, 0, 128), c is 0x401F, stored as 0x1F and then 0x40.
				destinationPixelData[dstI++] = (byte)(c & 0xff);
				destinationPixelData[dstI++] = (byte)((c & 0xFF00) >> 8);
			}
		}
	}
}
