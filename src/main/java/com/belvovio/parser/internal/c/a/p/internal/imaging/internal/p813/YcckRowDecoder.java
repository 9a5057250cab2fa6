/*
 * Loads a region of 4-byte YCCK pixels by passing them through the CmykColorSpace taken from the
 * bitmap's color model, which writes converted pixels into the image's byte buffer. The whole
 * unpadded image is converted in one call. Otherwise each row of the region is converted at its
 * destination offset. readPixel, createSampleWriter and checkYcckColorSpace all throw, so
 * conversion happens only through decodeRows.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p665.CmykColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Decoder for YCCK32 for row region loading.
 */
public class YcckRowDecoder extends RowDecoder
{
	private static final int bytesPerPixel = 4;
	private CmykColorSpace colorSpace;


	public YcckRowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);

		// The cast throws a ClassCastException when the bitmap's color model holds a different
		// ColorSpace type, so construction requires a CmykColorSpace.
		this.colorSpace = (CmykColorSpace) bitmap.getSaveFileTypes().getColorModel().getColorSpace();
	}


	@Override
	protected void decodeRows()
	{
		byte[] srcBytes = this.readBytes();
		byte[] dstBytes = ((DataBufferByte) this.getDataBuffer()).getData();
		BufferedImage image = this.getImage();

		boolean copyWhole = this.x == 0 && this.y == 0 && this.width == image.getWidth() && this.height == image.getHeight() && this.padding == 0;
		// The pixel count is the destination length divided by 4, for example 10000 for a 100 by
		// 100 image.
		if (copyWhole)
			this.colorSpace.convert(srcBytes, 0, dstBytes, 0, dstBytes.length / bytesPerPixel);
		else
		{
			int dstStride = image.getWidth() * bytesPerPixel;
			int srcStride = this.width * bytesPerPixel;

			int dstPos = (this.x * bytesPerPixel) + (this.y * dstStride);
			int srcPos = 0;

			for (int row = 0; row < this.height; row++)
			{
				// srcStride / bytesPerPixel equals the region width, so each call converts one
				// row's pixels and padding is skipped only by the srcPos step.
				this.colorSpace.convert(srcBytes, srcPos, dstBytes, dstPos, srcStride / bytesPerPixel);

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
	protected void checkYcckColorSpace()
	{
		// Throws on every call instead of checking anything.
		throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
	}


	@Override
	protected int readPixel(ByteSource colorSource)
	{
		// Per-pixel reading is not supported, so any path that calls readPixel fails here.
		throw new InvalidOperationException("Ycck unlocker can process only YCCK image");
	}

}
