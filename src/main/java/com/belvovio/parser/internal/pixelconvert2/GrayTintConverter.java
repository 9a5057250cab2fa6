/*
 * Expands each one-byte gray sample into four output bytes through a CMYK-style split. Because all
 * three color inputs are equal, the first three outputs come out as 0 and the fourth carries 255 *
 * (1 - gray / 255).
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GrayTintConverter extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int x = 0;
			while (x < width) {
				int gray = data[x + srcPos] & 0xFF;
				// Red, green and blue are identical, so black equals that shared value. The outer
				// min with 1.0 changes nothing, because 1 - gray / 255 never exceeds 1.
				double red = 1.0 - gray / 255.0;
				double green = 1.0 - gray / 255.0;
				double blue = 1.0 - gray / 255.0;
				double black = MathUtil.min(MathUtil.min(MathUtil.min(1.0, green), blue), red);
				double cyan;
				double magenta;
				double yellow;
				// Guards the division below: black (gray 0) gives black 1.0 and would divide by
				// zero.
				if (MathUtil.abs(black - 1.0) < 0.001) {
					cyan = 0.0;
					magenta = 0.0;
					yellow = 0.0;
				} else {
					// Green, blue and red all equal black here, so each numerator is 0. For
					// example, gray 64 gives black ≈ 0.749, outputs 0, 0, 0 and 191.0 before
					// toByte, while gray 255 gives all zeros.
					cyan = (green - black) / (1.0 - black);
					magenta = (blue - black) / (1.0 - black);
					yellow = (red - black) / (1.0 - black);
				}
				result[dstPos++] = TypeUtils.toByte(
						Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * cyan))), 14);
				result[dstPos++] = TypeUtils.toByte(
						Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * magenta))), 14);
				result[dstPos++] = TypeUtils.toByte(
						Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * yellow))), 14);
				result[dstPos++] = TypeUtils.toByte(
						Double.valueOf(MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * black))), 14);
				++x;
			}
			++line;
		}
	}
}
