/*
 * Converts YCbCr pixels produced by a PixelSampleReader into opaque packed ARGB ints, using the
 * fixed-point lookup tables built by YCbCrDecoderBase. The reader decides how many source bytes
 * each pixel consumes and reports the advanced position back. reset and skipRow are forwarded to
 * the reader, keeping its state in step with the rows handled here.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.samplereaders.PixelSampleReader;
import com.belvovio.parser.internal.c.a.i.internal.tiffinfo.TiffDecodeInfo;

public class YCbCrCompressedDecoder extends YCbCrDecoderBase
{
	private final PixelSampleReader sourceDecoder;

	public YCbCrCompressedDecoder(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, TiffDecodeInfo yCbCrInfo, PixelSampleReader sourceDecoder)
	{
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone(), yCbCrInfo);
		this.sourceDecoder = sourceDecoder;
	}

    @Override
    protected void decodeRow(Object samples, int[] offset, BufferCollection source, int sourceOffset, int sourceBitOffset, int count)
	{
		int[] samplesTemp = TypeUtils.cast(samples, int[].class);

        int startY = 0;
		int backgroundValue = 0x000000ff;

		for (int x = startY; x < count; x++)
		{
			// readPixel moves the position through this one-element array, and the result is
			// copied back into sourceOffset for the next pixel.
			int[] scalarPos = new int[] { sourceOffset };
			byte[] d = sourceDecoder.readPixel(source, scalarPos);
            sourceOffset = scalarPos[0];
			// The first three returned bytes are used; masking each with 0xff turns a signed byte
			// into a 0..255 table index.
			byte cb = d[0];
			byte cg = d[1];
			byte cr = d[2];

			// Table entries carry 16 fractional bits, so >> 16 yields the integer channel; it can
			// fall outside 0..255, which the checks below clamp.
			int r = (lookupTable[Y_RED_TABLE_BASE + (cb & backgroundValue)] + lookupTable[CR_RED_TABLE_BASE + (cr & backgroundValue)]) >> 16;
			int g = (lookupTable[Y_GREEN_TABLE_BASE + (cb & backgroundValue)] + lookupTable[CB_GREEN_TABLE_BASE + (cg & backgroundValue)] + lookupTable[CR_GREEN_TABLE_BASE + (cr & backgroundValue)]) >> 16;
			int b = (lookupTable[Y_BLUE_TABLE_BASE + (cb & backgroundValue)] + lookupTable[CB_BLUE_TABLE_BASE + (cg & backgroundValue)]) >> 16;

			if (r < 0)
				r = 0;
			else if (r > backgroundValue)
				r = backgroundValue;

			if (g < 0)
				g = 0;
			else if (g > backgroundValue)
				g = backgroundValue;

			if (b < 0)
				b = 0;
			else if (b > backgroundValue)
				b = backgroundValue;

			// Alpha is fixed at 0xff, making every pixel opaque.
			samplesTemp[offset[0]++] = backgroundValue << 24 | r << 16 | g << 8 | b;
		}
	}

    @Override
    protected void reset()
	{
		sourceDecoder.reset();
	}

    @Override
    protected void skipRow(BufferCollection source, int sourceOffset, int sourceBitOffset, int count)
	{
		sourceDecoder.skipRow(source, sourceOffset, sourceBitOffset, count);
	}
}
