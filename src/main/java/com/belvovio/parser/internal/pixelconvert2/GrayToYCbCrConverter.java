/*
 * Writes each byte of the whole data array followed by two Byte.MIN_VALUE bytes, so result must
 * hold three times data.length. The row and offset parameters are not used.
 */
package com.belvovio.parser.internal.pixelconvert2;

/**
 * Convert Gray to YCbCr color space.
 */
public class GrayToYCbCrConverter extends ColorConverter {

	@Override
	protected void convertLine(byte[] data, int paddedX, int row, int width, int height, byte[] result, int destOffset,
			int destStride) {
		int pos = 0;
		for (int i = 0; i < data.length; ++i) {
			result[pos++] = data[i];
			// Byte.MIN_VALUE is 128 when read unsigned, the midpoint of the 0..255 range.
			result[pos++] = Byte.MIN_VALUE;
			result[pos++] = Byte.MIN_VALUE;
		}
	}
}
