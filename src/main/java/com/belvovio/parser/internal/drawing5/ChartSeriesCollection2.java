/*
 * Keeps an ordered list of chart series for one series group and exposes it as a read-only
 * collection whose reads delegate straight to that list. Series join and leave only through the
 * package-level addSeries and removeSeries, which also set or clear each series' parent group so
 * that the link and the membership change together.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

class ChartSeriesCollection2 implements IChartSeriesReadonlyCollection
{
	private List<IChartSeries> series;
	private ChartSeriesGroup group;

	@Override
	public final IChartSeries get_Item(int index)
	{
		return this.series.get_Item(index);
	}

	@Override
	public final int size()
	{
		return this.series.size();
	}

	@Override
	public final void copyTo(ArrayHelper2 array, int index)
	{
		this.series.copyTo(array, index);
	}

	@Override
	public final boolean isSynchronized()
	{
		return false;
	}

	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final IGenericEnumerator<IChartSeries> iterator()
	{
		return this.series.iterator();
	}

	@Override
	public final IGenericEnumerator<IChartSeries> iteratorJava()
	{
		return this.series.iteratorJava();
	}

	ChartSeriesCollection2(ChartSeriesGroup group)
	{
		this.series = new List();
		this.group = group;
	}

	final void addSeries(ChartSeries series)
	{
		// The parent link is set before the series joins the list.
		series.setParentGroup(this.group);
		this.series.addItem(series);
	}

	final void removeSeries(ChartSeries series)
	{
		// The parent link is cleared even when the series is not in this list.
		series.setParentGroup((ChartSeriesGroup) null);
		this.series.removeItem(series);
	}

	public final int indexOfSeries(IChartSeries series)
	{
		return this.series.indexOf(series);
	}
}
