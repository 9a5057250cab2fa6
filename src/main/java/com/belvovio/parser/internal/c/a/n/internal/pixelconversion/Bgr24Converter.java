/*
 * Builds the table that turns a packed byte of palette indices into 24-bit pixels stored blue,
 * green, red; IndexedPixelConverter copies slices of its entries into destination rows.
 */
package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;

public class Bgr24Converter extends IndexedPixelConverter {
	public Bgr24Converter(int stride, int lines, int bitsPerPixel, PixelFormat2 frmt192, Rectangle2 supportedRect, PixelFormat2 frmt8, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, lines, bitsPerPixel, frmt192, supportedRect.copy(), frmt8, scanlineMultiple, palette);
	}
	@Override
	protected byte[][] buildLookup(int[] palette) {
		byte[][] lookup = new byte[256][];
		// Each pixel adds three bytes, so an entry is filled exactly only when the destination has
		// 24 bits per pixel.
		int sz = bytesPerRow * pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[sz];
			int pos = 0;
			for (int k = 0; k < pixelsPerByte; k++) {
				// Pixels are read from the high bits down: with 4 bits per pixel, byte 0x3A gives
				// index 3, then index 10.
				int color = palette[i >> 8 - (k + 1) * sourceBitsPerPixel & indexMask];
				byte r = (byte)(color >> 16 & 255);
				byte g = (byte)(color >> 8 & 255);
				byte b = (byte)(color & 255);
				lookup[i][pos++] = b;
				lookup[i][pos++] = g;
				lookup[i][pos++] = r;
			}
		}
		return lookup;
	}
}
