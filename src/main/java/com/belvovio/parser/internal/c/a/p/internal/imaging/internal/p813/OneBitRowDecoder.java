/*
 * Loads a region of 1-bit packed pixels into the image. When x is a multiple of 8, copyPackedRows
 * copies whole bytes per row and masks the last byte when the region width is not a multiple of 8.
 * Otherwise a RegionWalker over a OneBitSource writes each pixel as a band 0 raster sample.
 * paletteColor maps index 0 to opaque black and every other index to opaque white.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.OneBitSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Represents 1-bit indexed image.
 */
public class OneBitRowDecoder extends PackedRowDecoder
{
	/**
	 * Both colors are computed once, when the class is initialized, from ArgbColor.
	 */
	private static final int blackArgb = ArgbColor.of(255, 0, 0, 0).toInt();
	private static final int whiteArgb = ArgbColor.of(255, 255, 255, 255).toInt();


	public OneBitRowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected void decodeRows()
	{
		byte[] bytes = this.readBytes();

		// Only a byte-aligned start lets source bytes be copied without shifting bits.
		if (this.x % 8 == 0)
			this.copyPackedRows(bytes);
		else
		{
			final WritableRaster raster = this.getRaster();
			ByteSource rowSource = this.createSource(bytes);

			new RegionWalker(this.x, this.y, this.width, this.height, rowSource).walk(new RegionWalker.RegionCallback() {

				@Override
				public void accept(int x1, int y1, int dstX, int dstY, ByteSource colorSource)
				{
					int color = colorSource.readByte();
					// Each readByte yields one pixel's bit value from the OneBitSource, which is
					// stored as the band 0 sample.
					raster.setSample(dstX, dstY, 0, color);
				}

			});
		}
	}


	private void copyPackedRows(byte[] bytes)
	{
		byte[] dst = ((DataBufferByte) this.getDataBuffer()).getData();
		int dstStride = (int) Math.ceil(this.getImage().getWidth() / 8.0f);
		// Example: width 13 needs a srcStride of 2 and gives an offset of 5, and a 20-pixel-wide
		// image has a dstStride of 3.
		int srcStride = (int) Math.ceil(this.width / 8.0f);
		int offset = this.width % 8;

		int dstPos = (this.x / 8) + (this.y * dstStride);
		int srcPos = 0;

		for (int row = 0; row < this.height; row++)
		{
			if (offset == 0)
				System.arraycopy(bytes, srcPos, dst, dstPos, srcStride);
			else
			{
				System.arraycopy(bytes, srcPos, dst, dstPos, srcStride - 1);
				// Takes the top offset bits of the last byte. With offset 5 the mask is
				// 0b1111_1000, keeping the trailing three pixels of the image.
				int mask = 0b1111_1111 << (8 - offset) & 0xFF;
				// The low bits of the destination byte outside the mask are kept, and this merge
				// runs on every row whenever the width is not a multiple of 8, including regions
				// that reach the right edge.
				dst[dstPos + srcStride - 1] = (byte) ((bytes[srcPos + srcStride - 1] & mask) | (dst[dstPos + srcStride - 1] & ~mask));
			}

			dstPos += dstStride;
			srcPos += this.padding + srcStride;
		}
	}


	@Override
	protected ByteSource createSource(byte[] bytes)
	{
		return new OneBitSource(this.width, this.padding, bytes);
	}


	@Override
	protected int paletteColor(int index)
	{
		// Any nonzero index, not only 1, is treated as white.
		return index == 0 ? OneBitRowDecoder.blackArgb : OneBitRowDecoder.whiteArgb;
	}

}
