/*
 * Turns a grayscale bitmap sampled on a grid of cell lines into a dark/light Table2. test takes
 * the image and the IndexPairGrid from the execution context, derives the cell size and calls
 * dither. dither samples one pixel per grid crossing through ditherPixel and compares it with the
 * threshold; subclasses replace only ditherPixel. A table that is produced is added back to the
 * context.
 */
package com.belvovio.parser.internal.c.a.b.internal.dither;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.source.ImageSource;
import com.belvovio.parser.internal.c.a.b.internal.layout.IndexPairGrid;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;

public class Dither implements Condition
{

	public final Table2 dither(ByteBitmap2 image, int w, int h, int threshold, IntList x2, IntList y2, boolean useMirrorImage, int pixelWidth, int pixelHeight)
	{
		if (x2 == null || y2 == null || x2.size() != w || y2.size() != h)
		{
			return null;
		}

		// Only square grids are mirrored, and both axes flip: with w = h = 21, cell x = 0 goes to
		// column 20.
		boolean isMirror = useMirrorImage && w == h;

		IndexPairGrid grid = new IndexPairGrid();
		grid.XX = x2;
		grid.YY = y2;
		Table2 outputTable = new Table2(w, h);
		outputTable.backingImage = image;
		outputTable.grid = grid;
		outputTable.pixelWidth = pixelWidth;
		outputTable.pixelHeight = pixelHeight;
		for (int x = 0; x < w; x++)
		{
			for (int y = 0; y < h; y++)
			{
				int outputX = isMirror ? w - x - 1 : x;
				int outputY = isMirror ? h - y - 1 : y;
				int ix = (Integer) x2.getItem(x);
				int iy = (Integer) y2.getItem(y);

				byte pxlValue = ditherPixel(image, pixelWidth, pixelHeight, ix, iy, x == 0 || y == 0 || x == w - 1 || y == h - 1);
				// The sample is read unsigned, so byte -1 counts as 255 and is light under the
				// threshold of 128 that test passes.
				if ((pxlValue & 0xff) < threshold)
				{
					outputTable.setDark(outputY, outputX);
				}
				else
				{
					outputTable.setLight(outputY, outputX);
				}
			}
		}
		return outputTable;
	}

	protected byte ditherPixel(ByteBitmap2 image, int w, int h, int x, int y, boolean isBorderPixel)
	{
		byte pxlValue;
		if (w >= 3 && h >= 3)
		{
			// Here w and h are the cell size, not the image size; cells at least 3 pixels each way
			// use ImageTransforms.adjustPixel.
			pxlValue = ImageTransforms.adjustPixel(image, x, y);
		}
		else
		{
			pxlValue = image.getPixel(x, y);
		}
		return pxlValue;
	}

	@Override
	public final boolean test(ExecutionContext context)
	{
		context.bind(this);
		ImageSource img = context.find(ImageSource.class);
		IndexPairGrid grid = context.find(IndexPairGrid.class);
		if (!context.isBound())
		{
			return false;
		}

		if (grid == null || grid.XX == null || grid.YY == null)
		{
			return false;
		}

		ByteBitmap2 bitmap = img.bitmap;

		IntList x2 = grid.XX;
		IntList y2 = grid.YY;
		// cell size is taken from the distance between the first two grid lines
		int pixelWidth = ((Integer) x2.getItem(1)) - ((Integer) x2.getItem(0));
		int pixelHeight = ((Integer) y2.getItem(1)) - ((Integer) y2.getItem(0));
		// A new plain Dither samples here, so a subclass's ditherPixel is not applied by test; the
		// cell size above needs at least two grid lines per axis.
		Dither ditherer = new Dither();

		Table2 outputTable = ditherer.dither(bitmap, x2.size(), y2.size(), 128, x2, y2, false, pixelWidth, pixelHeight);
		if (outputTable != null)
		{
			context.add(outputTable);
		}
		return true;
	}
}
