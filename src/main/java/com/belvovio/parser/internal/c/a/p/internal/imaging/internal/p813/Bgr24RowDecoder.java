/*
 * Copies a region of 3-byte pixels from the bytes returned by readBytes into the image's byte
 * buffer without reordering them. It does this in one array copy when the region covers the whole
 * unpadded image, and otherwise row by row at the region's offset. readPixel separately turns
 * three source bytes into an opaque packed ARGB int. Sample writing is refused.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Decoder for BGR24 for row region loading.
 */
public class Bgr24RowDecoder extends RowDecoder
{
	private final static int bytesPerPixel = 3;


	public Bgr24RowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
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
		// The whole-image copy takes its length from the destination buffer, so the source must
		// hold at least that many bytes.
		if (copyWhole)
			System.arraycopy(srcBytes, 0, bitmapLock, 0, bitmapLock.length);
		else
		{
			int dstStride = image.getWidth() * bytesPerPixel;
			int srcStride = this.width * bytesPerPixel;

			// Destination rows span the whole image, while source rows hold only the region plus
			// padding. For x=4, y=2 on a 100-pixel-wide image, the first row lands at 12 + 2 * 300
			// = 612.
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
		// Bytes 10, 20, 30 read as blue, green and red give 0xFF1E140A. The & 0xFF stops sign
		// extension of byte values above 127.
		int blue = colorSource.readByte() & 0xFF;
		int green = colorSource.readByte() & 0xFF;
		int red = colorSource.readByte() & 0xFF;
		int alpha = 0xFF;

		int argb = (alpha << 24) | (red << 16) | (green << 8) | blue;
		return argb;
	}

}
