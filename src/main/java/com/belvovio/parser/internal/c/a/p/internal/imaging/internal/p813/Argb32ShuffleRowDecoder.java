/*
 * Copies a rectangular region of 4-byte pixels from the bytes returned by readBytes into the
 * image's byte buffer. Each pixel is rotated so that the source's fourth byte comes first and the
 * first three follow in their order. decodeRows either reorders the whole buffer in one pass or
 * goes row by row, and both paths go through reorderChannels. Sample writing through
 * createSampleWriter is refused, so this decoder works only through the row path.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.DecoderFactory;

import java.awt.image.DataBufferByte;

/**
 * Decoder for non-premultiplied ARGB32 for row region loading.
 */
public class Argb32ShuffleRowDecoder extends Bgra32RowDecoder
{
	public Argb32ShuffleRowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected void decodeRows()
	{
		byte[] srcBytes = this.readBytes();
		byte[] bitmapLock = ((DataBufferByte) this.getDataBuffer()).getData();

		// A single pass is valid only when the region is the full image and rows carry no padding,
		// because then source and destination offsets match for every pixel.
		boolean copyWhole = this.x == 0 && this.y == 0 && this.width == this.getImage().getWidth() && this.height == this.getImage().getHeight() && this.padding == 0;
		if (copyWhole)
			this.reorderChannels(srcBytes, bitmapLock, 0, 0, this.width * this.height);
		else
		{
			int dstStride = this.getImage().getWidth() * 4;
			int srcStride = this.width * 4;

			// Example: for a region at x=2, y=1 with width 3 on a 10-pixel-wide image, dstStride
			// is 40 and srcStride is 12, and the first row starts at 8 + 40 = 48.
			int dstPos = (this.x * 4) + (this.y * dstStride);
			int srcPos = 0;

			for (int row = 0; row < this.height; row++)
			{
				this.reorderChannels(srcBytes, bitmapLock, srcPos, dstPos, this.width);
				dstPos += dstStride;
				srcPos += this.padding + srcStride;
			}
		}
	}


	/**
	 * Both offsets step 4 bytes per pixel, so pixelCount * 4 bytes must exist from each start
	 * offset, or an ArrayIndexOutOfBoundsException is thrown.
	 */
	private void reorderChannels(byte[] src, byte[] dstLock, int srcPos, int dstPos, int pixelCount)
	{
		for (int pixel = 0; pixel < pixelCount; pixel++)
		{
			dstLock[dstPos] = src[srcPos + 3];  // Alpha
			dstLock[dstPos + 1] = src[srcPos];  // Blue
			dstLock[dstPos + 2] = src[srcPos + 1];  // Green
			dstLock[dstPos + 3] = src[srcPos + 2];  // Red

			srcPos += 4;
			dstPos += 4;
		}
	}


	@Override
	protected DecoderFactory.SampleWriter createSampleWriter()
	{
		throw new InvalidOperationException("This method must not be called!");
	}

}
