/*
 * Converts uncompressed, interleaved 8-bit YCbCr pixels into opaque ARGB ints using the base-class
 * lookup tables. Each pixel is converted on its own, with no state carried between rows.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.tiffinfo.TiffDecodeInfo;

public class YCbCrInterleavedDecoder extends YCbCrDecoderBase
{
	private final int bytesPerPixel;

	public YCbCrInterleavedDecoder(int bitsPerPixel, int bitsPerComponent, int componentsPerValue, Rectangle size, TiffDecodeInfo yCbCrInfo)
	{
        super(bitsPerPixel, bitsPerComponent, componentsPerValue, size.Clone(), yCbCrInfo);
		// Pixel stride; for example, 24 bits gives 3. Any bytes beyond the first three of a larger
		// pixel are skipped.
		bytesPerPixel = bitsPerPixel / 8;
	}

    @Override
    protected void decodeRow(Object samples, int[] offset, BufferCollection source, int sourceOffset, int sourceBitOffset, int count)
	{
		int[] samplesTemp = TypeUtils.cast(samples, int[].class);

        int startY = 0;
		int backgroundValue = 0x000000ff;

		for (int x = startY; x < count; x++)
		{
			// The first byte feeds the Y segments, the second the CB segments and the third the CR
			// segments.
			byte cb = source.getByte(sourceOffset + 0);
			byte cg = source.getByte(sourceOffset + 1);
			byte cr = source.getByte(sourceOffset + 2);

			// >> 16 drops the 16 fractional bits of the table sums, and the checks below clamp the
			// result to 0..255.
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

            // Alpha is fixed at 0xff, so every output pixel is opaque.
            samplesTemp[offset[0]++] = backgroundValue << 24 | r << 16 | g << 8 | b;
			
            sourceOffset += bytesPerPixel;
		}
	}
}
