package com.belvovio.parser.internal.pixelconvert2;

/**
 * Repeats each gray sample into the three color bytes and sets alpha to opaque.
 */
public class GrayToRgbaConverter extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int line = 0;
		while (line < height) {
			int srcPos = paddedX + this.sourceLineSize * line;
			int dstPos = line * destStride + destOffset;
			int x = 0;
			while (x < width) {
				byte gray = data[x + srcPos];
				result[dstPos++] = gray;
				result[dstPos++] = gray;
				result[dstPos++] = gray;
				result[dstPos++] = (byte) 0xFF;
				++x;
			}
			++line;
		}
	}
}
