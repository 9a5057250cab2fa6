/*
 * Splits a chart series' points into a primary pie and a secondary group, then fixes where the
 * slice standing for the secondary group sits. The constructor picks a split rule from the series'
 * split setting and fills both lists. It then appends a point holding the secondary total to the
 * series and puts it first among the primary points. From that first slice it derives the total
 * and the start and end angles. Fields are assigned only during construction, and subclasses read
 * them through the protected getters.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.s.internal.types.ObjectExt;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/**
 Represents layout of pie series.
*/
abstract class PieSeriesLayout extends ShapeTreeNode
{
	/**
	 Gets primary points.
	*/
	protected final ChartPointAdapter[] getPrimaryPoints()
	{
		return this.primaryPoints.toArray(new ChartPointAdapter[0]);
	}

	/**
	 * After construction, index 0 holds the added point whose value is the sum of secondaryPoints.
	 */
	private final List<ChartPointAdapter> primaryPoints;

	/**
	 Gets secondary points.
	*/
	protected final ChartPointAdapter[] getSecondaryPoints()
	{
		return this.secondaryPoints.toArray(new ChartPointAdapter[0]);
	}

	private final List<ChartPointAdapter> secondaryPoints;

	/**
	 Gets start angle in degrees.
	*/
	protected final double getStartAngle()
	{
		return this.startAngle;
	}

	private double startAngle;

	/**
	 Gets end angle in degrees.
	*/
	protected final double getEndAngle()
	{
		return this.endAngle;
	}

	private final double endAngle;

	/**
	 Gets a total value of series.
	*/
	protected final double getTotal()
	{
		return this.total;
	}

	private final double total;

	/**
	 Gets a context.
	*/
	protected final ChartSeries getContext()
	{
		return this.context;
	}

	private final ChartSeries context;

	/**
	 Initializes a new instance of the {@link PieSeriesLayout} class.
	 
	 @param context The context.
	*/
	protected PieSeriesLayout(ChartSeries context)
	{
		this.context = context;

		this.primaryPoints = new List<ChartPointAdapter>();
		this.secondaryPoints = new List<ChartPointAdapter>();

		// Any code other than 1 to 4 falls back to splitByDefault.
		switch (context.getSeries().getPieSplitBy())
		{
			case 3: // by position
				splitByCount(context.getPoints(), ObjectExt.castToInt32(Double.valueOf(context.getSeries().getPieSplitPosition()), 14));
				break;
			case 2: // by percentage
				splitByPercent(context.getPoints(), context.getSeries().getPieSplitPosition());
				break;
			case 4: // by value
				splitByThreshold(context.getPoints(), context.getSeries().getPieSplitPosition());
				break;
			case 1: // custom split
				splitByCustomPoints(context.getPoints(), context.getSeries().getParentSeriesGroup().getPieSplitCustomPoints());
				break;
			default:
				splitByDefault(context.getPoints());
				break;
		}

		// The point is added even when no point went secondary, in which case its value is 0;
		// index 0 is where the angle math below reads it.
		ChartPointAdapter othersPoint = createPoint(context, ChartLayoutBase.sumValues(this.secondaryPoints));
		this.primaryPoints.insertItem(0, othersPoint);

		this.total = ChartLayoutBase.sumValues(this.primaryPoints);

		// Delta is half the first slice's share of 180 degrees, so that slice is centered on 90.
		// Example: a value of 25 in a total of 100 gives delta 45, start 45 and end 135; with only
		// that point, delta is 0 and both angles are 90.
		double delta = (this.primaryPoints.size() == 1) ? 0 : ((this.primaryPoints.get_Item(0).getValue() / this.total) * 180);

		this.startAngle = 90 - delta;
		// Wraps a negative start: delta 180 gives -90, which is stored as 270.
		if (this.startAngle < 0)
		{
			this.startAngle += 360;
		}

		this.endAngle = (90 + delta) % 360;
	}

