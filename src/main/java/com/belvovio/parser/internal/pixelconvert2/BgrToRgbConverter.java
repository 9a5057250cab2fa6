/*
 * Swaps the first and third byte of each three-byte pixel and writes the result into a
 * caller-supplied buffer. The source is either one interleaved buffer (convertLine) or three
 * separate planes (convertPlanar). Each row starts at its own destination offset, so the
 * destination stride can differ from the source row size.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public class BgrToRgbConverter extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int lineSize = this.sourceLineSize;
		int line = 0;
		while (line < height) {
			// Source rows are this.sourceLineSize bytes apart, and paddedX only shifts where each
			// row starts, so the same column offset applies to every row.
			int srcPos = paddedX + lineSize * line;
			int dstPos = line * destStride + destOffset;
			int pos = srcPos;
			int x = 0;
			while (x < width) {
				byte blue = data[pos++];
				byte green = data[pos++];
				byte red = data[pos++];
				result[dstPos++] = red;
				result[dstPos++] = green;
				result[dstPos++] = blue;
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
			// The column range comes from rectangle2, not from width, and x is added to the row
			// start, so the columns are absolute positions within each plane.
			int x = rectangle2.getMinX();
			while (x < rectangle2.getMaxX()) {
				// Plane 2 is written first and plane 0 last, so the output byte order reverses the
				// plane order.
				result[pos++] = data[2][srcPos + x];
				result[pos++] = data[1][srcPos + x];
				result[pos++] = data[0][srcPos + x];
				++x;
			}
			srcPos += srcStride;
			dstPos += destStride;
			++line;
		}
	}
}
