/*
 * Lays out a chart data point as a single marker child. The marker comes from the point or else
 * from its series, and the point's size is taken from the marker's laid-out size.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

class PointLayout extends SeriesPoint
{
	private MarkerBox markerStyle;

	final MarkerBox markClean()
	{
		return markerStyle;
	}

	final void setMarkerStyle(MarkerBox markerStyle)
	{
		this.markerStyle = markerStyle;
	}

	public PointLayout(ChartDataPoint point)
	{
		super(point);
		// The point's own marker wins; the series marker is used only when the point has none.
		IMarker tmp = point.getPoint().getMarker();
		if (tmp == null)
			tmp = point.getSeriesContext().getSeries().getMarker();
		setMarkerStyle(new MarkerBox( tmp, point.getSeriesContext()));
		addChild(markClean());
	}

	@Override
	PointF2 createPoint()
	{
		return new PointF2(getCenter().getX(), getCenter().getY());
	}

	@Override
	PointF2 createPoint(Connector connector)
	{
		return new PointF2(getCenter().getX(), getCenter().getY());
	}

	@Override
	protected void onLayout(SizeF2 availableSize)
	{
		// The marker is laid out at 100 by 100, whatever availableSize is, before its size is
		// read.
		markClean().applyLayout(new SizeF2(100, 100));
		// For series type 72 the point gets zero size and its marker is hidden.
		if ((getSeriesModel().getSeriesContext().getSeries()).getType() == 72)
		{
			setWidth(0);
			setHeight(0);
			markClean().setVisible(false);
		}
		else
		{
			setWidth(markClean().getWidth28());
			setHeight(markClean().getHeight20());
		}
	}

	@Override
	protected void copyLayoutFrom(SizeF2 availableSize)
	{
	}

	@Override
	protected void onArrange(SizeF2 mySize)
	{
		// Arranging does not move the marker; it only marks it dirty.
		markClean().markDirty();
	}
}