	/**
	 Aligns path to extremes of a points.
	 
	 @param geom Geometry.
	 @param startPoint Start point.
	 @param endPoint End point.
	*/
	protected final void alignToExtremes(BaseGeometry geom, PointF[] startPoint, PointF[] endPoint)
	{
		PointF pnt = PointF.pool.rent();
		pnt.set(endPoint[0]);
		pnt.set(startPoint[0]);
		Polygon geoPolygon = geom.createPolygon(1, 1, 5);

		float minPoint = Float.MAX_VALUE;
		float maxPoint = -3.4028235E+38F;
		for (PointF coord : geoPolygon.getPoints())
		{
			if (coord.getValue() < minPoint)
			{
				minPoint = coord.getValue();
				coord.set(startPoint[0]);
			}

			if (coord.getValue() > maxPoint)
			{
				maxPoint = coord.getValue();
				coord.set(endPoint[0]);
			}
		}
	}

	/**
	 * Binds the new point to the data point at the index equal to the current point count if one
	 * exists, otherwise to none. For example, 5 points and 6 data points bind to data point 5.
	 */
	private static ChartPointAdapter createPoint(ChartSeries series, double value)
	{
		ChartPointAdapter point;
		if (series.getPoints().size() >= series.getSeries().getDataPoints().size())
		{
			point = new ChartPointAdapter(null, series);
		}
		else
		{
			point = new ChartPointAdapter((ChartDataPoint)series.getSeries().getDataPoints().get_Item(series.getPoints().size()), series);
		}

		series.getPoints().addItem(point);
		point.setValueOverride(value);

		return point;
	}

	private void splitByPercent(List<ChartPointAdapter> listPoints, double percent)
	{
		double sum = ChartLayoutBase.sumValues(listPoints);
		// Example: percent 5 gives 0.05, so a point of 3 in a sum of 100 goes secondary and a
		// point of 5 stays primary.
		double percentV = percent / 100;

		Iterator<ChartPointAdapter> it = listPoints.iterator();
		try
		{
			while (it.hasNext())
			{
				ChartPointAdapter point = it.next();
				if ((point.getValue() / sum) < percentV)
				{
					this.secondaryPoints.addItem(point);
				}
				else
				{
					this.primaryPoints.addItem(point);
				}
			}
		}
		finally
		{
			// Disposes the iterator only when it implements IDisposable, even if the loop throws.
			if (ObjectExt.isDisposable(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}

	private void splitByThreshold(List<ChartPointAdapter> listPoints, double threshold)
	{
		Iterator<ChartPointAdapter> it = listPoints.iterator();
		try
		{
			while (it.hasNext())
			{
				ChartPointAdapter point = it.next();

				// A value equal to the threshold stays primary.
				if (point.getValue() < threshold)
				{
					this.secondaryPoints.addItem(point);
				}
				else
				{
					this.primaryPoints.addItem(point);
				}
			}
		}
		finally
		{
			if (ObjectExt.isDisposable(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}

	/**
	 Default split moves the last third of the points (rounded up) to the secondary plot.
	*/
	private void splitByDefault(List<ChartPointAdapter> listPoints)
	{
		int count = listPoints.size();
		// Example: 7 points give 2 plus 1 for the remainder, so 3 move; 6 points give exactly 2.
		splitByCount(listPoints, (count / 3) + ((count % 3) > 0 ? 1 : 0));
	}

	private void splitByCount(List<ChartPointAdapter> listPoints, int count)
	{
		// Input order is kept: 7 points with count 3 give limit 4, so indexes 0 to 3 go primary
		// and 4 to 6 go secondary. A count at or above the size sends every point secondary, and a
		// negative count keeps every point primary.
		int limit = MathHelper.max(0, listPoints.size() - count);

		for (int i = 0; i < listPoints.size(); ++i)
		{
			if (i < limit)
			{
				this.primaryPoints.addItem(listPoints.get_Item(i));
			}
			else
			{
				this.secondaryPoints.addItem(listPoints.get_Item(i));
			}
		}
	}

	private void splitByCustomPoints(IGenericEnumerable<ChartPointAdapter> points, IPieSplitCustomPointCollection customPoints)
	{
		Iterator<ChartPointAdapter> it = points.iterator();
		try
		{
			while (it.hasNext())
			{
				ChartPointAdapter point = it.next();
				// Membership is tested on the underlying data point, not on the adapter.
				if (!customPoints.containsItem(point.getPoint()))
				{
					this.primaryPoints.addItem(point);
				}
				else
				{
					this.secondaryPoints.addItem(point);
				}
			}
		}
		finally
		{
			if (ObjectExt.isDisposable(it, IDisposable.class))
			{
				((IDisposable)it).dispose();
			}
		}
	}
}
