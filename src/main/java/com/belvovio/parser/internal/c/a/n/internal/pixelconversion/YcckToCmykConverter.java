/*
 * Converts packed three-byte Y, Cb, Cr pixels into four bytes of C, M, Y, K. Each pixel is first
 * turned into R, G, B using fixed-point chroma tables and the clamp table from JpegDecoder. Black
 * is then the smallest of the three inverted channels, and the others are rescaled against it.
 * convertRows walks the whole source in triples from index 0 and writes the destination from 0,
 * ignoring its index and stride arguments, so the destination needs four bytes for every three
 * source bytes.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.bundled.imaging.core.internal.bitwise.BitOperations;
import com.belvovio.parser.internal.bundled.imaging.core.internal.decoding2.OffsetByteArray;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * Конвертер YCbCr в CMYK
 * 8 bit per pixel -> 8 bit per pixel
 */
public class YcckToCmykConverter extends PixelConverter
{
	private static final int FIXED_SHIFT = 16;
	private static final int HALF_ONE = 32768;

	private final OffsetByteArray pixelBuffer;

	/**
	 * crToRed and cbToBlue hold ready integer deltas. crToGreen and cbToGreen stay in 16.16 form
	 * and are added together before a single shift in convertRows.
	 */
	private int[] crToRed;
	private int[] cbToBlue;
	private int[] crToGreen;
	private int[] cbToGreen;

	public YcckToCmykConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			 Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(),
			  destinationPixelFormat, rowByteCount);
		pixelBuffer = JpegDecoder.getClampTable();
		initTables();
	}

	@Override
	protected void convertRows(byte[] sourcePixelData, int sourceIndex, int rowOffset,
             int pixelCount, int lineCount, byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		int i = 0, r = 0, g = 0, b = 0;
		int length = sourcePixelData.length;
		for(int j = 0; j < length; j+=3)
		{
			// Masking to 0..255 first makes cb and cr valid indices into the 256-entry tables.
			short y = (short) (sourcePixelData[j] & 0xff);
			short cb = (short) (sourcePixelData[j+1] & 0xff);
			short cr = (short) (sourcePixelData[j+2] & 0xff);
			// Lookups are taken relative to getOffset(), so y plus a negative delta indexes below
			// the offset rather than below the start of the array. The & 0xff turns the signed
			// byte read into 0..255.
			r = pixelBuffer.getArray()[pixelBuffer.getOffset() + y + crToRed[cr]] & 0xff;
			g = pixelBuffer.getArray()[pixelBuffer.getOffset() + y + BitOperations.shiftRight(cbToGreen[cb] + crToGreen[cr], FIXED_SHIFT)] & 0xff;
			b = pixelBuffer.getArray()[pixelBuffer.getOffset() + y + cbToBlue[cb]] & 0xff;
			// These are 1 minus the channel normalised to 0..1, so they lie in 0..1.
			double c = 1 - r / 255.0;
			double m = 1 - g / 255.0;
			double yé = 1 - b / 255.0;
			double k;

			// k is the smallest of the three inks.
			k = (double)FloatMath.min(FloatMath.min(FloatMath.min(1.0, c), m), yé);

			// When k is near 1, as for r = g = b = 0, the division by 1 - k is avoided: C, M and Y
			// become 0 and the K byte stores 255.
			if (FloatMath.abs(k - 1.0) < 0.001)
			{
				int adr = 0;
				c = m = yé = 0;
			}
			else
			{
				// These store the complement of the rescaled ink. r = 255, g = 0, b = 0 gives k =
				// 0 and output bytes 255, 0, 0, 0.
				c = 1d - (c - k) / (1.0 - k);
				m = 1d - (m - k) / (1.0 - k);
				yé = 1d - (yé-k) / (1.0 - k);
			}

			// The clamp keeps each product inside 0..255 before the cast, which truncates.
			destinationPixelData[i++] = (byte) FloatMath.max(FloatMath.min(c * 255.0, 255.0), 0.0);
			destinationPixelData[i++] = (byte) FloatMath.max(FloatMath.min(m * 255.0, 255.0), 0.0);
			destinationPixelData[i++] = (byte) FloatMath.max(FloatMath.min(yé * 255.0, 255.0), 0.0);
			destinationPixelData[i++] = (byte) FloatMath.max(FloatMath.min(k * 255.0, 255.0), 0.0);
		}
	}
	
	/**
	 * Rounds v times 65536 to the nearest integer for non-negative v; 1.772 gives 116130.
	 */
	private static int toFixed(double v)
	{
		return (int) (v * (1 << FIXED_SHIFT) + 0.5);
	}

	private void initTables()
	{
		crToRed = new int[256];
		cbToBlue = new int[256];
		crToGreen = new int[256];
		cbToGreen = new int[256];
		// Index 128 means chroma 0, so it gives zero deltas except for the HALF_ONE kept in
		// cbToGreen.
		for (int i = 0, x = -128; i < 256; i++, x++)
		{
			crToRed[i]   = BitOperations.shiftRight(toFixed(1.40200) * x + HALF_ONE, FIXED_SHIFT);
			cbToBlue[i]  = BitOperations.shiftRight(toFixed(1.77200) * x + HALF_ONE, FIXED_SHIFT);
			crToGreen[i] = -toFixed(0.71414) * x;
			cbToGreen[i] = -toFixed(0.34414) * x + HALF_ONE;
		}
	}
}
