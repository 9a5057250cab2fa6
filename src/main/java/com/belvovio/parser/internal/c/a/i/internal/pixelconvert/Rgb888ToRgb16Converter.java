package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.components.graphics.imaging.internal.types.TypeUtils;

/**
 * Reads B, G, R bytes and writes one little-endian 16-bit word per pixel.
 */
class Rgb888ToRgb16Converter extends ColorConverter {

	private static final int rgbChannelCount = 3;
	private static final int maxRgb5Value = 31;

	@Override
	protected void convert(byte[] src, int srcOffset, int srcStride, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;

			for (int x = 0; x < width; x++) {
				// Read BGR components from source pixel
				int srcourcentry = srcRightEdge + x * rgbChannelCount;
				byte b = src[srcourcentry++];
				byte g = src[srcourcentry++];
				byte r = src[srcourcentry];

				// Extract and quantize RGB components to 5-bit values
				int blue5Bit = maxRgb5Value & TypeUtils.clampToRange255((b & 0xFF) / (255.0 / maxRgb5Value) + 0.5);
				int green5Bit = maxRgb5Value & TypeUtils.clampToRange255((g & 0xFF) / (255.0 / maxRgb5Value) + 0.5);
				int red5Bit = maxRgb5Value & TypeUtils.clampToRange255((r & 0xFF) / (255.0 / maxRgb5Value) + 0.5);

				// Pack the 5-bit values into bits 14-10, 9-5 and 4-0; bit 15 is unused
				int rgb555 = (red5Bit << 10) | (green5Bit << 5) | blue5Bit;

				// Write 16-bit value in little-endian byte order
				dst[dstRightEdge++] = (byte) (rgb555 & 0xFF);        // Low byte
				dst[dstRightEdge++] = (byte) ((rgb555 & 0xFF00) >> 8); // High byte
			}
		}
	}
}
