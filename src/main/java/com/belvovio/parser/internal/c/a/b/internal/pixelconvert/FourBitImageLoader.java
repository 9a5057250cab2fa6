/*
 * Loads 4-bit (two pixels per byte) data into the image. When left is even, source rows are
 * byte-aligned with the image, so copyNibbles copies them directly. When left is odd, each pixel
 * is read through a NibbleStream and set one by one on the raster, because a plain byte copy would
 * put every pixel in the wrong half of its byte.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.NibbleStream;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.OffsetRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class FourBitImageLoader extends AbstractBufferedLoader {
	public FourBitImageLoader(Bitmap2 bitmapSource, LockRegion region,
			Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected void copyDirect() {
		byte[] input = readBytes();

		if (left % 2 == 0) {
			copyNibbles(input);
		} else {
			final WritableRaster raster = getRaster2();
			SampleStream sampleInput = createRaster(input);
			OffsetRegion region = new OffsetRegion(left, top, width, pixelFormat, sampleInput);

			region.visitPixels(new OffsetRegion.PixelVisitor() {
				@Override
				public void visit(int left, int top, int x, int y, SampleStream input) {
					byte read = input.readByte();
					raster.setSample(x, y, 0, read);
				}
			});
		}
	}

	private void copyNibbles(byte[] input) {
		byte[] output = ((DataBufferByte)getDataBuffer2()).getData();

		// Bytes per row round up; an image 7 pixels wide uses 4 bytes per row.
		int outRowStride = (int)java.lang.Math.ceil(getBitmapImage().getWidth() / 2f);
		int inRowStride = (int)java.lang.Math.ceil(width / 2f);

		boolean hasUnallignedColumn = width % 2 != 0;
		boolean endsWithImageBoundary = left + width >= getBitmapImage().getWidth();

		// For left 2, top 1 and that 4-byte row, writing starts at byte 5.
		int outCursor = left / 2 + top * outRowStride;
		int inCursor = 0;

		for (int y = 0;y < pixelFormat;++y) {
			// With an odd width that stops short of the image edge, the last output byte is shared
			// with the pixel to its right. Only the high nibble of that byte is replaced; the
			// low nibble is kept.
			if (hasUnallignedColumn && !endsWithImageBoundary) {
				System.arraycopy(input, inCursor, output, outCursor, inRowStride - 1);

				int lastIndex = outCursor + inRowStride - 1;

				// only the high nibble of the last byte belongs to this row
				byte lastByte = input[inCursor + inRowStride - 1];
				output[lastIndex] = (byte)((output[lastIndex] & 0x0F) | (0xF0 & lastByte));
			} else {
				System.arraycopy(input, inCursor, output, outCursor, inRowStride);
			}

			outCursor += outRowStride;
			// The input skips the rowStride field's count of extra bytes after each row of
			// ceil(width / 2) bytes.
			inCursor += rowStride + inRowStride;
		}
	}

	@Override
	protected SampleStream createRaster(byte[] buffer) {
		return new NibbleStream(width, rowStride, buffer);
	}

	@Override
	protected int mapPixel(int read) {
		// read indexes the 16-entry palette directly, with no masking.
		return ColorPalette2.BASIC_16_COLORS[read];
	}
}
