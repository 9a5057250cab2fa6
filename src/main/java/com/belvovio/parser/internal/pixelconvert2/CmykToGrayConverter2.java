/*
 * Turns four-byte pixels into one gray byte each. It first forms three color values from the first
 * three bytes, each scaled by the fourth, then applies the weights 0.2126, 0.7152 and 0.0722.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykToGrayConverter2 extends ColorConverter {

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
				// Each byte is inverted here and inverted again in the products below, so 255 * (1
				// - cyan) * (1 - black) equals cyanByte * blackByte / 255. For example, bytes 255
				// and 255 give 255, bytes 128 and 255 give 128, and any 0 gives 0.
				double cyan = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double magenta = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double yellow = 1.0 - (data[pos++] & 0xFF) / 255.0;
				double black = 1.0 - (data[pos++] & 0xFF) / 255.0;
				// The clamp keeps each channel within 0..255 before weighting, so the weighted sum
				// also stays within 0..255.
				double red = MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black)));
				double green = MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black)));
				double blue = MathUtil.max(0.0, MathUtil.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black)));
				result[dstPos++] = TypeUtils.toByte(Double.valueOf(0.2126 * red + 0.7152 * green + 0.0722 * blue), 14);
				++x;
			}
			++line;
		}
	}
}
