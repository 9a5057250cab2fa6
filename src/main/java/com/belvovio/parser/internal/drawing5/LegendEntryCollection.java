package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Operators;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Provides access to a collection of legend entry objects based on the underlying series of the parent chart object.
 */
public class LegendEntryCollection implements ILegendEntryCollection
{
    private Chart chart;

    /**
     * The collection keeps no entries of its own. Each call reads them again from the chart's
     * current series, so changes to the series show up at once.
     */
    LegendEntryCollection(Chart chart)
    {
        this.chart = chart;
    }

    /**
     * Gets the <see cref="ILegendEntryProperties"/> at this collection, specified by index.
     *
     * @param index The zero-based index of the <see cref="LegendEntry"/> to get.
     */
    @Override
    public final ILegendEntryProperties get_Item(int index)
    {
        // Per-point mode applies when the chart has a special legend layout, or when there is exactly one
        // series and it is a pie or doughnut. The size() > 0 test keeps get_Item(0) from being
        // reached with no series.
        if (this.chart.getChartData().getSeries().size() > 0 && ChartLegendLayout
                .isSpecialLayout(this.chart)
                || (this.chart.getChartData().getSeries().size() == 1 && (
                ChartTypeCharacterizer.isChartTypePie(this.chart.getChartData().getSeries().get_Item(0).getType()) || ChartTypeCharacterizer
                        .isChartTypeDoughnut(this.chart.getChartData().getSeries().get_Item(0).getType()))))
        {
            // In per-point mode the index selects a data point of the first series only. Other
            // series are not consulted.
            return ((ChartDataPoint) this.chart.getChartData().getSeries().get_Item(0).getDataPoints().get_Item(index))
                    .getRelatedLegendEntry();
        }
        else
        {
            // Series entries and trendline entries are gathered in separate lists so that every
            // series comes before any trendline.
            List<ILegendEntryProperties> legendEntryProperties = new List<ILegendEntryProperties>();
            List<ILegendEntryProperties> trendlineLegendEntryProperties = new List<ILegendEntryProperties>();
            Iterator seriesIterator = this.chart.getChartData().getSeries().iterator();
            try
            {
                while (seriesIterator.hasNext())
                {
                    ChartSeries chartSeries = (ChartSeries) seriesIterator.next();
                    legendEntryProperties.addItem(chartSeries.getRelatedLegendEntry());
                    if (chartSeries.getTrendLines() != null)
                    {
                        Iterator trendlineIterator = chartSeries.getTrendLines().iterator();
                        try
                        {
                            while (trendlineIterator.hasNext())
                            {
                                trendlineLegendEntryProperties.addItem(((Trendline) trendlineIterator.next()).getRelatedLegendEntry());
                            }
                        }
                        finally
                        {
                            // The iterator is disposed in finally whenever it implements
                            // IDisposable, so it is released even if reading an entry throws.
                            if (Operators.is(trendlineIterator, IDisposable.class))
                            {
                                ((IDisposable) trendlineIterator).dispose();
                            }
                        }
                    }
                }
            }
            finally
            {
                if (Operators.is(seriesIterator, IDisposable.class))
                {
                    ((IDisposable) seriesIterator).dispose();
                }
            }
            // Trendline entries follow all series entries. For example, with two series where the
            // first has one trendline, index 0 and 1 are the series and index 2 is that trendline.
            legendEntryProperties.addRange(trendlineLegendEntryProperties);
            // The full list is rebuilt on every call, so one lookup costs time in proportion to
            // the number of series and trendlines.
            return (ILegendEntryProperties) legendEntryProperties.get_Item(index);
        }
    }

    /**
     * Gets the count of the elements contained in this collection.
     */
    @Override
    public final int getCount()
    {
        // The per-point branch here is chosen by isSpecialLayout, as in get_Item.
        // The single pie or doughnut case is the same in both.
        if (ChartLegendLayout.isSpecialLayout(this.chart)
                || (this.chart.getChartData().getSeries().size() == 1 && (
                ChartTypeCharacterizer.isChartTypePie(this.chart.getChartData().getSeries().get_Item(0).getType()) || ChartTypeCharacterizer
                        .isChartTypeDoughnut(this.chart.getChartData().getSeries().get_Item(0).getType()))))
        {
            // Per-point mode counts only the data points of the first series.
            return this.chart.getChartData().getSeries().get_Item(0).getDataPoints().size();
        }
        else
        {
            // Each series gives one entry, and each of its trendlines gives one more. For example,
            // 3 series with 2 trendlines in total give a count of 5. With no series the count is
            // 0.
            int legendEntryCount = this.chart.getChartData().getSeries().size();
            Iterator seriesIterator = this.chart.getChartData().getSeries().iterator();
            try
            {
                while (seriesIterator.hasNext())
                {
                    ChartSeries chartSeries = (ChartSeries) seriesIterator.next();
                    if (chartSeries.getTrendLines() != null)
                    {
                        // A series whose trend line collection is null adds no extra entries.
                        legendEntryCount += chartSeries.getTrendLines().getCount();
                    }
                }
            }
            finally
            {
                if (Operators.is(seriesIterator, IDisposable.class))
                {
                    ((IDisposable) seriesIterator).dispose();
                }
            }
            return legendEntryCount;
        }
    }
}
