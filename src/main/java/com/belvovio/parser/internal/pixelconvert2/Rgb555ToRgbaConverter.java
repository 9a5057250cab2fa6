/*
 * Expands two-byte 5-5-5 pixels into four bytes: three color bytes scaled from 0..31 to 0..255,
 * plus 0xFF alpha.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb555ToRgbaConverter extends ColorConverter {

	private static final int SHIFT = 2;

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int offset = 0;
			for (int x = 0; x < width; ++x) {
				// The pixel is read little-endian, low byte first. Bits 10-14 hold red, 5-9 green
				// and 0-4 blue, and the top bit is ignored.
				int pixel = (data[srcPos + offset] & 0xFF) | (data[srcPos + offset + 1] & 0xFF) << 8;
				// 255 / 31 scales each 5-bit channel to 8 bits.
				byte red = TypeUtils.toByte(
						Double.valueOf(8.225806451612904 * ((pixel & 0x7C00) >> 10) + 0.5), 14);
				// For example, a 5-bit value of 16 gives 131.6 + 0.5 = 132.1, and 31 gives 255.5,
				// before TypeUtils.toByte.
				byte green = TypeUtils.toByte(
						Double.valueOf(8.225806451612904 * ((pixel & 0x3E0) >> 5) + 0.5), 14);
				byte blue = TypeUtils.toByte(
						Double.valueOf(8.225806451612904 * (pixel & 0x1F) + 0.5), 14);
				result[dstPos++] = red;
				result[dstPos++] = green;
				result[dstPos++] = blue;
				// -1 is the byte 0xFF, used as opaque alpha.
				result[dstPos++] = -1;
				offset += 2;
			}
			++line;
		}
	}
}
