/*
 * Computes a float luminance per 3-byte pixel with the byte weights reversed: the third byte gets
 * the 0.2126 weight and the first gets 0.0722. Each result is written as a 4-byte float.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.components.graphics.imaging.internal.binary.EndianConverter;

public class RgbToGrayFloatConverter2 extends ColorConverter {
	@Override
	protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
		for (int y = 0; y < height; y++) {
			int srcRightEdge = srcOffset + y * rowStride;
			int dstRightEdge = dstOffset + y * dstStride;
			int srcOrigin = srcRightEdge;

			for (int x = 0; x < width; x++) {
				byte b1 = src[srcOrigin++];
				byte b2 = src[srcOrigin++];
				byte b3 = src[srcOrigin++];
				// Bytes 255, 0, 0 give about 18.41 here, because the 255 is weighted by 0.0722.
				float p = 0.2126F * (b3 & 0xFF) + 0.7152F * (b2 & 0xFF) + 0.0722F * (b1 & 0xFF);
				EndianConverter.floatWriter.write(p, dst, dstRightEdge);
				dstRightEdge += Float.BYTES;
			}
		}
	}
}
