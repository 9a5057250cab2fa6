/*
 * Copies 3-byte pixels unchanged into 4-byte pixels and appends an alpha byte of 255. Source rows
 * are found with rowStride and output rows with dstStride, so row padding is skipped.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class RgbToRgba32Converter extends ColorConverter {

	@Override
	protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;
			int srcOrigin = srcRightEdge;

			for (int x = 0; x < width; x++) {
				byte r1 = src[srcOrigin++];
				byte r2 = src[srcOrigin++];
				byte r3 = src[srcOrigin++];
// Copy RGB components
				dst[dstRightEdge++] = r1;
				dst[dstRightEdge++] = r2;
				dst[dstRightEdge++] = r3;

// Set alpha to fully opaque (255)
				dst[dstRightEdge++] = (byte)255;
			}
		}
	}
}
