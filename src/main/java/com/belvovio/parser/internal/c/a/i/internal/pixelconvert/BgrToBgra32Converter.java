/*
 * Expands 3-byte pixels to 4-byte pixels, reversing the order of the three color bytes and
 * appending an opaque alpha byte.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

class BgrToBgra32Converter extends ColorConverter {

	@Override
	protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			// Source rows step by the inherited rowStride field and output rows by dstStride, so
			// padding at the end of either row is skipped.
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;
			int srcOrigin = srcRightEdge;

			for (int x = 0; x < width; x++) {
				byte b1 = src[srcOrigin++];
				byte b2 = src[srcOrigin++];
				byte b3 = src[srcOrigin++];
// Copy color components in reverse order
				dst[dstRightEdge++] = b3;
				dst[dstRightEdge++] = b2;
				dst[dstRightEdge++] = b1;

// Set alpha to fully opaque
				dst[dstRightEdge++] = (byte)255;
			}
		}
	}
}
