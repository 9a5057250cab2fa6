/*
 * Moves series between the markup plot area and the chart data model. populateSeries creates one
 * chart series per plot-area series, groups them, numbers them by position and loads categories
 * once. populateSeriesGroups works the other way: for each series in each group it adds a new
 * plot-area series and passes both to the loader.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSeries;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartExSpace;
import com.belvovio.parser.internal.c.a.s.internal.markup.PlotArea2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ChartSeriesFiller{
	public static void populateSeries(IChartData data, ChartExSpace part, SeriesOptions options) {
		PlotArea2 elem = part.getChart().getChartElement().getPlotArea();
		ChartSeriesGroup group = null;

		// The first series, and each series of type 77, opens a new group that becomes the current
		// one. Non-77 series that follow a type-77 series therefore join that series' group.
		for (int i = 0; i < elem.getSeries().length; i++) {
			ChartExSeries s = elem.getSeries()[i];
			int seriesType = ChartTypeMapper.getSeriesType(part.getChart().getChartElement(), s);
			boolean waterfall = (seriesType == 77);

			// create the series    
			IChartSeries series = null;
			if ((group != null) && (seriesType != 77)) {
				// a series of type 77 always gets a group of its own; the others join the existing group
				series = ((ChartSeriesCollection)data.getSeries()).addSeriesToGroup(seriesType, group, waterfall);
			} else {
				series = ((ChartSeriesCollection)data.getSeries()).addSeriesWithNewGroup(seriesType, waterfall);
				group = (ChartSeriesGroup)series.getParentSeriesGroup();
			}

			// The wrapper index is the series' position in the plot area, widened to a
			// non-negative long.
			ObjectCasts.castTo(series, ChartSeries.class).getSeriesWrapper().setIndex(i & 0xffffffffL);

			// Categories are loaded only while the collection is empty, which in practice means
			// from the first series processed.
			if (data.getCategories().size() == 0) {
				ChartCategoryHelper.loadCategories((ChartCategoryCollection)data.getCategories(), s, part);
			}

			SeriesDataLoader.loadSeries(series, s, part, options);
		}
	}
	
    /**
     * Uses the SeriesContext overload of the loader, pairing each model series with a freshly
     * added plot-area series in group order.
     */
    public static void populateSeriesGroups(IChart chart, ChartExSpace part, SeriesContext options) {
    	Iterator groupIterator = chart.getChartData().getSeriesGroups().iterator();
    	try {
    		while (groupIterator.hasNext()) {
    			Iterator seriesIterator = ((ChartSeriesGroup) groupIterator.next()).getSeries().iterator();
    			try {
    				while (seriesIterator.hasNext()) {
    					SeriesDataLoader.loadSeries((IChartSeries) seriesIterator.next(), part.getChart().getChartElement().getPlotArea().addSeries(), part, options);
    				}
    			} finally {
    				// Iterators are disposed only when they implement IDisposable; the finally
    				// blocks run even if loading throws.
    				if (ObjectCasts.isInstanceOf(seriesIterator, IDisposable.class)) {
    					((IDisposable) seriesIterator).dispose();
    				}
    			}
    		}
    	} finally {
    		if (ObjectCasts.isInstanceOf(groupIterator, IDisposable.class)) {
    			((IDisposable) groupIterator).dispose();
    		}
    	}
    }
}
