/*
 * Lays out the bars of a 3-D column chart and hands their label anchors to ChartRenderHelper.
 * Category width, bar width, gap and depth come from the plot width, the category count and the
 * first series' gap settings. Each series and each category is then visited: the bar height is
 * scaled from the value axis range, a rectangle with depth is built on the data point, and a
 * DrawingContext is queued. All contexts are rendered together once both loops end.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class Column3DRenderer {
    /**
     * Needs at least one series in the chart data, because gap depth and gap width are read from
     * item 0. zeroLine is the y coordinate of the value baseline, and zeroValue is its value on
     * the axis.
     */
    static void drawColumns(float zeroLine, double zeroValue, int categoryCount, ChartLayoutBuilder chart) {
        IRotation3D rotation = chart.getChart().getRotation3D();
        float rotationY = rotation.getRotationY() & 0xFFFF;

        List<ChartSeries> series = chart.getAllSeries();
        ChartAxis primary = chart.getPrimaryAxis();
        ChartAxis secondary = chart.getPrimaryValueAxis();

        if (chart.getPrimaryAxis().getOptions().getCategoryAxisType() == 1)
            throw new NotImplementedException("Not implemented rendering of CategoryAxisType.Date for 3-D Column Chart");

        float depthPercents = (rotation.getDepthPercents() & 0xFFFF) / 100f;
        float depthGap = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100f;
        float widthGap = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100f;

        float usedWidth = chart.getPlotLayout().getWidth();
        float categoryWidth = usedWidth / categoryCount;
        // Example: plot width 400, 4 categories and gap width 150 give categoryWidth 100, widthGap
        // 1.5, barWidth 40 and barGap 60, so each bar starts 30 in from its category edge.
        float barWidth = categoryWidth / (1 + widthGap);
        float barGap = barWidth * widthGap;
        float barDepth = categoryWidth * depthPercents / (1 + depthGap);

        List<DrawingContext> drawing = new List<DrawingContext>();

        List<ChartSeries> series2 = series;
        for (int s = 0; s < series2.size(); s++) {
            int index = s;
            // Series are visited from last to first; when the series axis is reversed, the second
            // flip cancels the first and index equals s.
            index = series2.size() - 1 - index;
            if (chart.getSeriesAxis2().getOptions().isPlotOrderReversed()) index = series2.size() - 1 - index;
            ChartSeries ser = series2.get_Item(index);
            int seriesIndex = ser.getIndex();
            List<ChartDataPoint> points = ser.getPoints();
            // With barDepth 40 and depthGap 1.5, each series slot is 100 deep, so s = 0 gives 70.
            // Without right-angle axes the offsets are negative and count down toward the last
            // series.
            float offset = (barDepth + barDepth * depthGap) * (s + 1) - barDepth * depthGap / 2;
            if (!rotation.getRightAngleAxes())
                offset = -(barDepth + barDepth * depthGap) * (series2.size() - 1 - s) - barDepth * depthGap / 2;

            for (int p = 0; p < categoryCount; p++) {
                int pointIndex = p;
                if (rotationY >= 180) pointIndex = categoryCount - 1 - pointIndex;
                float x = chart.getPlotLayout().getX() + (categoryWidth * pointIndex + barGap / 2);
                int pi = pointIndex;
                // The x position follows pointIndex while the data point that is read follows pi,
                // so a reversed category axis draws the last point in the first slot.
                if (primary.getOptions().isPlotOrderReversed()) pi = categoryCount - 1 - pointIndex;
                if (pi >= points.size()) continue;
                ChartDataPoint point = null;
                if (pi < points.size()) point = points.get_Item(pi);
                if (point == null || point.isInvalid()) continue;

                // Example: zeroValue 0, scaled value 50, axis range 100 and plot height 200 give h
                // = -100, so the rectangle starts 100 above zeroLine with height 100 and ends on
                // the baseline.
                float h = (float)StackedValues.subtractWithPrecision(zeroValue, secondary.scaleValue(point.getValue4())) / (float)(secondary.getMaximum() - secondary.getMinimum()) * chart.getPlotLayout().getHeight();
                if (secondary.getOptions().isPlotOrderReversed()) h = -h;
                float y = zeroLine + h;

                GraphicsPath2 path = new GraphicsPath2();
                try {
                    path.addClosedRectangle(new Rectangle2(ObjectCasts.toInt32(x, 13), ObjectCasts.toInt32(y, 13), ObjectCasts.toInt32(barWidth, 13), -ObjectCasts.toInt32(h, 13)));
                    point.buildBarPath(path, barDepth, offset, new PointVector(1, 0));
                } finally {
                    if (path != null) path.dispose();
                }

                boolean neg = (StackedValues.subtractWithPrecision(h, 0D)) < 0;
                PointF2 label = new PointF2(x + barWidth / 2, zeroLine + h);
                drawing.addItem(new DrawingContext(seriesIndex, pi, label.toPoint(), neg, offset));
            }
        }

        ChartRenderHelper.render(drawing, chart);
    }
}
