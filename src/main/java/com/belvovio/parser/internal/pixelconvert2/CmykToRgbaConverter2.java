/*
 * Turns four-byte pixels into four output bytes. Three color bytes are each the product of one of
 * the first three source bytes with the fourth, and the fourth output byte is either a copied
 * fifth source byte or 0xFF.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykToRgbaConverter2 extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		// When getOrder() is 5, each source pixel has a fifth byte that is copied as alpha.
		// Otherwise pixels are four bytes wide and alpha is written as -1 (0xFF).
		int copyAlpha = (this.byteOrderBits.getOrder() == 5) ? 1 : 0;
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int pos = srcPos;
			int x = 0;
			while (x < width) {
				// As in the gray path, the double inversion makes each channel byte * blackByte /
				// 255. For example, 200 with black 255 gives 200.0, and any 0 gives 0.
				double cyan = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double magenta = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double yellow = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double black = 1.0 - (data[pos++] & 0xFF) / 255.0;
				// The output order is the yellow-derived value first, then magenta, then cyan,
				// then alpha.
				result[dstPos++] = TypeUtils.toByte(Double.valueOf(
						MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)))), 14);
				result[dstPos++] = TypeUtils.toByte(Double.valueOf(
						MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)))), 14);
				result[dstPos++] = TypeUtils.toByte(Double.valueOf(
						MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)))), 14);
				// Reads the byte right after the four CMYK bytes and advances pos past it, so that
				// byte must exist.
				result[dstPos++] = (byte) ((copyAlpha != 0) ? data[pos++] : -1);
				++x;
			}
			++line;
		}
	}
}
