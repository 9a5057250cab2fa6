/*
 * Tracks the smallest and largest absolute Y among a series' visible points as two child bound
 * points, then hands them to the series as its range. The constructor creates the bounds only when
 * points exist, onArrange moves them across the visible points, and refresh passes their location
 * values to setRange.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

class DataPointBounds extends ShapeTreeNode
{
	private BoundsPoint minPoint;
	private BoundsPoint maxPoint;

	private SeriesPoint[] points;
	private SeriesWrapper series;

	@Override
	public int getPriority()
	{
		return 2;
	}

	public final boolean hasPoints()
	{
		return points != null && points.length > 0;
	}

	public DataPointBounds(SeriesWrapper series, SeriesPoint[] points)
	{
		super();
		this.series = series;
		this.points = points;
		if (hasPoints())
		{
			minPoint = new BoundsPoint();
			minPoint.setOffsetY(Float.NaN);
			maxPoint = new BoundsPoint();
			maxPoint.setOffsetY(Float.NaN);
			addChild(minPoint);
			addChild(maxPoint);
		}
	}

	@Override
	protected void onLayout(SizeF2 layoutSize)
	{
		if (hasPoints())
		{
			minPoint.applyLayout(layoutSize);
			maxPoint.applyLayout(layoutSize);
		}
	}

	@Override
	protected void onArrange(SizeF2 layoutSize)
	{
		// X is taken only from the first visible point, while later points move Y alone; Y is
		// compared as absolute Y but copied as offset Y. Children are marked dirty even when there
		// are no points.
		if (hasPoints())
		{
			for (SeriesPoint p : this.points)
			{
				if (p != null)
				{
					if (p.isVisible2())
					{
						// An unset bound (NaN) takes the first visible point.
						if (FloatHelper.isNaN(minPoint.getOffsetY()))
						{
							minPoint.setOffsetX(p.getOffsetX());
							minPoint.setOffsetY(p.getOffsetY());
						}
						if (p.getAbsoluteY() < minPoint.getAbsoluteY())
						{
							minPoint.setOffsetY(p.getOffsetY());
						}
						if (FloatHelper.isNaN(maxPoint.getOffsetY()))
						{
							maxPoint.setOffsetX(p.getOffsetX());
							maxPoint.setOffsetY(p.getOffsetY());
						}
						if (p.getAbsoluteY() > maxPoint.getAbsoluteY())
						{
							maxPoint.setOffsetY(p.getOffsetY());
						}
					}
				}
			}
		}
		for (ShapeTreeNode c : getChildrenArray())
		{
			c.markDirty();
		}
	}

	@Override
	protected void refresh()
	{
		// The bounds exist only if the constructor received points, so with no points no range is
		// set.
		if (minPoint != null && maxPoint != null)
		{
			series.setRange(minPoint.getLocation().getValue(), maxPoint.getLocation().getValue());
		}
	}
}
