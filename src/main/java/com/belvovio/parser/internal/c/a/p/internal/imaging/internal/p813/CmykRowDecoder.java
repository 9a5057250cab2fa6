/*
 * Loads a region of 4-byte CMYK pixels by copying the bytes unchanged into the image's byte
 * buffer. It uses one array copy for a whole unpadded image and otherwise copies row by row at the
 * region's offset. readPixel is the only place where color conversion happens. It normalizes the
 * four bytes, passes them to the CMYK ColorSpace from ColorSpaces and packs the result as an
 * opaque ARGB int. Sample writing is refused.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p665.ColorSpaces;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Decoder for CMYK32 for row region loading.
 */
public class CmykRowDecoder extends RowDecoder
{
	private static final int bytesPerPixel = 4;
	/**
	 * Each decoder instance fetches its own reference at construction and uses it only in
	 * readPixel.
	 */
	private ColorSpace colorSpace = ColorSpaces.getCmykColorSpace();


	public CmykRowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected void decodeRows()
	{
		byte[] srcBytes = this.readBytes();
		byte[] bitmapLock = ((DataBufferByte) this.getDataBuffer()).getData();
		BufferedImage image = this.getImage();

		boolean copyWhole = this.x == 0 && this.y == 0 && this.width == image.getWidth() && this.height == image.getHeight() && this.padding == 0;
		// The whole-image copy moves the destination buffer's length, so source and destination
		// must hold the same 4-byte layout.
		if (copyWhole)
			System.arraycopy(srcBytes, 0, bitmapLock, 0, bitmapLock.length);
		else
		{
			int dstStride = image.getWidth() * bytesPerPixel;
			int srcStride = this.width * bytesPerPixel;

			// Example: x=3, y=1 on a 50-pixel-wide image gives a dstStride of 200 and a start
			// offset of 12 + 200 = 212.
			int dstPos = (this.x * bytesPerPixel) + (this.y * dstStride);
			int srcPos = 0;

			for (int row = 0; row < this.height; row++)
			{
				System.arraycopy(srcBytes, srcPos, bitmapLock, dstPos, srcStride);

				dstPos += dstStride;
				srcPos += this.padding + srcStride;
			}
		}
	}


	@Override
	protected DecoderFactory.SampleWriter createSampleWriter()
	{
		throw new InvalidOperationException("This method must not be called!");
	}


	@Override
	protected int readPixel(ByteSource colorSource)
	{
		// Each channel maps 0..255 onto 0.0..1.0, so byte 255 becomes 1.0f and byte 128 becomes
		// about 0.502f.
		float c = (colorSource.readByte() & 0xFF) / 255.0f;
		float m = (colorSource.readByte() & 0xFF) / 255.0f;
		float y = (colorSource.readByte() & 0xFF) / 255.0f;
		float k = (colorSource.readByte() & 0xFF) / 255.0f;

		float[] rgb = this.colorSpace.toRGB(new float[] { c, m, y, k });
		// The scaling truncates rather than rounds, so a channel of 0.999f becomes 254, and no
		// clamping is applied to what toRGB returns.
		int red = (int) (rgb[0] * 255);
		int green = (int) (rgb[1] * 255);
		int blue = (int) (rgb[2] * 255);
		int alpha = 0xFF;

		int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
		return argb;
	}

}
