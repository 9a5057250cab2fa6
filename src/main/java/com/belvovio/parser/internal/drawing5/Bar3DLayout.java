/*
 * Lays out the bars of a 3D bar chart. For each category slot and each series, it turns the
 * point's scaled value into a bar rectangle in plot coordinates and hands it, with the depth and z
 * offset, to the chart point to build the 3D bar. It also collects one label anchor per built bar
 * and passes them all to ChartRenderHelper.addLabels at the end. Category order flips when the
 * clamped Y rotation exceeds 180, and series order flips when the raw Y rotation does. This
 * changes the order in which bars are built and labels are collected.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

class Bar3DLayout {
    static void layoutBars(float yOffset, double minValue1, int categoryCount, ChartLayoutBuilder builder) {
        IRotation3D rot3D = builder.getChart().getRotation3D();
        // Masking with 0xffff reads the rotation as an unsigned value in 0..65535.
        float rotY = rot3D.getRotationY() & 0xffff;

        AxisContext categoryAxisContext = builder.getPrimaryAxis();
        AxisContext valuesAxisContext = builder.getPrimaryValueAxis();

        List<SeriesWrapper> seriesContexts = builder.getAllSeries();

        int seriesCount = seriesContexts.size();
        // Width of one category slot, e.g. plot width 400 over 4 categories gives 100.
        float pointsLayoutSize = builder.getPlotLayout().getWidth() / categoryCount;
        float barWidth = builder.getPlotLayout().getBarWidth(false, categoryCount, seriesCount);
        // Depth scaled by the depth percentage, e.g. depth 50 at 200 percent gives 100.
        float depth = (builder.getPlotLayout().getDepth() * (((float) (rot3D.getDepthPercents() & 0xffff)) / 100));
        // Gap width and gap depth are percentages taken from the first series' group, so at least
        // one series must exist; e.g. bar width 20 with gap 150 gives 30.
        float barGapWidth = ((float) (barWidth * (builder.getChart().getChartData().getSeries()
                .get_Item(0).getParentSeriesGroup()
                .getGapWidth() & 0xffff)) / 100);
        float barGapDepth = depth * (((float) (builder.getChart().getChartData().getSeries()
                .get_Item(0).getParentSeriesGroup()
                .getGapDepth() & 0xffff)) / 100);
        List<DrawingContext> labelsPoints = new List<DrawingContext>();

        // With right-angle axes the bars sit behind the depth plus half the depth gap; otherwise
        // they sit at minus half the gap, e.g. depth 100 and gap depth 40 give 120 or -20.
        float zOffset = depth + barGapDepth / 2;
        if (!rot3D.getRightAngleAxes()) {
            zOffset = -barGapDepth / 2;
        }

        for (int pointIndexTemp = 0; pointIndexTemp < categoryCount; pointIndexTemp++) {
            int pointIndex = pointIndexTemp;

            if (builder.getClampedRotationY() > 180)
                pointIndex = categoryCount - 1 - pointIndexTemp;

            List<SeriesWrapper> seriesContextsOrderring = seriesContexts;

            for (int seriesIndexTemp = 0; seriesIndexTemp < seriesContextsOrderring.size(); seriesIndexTemp++) {
                int seriesIndex = seriesIndexTemp;

                if (rotY > 180)
                    seriesIndex = seriesContextsOrderring.size() - 1 - seriesIndexTemp;

                SeriesWrapper seriesContext = seriesContextsOrderring.get_Item(seriesIndex);
                int seriesPhysicalIndex = seriesContext.getIndex();
                // Uses the possibly reversed seriesIndex, e.g. left 10, slot 100, pointIndex 2,
                // gap 30, seriesIndex 1, bar width 20 give 10+200+15+20=245.
                float x = (builder.getPlotLayout().getLeft()
                        + (pointsLayoutSize * pointIndex + barGapWidth / 2 + seriesIndex * barWidth));

                int pointIndexResorted = pointIndex;
                // A reversed category axis keeps the layout slot but reads the data point from the
                // other end.
                if (categoryAxisContext.getAxis().isPlotOrderReversed())
                    pointIndexResorted = categoryCount - 1 - pointIndex;

                // Series with fewer points than categories simply leave that slot empty.
                if (pointIndexResorted > seriesContext.getPoints().size() - 1)
                    continue;

                ChartPointAdapter chartPoint = (ChartPointAdapter) seriesContext.getPoints()
                        .get_Item(pointIndexResorted);

                if (chartPoint == null || chartPoint.isInvalid())
                    continue;

                double baseLineValue = StackedValues.subtractWithPrecision(minValue1,
                        valuesAxisContext.getScaledValue(chartPoint.getValue4()));
                // Scales the value difference to plot height, e.g. a difference of -25 on an axis
                // range of 100 with height 200 gives -50.
                float barHeight = (((float) baseLineValue
                        / (float) (valuesAxisContext.getMaxValue() - valuesAxisContext.getMinValue()))
                        * builder.getPlotLayout().getHeight());

                if (valuesAxisContext.getAxis().isPlotOrderReversed())
                    barHeight = -barHeight;

                float y = yOffset + barHeight;

                GraphicsPath2 perimeter = new GraphicsPath2();
                try {
                    // A zero-height bar still gets a 1-unit-tall outline; otherwise the rectangle
                    // spans from y back to yOffset.
                    if (barHeight == 0)
                        perimeter.addClosedRectangle(new RectangleF2(x, y, barWidth, 1f));
                    else
                        perimeter.addClosedRectangle(new RectangleF2(x, y, barWidth, -barHeight));

                    PointVector lightSource = new PointVector(1f, 0);

                    chartPoint.buildBar(perimeter, depth, zOffset, lightSource);
                } finally {
                    if (perimeter != null)
                        perimeter.dispose();
                }

                boolean belowZero = StackedValues.subtractWithPrecision(barHeight, 0) <= 0;
                PointF2 labelPosition = ChartRenderHelper
                        .computeLabelPosition(x, barWidth, yOffset, barHeight, belowZero).getPoint();

                // Labels record the physical series index and the data point index rather than the
                // layout positions.
                labelsPoints.addItem(new DrawingContext(seriesPhysicalIndex, pointIndexResorted,
                        labelPosition.getLocation(), belowZero, zOffset));

            }
        }

        ChartRenderHelper.addLabels(labelsPoints, builder);
    }
}
