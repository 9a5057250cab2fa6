/*
 * Copies a region of 4-byte pixels unchanged into the image's byte buffer. It uses one array copy
 * when the region is the whole unpadded image, and otherwise goes row by row at the region's
 * offset. No bytes are reordered on this path, per-pixel reading comes from
 * Bgra32RowDecoder.readPixel, and sample writing is refused.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;

import java.awt.image.DataBufferByte;

/**
 * Decoder for BGRA32 for row region loading.
 */
public class Rgba32RowDecoder extends Bgra32RowDecoder
{
	public Rgba32RowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected void decodeRows()
	{
		byte[] srcBytes = this.readBytes();
		byte[] bitmapLock = ((DataBufferByte) this.getDataBuffer()).getData();

		// The whole image is copied at once only when rows carry no padding, and the copy length comes from
		// the source array rather than the destination.
		boolean copyWhole = this.padding == 0 && this.x == 0 && this.y == 0 && this.width == this.getImage().getWidth() && this.height == this.getImage().getHeight();
		if (copyWhole)
			System.arraycopy(srcBytes, 0, bitmapLock, 0, srcBytes.length);
		else
		{
			int dstStride = this.getImage().getWidth() * 4;
			int srcStride = this.width * 4;

			// Example: x=1, y=2 on an 8-pixel-wide image gives a dstStride of 32 and a first
			// offset of 4 + 64 = 68.
			int dstPos = (this.x * 4) + (this.y * dstStride);
			int srcPos = 0;

			for (int row = 0; row < this.height; row++)
			{
				// Each row moves width * 4 bytes, and then the source skips the padding bytes
				// before the next row.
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

}
