/*
 * Returns the part of bounds that falls inside horizontal band index, where bands are 8 * rowShift
 * rows tall and counted from row 0. The first band that bounds touches begins at the bounds top,
 * and band lastIndex ends at the bounds bottom.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class RegionSplitter
{
	public static Rectangle2 getTileRegion(int index, int lastIndex, int rowShift, Rectangle2 bounds)
	{
		int bits = 8 * rowShift;
		int top = bounds.getTop() / bits;
		int tileTop;
		if (index == top)
		{
			tileTop = bounds.getTop();
		}
		else
		{
			tileTop = index * bits;
		}

		int tileHeight;
		// With rowShift 2 and bounds rows 20 to 60, band 1 spans 20 to 32, band 2 spans 32 to 48,
		// and band 3, the last, spans 48 to 60.
		if (index == lastIndex)
		{
			if (index == top)
			{
				tileHeight = bounds.getBottom() - bounds.getTop();
			}
			else
			{
				tileHeight = bounds.getBottom() - index * bits;
			}
		}
		else if (index == top)
		{
			tileHeight = (index + 1) * bits - bounds.getTop();
		}
		else
		{
			tileHeight = bits;
		}

		Rectangle2 region = new Rectangle2(bounds.getLeft(), tileTop, bounds.getWidth(), tileHeight);
		return region;
	}
}
