/*
 * Writes pixel data held in a Context back into a locked rectangle of a bitmap image. flush3 first
 * checks the source against the bitmap. It then either hands the bytes to the subclass's
 * copyDirect, when getStride() equals getPixelFormat(), or runs copyConverted. copyConverted
 * decodes each source pixel with readPixel, turns it into a colour with mapPixel and stores it
 * through the image's ColorModel. Subclasses supply copyDirect and mapPixel, and may override
 * readPixel and readBytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.BitmapAccessor;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.OffsetRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.AccessViolationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.Bitmap2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractBufferedLoader extends BitmapAccessor implements Finishable {
	/**
	 * Holds the incoming pixel bytes; it is set once by the constructor and read by flush3 and
	 * readBytes.
	 */
	protected Context source;

	protected AbstractBufferedLoader(Bitmap2 bitmapSource, LockRegion region,
			Context source) {
		super(bitmapSource, region);

		this.source = source;
	}

	@Override
	public void flush3() {
		checkBounds(source);

		// needsConversion is true when lock flag two is set or the two formats match. As a result,
		// copyConverted below runs only when flag two is set and the formats differ, and in every
		// other case nothing is written.
		if (!needsConversion()) {
			return;
		}

		if (getStride() == getPixelFormat()) {
			copyDirect();
		} else {
			copyConverted();
		}
	}

	protected abstract void copyDirect();

	protected void copyConverted() {
		BufferedImage image = getBitmapImage();
		final WritableRaster raster = getRaster2();
		final ColorModel colorModel = image.getColorModel();
		final Object data = createBuffer(raster);

		OffsetRegion input2 = createImage2(readBytes());
		input2.visitPixels(new OffsetRegion.PixelVisitor() {
			@Override
			public void visit(int left, int top, int x, int y, SampleStream input) {
				int read = readPixel(input);
				int mapped = mapPixel(read);

				// ColorModel.getDataElements fills the non-null data array it is given, so one
				// buffer created before the loop serves every pixel.
				Object pixels = colorModel.getDataElements(mapped, data);
				raster.setDataElements(x, y, pixels);
			}
		});
	}

	protected int readPixel(SampleStream input) {
		return input.readByte();
	}

	protected abstract int mapPixel(int read);

	protected byte[] readBytes() {
		// Throws ClassCastException if the block's array is not a byte array.
		return (byte[])((byte[])source.getDataPointer().getBlock().getArray());
	}

	private void checkBounds(Context source) {
		if (isFlagTwoSet(getLockMode())) {
			// A source wider or taller than the bitmap throws AccessViolationException2. The width
			// test is skipped for format 197634.
			if ((source.getWidth() > bitmapSource.getWidth4() && bitmapSource.getFormat() != 197634) || source.getHeight() > bitmapSource.getBytesPerPixel()) {
				throw new AccessViolationException2();
			}
		}
		if (getPixelFormat() == 1052676 && getStride() != getPixelFormat() && isFlagTwoSet(getLockMode())) {
			throw new ArgumentException2("Parameter 'format' is not valid");
		}
	}

	private boolean needsConversion() {
		return isFlagTwoSet(getLockMode()) || getStride() == getPixelFormat();
	}
}
