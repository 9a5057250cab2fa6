/*
 * Moves a chart series' values between the series model and a literal string cache in chart
 * markup. loadValues reads each cached point into the series data point with the same index,
 * creating that data point if absent, and stores the value as a literal string. writeValues goes
 * the other way, adding a "strLit" data source and filling its cache through writePoints, and
 * writeSeriesName adds a "v" child holding the name. The int argument goes with each data point to
 * getPointValue to pick the value object read or written.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AxisDataSource;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartDataBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ElementBase2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PointValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.StringCache;

class ChartSeriesWriter2 extends ChartSeriesDataHelper
{
    @Override
    void loadValues(IChartSeries series, ChartDataBase data, int xml, XmlWriterOptions options, boolean isInDoubleSection)
    {
        // The base-class setup runs first, and the loop's casts require data to be an
        // AxisDataSource whose source cache is a StringCache, or a ClassCastException is thrown.
        setDataSourceValues(series, data, xml);
        for (PointValue point : ((StringCache) ((AxisDataSource) data).getDataSource().getCache()).getPoints())
        {
            ((IStringOrDoubleChartValue) getPointValue(series.getDataPoints().getOrCreateDataPointByIdx(point.getIndex()), xml)).setAsLiteralString(point.getValue());
        }
    }

    @Override
    void writeSeriesName(IChartSeries series, ElementBase2 cache)
    {
        // A series whose name has no literal string adds nothing, leaving the cache element as
        // passed in.
        if (series.getName().getAsLiteralString() == null)
        {
            return;
        }
        cache.getChildNodes().add(new NamedObject("v", series.getName().getAsLiteralString()));
    }

    @Override
    void writeValues(IChartSeries series, ChartDataBase data, int xml)
    {
        if (!ObjectCasts.isInstanceOf(data, AxisDataSource.class))
        {
            throw new com.belvovio.parser.internal.drawing5.exceptions.Exception();
        }
        StringCache cache = (StringCache) ((AxisDataSource) data).addDataSource("strLit").getCache();
        writePoints(series.getDataPoints(), cache, xml);
    }

    /**
     * Points whose w9(value, false) check is true are skipped. The points that are written keep
     * their collection position as their index. Example: of 5 points with point 2 skipped, the
     * cache holds indices 0, 1, 3 and 4 and a count of 5.
     */
    private void writePoints(IChartDataPointCollection points, StringCache cache, int xml)
    {
        int idx = 0;
        while (idx < points.size())
        {
            ISingleCellChartValue val = getPointValue(points.get_Item(idx), xml);

            // A value that is not a DoubleChartValue is cast to StringOrDoubleChartValue, and each
            // branch uses its own type's w9 helpers.
            if (ObjectCasts.isInstanceOf(val, DoubleChartValue.class))
            {
                DoubleChartValue dval = (DoubleChartValue) val;
                if (!DoubleChartValue.w9(dval, false))
                {
                    PointValue point = cache.addPoint();
                    // The mask widens idx to a long without sign extension; idx counts up from 0,
                    // so the index is unchanged.
                    point.setIndex(idx & 0xffffffffL);
                    point.setValue(DoubleChartValue.w9(dval));
                }
            }
            else
            {
                StringOrDoubleChartValue cval = (StringOrDoubleChartValue) val;
                if (!StringOrDoubleChartValue.w9(cval, false))
                {
                    PointValue point = cache.addPoint();
                    point.setIndex(idx & 0xffffffffL);
                    point.setValue(StringOrDoubleChartValue.w9(cval));
                }
            }

            idx++;
        }

        // The count is of points in the series, not of points written.
        cache.createPointCount().setValue(points.size() & 0xffffffffL);
    }
}
