/*
 * Builds the table that maps each packed byte of palette indices to 32-bit pixels in red, green,
 * blue, alpha order, for IndexedPixelConverter to copy into rows.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;

class Rgba32Converter extends IndexedPixelConverter {
	public Rgba32Converter(int stride, int lines, int frmt, PixelFormat2 frmt160, Rectangle2 supportedRect, PixelFormat2 frmt32, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, lines, frmt, frmt160, supportedRect.copy(), frmt32, scanlineMultiple, palette);
	}
	@Override
	protected byte[][] buildLookup(int[] palette) {
		byte[][] lookup = new byte[256][];
		// Four bytes per pixel fill an entry exactly only when the destination has 32 bits per
		// pixel.
		int sz = bytesPerRow * pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[sz];
			int pos = 0;
			for (int k = 0; k < pixelsPerByte; k++) {
				int color = palette[i >> 8 - (k + 1) * sourceBitsPerPixel & indexMask];
				// Alpha is the top byte of the palette entry, and the cast keeps only its low
				// eight bits, so no mask is needed.
				byte a = (byte)(color >> 24);
				byte r = (byte)(color >> 16 & 255);
				byte g = (byte)(color >> 8 & 255);
				byte b = (byte)(color & 255);
				lookup[i][pos++] = r;
				lookup[i][pos++] = g;
				lookup[i][pos++] = b;
				lookup[i][pos++] = a;
			}
		}
		return lookup;
	}
}
