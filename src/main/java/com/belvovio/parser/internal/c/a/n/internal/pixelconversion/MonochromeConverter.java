/*
 * Packs palette indices several to a byte. Each three-byte source pixel becomes an opaque ARGB
 * colour, and the inherited palette4 maps it to an index. Indices above maxValue fall back to
 * defaultIndex. Indices are ORed into bitBuffer from the high bit position downward, and the byte
 * is written when it is full or the row ends.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.bundled.imaging.core.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

/**
 * Конвертер картинки в индексный формат с упаковкой бит
 */
public class MonochromeConverter extends PackedBitConverter
{
	/**
	 * Holds the byte being built. It is cleared after each write, and the last pixel of a row
	 * always causes a write, so each row starts from an empty buffer.
	 */
	private byte bitBuffer;

	public MonochromeConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat, Rectangle2 bounds,
			 PixelFormat2 destinationPixelFormat, int maxIndex, ColorPalette2 palette, int defaultColorIndex)
	{
		super( bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(),
			  destinationPixelFormat, maxIndex, palette, defaultColorIndex);
	}

	@Override
	protected void convertPackedRow
			(byte[] sourcePixelData, int sourceIndex, int rowOffset, int pixelCount, int lineCount,
			 byte[] destinationPixelData, int destinationIndex, int rowStride, int rowByteCount)
	{
		for (int y = 0; y < lineCount; ++y)
		{
			int srcI = sourceIndex + sourceLineSize * y;
			int dstI = destinationIndex + y * rowStride;
			// The first pixel of each row goes at the bit position passed in as rowByteCount; each
			// later byte restarts at shift.
			int bitPos = rowByteCount;
			for (int x = 0, xCount = pixelCount; x < xCount; x++)
			{
				// Build an ARGB color and look up its palette index
				int pos = srcI;
				byte b = sourcePixelData[pos++];
				byte g = sourcePixelData[pos++];
				// The third byte supplies red, so source bytes are read as B, G, R.
				int c = (0xff << 24) | ((sourcePixelData[pos] & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
				int index = palette4.getColorIndex(c);
				if (index > maxValue) {
					index = defaultIndex;
				}
				bitBuffer = (byte) (bitBuffer | (byte)(index << bitPos));
				bitPos -= this.bitsPerPixel;
				// With bitsPerPixel 1 and a start position of 7, pixels fill bits 7 down to 0 and
				// the eighth leaves bitPos at -1, which writes the byte. A short final byte keeps
				// its unused low bits at 0.
				if (bitPos < 0 || x+1 == xCount) //не хватает до байта или последняя точка в строке.
				{
					bitPos = this.shift;
					destinationPixelData[dstI++] = bitBuffer;
					bitBuffer = 0;
				}
				// The source advances by sourcePixelSize, so pixel bytes beyond the three read
				// here are stepped over.
				srcI += sourcePixelSize;
			}
		}
	}
}
