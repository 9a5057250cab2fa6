/*
 * Reads a locked rectangle of a bitmap image into a fresh byte buffer and wraps it in a Context.
 * createColorModel validates the rectangle and format, then fills the buffer through the
 * subclass's fillBuffer when getStride() equals getPixelFormat(). Otherwise it uses fillFromImage,
 * which fetches each pixel's colour from the image, passes it through mapPixel and writes it with
 * encodePixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.BitmapAccessor;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.OffsetRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractRasterExporter extends BitmapAccessor implements ColorModelFactory {
	protected AbstractRasterExporter(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
	}

	@Override
	public Context createColorModel(boolean useDirect) {
		validate();

		// Buffer size is pixelStride times pixelFormat, for example 40 × 10 = 400 bytes. With
		// useDirect the buffer stays all zeros.
		byte[] buffer = new byte[pixelStride * pixelFormat];
		if (!useDirect) {
			if (getStride() == getPixelFormat()) {
				fillBuffer(buffer);
			} else {
				fillFromImage(buffer);
			}
		}

		return new Context(width, pixelFormat, getPixelFormat(), pixelStride, 0, buffer);
	}

	protected abstract void fillBuffer(byte[] buffer);

	protected void fillFromImage(byte[] buffer) {
		BufferedImage image = getBitmapImage();
		final ColorModel colorModel = image.getColorModel();
		final WritableRaster raster = image.getRaster();
		final Object data = createBuffer(raster);

		OffsetRegion region = createImage2(buffer);
		region.visitPixels(new OffsetRegion.PixelVisitor() {
			@Override
			public void visit(int left, int top, int x, int y, SampleStream output) {
				// The data array is reused across pixels; getRGB then converts the raw elements to
				// a default-model ARGB int for mapPixel.
				Object pixels = raster.getDataElements(x, y, data);
				int colorFrom64PArgb = colorModel.getRGB(pixels);
				int mapped = mapPixel(colorFrom64PArgb);
				encodePixel(mapped, output);
			}
		});
	}

	protected abstract void encodePixel(int read, SampleStream output);

	protected abstract int mapPixel(int read);

	protected void validate() {
		// The rectangle must start at or after 0,0, be at least 1 by 1, and end within getWidth4()
		// and getBytesPerPixel() of the bitmap.
		if (left < 0 || top < 0 || width < 1 || pixelFormat < 1 || left + width > bitmapSource.getWidth4() || top + pixelFormat > bitmapSource.getBytesPerPixel()) {
			fail();
		}

		int format = getPixelFormat();

		if (getStride() != 1052676 && format == 1052676 && isFlagOneSet(getLockMode())) {
			fail();
		}

		// Lock mode 4 and the format values listed next are rejected with the same
		// ArgumentException2 message as the checks above.
		if (getLockMode() == 4) {
			fail();
		}

		if (format == 131072 || format == 2097152 || format == 262144 || format == 0 || format == 1048576 || format == 65536 || format == 15 || format == 524288) {
			fail();
		}
	}

	private void fail() {
		throw new ArgumentException2("Parameter 'format' is not valid");
	}
}
