/*
 * Keeps a sparse set of chart data points for one series, keyed by point index, and creates a
 * point the first time get asks for it. Each stored point is given the series' data point parent,
 * and this is set again whenever a point is stored or the series changes. Insert and remove
 * rebuild the store with shifted indices. Iteration and getCount both combine the series' own
 * point count with any defined points stored at higher indices.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ChartDataPointCollection implements Iterable<ChartDataPoint>
{	
	private ChartSeries series;
	/**
	 * Holds only points that have been requested or set; looking up an absent index yields null.
	 */
	private ImageCache<ChartDataPoint> points = new ImageCache<>();
	
	ChartDataPointCollection(ChartSeries series2)
	{
		series = series2;
	}

	/**
	 * Never returns null for a non-negative index, because a missing point is created and stored
	 * first; a negative index throws.
	 */
	public ChartDataPoint get(int index)
	{
		return getOrCreatePoint(index);
	}
	
	/**
	 * Only defined points are carried over, each as a copy, and setPoint gives each one the parent
	 * of the same series.
	 */
	final ChartDataPointCollection copyFormatted()
	{
		ChartDataPointCollection collection = new ChartDataPointCollection(series);
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			if ((point = chartDataPoint).isDefined())
				collection.setPoint(point.copy());
		}
		return collection;
	}
	
	@Override
	public Iterator<ChartDataPoint> iterator()
	{
		return new DataPointIterator(this);
	}
	
	public void clearFormat()
	{
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			(point = chartDataPoint).clearFormat();
		}
	}
	
	/**
	 * Replaces any point already stored at the same index.
	 */
	final void setPoint(ChartDataPoint point)
	{
		points.set(point.getIndex(), point);
		point.setParent(series.getDataPointParent());
	}
	
	// Shifts every point at or after gapIndex one position forward.
	final void insertGap(int gapIndex)
	{
		if (points.getCount() == 0)
			return;
		// Each point is added to a new store under its updated index, and the new store then
		// replaces the old one; for example, points at 1 and 3 with gapIndex 2 end up at 1 and 4.
		ImageCache pointsCopy = new ImageCache(points.getCount());
		
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			if ((point = chartDataPoint).getIndex() >= gapIndex)
				point.setIndex(point.getIndex() + 1);
			pointsCopy.add(point.getIndex(), point);
		}
		points = pointsCopy;
	}
	
	final void remove(int index)
	{
		if (points.getCount() == 0)
			return;
		// The point at index is dropped and each later one moves down by one; removing 3 from
		// points at 1, 3 and 5 leaves points at 1 and 4.
		ImageCache pointsCopy = new ImageCache(points.getCount());
		for (ChartDataPoint chartDataPoint :points.getValues())
		{
			ChartDataPoint point;
			if ((point = chartDataPoint).getIndex() != index)
			{
				if (point.getIndex() > index)
					point.setIndex(point.getIndex() - 1);
				pointsCopy.add(point.getIndex(), point);
			}
		}
		points = pointsCopy;
	}
	
	final boolean isPointDefined(int index)
	{
		ChartDataPoint point;
		if ((point = points.get(index)) != null && point.isDefined())
			return true;
		return false;
	}
	
	/**
	 * Points hold their own parent reference, so each one is reparented to the new series' data
	 * point parent.
	 */
	final void updateSeries(ChartSeries series)
	{
		this.series = series;
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			(point = chartDataPoint).setParent(series.getDataPointParent());
		}
	}
	
	/**
	 * Accepts exactly three type values and rejects every other value.
	 */
	static boolean isSupportedPointType(int value)
	{
		switch (value)
		{
			case 10:
			case 11:
			case 15:
				return true;
			default:
				return false;
		}
	}
	
	private ChartDataPoint getOrCreatePoint(int index)
	{
		if (index < 0)
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
		ChartDataPoint point;
		// The new point gets its index before setPoint, because setPoint stores it under that
		// index.
		if ((point = points.get(index)) == null)
		{
			(point = new ChartDataPoint(series.getDataPointParent())).setIndex(index);
			setPoint(point);
		}
		return point;
	}
	
	final ArrayList<Integer> getDefinedIndicesFrom(int minimalIndex)
	{
		// The result holds only defined points at or above minimalIndex, sorted ascending whatever
		// the store's order.
		ArrayList list = new ArrayList();
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			int index;
			if ((index = (point = chartDataPoint).getIndex()) >= minimalIndex && point.isDefined())
				ListHelper.add(list, Integer.valueOf(index));
		}
		Collections.sort(list);
		return list;
	}
	
	public int getCount()
	{
		SeriesPointCount p = new SeriesPointCount(series);
		int pointCount;
		// Counts every index below the series' point count plus the defined points at or beyond
		// it; with a point count of 5 and defined points at 2, 7 and 9, the result is 5 + 2 = 7.
		return (pointCount = p.getPointCount()) + getDefinedIndicesFrom(pointCount).size();
	}
	
	final boolean hasPoints()
	{
		if (points.getCount() > 0)
			return true;
		return false;
	}
	
	final boolean hasDefinedPoints()
	{
		for (ChartDataPoint chartDataPoint : points.getValues())
		{
			ChartDataPoint point;
			if ((point = chartDataPoint).isDefined())
				return true;
		}
		return false;
	}
	
	final Iterable<ChartDataPoint> getPoints()
	{
		return points.getValues();
	}
	
	// Walks all indices of the series first, then the defined points lying beyond them.
	static final class DataPointIterator implements Iterator
	{
		private ChartDataPointCollection collection;
		private int pointCount;
		private ArrayList<Integer> indices;
		/**
		 * The cursor; -1 places it before the first point.
		 */
		private int index = -1;
		
		DataPointIterator(ChartDataPointCollection collection2)
		{
			SeriesPointCount p = new SeriesPointCount(collection2.series);
			collection = collection2;
			pointCount = p.getPointCount();
		}
		
		/**
		 * Each call advances the cursor, so next returns the point at the position the most recent
		 * hasNext moved to, and two hasNext calls in a row move past a point.
		 */
		@Override
		public final boolean hasNext()
		{
			if (collection.series == null)
				return false;
			if (index < pointCount - 1)
			{
				index++;
				return true;
			}
			// The defined indices are fetched once, on the first call past the series' points, and
			// then scanned for the first one above the cursor.
			if (indices == null)
				indices = collection.getDefinedIndicesFrom(pointCount);
			for (Integer integer : indices)
			{
				int intValue = integer.intValue();
				if (index < intValue)
				{
					index = intValue;
					return true;
				}
			}
			return false;
		}
		
		private ChartDataPoint getCurrentPoint()
		{
			return collection.get(index);
		}
		
		@Override
		public final void remove()
		{
			throw new UnsupportedOperationException();
		}
		
		/**
		 * Goes through get, so it creates and stores a point for any index inside the series'
		 * range that had none.
		 */
		@Override
		public final Object next()
		{
			return getCurrentPoint();
		}
	}
}
