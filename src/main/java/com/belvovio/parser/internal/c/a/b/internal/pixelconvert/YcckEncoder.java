/*
 * Reads a locked rectangle of a YCCK image at four bytes per pixel. fillBuffer copies either the
 * whole image at once or row by row. The per-pixel routes createExportVisitor, fillFromImage and
 * mapPixel all throw, so the formats must match for createColorModel to succeed; with useDirect it
 * skips filling and still succeeds.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.engine.internal.colorspace.YcckColorSpace;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class YcckEncoder extends AbstractPackedDecoder {
	private static final int BYTES_PER_PIXEL = 4;

	private YcckColorSpace colorSpace;

	public YcckEncoder(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
		
		// Throws ClassCastException when the image's colour space is not a YcckColorSpace.
		this.colorSpace =  (YcckColorSpace)bitmapSource.getBitmapImage().getColorModel().getColorSpace();
	}

	@Override
	protected void fillBuffer(byte[] buffer) {
		byte[] input = ((DataBufferByte)getDataBuffer2()).getData();

		BufferedImage image = getBitmapImage();
		// The single full copy is used only when the rectangle is the whole image and no extra row
		// bytes are needed.
		if (left == 0 && top == 0 && width == image.getWidth() && pixelFormat == image.getHeight() && rowStride == 0) {
			System.arraycopy(input, 0, buffer, 0, input.length);
		} else {
			int inRowStride = image.getWidth() * BYTES_PER_PIXEL;
			int outRowStride = width * BYTES_PER_PIXEL;

			// Image width 10 gives 40 bytes per input row; with left 2 and top 1, reading starts
			// at byte 8 + 40 = 48.
			int inCursor = (left * BYTES_PER_PIXEL) + top * inRowStride;
			int outCursor = 0;

			for (int y = 0;y < pixelFormat;++y) {
				System.arraycopy(input, inCursor, buffer, outCursor, outRowStride);

				inCursor += inRowStride;
				// Output rows are width × 4 bytes, followed by the rowStride field's count of
				// skipped bytes.
				outCursor += rowStride + outRowStride;
			}
		}
	}

	@Override
	protected RasterRegion.SampleVisitor createExportVisitor() {
		throw new InvalidOperationException2("This method must not be called!");
	}

	@Override
	protected void fillFromImage(byte[] buffer) {
		throw new InvalidOperationException2("Ycck locker can process only YCCK image");
	}

	@Override
	protected void encodePixel(int read, SampleStream output) {
		//convert the RGB data into the four YCCK components
		float[] ycckData = colorSpace.fromRGB(new float[] { ((read >> 16) & 0xff) / 255.0f,
														  ((read >> 8) & 0xff) / 255.0f, 
														  (read & 0xff) / 255.0f});
		// The float is narrowed to int and then to byte, so 200.0 becomes 200, stored as the bit
		// pattern 0xC8.
		output.writeByte((byte)(ycckData[0] * 255));
		output.writeByte((byte)(ycckData[1] * 255));
		output.writeByte((byte)(ycckData[2] * 255));
		output.writeByte((byte)(ycckData[3] * 255));
	}

	@Override
	protected int mapPixel(int i) {
		throw new InvalidOperationException2("Ycck locker can process only YCCK image");
	}
}
