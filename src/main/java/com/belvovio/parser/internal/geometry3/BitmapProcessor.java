/*
 * Turns a bitmap into packed bits by thresholding the sum of three bytes of each four-byte pixel
 * that is read. prepareSource first redraws the input into pixel format 2498570 when needed and
 * copies the pixels into a Raster2. packRows then writes groups of bits, each group starting on a
 * byte boundary. toBytes returns these bytes, while applyHatch copies them into a new bitmap of
 * format 196865 that has the source's resolution.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.textio.BitWriter;

public class BitmapProcessor {
	/**
	 * Set by applyHatch and never cleared, so any later toBytes call on the same instance also
	 * uses the inverted test.
	 */
	private boolean invert;

	public final byte[] toBytes(Bitmap2 bitmap) {
		Raster2 raster = prepareSource(bitmap);

		// Ceiling of getChannels() / 8: a value of 8 gives 1 and a value of 10 gives 2.
		int bytesPerPixel = raster.getChannels() / 8 + (raster.getChannels() % 8 > 0 ? 1 : 0);
		return packRows(raster, bytesPerPixel);
	}

	public final Bitmap2 applyHatch(Bitmap2 bitmap) {
		invert = true;
		Raster2 raster = prepareSource(bitmap);

		Bitmap2 clone = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), 196865);
		clone.setResolution(PathHelper.getHorizontalDpi(bitmap), PathHelper.getVerticalDpi(bitmap));
		LockedBitmap data = clone.lockRegion(new Rectangle2(0, 0, clone.getWidth(), clone.getHeight()), 2, 196865);

		byte[] bytes = packRows(raster, data.getPixelFormat());
		ArrayCopier.copy(bytes, 0, data.getPixels(), bytes.length);

		clone.unlockRegion(data);
		return clone;
	}

	private static Raster2 prepareSource(Bitmap2 bitmap) {
		Bitmap2 copy = null;

		try {
			if (bitmap.getPixelFormat() != 2498570) {
				copy = new Bitmap2(bitmap.getWidth(), bitmap.getHeight(), 2498570);
				copy.setResolution(PathHelper.getHorizontalDpi(bitmap), PathHelper.getVerticalDpi(bitmap));
				GraphicsContext g = ImageCodec.createGraphics(copy);

				try {
					g.fillPointOn(bitmap, 0, 0);
				} finally {
					{
						if (g != null) {
							g.dispose();
						}
					}
				}
			} else {
				copy = bitmap;
			}

			// The pixels are copied into the Raster2 before unlocking. The finally block then
			// disposes only a temporary copy, never the caller's bitmap.
			LockedBitmap data = copy.lockRegion(new Rectangle2(0, 0, copy.getWidth(), copy.getHeight()), 1, 2498570);
			Raster2 raster = new Raster2(data);
			copy.unlockRegion(data);

			return raster;
		} finally {
			{
				if (copy != bitmap && copy != null) {
					copy.dispose();
				}
			}
		}
	}

	private byte[] packRows(Raster2 raster, int bytesPerPixel) {
		byte[] pixels = new byte[bytesPerPixel * raster.getWidth()];
		BitWriter writer = new BitWriter(pixels);

		for (int row = 0; row < raster.getWidth(); row++) {
			int x = row * raster.getHeight();

			// Seeking to row * bytesPerPixel starts each group at its own byte boundary, however
			// many bits the previous group wrote.
			writer.seek(row * bytesPerPixel);
			writeRowBits(raster, writer, x);
		}

		writer.flush();
		return pixels;
	}

	private void writeRowBits(Raster2 raster, BitWriter alloc, int x) {
		for (int col = 0; col < raster.getChannels(); col++) {
			// The sum ranges from 0 to 765. With invert clear, a bit is set below 500, so 100 +
			// 150 + 200 = 450 sets it; invert sets it above 500 instead. A sum of exactly 500 sets
			// no bit either way.
			int value = (raster.getData()[x + 1] & 255) + (raster.getData()[x + 2] & 255) + (raster.getData()[x + 3] & 255);
			boolean add = invert ? value > 500 : value < 500;

			if (add) {
				alloc.setBit();
			}

			alloc.next();
			x += 4;
		}
	}
}
