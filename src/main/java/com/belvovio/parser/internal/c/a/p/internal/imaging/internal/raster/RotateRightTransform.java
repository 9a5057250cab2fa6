/*
 * Writes a strip of pixels into a raster mirrored left to right: each row keeps its place and each
 * column is counted from the right edge of the image width. Pixels go to the bitmap cache when one
 * exists, and otherwise to the stream as four bytes at the index times four.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.rendering.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class RotateRightTransform extends RasterImageBase
{
	public RotateRightTransform(int width, int height)
	{
		super(new Size2(width, height));
	}

	@Override
	public void process(Rectangle2 area, int[] data, Point2 stripOffset, Point2 imageOffset)
	{
		int width = this.getSize().getWidth();
		int stride = area.getWidth(); // stride = area width
		int xStripOffset = area.getHeight();
		int yStripOffset = area.getTop();
		int xImageOffset = area.getLeft();

		TextRenderer cache = getBitmapCache();
		if (cache != null)
		{
			int p = 0;

			for (int y = 0; y < xStripOffset; y++)
			{
				// Rows keep their place, so only the area top is added; the image height is never
				// read.
				int pos = y + yStripOffset;
				pos *= width;

				for (int x = 0; x < stride; x++)
				{
					// mirror the column within the row
					int pz = x + xImageOffset;
					pz = width - pz - 1;
					pz += pos;
					cache.setValue(pz, data[p++]);
				}
			}
		}
		else
		{
			int p = 0;
			DwgOutputStream sw = getStream();

			for (int y = 0; y < xStripOffset; y++)
			{
				int pos = y + yStripOffset;
				pos *= width;

				for (int x = 0; x < stride; x++)
				{
					// mirror the column within the row
					int pz = x + xImageOffset;
					// With width 5, left 1 and top 2, area pixel (0, 0) maps to column 5 - 1 - 1 =
					// 3 and to index 2 * 5 + 3 = 13.
					pz = width - pz - 1;
					pz += pos;

					sw.seek(pz * 4, 0);
					sw.write(IntBytes.toBytes(data[p++]), 0, 4);
				}
			}
		}
	}
}
