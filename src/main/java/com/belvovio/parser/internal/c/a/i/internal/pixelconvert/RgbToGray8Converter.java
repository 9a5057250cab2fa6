package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

/**
 * Output is two bytes per pixel: gray then alpha 255.
 */
class RgbToGray8Converter extends ColorConverter {

	@Override
	protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			int srcRowEnd = srcOffset + y * rowStride;
			int dstRowEnd = dstOffset + y * dstStride;
			int srcOrigin = srcRowEnd;

			for (int x = 0; x < width; x++) {
// Extract BGR components
				int b = src[srcOrigin++] & 0xFF;
				int g = src[srcOrigin++] & 0xFF;
				int r = src[srcOrigin++] & 0xFF;

// Calculate grayscale using standard luminance formula
				int grayValue = 2126 * r + 7152 * g + 722 * b;
				// Rounds half up: a remainder of 5000 or more adds one.
				byte grayByte = (byte) (grayValue / 10000 + (grayValue % 10000 >= 5000 ? 1 : 0));

// Write: gray value and set alpha to 255 (opaque)
				dst[dstRowEnd++] = grayByte;  // Gray (luminance)
				dst[dstRowEnd++] = (byte) 255; // Alpha (fully opaque)
			}
		}
	}
}
