/*
 * Loads a region of 4-bit packed palette indices into the image. When the region starts on an even
 * column, copyNibbleRows copies the packed bytes row by row and merges the last byte where the
 * region ends mid-byte. On an odd column the nibbles no longer line up, so a RegionWalker over a
 * FourBitSource hands each index to the raster one pixel at a time. paletteColor maps an index
 * through ColorLookup.table.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p813;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.ColorLookup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p810.DecodeOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.FourBitSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p814.RegionWalker;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Represents 4bit packed indexed image.
 */
public class FourBitRowDecoder extends PackedRowDecoder
{
	public FourBitRowDecoder(Bitmap2 bitmap, DecodeOptions options, BitmapLock bitmapLock)
	{
		super(bitmap, options, bitmapLock);
	}


	@Override
	protected void decodeRows()
	{
		byte[] bytes = this.readBytes();

		// An even x means the region's first pixel is the high nibble of a destination byte, so
		// source bytes can be copied without shifting.
		if (this.x % 2 == 0)
			this.copyNibbleRows(bytes);
		else
		{
			final WritableRaster raster = this.getRaster();
			ByteSource rowSource = this.createSource(bytes);

			new RegionWalker(this.x, this.y, this.width, this.height, rowSource).walk(new RegionWalker.RegionCallback() {

				@Override
				public void accept(int x1, int y1, int dstX, int dstY, ByteSource colorSource)
				{
					// Each readByte yields one index from the FourBitSource, which is written as
					// the band 0 sample at the destination coordinates.
					int color = colorSource.readByte();
					raster.setSample(dstX, dstY, 0, color);
				}

			});
		}
	}


	private void copyNibbleRows(byte[] bytes)
	{
		byte[] dst = ((DataBufferByte) this.getDataBuffer()).getData();
		int dstStride = (int) Math.ceil(this.getImage().getWidth() / 2.0f);
		int srcStride = (int) Math.ceil(this.width / 2.0f);
		boolean nibbleOffset = this.width % 2 != 0;
		// When the region reaches the image's right edge, the trailing half-byte lies beyond the
		// image width, so the full last byte is copied instead of merged.
		boolean borderColumn = this.x + this.width >= this.getImage().getWidth();

		// Example: image width 10, x=2 and width 5 give a dstStride of 5 and a srcStride of 3,
		// each row starts at byte 1, and the last byte is merged because 2 + 5 < 10.
		int dstPos = (this.x / 2) + (this.y * dstStride);
		int srcPos = 0;

		for (int row = 0; row < this.height; row++)
		{
			if (nibbleOffset && !borderColumn)
			{
				// Keep the low nibble of the last destination byte, which lies outside the region
				System.arraycopy(bytes, srcPos, dst, dstPos, srcStride - 1);
				// Only the high nibble is replaced by the source's.
				dst[dstPos + srcStride - 1] = (byte) ((dst[dstPos + srcStride - 1] & 0b0000_1111)
						| (bytes[srcPos + srcStride - 1] & 0b1111_0000));
			}
			else
				System.arraycopy(bytes, srcPos, dst, dstPos, srcStride);

			dstPos += dstStride;
			srcPos += this.padding + srcStride;
		}
	}


	@Override
	protected ByteSource createSource(byte[] bytes)
	{
		return new FourBitSource(this.width, this.padding, bytes);
	}


	@Override
	protected int paletteColor(int index)
	{
		// The index is used directly, so it must fall within the table's bounds.
		return ColorLookup.table[index];
	}

}
