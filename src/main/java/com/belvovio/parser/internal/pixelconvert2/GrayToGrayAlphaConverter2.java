/*
 * Copies every third byte of the whole data array into result as a gray byte followed by 0xFF
 * alpha. The row, width, height and offset parameters are not used.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class GrayToGrayAlphaConverter2 extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int pos = 0;
		int index = 0;
		// One output pair is written for each started group of three input bytes, so result needs
		// at least 2 * ceil(data.length / 3) bytes. For example, 9 input bytes give 6.
		while (index < data.length) {
			result[pos] = data[index];
			result[pos + 1] = -1;
			pos += 2;
			index += 3;
		}
	}
}
