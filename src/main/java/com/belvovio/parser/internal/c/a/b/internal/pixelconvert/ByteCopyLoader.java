/*
 * Loads one-byte-per-pixel data into the image's byte buffer. copyDirect copies whole rows with
 * System.arraycopy, and mapPixel looks up colours in a 256-entry palette for the converted path.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.DataBufferByte;

public class ByteCopyLoader extends AbstractBufferedLoader {
	public ByteCopyLoader(Bitmap2 bitmapSource, LockRegion region,
			Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected void copyDirect() {
		byte[] input = readBytes();
		byte[] output = ((DataBufferByte) getDataBuffer2()).getData();

		int pixelStride = getBitmapImage().getWidth();
		int rowStride = width;

		// Output rows are image-width bytes long. For image width 100, left 5 and top 2, copying
		// starts at byte 205.
		int outCursor = left + top * pixelStride;
		int inCursor = 0;

		for (int y = 0; y < pixelFormat; ++y) {
			System.arraycopy(input, inCursor, output, outCursor, rowStride);

			outCursor += pixelStride;
			// The local rowStride, equal to width, shadows the field. The input therefore advances
			// by the field this.rowStride plus width: the row just copied followed by the field's
			// count of further bytes.
			inCursor += this.rowStride + rowStride;
		}
	}

	@Override
	protected int mapPixel(int read) {
		// Masking maps the signed byte into 0 to 255, so byte -1 indexes entry 255.
		return ColorPalette2.DEFAULT_256_COLORS[read & 0xFF];
	}
}
