/*
 * Expands 16-bit little-endian 5-5-5 or 5-6-5 pixels to four bytes each, written as blue, green,
 * red and then an opaque alpha of 255. imageUrlCache unpacks the components into one reusable
 * Color object per call.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class Rgb16ToArgbConverter extends ByteArrayUtil {

	@Override
	protected void convertRgb555(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		// One Color is allocated per call and overwritten for every pixel, so no object is created
		// per pixel.
		imageUrlCache.Color color = new imageUrlCache.Color();
		for (int y = 0; y < height; y++) {
			// Rows are found with the inherited rowStride field rather than with srcStride.
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;

			for (int x = 0; x < width; x++) {
				// Read 16-bit RGB555 pixel (R5G5B5 + 1 bit unused)
				int offset = x * 2;
				// Each pixel takes two bytes, low byte first; pixel 3 of a row reads bytes 6 and
				// 7.
				int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);
				imageUrlCache.unpackRgb555(pixel, color);

				// Write pixel in BGRA format
				dst[dstRightEdge++] = (byte) color.b;
				dst[dstRightEdge++] = (byte) color.g;
				dst[dstRightEdge++] = (byte) color.r;
				dst[dstRightEdge++] = (byte) 255;
			}
		}
	}

	@Override
	protected void convertRgb565(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		imageUrlCache.Color color = new imageUrlCache.Color();
		for (int y = 0; y < height; y++) {
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;

			for (int x = 0; x < width; x++) {
				// Read 16-bit RGB565 pixel (R5G6B5)
				int offset = x * 2;
				int pixel = (src[srcRightEdge + offset] & 0xFF) | ((src[srcRightEdge + offset + 1] & 0xFF) << 8);
				// The layout matches the 555 path; only the unpacking of the 16-bit value differs.
				imageUrlCache.unpackRgb565(pixel, color);

				// Write pixel in BGRA format
				dst[dstRightEdge++] = (byte) color.b;
				dst[dstRightEdge++] = (byte) color.g;
				dst[dstRightEdge++] = (byte) color.r;
				dst[dstRightEdge++] = (byte) 255;
			}
		}
	}
}
