/*
 * Builds the table that maps each packed byte of palette indices to 24-bit pixels in red, green,
 * blue order, from which IndexedPixelConverter copies slices for each row.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;

class Rgb24Converter extends IndexedPixelConverter {
	public Rgb24Converter(int stride, int lines, int format, PixelFormat2 frmt168, Rectangle2 supportedRect, PixelFormat2 frmt180, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, lines, format, frmt168, supportedRect.copy(), frmt180,
				scanlineMultiple, palette);
	}
	@Override
	protected byte[][] buildLookup(int[] palette) {
		byte[][] lookup = new byte[256][];
		// Three bytes per pixel fill an entry exactly only when the destination has 24 bits per
		// pixel.
		int sz = bytesPerRow * pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[sz];
			int pos = 0;
			for (int k = 0; k < pixelsPerByte; k++) {
				// The first pixel comes from the top bits: with 2 bits per pixel, byte 0xE4 yields
				// indices 3, 2, 1, 0.
				int color = palette[i >> 8 - (k + 1) * sourceBitsPerPixel & indexMask];
				byte r = (byte)(color >> 16 & 255);
				byte g = (byte)(color >> 8 & 255);
				byte b = (byte)(color & 255);
				lookup[i][pos++] = r;
				lookup[i][pos++] = g;
				lookup[i][pos++] = b;
			}
		}
		return lookup;
	}
}
