/*
 * Chooses the pixel writer that packs decoded raster samples and supplies a writer that widens
 * 8-bit RGB into six bytes per pixel. The choice depends on the directory's color space code and
 * on the pixel format that graphicsState.getClipPath() returns. Only two combinations are
 * accepted, and every other one ends in NotSupportedException, so callers must be ready for that
 * exception.
 */
package com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders;

import com.belvovio.parser.internal.bundled.documents.engine.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.tiffcolor.CmykImageConverter;
import com.belvovio.parser.internal.bundled.documents.engine.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RasterPacker;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class RasterLoaderFactory
{
	public static RasterPacker.PixelWriter createLoader(ImageDirectory dir, int actualRowByteLength, int rowStride, int pixelStride, GraphicsState2 graphicsState)
	{
		if (dir.getColorSpace() == 5)
		{
			// Either of the two CMYK formats selects the CMYK converter. With color space 5 and
			// any other format, control falls through to the RGB check, which then fails because
			// that check requires color space 2.
			if (PixelFormat2.areEqual(graphicsState.getClipPath(), PixelFormat2.createCmyk5())
				|| PixelFormat2.areEqual(graphicsState.getClipPath(), PixelFormat2.getCmyk()))
				return new CmykImageConverter(dir, actualRowByteLength, rowStride, pixelStride, graphicsState);
		}

		if (dir.getColorSpace() == 2 && PixelFormat2.areEqual(graphicsState.getClipPath(), PixelFormat2.forRgb(16)))
		{
			return new Rgb48Loader(dir, actualRowByteLength, rowStride, pixelStride);
		}

		throw new NotSupportedException("Color format not supported of the raw loader");
	}

	public static class Rgb48Loader extends RasterPacker.Rgb48Packer
	{
		public Rgb48Loader(ImageDirectory dir, int actualRowByteLength, int rowStride, int pixelStride)
		{
			super(dir, actualRowByteLength, rowStride, pixelStride);
		}

		@Override
		protected void packSamples(int[] srcPixels, int offset, int count)
		{
			byte[] buffer = this.buffer;
			int bufferOffset = this.bufferOffset;

			for (int p = 0; p < count; p++)
			{
				int i = srcPixels[offset++];

				// Only the low 24 bits are read, so 0x00123456 is written as 12 00 34 00 56 00 and
				// bufferOffset advances by 6 for each pixel.
				int r = (i >> 16) & 0xff;
				int g = (i >> 8) & 0xff;
				int b = i & 0xff;

				// each 8-bit channel is followed by a zero byte
				buffer[bufferOffset + 0] = (byte)r;
				buffer[bufferOffset + 1] = 0;
				buffer[bufferOffset + 2] = (byte)g;
				buffer[bufferOffset + 3] = 0;
				buffer[bufferOffset + 4] = (byte)b;
				buffer[bufferOffset + 5] = 0;

				bufferOffset += 6;
			}

			this.bufferOffset = bufferOffset;
		}

		@Override
		protected void packSamples(byte[] srcSamples, int offset, int count)
		{
			byte[] buffer = this.buffer;
			int bufferOffset = this.bufferOffset;
			final int bytesPerPixel = 6; // three 16-bit channels

			// Here offset counts pixels, not bytes: offset 3 with count 2 copies source bytes 18
			// to 29 unchanged, so the input must already hold six bytes per pixel.
			System.arraycopy(srcSamples, offset * bytesPerPixel, buffer, bufferOffset, count * bytesPerPixel);
			this.bufferOffset = bufferOffset + count * bytesPerPixel;
		}
	}
}
