/*
 * Builds the table that turns each packed byte of palette indices into 16-bit 5-5-5 pixels written
 * low byte first, for IndexedPixelConverter to copy into rows.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;

public class Rgb555Converter extends IndexedPixelConverter {
	private static final int CHANNEL_MASK = 31;
	public Rgb555Converter(int stride, int lines, int bitsPerPixel, PixelFormat2 frmt160, Rectangle2 supportedRect, PixelFormat2 frmt16, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, lines, bitsPerPixel, frmt160, supportedRect.copy(), frmt16, scanlineMultiple, palette);
	}
	@Override
	protected byte[][] buildLookup(int[] palette) {
		byte[][] lookup = new byte[256][];
		int sz = bytesPerRow * pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[sz];
			int pos = 0;
			for (int k = 0; k < pixelsPerByte; k++) {
				int color = palette[i >> 8 - (k + 1) * sourceBitsPerPixel & indexMask];
				// Channels are rounded from 0..255 to 0..31: 255 / 8.2258 + 0.5 = 31.5 gives 31,
				// and 128 gives 16.
				int r = (int)((color & 255) / 8.225806451612904 + 0.5) & 31;
				int g = (int)((color >> 8 & 255) / 8.225806451612904 + 0.5) & 31;
				int b = (int)((color >> 16 & 255) / 8.225806451612904 + 0.5) & 31;
				// The entry's low byte fills bits 0-4, its middle byte fills bits 5-9 and its bits
				// 16-23 fill bits 10-14, which leaves bit 15 zero.
				int rgb555 = (r | (g << 5) | (b << 10));
				lookup[i][pos++] = (byte)(rgb555 & 255);
				lookup[i][pos++] = (byte)((rgb555 & 65280) >> 8);
			}
		}
		return lookup;
	}
}
