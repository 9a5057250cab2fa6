/*
 * Expands packed three-byte Y, Cb, Cr pixels into four-byte R, G, B, 0xFF pixels. The
 * floating-point methods toRed, toGreen and toBlue round each channel and clamp it to 0..255.
 * convertRows walks the whole source array in triples from index 0 and fills the destination from
 * 0, ignoring its index and stride arguments. The constructor also fetches JpegDecoder's clamp
 * table and builds fixed-point chroma tables through initTables.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.bundled.imaging.core.internal.bitwise.BitOperations;
import com.belvovio.parser.internal.bundled.imaging.core.internal.decoding2.OffsetByteArray;
import com.belvovio.parser.internal.c.a.n.internal.jpegencoder.JpegDecoder;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;

/**
 * Конвертер YCbCr в RGBA
 * 8 bit per pixel -> 8 bit per pixel
 */
public class YcbcrToRgbConverter extends PixelConverter
{
	private static final int FIXED_SHIFT = 16;
	private static final int HALF_ONE = 32768;

	private final OffsetByteArray pixelBuffer;

	/**
	 * Built by initTables. crToRed and cbToBlue hold whole-pixel deltas already shifted down,
	 * while the two green tables stay in 16.16 form so they can be added together before a single
	 * shift.
	 */
	private int[] crToRed;
	private int[] cbToBlue;
	private int[] crToGreen;
	private int[] cbToGreen;

	public YcbcrToRgbConverter
			(int bitDepth, int bitsPerPixel, int maxColorValue, PixelFormat2 sourcePixelFormat,
			 Rectangle2 bounds, PixelFormat2 destinationPixelFormat, int rowByteCount)
	{
		super(bitDepth, bitsPerPixel, maxColorValue, sourcePixelFormat,
			  bounds.copy(), destinationPixelFormat, rowByteCount);
		pixelBuffer = JpegDecoder.getClampTable();
		initTables();
	}

	@Override
	protected void convertRows
			(byte[] sourcePixelData, int sourceIndex, int rowOffset, int pixelCount, int lineCount,
			 byte[] destinationPixelData, int destinationIndex, int rowStride)
	{
		pixelBuffer.getOffset();
		pixelBuffer.getArray();
		int i = 0;
		// The destination needs four bytes for every three source bytes; 300 source bytes fill
		// 400. A source length that is not a multiple of 3 makes the last read of j + 1 or j + 2
		// fail.
		int length = sourcePixelData.length;
		for(int j = 0; j < length; j+=3)
		{
			byte y = sourcePixelData[j];
			byte cb = sourcePixelData[j+1];
			byte cr = sourcePixelData[j+2];
			destinationPixelData[i++] = YcbcrToRgbConverter.toRed(y, cb, cr);
			destinationPixelData[i++] = YcbcrToRgbConverter.toGreen(y, cb, cr);
			destinationPixelData[i++] = YcbcrToRgbConverter.toBlue(y, cb, cr);
			destinationPixelData[i++] = (byte) 0xFF;
		}

	}

	public static byte toRed(byte y, byte cb, byte cr)
	{
		// Cr is centred on 128 and the result rounded. y 100 with cr 200 gives 100 + 1.402 × 72 =
		// 200.944, stored as 201. A result above 255, such as for y 255 with cr 255, stores 255.
		float r = (y & 0xff) + 1.40200f * ((cr & 0xff) - 128);
		return (byte)(0xff & (r < 0 ? 0: r>255? 255: (int) (r + 0.5f)));
	}

	public static byte toGreen(byte y, byte cb, byte cr)
	{
		// Chroma values above 128 pull green down and values below 128 push it up.
		float g = (y & 0xff) - 0.34414f * ((cb & 0xff) - 128) - 0.71414f * ((cr & 0xff) - 128);
		return (byte)(0xff & (g < 0 ? 0: g>255? 255: (int) (g + 0.5f)));
	}

	public static byte toBlue(byte y, byte cb, byte cr)
	{
		// Uses Cb with a factor of 1.772, in the same way as toRed uses Cr; results below 0 store
		// 0.
		float b = (y & 0xff) + 1.77200f * ((cb & 0xff) - 128);
		return (byte)(0xff & (b < 0 ? 0: b>255? 255: (int) (b + 0.5f)));
	}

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
		// Fills indices 0..255. Each index i stands for chroma i-128.
		for (int i = 0, x = -128; i < 256; i++, x++)
		{
			// For i = 255, x is 127: 91881 × 127 + 32768 = 11701655, which shifted right by 16
			// gives 178, close to 1.402 × 127.
			crToRed[i]   = BitOperations.shiftRight(toFixed(1.40200) * x + HALF_ONE, FIXED_SHIFT);
			cbToBlue[i]  = BitOperations.shiftRight(toFixed(1.77200) * x + HALF_ONE, FIXED_SHIFT);
			crToGreen[i] = -toFixed(0.71414) * x;
			// HALF_ONE appears only in cbToGreen, so the summed green term gets exactly one
			// rounding half before its shift.
			cbToGreen[i] = -toFixed(0.34414) * x + HALF_ONE;
		}
	}
}
