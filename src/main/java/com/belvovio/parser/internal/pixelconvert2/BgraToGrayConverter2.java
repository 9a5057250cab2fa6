/*
 * Reduces four-byte pixels to one gray byte each by taking a weighted sum of the first three bytes
 * and skipping the fourth.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class BgraToGrayConverter2 extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int pos = srcPos;
			int x = 0;
			while (x < width) {
				byte blue = data[pos++];
				byte green = data[pos++];
				byte red = data[pos++];
				// Skips the fourth byte, so the source advances four bytes per pixel while the
				// destination advances one.
				++pos;
				// The weights sum to 1.0, so white (255, 255, 255) gives 255.0 and pure green 255
				// gives 182.376 before TypeUtils.toByte.
				result[dstPos++] = TypeUtils.toByte(
						Double.valueOf(0.7152 * (green & 0xFF) + 0.2126 * (red & 0xFF) + 0.0722 * (blue & 0xFF)), 14);
				++x;
			}
			++line;
		}
	}
}
