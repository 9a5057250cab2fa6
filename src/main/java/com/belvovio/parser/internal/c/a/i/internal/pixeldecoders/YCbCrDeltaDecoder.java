/*
 * Decodes horizontally differenced 8-bit YCbCr pixels into opaque ARGB ints. Each component is the
 * previous pixel's value plus the current source byte, wrapped to 8 bits. The last reconstructed
 * values persist in the predictor fields across decodeRow and skipRow calls, and reset zeroes
 * them. The reconstructed values then index the base-class tables in the same way as the other
 * YCbCr decoders.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.tiffinfo.TiffDecodeInfo;

public class YCbCrDeltaDecoder extends YCbCrDecoderBase
{
	private final int bytesPerPixel;

	/**
	 * Last reconstructed component of the previous call, stored as a byte and read back with &
	 * 0xff.
	 */
	private byte redPredictor;
	private byte greenPredictor;
	private byte bluePredictor;

	public YCbCrDeltaDecoder(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, TiffDecodeInfo yCbCrInfo)
	{
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone(), yCbCrInfo);
		bytesPerPixel = bitsPerPixel / 8;
	}

	@Override
	protected void decodeRow(Object samples, int[] offset, BufferCollection source, int sourceOffset, int sourceBitOffset, int count)
	{
		int[] samplesTemp = TypeUtils.cast(samples, int[].class);

        int startY = 0;
		int backgroundValue = 0x000000ff;

		// The mask turns each stored signed byte into 0..255.
		int r = (int)redPredictor & backgroundValue;
		int g = (int)greenPredictor & backgroundValue;
		int b = (int)bluePredictor & backgroundValue;

		int[] lt = lookupTable;
		for (int x = startY; x < count; x++)
		{
			// The byte cast wraps the sum to 8 bits; for example, 250 + 10 = 260 becomes 4.
			r = (byte)((source.getByte(sourceOffset + 0) + r)) & backgroundValue;
			g = (byte)((source.getByte(sourceOffset + 1) + g)) & backgroundValue;
			b = (byte)((source.getByte(sourceOffset + 2) + b)) & backgroundValue;

			// r indexes the Y segments, g the CB segments and b the CR segments.
			int r2 = (lt[Y_RED_TABLE_BASE + r] + lt[CR_RED_TABLE_BASE + b]) >> 16;
			int g2 = (lt[Y_GREEN_TABLE_BASE + r] + lt[CB_GREEN_TABLE_BASE + g] + lt[CR_GREEN_TABLE_BASE + b]) >> 16;
			int b2 = (lt[Y_BLUE_TABLE_BASE + r] + lt[CB_BLUE_TABLE_BASE + g]) >> 16;

			if (r2 < 0)
				r2 = 0;
			else if (r2 > backgroundValue)
				r2 = backgroundValue;

			if (g2 < 0)
				g2 = 0;
			else if (g2 > backgroundValue)
				g2 = backgroundValue;

			if (b2 < 0)
				b2 = 0;
			else if (b2 > backgroundValue)
				b2 = backgroundValue;

			samplesTemp[offset[0]++] = backgroundValue << 24 | r2 << 16 | g2 << 8 | b2;

			// Only three bytes are read, but the position advances by the full pixel stride.
			sourceOffset += bytesPerPixel;
		}

		// Saved so the next call continues the differencing.
		redPredictor = (byte)r;
		greenPredictor = (byte)g;
		bluePredictor = (byte)b;
	}

    @Override
    protected void reset()
	{
		redPredictor = 0;
		greenPredictor = 0;
		bluePredictor = 0;
	}

    @Override
    protected void skipRow(BufferCollection source, int sourceOffset, int sourceBitOffset, int count)
	{
		int r = redPredictor & 0xff;
		int g = greenPredictor & 0xff;
		int b = bluePredictor & 0xff;

		for (int x = 0; x < count; x++)
		{
			// The sums are not wrapped per pixel, but the byte cast afterwards keeps the same low
			// 8 bits as decodeRow; for example, 200 + 100 = 300 becomes 44 either way.
			r += source.getByte(sourceOffset + 0) & 0xff;
			g += source.getByte(sourceOffset + 1) & 0xff;
			b += source.getByte(sourceOffset + 2) & 0xff;

			sourceOffset += bytesPerPixel;
		}

		redPredictor = (byte)r;
		greenPredictor = (byte)g;
		bluePredictor = (byte)b;
	}
}
