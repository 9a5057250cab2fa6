/*
 * Writes a strip of pixels into a raster turned by 180 degrees, mirroring both the row and the
 * column of each pixel within the image size given to the constructor. Each pixel goes into the
 * bitmap cache at that index, or, when there is no cache, into the backing stream as four bytes at
 * the index times four.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.rendering.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;

public class Rotate180Transform extends RasterImageBase
{
	public Rotate180Transform(int width, int height)
	{
		super(new Size2(width, height));
	}

	@Override
	public void process(Rectangle2 area, int[] data, Point2 stripOffset, Point2 imageOffset)
	{
		int height = this.getSize().getHeight();
		int width = this.getSize().getWidth();
		int stride = area.getWidth();
		int xStripOffset = area.getHeight();
		int yStripOffset = area.getTop();
		int xImageOffset = area.getLeft();

		TextRenderer cache = getBitmapCache();

		if (cache != null)
		{
			int p = 0;

			// Source row y + top lands on row height - row - 1; with height 3 and top 0, row 0
			// becomes row 2, whose base index is 2 * width.
			for (int y = 0; y < xStripOffset; y++)
			{
				int rpos = y + yStripOffset;
				rpos = height - rpos - 1;
				rpos *= width;

				for (int x = 0; x < stride; x++)
				{
					int pos = x + xImageOffset;
					pos = width - pos - 1;
					pos += rpos;

					cache.setValue(pos, data[p++]);
				}
			}
		}
		else
		{
			int p = 0;

			for (int y = 0; y < xStripOffset; y++)
			{
				int rpos = y + yStripOffset;
				rpos = height - rpos - 1;
				rpos *= width;

				for (int x = 0; x < stride; x++)
				{
					int pos = x + xImageOffset;
					pos = width - pos - 1;
					pos += rpos;

					getStream().seek(pos * 4, 0);
					getStream().write(IntBytes.toBytes(data[p++]), 0, 4);
				}
			}
		}
	}
}
