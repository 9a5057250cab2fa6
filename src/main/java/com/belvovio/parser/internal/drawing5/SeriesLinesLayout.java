package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

/**
 Drawing object which presents a series lines.
 */
class SeriesLinesLayout extends ShapeTreeNode
{
	private final SeriesWrapper lineSeries;
	/**
	 * The points hold local coordinates until refresh turns them into absolute ones.
	 */
	private PointF2 pointA = new PointF2(),
		pointB = new PointF2(),
		pointC = new PointF2(),
		pointD = new PointF2();

	public SeriesLinesLayout(SeriesWrapper lineSeries)
	{
		this.lineSeries = lineSeries;
	}

	@Override
	public boolean isVisible2()
	{
		return lineSeries.getSeries().hasSeriesLines();
	}

	/**
	 Stores copies of the four points of the series lines.
	 
	 @param p1
	 @param p2
	 @param p3
	 @param p4
	*/
	public final void copyPointsTo(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4)
	{
		p1.copyTo(pointA);
		p2.copyTo(pointB);
		p3.copyTo(pointC);
		p4.copyTo(pointD);
	}
	@Override
	protected void refresh()
	{
		// The fields are overwritten with absolute positions. A second refresh without new points
		// would add the offset again.
		float x = getAbsoluteX(), y = getAbsoluteY();
		GeometryHelper2.offsetPoint(pointA.copy(), x, y).copyTo(pointA);
		GeometryHelper2.offsetPoint(pointC.copy(), x, y).copyTo(pointC);
		GeometryHelper2.offsetPoint(pointB.copy(), x, y).copyTo(pointB);
		GeometryHelper2.offsetPoint(pointD.copy(), x, y).copyTo(pointD);
		// Lines are drawn from A to C and from B to D, not in parameter order.
		lineSeries.addLine(pointA.copy(), pointC.copy());

		lineSeries.addLine(pointB.copy(), pointD.copy());
	}
}
