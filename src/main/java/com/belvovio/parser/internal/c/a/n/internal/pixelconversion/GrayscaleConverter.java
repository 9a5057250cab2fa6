package com.belvovio.parser.internal.c.a.n.internal.pixelconversion;

import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.core.internal.graphics.ColorPalette2;

class GrayscaleConverter extends IndexedPixelConverter {
	public GrayscaleConverter(int stride, int scanlines, int format, PixelFormat2 frmt, Rectangle2 supportedRect, PixelFormat2 frmt2, int scanlineMultiple, ColorPalette2 palette) {
		super(stride, scanlines, format, frmt, supportedRect.copy(), frmt2, scanlineMultiple, palette);
	}
	@Override
	protected byte[][] buildLookup(int[] palette) {
		// One entry for each possible source byte value. Each entry holds the expanded bytes of
		// all pixels packed into that byte, left pixel first.
		byte[][] lookup = new byte[256][];
		int sz = bytesPerRow * pixelsPerByte;
		for (int i = 0; i < 256; i++) {
			lookup[i] = new byte[sz];
			int pos = 0;
			for (int k = 0; k < pixelsPerByte; k++) {
				// Pixel k of the byte is found by shifting its bits to the bottom and masking with
				// indexMask. With 2 bits per pixel, k = 0 shifts right by 6.
				int color = palette[i >> 8 - (k + 1) * sourceBitsPerPixel & indexMask];
				byte r = (byte)(color >> 16 & 255);
				byte g = (byte)(color >> 8 & 255);
				byte b = (byte)(color & 255);
				// Luma weights applied to the unsigned channels, then written once for each
				// destination byte of the pixel. The sum is at most 255, so the byte cast does not
				// wrap.
				byte gray = (byte)(0.2126 * (r & 255) + 0.7152 * (g & 255) + 0.0722 * (b & 255));
				for (int c = 0; c < bytesPerRow; c++) {
					lookup[i][pos++] = gray;
				}
			}
		}
		return lookup;
	}
}
