/*
 * Turns four-byte pixels into three-byte pixels, reversing the first three bytes and dropping the
 * fourth, row by row.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class BgraToRgbConverter extends ColorConverter {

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
				// Skips the fourth source byte, so the source advances four bytes per pixel and
				// the destination three.
				++pos;
				result[dstPos++] = red;
				result[dstPos++] = green;
				result[dstPos++] = blue;
				++x;
			}
			++line;
		}
	}
}
