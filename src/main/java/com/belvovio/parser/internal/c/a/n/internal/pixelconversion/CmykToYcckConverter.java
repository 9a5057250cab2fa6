/*
 * Converts four-byte CMYK pixels into three bytes, one luma and two chroma values, using 16.16
 * fixed-point lookup tables. The constructor fills the tables once. convertRows then rebuilds RGB
 * for each pixel from its colour byte and its black byte. Each output byte is the sum of three
 * table entries shifted right by FIXED_SHIFT, and the black byte is never written to the
 * destination.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

/**
 * Конвертер CMYK в YCbCr
 * 8 bit per pixel -> 8 bit per pixel
 */
public class CmykToYcckConverter extends PixelConverter
{
	private static final int FIXED_SHIFT = 16;
	private static final int CB_B_TABLE = 1280;
	private static final int CR_B_TABLE = 1792;
	private static final int Y_B_TABLE = 512;
	private static final int ROUNDING_BIAS = 8388608;
	private static final int CB_G_TABLE = 1024;
	private static final int CR_G_TABLE = 1536;
	private static final int Y_G_TABLE = 256;
	private static final int HALF_ONE = 32768;
	private static final int CB_R_TABLE = 768;
	private static final int CR_R_TABLE = 1280;
	private static final int Y_R_TABLE = 0;
	private static final int TABLE_SIZE = 2048; // To be divided between 3 tables

	/**
	 * Eight 256-entry segments start at the *_TABLE offsets. Each entry holds a toFixed
	 * coefficient times the channel value, so a conversion needs only lookups and additions.
	 */
	private final int[] lookupTable = new int[TABLE_SIZE];

	public CmykToYcckConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			 Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(),
			  destinationPixelFormat, rowByteCount);
		for (int i = 0; i <= 255; i++)
		{
			lookupTable[i + Y_R_TABLE] = (int) (toFixed(0.29900) * i); // Y|R
			lookupTable[i + Y_G_TABLE] = (int) (toFixed(0.58700) * i); // Y|G
			// HALF_ONE is added once to the luma sum so that the final shift rounds. For R = G = B
			// = 255 the terms 19595·255, 38470·255 and 7471·255 + 32768 add up to 16744448, which
			// shifts down to 255.
			lookupTable[i + Y_B_TABLE] = (int) (toFixed(0.11400) * i + HALF_ONE); // Y|B

			lookupTable[i + CB_R_TABLE] = (int) (-toFixed(0.16874) * i); // Cb|R
			lookupTable[i + CB_G_TABLE] = (int) (-toFixed(0.33126) * i); // Cb|G
			// With the extra terms this segment centres chroma: for black the sum is 8388608 +
			// 32767 = 8421375, and 8421375 >> 16 gives 128.
			lookupTable[i + CB_B_TABLE] = (int) (toFixed(0.50000) * i + ROUNDING_BIAS + 32767); // Cb|B

			lookupTable[i + CR_G_TABLE] = (int) (-toFixed(0.41869) * i); // Cr|G
			lookupTable[i + CR_B_TABLE] = (int) (-toFixed(0.08131) * i); // Cr|B
		}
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
				// The pixel start is recomputed from x and the source bytes per pixel, so srcI
				// stays at the start of the row.
				int i = x * sourceFormat.getBytesPerPixel() + srcI;
				double c = 1.0 - (sourcePixelData[i++] & 0xff) / 255.0;
				double m = 1.0 - (sourcePixelData[i++] & 0xff) / 255.0;
				double y0 = 1.0 - (sourcePixelData[i++] & 0xff) / 255.0;
				double k = 1.0 - (sourcePixelData[i++] & 0xff) / 255.0;

				byte r, g, b;

				// Since 1 - c equals the byte divided by 255, r comes to C times K over 255,
				// truncated; bytes C = 255 and K = 128 give 128.
				r = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
				g = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
				b = (byte) FloatMath.max(0.0, FloatMath.min(255.0, 255.0 * (1.0 - y0) * (1.0 - k)));

				destinationPixelData[dstI++] = (byte)
						((this.lookupTable[(r & 0xff) + Y_R_TABLE] + this.lookupTable[(g & 0xff) + Y_G_TABLE]
								+ this.lookupTable[(b & 0xff) + Y_B_TABLE]) >> FIXED_SHIFT);
				destinationPixelData[dstI++] = (byte)
						((this.lookupTable[(r & 0xff) + CB_R_TABLE] + this.lookupTable[(g & 0xff) + CB_G_TABLE]
								+ this.lookupTable[(b & 0xff) + CB_B_TABLE]) >> FIXED_SHIFT);
				destinationPixelData[dstI++] = (byte)
						((this.lookupTable[(r & 0xff) + CB_B_TABLE] + this.lookupTable[(g & 0xff) + CR_G_TABLE]
								+ this.lookupTable[(b & 0xff) + CR_B_TABLE]) >> FIXED_SHIFT);
			}
		}
	}

	/**
	 * Rounds v times 65536 to the nearest integer for non-negative v; 0.299 gives 19595.
	 */
	private static int toFixed(double v)
	{
		return (int) (v * (1 << FIXED_SHIFT) + 0.5);
	}
}
