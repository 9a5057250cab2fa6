/*
 * Repeats each one-byte gray sample into three identical output bytes. The source is either one
 * interleaved buffer (convertLine) or the first of several planes (convertPlanar).
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public class GrayToRgbConverter2 extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int x = 0;
			while (x < width) {
				// One source byte per pixel is read, so rows advance width bytes in the source and
				// 3 * width bytes in the destination.
				byte gray = data[x + srcPos];
				result[dstPos++] = gray;
				result[dstPos++] = gray;
				result[dstPos++] = gray;
				++x;
			}
			++line;
		}
	}

	@Override
	protected void convertPlanar(Rectangle2 rectangle2, byte[][] data, int srcOffset, int row, int width, int height,
			byte[] result, int destOffset, int destStride, int srcStride) {
		int srcPos = srcOffset;
		int dstPos = destOffset;
		int line = 0;
		while (line < height) {
			int pos = dstPos;
			// Planar columns run from rectangle2's minX to maxX as absolute positions, and the
			// width parameter is not used on this path.
			int x = rectangle2.getMinX();
			while (x < rectangle2.getMaxX()) {
				// Only plane 0 is read, and any other planes in data are ignored.
				byte gray = data[0][srcPos + x];
				result[pos++] = gray;
				result[pos++] = gray;
				result[pos++] = gray;
				++x;
			}
			srcPos += srcStride;
			dstPos += destStride;
			++line;
		}
	}
}
