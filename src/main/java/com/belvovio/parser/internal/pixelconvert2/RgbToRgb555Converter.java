/*
 * Packs four-byte pixels into two-byte 5-5-5 values, writing the low byte first. The first three
 * source bytes are read as red, green and blue, and the fourth is skipped.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class RgbToRgb555Converter extends ColorConverter {

	private static final int MASK5 = 31;
	private static final int BYTES_PER_PIXEL = 4;

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			for (int x = 0; x < width; ++x) {
				// Each source pixel occupies BYTES_PER_PIXEL bytes, so pixel x starts 4 * x bytes
				// into the row.
				int pos = x * BYTES_PER_PIXEL + srcPos;
				byte red = data[pos++];
				byte green = data[pos++];
				byte blue = data[pos++];
				// 255 / 31 reduces each 8-bit channel to 5 bits.
				int pixel = (0x1F & TypeUtils.toInt((blue & 0xFF) / 8.225806451612904 + 0.5, 14))
						| (0x1F & TypeUtils.toInt((green & 0xFF) / 8.225806451612904 + 0.5, 14)) << 5
						| (0x1F & TypeUtils.toInt((red & 0xFF) / 8.225806451612904 + 0.5, 14)) << 10;
				// For example, red 255 gives 255 / 8.2258 + 0.5 = 31.5 before TypeUtils.toInt. The
				// result is masked to 5 bits and placed at bits 10-14, and the two output bytes
				// are emitted little-endian.
				result[dstPos++] = (byte) (pixel & 0xFF);
				result[dstPos++] = (byte) ((pixel & 0xFF00) >> 8);
			}
			++line;
		}
	}
}
