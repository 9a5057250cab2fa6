/*
 * Turns rows of 8-byte source pixels from getSourceBytes into either data-buffer elements
 * (fillRaster) or 32-bit ARGB pixels on a BufferedImage (fillImage). Both walk height rows of
 * width pixels and skip sourceRowPadding bytes after each row. fillImage also shifts its writes by
 * left and top.
 */
package com.belvovio.parser.internal.c.a.i.internal.dxt;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

import com.belvovio.parser.internal.codec.raster.imaging.internal.imageio.ImageIOHelper;
import com.belvovio.parser.internal.codec.raster.imaging.internal.decoding.DecodeContext;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.imaging.codec2.BitmapData2;

public class DxtDecoder extends PixelDecoder {
	public DxtDecoder(Bitmap2 b, DecodeContext context, BitmapData2 bd) {
		super(b, context, bd);
	}

	// Each source pixel is 8 bytes: four little-endian 16-bit channels.
	@Override
	protected void fillRaster() {
		DataBuffer rawData = getDataBuffer();
		byte[] bytes = getSourceBytes();
		// rawDataIndex starts at the buffer offset and skips the buffer's row padding after each
		// row, so output rows line up with the buffer's scanline stride.
		int byteIndex = 0, rawDataIndex = getDataBufferOffset(), 
			scanLineStride2 = getDataBufferRowPadding();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int b0 = ((0xFF & bytes[byteIndex + 1]) << 8) | (0xFF & bytes[byteIndex]);
				int b1 = ((0xFF & bytes[byteIndex + 3]) << 8) | (0xFF & bytes[byteIndex + 2]);
				int a0 = ((0xFF & bytes[byteIndex + 5]) << 8) | (0xFF & bytes[byteIndex + 4]);
				int a1 = ((0xFF & bytes[byteIndex + 7]) << 8) | (0xFF & bytes[byteIndex + 6]);
				// Elements are written in the order bytes 4-5, 2-3, 0-1, 6-7, so the first and
				// third 16-bit values trade places while the last stays fourth.
				rawData.setElem(rawDataIndex++, a0);
				rawData.setElem(rawDataIndex++, b1);
				rawData.setElem(rawDataIndex++, b0);
				rawData.setElem(rawDataIndex++, a1);
				byteIndex += 8;
			}
			byteIndex += sourceRowPadding;
			rawDataIndex += scanLineStride2;
		}
	}

	@Override
	protected void fillImage() {
		BufferedImage image = getImage();
		byte[] bytes = getSourceBytes();
		int alpha, pixelAlpha, blue, green, red, byteIndex = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The decoded alpha is used only by a channel that falls back to unpackChannel.
				alpha = decodeAlpha(bytes, byteIndex);
				// Bytes 7 and 6 form the upper half of all three packed values below.
				int high = ((bytes[byteIndex + 7] & 0xFF) << 24) | ((bytes[byteIndex + 6] & 0xFF) << 16);
				try {
					// On success, pixelAlpha comes from bits 8-15 of the red result. A fallback in
					// a later channel overwrites it with the decoded alpha, so this value survives
					// only if all three channels unpack.
					int bgra = ImageIOHelper.unpackColor((long) (high | ((bytes[byteIndex + 5] & 0xFF) << 8) | (bytes[byteIndex + 4] & 0xFF)));
					pixelAlpha = (bgra >> 8) & 0xFF;
					red = bgra & 0xFF;
				}
				catch (IllegalStateException exp) {
					// Fall back to the 16-bit value scaled by the decoded alpha
					pixelAlpha = alpha;
					int r5g6b5 = ((0xFF & bytes[byteIndex + 5]) << 8) | (0xFF & bytes[byteIndex + 4]);
					int bgra = ImageIOHelper.unpackChannel(r5g6b5);
					red = bgra & 0xFF;
					// This division undoes the alpha scaling: red 100 with alpha 200 gives
					// 100*255/200 = 127. An alpha of 0 leaves the value unchanged.
					if (alpha != 0)
						red = (red * 0xFF) / alpha;
				}
				try {
					int bgra = ImageIOHelper.unpackColor((long) (high | ((bytes[byteIndex + 3] & 0xFF) << 8) | (bytes[byteIndex + 2] & 0xFF)));
					green = (bgra) & 0xFF;
				}
				catch (IllegalStateException exp) {
					pixelAlpha = alpha;
					int r5g6b5 = ((0xFF & bytes[byteIndex + 3]) << 8) | (0xFF & bytes[byteIndex + 2]);
					int bgra = ImageIOHelper.unpackChannel(r5g6b5);
					green = bgra & 0xFF;
					if (alpha != 0)
						green = (green * 0xFF) / alpha;
				}
				try {
					int bgra = ImageIOHelper.unpackColor((long) (high | ((bytes[byteIndex + 1] & 0xFF) << 8) | (bytes[byteIndex + 0] & 0xFF)));
					blue = bgra & 0xFF;
				}
				catch (IllegalStateException exp) {
					pixelAlpha = alpha;
					int r5g6b5 = ((0xFF & bytes[byteIndex + 1]) << 8) | (0xFF & bytes[byteIndex + 0]);
					int bgra = ImageIOHelper.unpackChannel(r5g6b5);
					blue = bgra & 0xFF;
					if (alpha != 0)
						blue = (blue * 0xFF) / alpha;
				}
				image.setRGB(left + x, top + y, (pixelAlpha << 24) | (red << 16) | (green << 8) | blue);
				byteIndex += 8;
			}
			byteIndex += sourceRowPadding;
		}
	}

	private int decodeAlpha(byte[] bytes, int byteIndex) {
		// Weights byte 7 by 255, not 256, so the sum ranges from 0 to 65280. For example, byte 6 =
		// 64 and byte 7 = 0 give 64, and 64 >> 5 = 2.
		int alpha = (bytes[byteIndex + 6] & 0xFF) + (bytes[byteIndex + 7] & 0xFF) * 0xFF;
		// A sum of 8192 or more shifts past 255 and goes through unpackChannel instead. For
		// example, byte 7 = 40 gives 10200 >> 5 = 318.
		if ((alpha >> 5) > 0xFF)
			return ImageIOHelper.unpackChannel(alpha) & 0xFF;
		else
			return (alpha >> 5) & 0xFF;
	}
}
