/*
 * Transforms three-byte pixels by adding up entries of 16.16 fixed-point lookup tables, writing
 * three bytes at the same positions in the destination. The constructor fills the tables once.
 * convertRows walks the whole source array in triples and ignores its index, row and stride
 * arguments, so both buffers are treated as flat and packed in the same layout.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

/**
 * Конвертер BGR в YCbCr
 * 8 bit per pixel -> 8 bit per pixel
 */
public class YcbcrToBgrConverter extends PixelConverter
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
	 * Eight 256-entry segments start at the *_TABLE offsets, each entry being a toFixed
	 * coefficient times the channel value. Each output byte then costs three lookups and a shift.
	 */
	private final int[] lookupTable = new int[TABLE_SIZE];

	public YcbcrToBgrConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			 Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat, bounds.copy(),
			  destinationPixelFormat, rowByteCount);
		for (int i = 0; i <= 255; i++)
		{
			lookupTable[i + Y_R_TABLE] = (int) (toFixed(0.29900) * i); // Y|R
			lookupTable[i + Y_G_TABLE] = (int) (toFixed(0.58700) * i); // Y|G
			// HALF_ONE makes the first output round on the shift: three inputs of 255 give
			// 19595·255 + 38470·255 + 7471·255 + 32768 = 16744448, which shifts to 255.
			lookupTable[i + Y_B_TABLE] = (int) (toFixed(0.11400) * i + HALF_ONE); // Y|B

			lookupTable[i + CB_R_TABLE] = (int) (-toFixed(0.16874) * i); // Cb|R
			lookupTable[i + CB_G_TABLE] = (int) (-toFixed(0.33126) * i); // Cb|G
			// This entry centres the second output: with all inputs 0 the sum is 8388608 + 32767,
			// which shifts to 128.
			lookupTable[i + CB_B_TABLE] = (int) (toFixed(0.50000) * i + ROUNDING_BIAS + 32767); // Cb|B

			lookupTable[i + CR_G_TABLE] = (int) (-toFixed(0.41869) * i); // Cr|G
			lookupTable[i + CR_B_TABLE] = (int) (-toFixed(0.08131) * i); // Cr|B
		}
	}

	@Override
	protected void convertRows
			(byte[] sourcePixelData, int sourceIndex, int rowOffset, int pixelCount, int lineCount,
			 byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		// The source length must be a multiple of 3, otherwise reading j + 1 or j + 2 of a last
		// partial triple throws ArrayIndexOutOfBoundsException. The destination must be at least
		// as long as the source.
		int length = sourcePixelData.length;
		for(int j = 0; j < length; j+=3) {
			byte y = sourcePixelData[j];
			byte cb = sourcePixelData[j+1];
			byte cr = sourcePixelData[j+2];

			// The third source byte indexes the R-weight segment, the second the G-weight segment
			// and the first the B-weight segment.
			destinationPixelData[j] = (byte)
					((this.lookupTable[(cr & 0xff) + Y_R_TABLE] + this.lookupTable[(cb & 0xff) + Y_G_TABLE] + this.lookupTable[(y & 0xff) + Y_B_TABLE]) >> FIXED_SHIFT);
			destinationPixelData[j+1] = (byte)
					((this.lookupTable[(cr & 0xff) + CB_R_TABLE] + this.lookupTable[(cb & 0xff) + CB_G_TABLE] + this.lookupTable[(y & 0xff) + CB_B_TABLE]) >> FIXED_SHIFT);
			destinationPixelData[j+2] = (byte)
					((this.lookupTable[(cr & 0xff) + CB_B_TABLE] + this.lookupTable[(cb & 0xff) + CR_G_TABLE] + this.lookupTable[(y & 0xff) + CR_B_TABLE]) >> FIXED_SHIFT);
		}
	}

	/**
	 * Rounds v times 65536 to the nearest integer for non-negative v; 0.587 gives 38470.
	 */
	private static int toFixed(double v)
	{
		return (int) (v * (1 << FIXED_SHIFT) + 0.5);
	}
}
