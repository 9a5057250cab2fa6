/*
 * Writes a strip of pixels into a raster turned a quarter turn: the source column picks the target
 * row and the source row picks the target column, each counted from the far end. Pixels go to the
 * bitmap cache when one exists, and otherwise to the stream as four bytes at the index times four.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster;

import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.util.IntBytes;
import com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.rendering.TextRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

public class RotateLeftTransform extends RasterImageBase
{
	public RotateLeftTransform(int width, int height)
	{
		super(new Size2(width, height));
	}

	@Override
	public void process(Rectangle2 area, int[] data, Point2 stripOffset, Point2 imageOffset)
	{
		int height = this.getSize().getHeight();
		int width = this.getSize().getWidth();
		int stride = area.getWidth(); // stride = area width
		int xStripOffset = area.getHeight();
		int yStripOffset = area.getTop();
		int xImageOffset = area.getLeft();

		TextRenderer cache = getBitmapCache();

		if (cache != null)
		{
			// This branch walks column by column, so it computes the source index x + y * stride
			// instead of counting; both branches place pixel (x, y) at the same index.
			for (int x = 0; x < stride; x++)
			{
				// (new y = old x) relative image offset
				int xpos = height - (x + xImageOffset) - 1;
				int zpos = xpos * width;

				for (int y = 0; y < xStripOffset; y++)
				{
					// (new x = old y)
					int ypos = width - (y + yStripOffset) - 1;
					int pos = ypos + zpos;
					cache.setValue(pos, data[x + (y * stride)]);
				}
			}
		}
		else
		{
			int p = 0;
			DwgOutputStream sw = getStream();

			for (int y = 0; y < xStripOffset; y++)
			{
				// (new x = old y)
				int ypos = width - (y + yStripOffset) - 1;

				for (int x = 0; x < stride; x++)
				{
					// (new y = old x)
					int zpos = height - (x + xImageOffset) - 1;

					// With width 3, height 4, and left and top both 0, pixel (0, 0) gives row 3
					// and column 2, so its index is 3 * 3 + 2 = 11.
					int pos = ypos + (zpos * width);

					sw.seek(pos * 4, 0);
					sw.write(IntBytes.toBytes(data[p++]), 0, 4);
				}
			}
		}
	}
}
