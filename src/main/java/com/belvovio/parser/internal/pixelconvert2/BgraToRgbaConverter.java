/*
 * Reverses the first three bytes of each four-byte pixel and keeps the fourth byte in last place,
 * writing row by row into result.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class BgraToRgbaConverter extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			// Each destination row starts destStride bytes after the previous one, and the bytes
			// between the end of one row and the next start are left untouched.
			int dstPos = line * destStride + destOffset;
			int pos = srcPos;
			int x = 0;
			while (x < width) {
				byte blue = data[pos++];
				byte green = data[pos++];
				byte red = data[pos++];
				byte alpha = data[pos++];
				result[dstPos++] = red;
				result[dstPos++] = green;
				result[dstPos++] = blue;
				result[dstPos++] = alpha;
				++x;
			}
			++line;
		}
	}
}
