/*
 * Holds the series of one chart in a SortedList keyed by Long, along with the registry that owns
 * them and a plot-area markup object.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;

class ChartSeriesContainer
{
	/**
	 * Starts with an empty sorted series list. The plot area stays null until setSeriesData is
	 * called.
	 */
	public ChartSeriesContainer(SlideComponentRegistry owner)
	{
		this.privateOwner = owner;
		this.setSeries(new SortedList<Long, IChartSeries>());
	}

	private SlideComponentRegistry privateOwner;

	public SlideComponentRegistry getOwner()
	{
		return privateOwner;
	}

	private SortedList<Long, IChartSeries> privateSeries;

	public SortedList<Long, IChartSeries> getSeries()
	{
		return privateSeries;
	}

	/**
	 * Replaces the whole list rather than merging into it, so earlier entries no longer belong to
	 * this container.
	 */
	public void setSeries(SortedList<Long, IChartSeries> value)
	{
		privateSeries = value;
	}

	private com.belvovio.parser.internal.c.a.s.internal.markup.ChartPlotArea privateSeriesData;

	public com.belvovio.parser.internal.c.a.s.internal.markup.ChartPlotArea getSeriesData()
	{
		return privateSeriesData;
	}

	public void setSeriesData(com.belvovio.parser.internal.c.a.s.internal.markup.ChartPlotArea value)
	{
		privateSeriesData = value;
	}
}
