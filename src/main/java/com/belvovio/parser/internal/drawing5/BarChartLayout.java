/*
 * Lays out a 3D line-style chart. For each series, it draws a straight segment between each pair
 * of consecutive category points, draws the start point's marker at a depth slot for that series,
 * and collects label anchor points. Horizontal positions come from the plot width split into
 * category intervals. Vertical positions come from the value axis, scaled to the plot height
 * around the zero line. Depth positions come from the plot depth split evenly among the series.
 * After each series' segments are drawn, its anchors go to the render helper in one call.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;

class BarChartLayout {

    /**
     * zeroPhys is the y of the zero line in plot coordinates, and zeroLog is the same zero in axis
     * units; zeroLog is converted to log scale below when the value axis is logarithmic. With
     * fewer than two points the inner loop never runs, so each series renders an empty point list.
     */
    static void layoutBars3D(float zeroPhys, double zeroLog, int pointsCount, ChartLayoutBuilder builder) {
        ChartAxis categoryAxis = builder.getPrimaryAxis();
        ChartAxis valueAxis = builder.getPrimaryValueAxis();

        // When the category axis is deleted or a data table is shown, points sit in the middle of
        // category slots instead of on slot boundaries.
        boolean onTicks = categoryAxis.isDeleted() || builder.getChart().hasDataTable();

        // With 5 points and a plot width of 400, centred slots give 5 intervals of 80 and boundary
        // placement gives 4 intervals of 100. A single boundary-placed point keeps 1 interval
        // rather than 0.
        int intervalsCount;
        if (onTicks) {
            intervalsCount = pointsCount;
        } else {
            intervalsCount = pointsCount - 1;
            if (intervalsCount == 0)
                intervalsCount = 1;
        }

        IRotation3D rotation3D = builder.getChart().getRotation3D();
        float pointSize = builder.getPlotLayout().getWidth() / intervalsCount;
        // The masks read the percentages as unsigned 16-bit values. With a plot depth of 200,
        // depth percent 100 and gap depth 150, actualWidth is 200 and gap is 300. The gap depth is
        // read from the first series' group and used for all series.
        float actualWidth = builder.getPlotLayout().getDepth() * ((rotation3D.getDepthPercents() & 65535) / 100f);
        int gapDepth = builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth();
        float gap = actualWidth * ((gapDepth & 65535) / 100f);

        double valueAxisMinimum = valueAxis.getMinValue();
        double valueAxisMaximum = valueAxis.getMaxValue();

        if (valueAxis.getScaling().isLogarithmic()) {
            zeroLog = valueAxis.toLogScale(zeroLog);
        }

        List<SeriesWrapper> allSeries = builder.getAllSeries();
        // Depth and gap are shared evenly among the series; with 4 series the example gives
        // barWidth 50 and barGap 75.
        float barWidth = actualWidth / allSeries.size();
        float barGap = gap / allSeries.size();

        for (int j = 0; j < allSeries.size(); j++) {
            List<DrawingContext> renderedPoints = new List<DrawingContext>();
            // Series are visited last to first, or first to last when the series axis is reversed.
            int seriesIndex = allSeries.size() - 1 - j;
            if (builder.getSeriesAxis().getScaling().isPlotOrderReversed()) {
                seriesIndex = j;
            }
            SeriesWrapper series = allSeries.get_Item(seriesIndex);
            for (int i = 0; i < pointsCount - 1; i++) {
                int pointIndex = i;
                int pointNextIndex = i + 1;
                // A reversed category order reads points from the last one downward, while x
                // positions still come from i.
                if (categoryAxis.getScaling().isPlotOrderReversed()) {
                    pointIndex = pointsCount - 1 - pointIndex;
                    pointNextIndex = pointIndex - 1;
                }
                RenderedDataPoint point = (RenderedDataPoint) series.getPoints().get_Item(pointIndex);
                RenderedDataPoint pointNext = (RenderedDataPoint) series.getPoints().get_Item(pointNextIndex);
                // A segment is skipped, together with its label anchors, when its start point is
                // missing or invalid or its end point is missing.
                if (point == null || point.isInvalid() || pointNext == null) {
                    continue;
                }

                float y1Offset = toCoordinate(valueAxis, zeroLog, point, builder.getPlotLayout().getHeight(), valueAxisMinimum, valueAxisMaximum);
                float y1 = zeroPhys + y1Offset;
                float x1 = layoutCategoryOffset(builder, pointSize, i, onTicks);
                float y2Offset = toCoordinate(valueAxis, zeroLog, pointNext, builder.getPlotLayout().getHeight(), valueAxisMinimum, valueAxisMaximum);
                float y2 = zeroPhys + y2Offset;
                float x2 = layoutCategoryOffset(builder, pointSize, i + 1, onTicks);

                // The segment is shifted along y by twice the line thickness and drawn with a
                // Color2.DEFAULT pen; the pen is disposed even if drawing throws.
                float lineThickness3D = 1.0f;
                GraphicsPath2 drawingGraphicsPath = new GraphicsPath2();
                drawingGraphicsPath.addLine(x1, y1 + ((2) * lineThickness3D), x2, y2 + ((2) * lineThickness3D));
                Pen2 pen = new Pen2(Color2.DEFAULT.copy(), lineThickness3D);
                try {
                    DrawingHelper.fillShape(drawingGraphicsPath, pen);
                } finally {
                    if (pen != null) {
                        pen.dispose();
                    }
                }

                float xCoord;
                // Each series j gets its own depth slot. With the example sizes, series j=0 gets
                // 125 - 37.5 = 87.5 on right-angle axes; otherwise the full depth plus gap (500)
                // is also subtracted, giving -412.5.
                if (rotation3D.getRightAngleAxes()) {
                    xCoord = ((barWidth + barGap) * (j + 1)) - barGap / 2f;
                } else {
                    xCoord = ((barWidth + barGap) * (j + 1)) - (actualWidth + gap) - barGap / 2f;
                }
                point.drawDataPoint(drawingGraphicsPath, barWidth, xCoord, null);

                // The stored width is the slot centre moved back by half a bar, e.g. 87.5 - 25 =
                // 62.5.
                xCoord = xCoord - barWidth / 2f;

                // Each segment adds the anchor of its start point, and the last segment also adds
                // its end point, so n points with no skips yield n anchors.
                renderedPoints.addItem(createPoint(x1, zeroPhys, y1Offset, pointIndex, series.getIndex(), xCoord));
                if (pointsCount - 2 == i) {
                    renderedPoints.addItem(createPoint(x2, zeroPhys, y2Offset, pointNextIndex, series.getIndex(), xCoord));
                }
            }

            // Rendering runs after each series, and each pass hands in only its own points.
            ChartRenderHelper.render(renderedPoints, builder);
        }
    }

    /**
     * Maps a point value to a y offset from the zero line: the distance from zero to the value's
     * axis position, scaled by length over the axis range. With min 0, max 100, length 200 and
     * zero 0, position 25 gives (0 - 25) / (0 - 100) * 200 = 50. A reversed axis flips the sign.
     */
    private static float toCoordinate(ChartAxis axis, double zeroPoint, RenderedDataPoint point, float length, double min,
                                      double max) {
        float result = (float) (zeroPoint - axis.toPosition(point.getValue4())) / (float) (min - max) * length;
        if (axis.getScaling().isPlotOrderReversed()) {
            result = -result;
        }
        return result;
    }

    /**
     * The result is plot x plus pointSize per index, plus half a slot when centred; plot x 10,
     * pointSize 80, index 2 and centred give 10 + 160 + 40 = 210.
     */
    private static float layoutCategoryOffset(ChartLayoutBuilder builder, float pointSize, int pointIndex, boolean onTicks) {
        float value = builder.getPlotLayout().getX() + pointSize * pointIndex;
        if (onTicks) {
            value += pointSize / 2f;
        }
        return value;
    }

    private static DrawingContext createPoint(float x, float zeroPhys, float yOffset, int pointIndex, int seriesIndex,
                                              float dataPointWidth) {
        // An offset of zero or below (within the helper's precision) marks the point as
        // non-positive, which decides which side the label goes on.
        final boolean nonPositive = StackedValues.subtractWithPrecision(yOffset, 0.0) <= 0.0;
        PointF2 p1 = createOffsetPoint(x, zeroPhys, yOffset, nonPositive).toPoint();

        return new DrawingContext(seriesIndex, pointIndex, p1.toPoint(), nonPositive, dataPointWidth);
    }

    private static PointF2 createOffsetPoint(float x, float zeroPhys, float yOffset, boolean nonPositive) {
        // Labels sit 8 units right of the point and 8 units closer to the zero line. An offset of
        // 50 gives y = zeroPhys + 42, and an offset of -20 gives zeroPhys - 12.
        float labelDistance = 8.0f;
        float verticalDistance = -8.0f;
        float y;
        if (nonPositive) {
            y = yOffset - verticalDistance;
        } else {
            y = yOffset + verticalDistance;
        }
        return new PointF2(x + labelDistance, zeroPhys + y);
    }
}
