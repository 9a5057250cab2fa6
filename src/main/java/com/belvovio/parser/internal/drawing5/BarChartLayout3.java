/*
 * Lays out and paints 3D ribbons for a chart's series, joining each category's bar to its
 * neighbours and queuing a label anchor for every valid point. There are two entry points, one for
 * side-by-side series and one for stacked series. Each hands off to a date-unit variant when the
 * category axis type is 1. For every category, the layouts ask Bar3DRenderer2 for projected
 * edge-point pairs at the base and the top of the bar. The private helpers then turn those pairs
 * into filled, outlined faces painted with a series point, and the label anchors go to
 * Bar3DRenderer2.ComputeDrawLabels. The class holds no state, so everything flows through the
 * ChartLayoutBuilder argument.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

/**
 * There are no fields, so all layout work is static and reads from the builder; the instance
 * members only meet the cloning and equality contract inherited from ObservableBase.
 */
class BarChartLayout3 extends ObservableBase {
    /**
     * Paints one ribbon per series across evenly spaced category cells. Fewer than two categories
     * draw nothing, because joining faces needs at least two vertex pairs per series. Points are
     * read by index up to categoryCount, so each series must hold at least that many entries.
     */
    static void layoutClusteredBars(float baseline, double crossValue, int categoryCount, ChartLayoutBuilder builder) {
        if (categoryCount < 2) {
            return;
        }
        List<SeriesWrapper> allSeries = builder.getAllSeries();
        AxisContext primaryValueAxis = builder.getPrimaryValueAxis();
        // Category axes of type 1 are positioned by their base units
        if (builder.getPrimaryAxis().getAxis().getCategoryAxisType() == 1) {
            // The date-unit variant places bars by unit distance rather than by index, and it
            // takes its category count from the builder instead of the parameter.
            layoutSeriesBars(baseline, crossValue, builder);
            return;
        }
        // The default scale is a percentage, so 150 becomes a factor of 1.5.
        float defaultScale = builder.getDefaultScale() / 100.0f;
        // Only the first series' group is consulted, so every series gets the same gap. The value
        // is masked to its low 16 bits and divided by 100, so 50 becomes 0.5.
        float gapDepth = (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f;
        // Label anchors for the series being processed; they are emptied after each series is
        // passed to ComputeDrawLabels, so labels never accumulate across series.
        List<DrawingContext> list = new List<>();
        int pointCount = 0;
        // Points sit in the middle of their cells when the axis is between categories or a data table is shown
        boolean betweenTicks = builder.getPrimaryAxis().isBetweenCategories() || builder.getChart().hasDataTable();
        // Between ticks each category owns a whole cell. On ticks the points sit on cell
        // boundaries, so n categories span n-1 cells, and a zero count is raised to 1 so the width
        // division stays finite.
        if (betweenTicks) {
            pointCount = categoryCount;
        } else {
            pointCount = categoryCount - 1;
            if (pointCount == 0) {
                pointCount = 1;
            }
        }
        // Example: a plot width of 400 with 5 categories gives 400/4 = 100 per cell on ticks, or
        // 400/5 = 80 between ticks.
        float cellWidth = builder.getPlotLayout().getWidth() / pointCount;
        // With a 100 cell, scale 1.5 and gap 0.5, the bar width is 100*1.5/(1+0.5) = 100; a larger
        // gap narrows the bar inside its cell.
        float pointAssignedWidth = (cellWidth * defaultScale) / (1.0f + gapDepth);
        // Holds, for the current series, a base pair then a top pair per category.
        // drawLabelSegments reads them as even and odd entries, so this order must be kept.
        List<PointF2[]> allBarVertices = new List<>();
        // Rotations in [0,90) and [180,270) use this branch, and [90,180) and [270,360) use the
        // next. Any rotation outside [0,360), including exactly 360, matches neither branch, and
        // nothing is drawn or labelled.
        if (((builder.getClampedRotationY() >= 0) && (builder.getClampedRotationY() < 90)) || ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270))) {
            for (int s = 0; s < allSeries.size(); s++) {
                // Example with 3 series at rotation 45: s=0 picks position 2, so the last series
                // is painted first and earlier series are painted over it. In [180,270) the second
                // flip restores order 0,1,2, and a reversed series axis flips the result once
                // more.
                int seriesPos = allSeries.size() - 1 - s;
                if ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270)) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (builder.getSeriesAxis2().getAxis().isPlotOrderReversed()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                SeriesWrapper series = allSeries.get_Item(seriesPos);
                int seriesIndex = series.getIndex();
                List<ChartPointAdapter> points = series.getPoints();
                ChartPointAdapter seriesPoint = null;
                // Categories are visited left to right, except in [180,270), where the position is
                // mirrored so the right end comes first.
                for (int p = 0; p < categoryCount; p++) {
                    int categoryPos = p;
                    if ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270)) {
                        categoryPos = categoryCount - 1 - categoryPos;
                    }
                    // Example: with cellWidth 80, category 2 starts 160 right of the plot's left
                    // edge, and between ticks it moves another 40 to the cell centre.
                    float barX = builder.getPlotLayout().getLeft() + (categoryPos * cellWidth);
                    if (betweenTicks) {
                        barX += cellWidth / 2.0f;
                    }
                    // A reversed category axis draws point categoryCount-1-pos at position pos, so
                    // the x position and the data index differ from here on.
                    int pointIndex = categoryPos;
                    if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                        pointIndex = categoryCount - 1 - categoryPos;
                    }
                    ChartPointAdapter seriesPoint2 = points.get_Item(pointIndex);
                    // Null or invalid points keep value 0, which gives a flat bar at the cross
                    // value. They still add vertex pairs so every category keeps its slot, but
                    // they get no label. seriesPoint ends as the last valid point and paints the
                    // whole series.
                    double value4 = 0.0d;
                    if (seriesPoint2 != null && !seriesPoint2.isInvalid()) {
                        value4 = seriesPoint2.getValue4();
                        seriesPoint = seriesPoint2;
                    }
                    // Height is measured from the cross value. Example: crossValue 0 and value 30
                    // on an axis from 0 to 60 give ratio -0.5, and with plot height 200 a bar
                    // height of -100. An axis with equal max and min would divide by zero.
                    float heightRatio = ((float) (crossValue - value4)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    float barHeight = heightRatio * builder.getPlotLayout().getHeight();
                    // A reversed value axis negates the height, so the bar extends to the other
                    // side of the baseline.
                    if (builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                        barHeight = -barHeight;
                    }
                    // The first pair, at height 0, is the bar's base on the baseline, and the
                    // second, at barHeight, is its top. Both use the 1-based series index and the
                    // series count, which ComputeBarSidePoints uses to place the series in depth.
                    PointF2[] corners = Bar3DRenderer2.ComputeBarSidePoints(baseline, 0.0f, barX, pointAssignedWidth, seriesIndex + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners);
                    PointF2[] corners2 = Bar3DRenderer2.ComputeBarSidePoints(baseline, barHeight, barX, pointAssignedWidth, seriesIndex + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners2);
                    if (seriesPoint2 != null && !seriesPoint2.isInvalid()) {
                        PointF2 labelPoint = new PointF2(0.0f, 0.0f);
                        // The anchor is the midpoint between base and top on one side of the bar:
                        // corner 1 for rotations in [90,270), corner 0 otherwise. The copy hands
                        // the label list a point of its own.
                        if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                            labelPoint.setX((corners[1].getX() + corners2[1].getX()) / 2.0f);
                            labelPoint.setY((corners[1].getY() + corners2[1].getY()) / 2.0f);
                        } else {
                            labelPoint.setX((corners[0].getX() + corners2[0].getX()) / 2.0f);
                            labelPoint.setY((corners[0].getY() + corners2[0].getY()) / 2.0f);
                        }
                        list.addItem(new DrawingContext(seriesIndex, pointIndex, labelPoint.copy()));
                    }
                }
                // Order matters. The series is painted from its collected pairs, then both lists
                // are cleared so the next series starts empty, and its labels are emitted before
                // the next series paints.
                drawLabelSegments(builder, seriesPoint, allBarVertices);
                allBarVertices.clear();
                Bar3DRenderer2.ComputeDrawLabels(list, builder);
                list.clear();
            }
        } else if (((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 180)) || ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360))) {
            // Series run forward here, flipped for [270,360) and flipped again for a reversed
            // series axis. Example with 3 series at rotation 120: order 0,1,2; at rotation 300:
            // order 2,1,0.
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = s;
                if ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360)) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (builder.getSeriesAxis2().getAxis().isPlotOrderReversed()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                SeriesWrapper series2 = allSeries.get_Item(seriesPos);
                int seriesIndex2 = series2.getIndex();
                List<ChartPointAdapter> points2 = series2.getPoints();
                ChartPointAdapter seriesPoint3 = null;
                for (int p = 0; p < categoryCount; p++) {
                    int categoryPos = p;
                    // In [270,360) the category position is mirrored, so the ribbon is built from
                    // the right end.
                    if ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360)) {
                        categoryPos = categoryCount - 1 - categoryPos;
                    }
                    float barX2 = builder.getPlotLayout().getLeft() + (categoryPos * cellWidth);
                    if (betweenTicks) {
                        barX2 += cellWidth / 2.0f;
                    }
                    int pointIndex2 = categoryPos;
                    if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                        pointIndex2 = categoryCount - 1 - categoryPos;
                    }
                    ChartPointAdapter seriesPoint4 = points2.get_Item(pointIndex2);
                    double value42 = 0.0d;
                    if (seriesPoint4 != null && !seriesPoint4.isInvalid()) {
                        value42 = seriesPoint4.getValue4();
                        seriesPoint3 = seriesPoint4;
                    }
                    float heightRatio2 = ((float) (crossValue - value42)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    float barHeight2 = heightRatio2 * builder.getPlotLayout().getHeight();
                    if (builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                        barHeight2 = -barHeight2;
                    }
                    PointF2[] corners3 = Bar3DRenderer2.ComputeBarSidePoints(baseline, 0.0f, barX2, pointAssignedWidth, seriesIndex2 + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners3);
                    PointF2[] corners4 = Bar3DRenderer2.ComputeBarSidePoints(baseline, barHeight2, barX2, pointAssignedWidth, seriesIndex2 + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners4);
                    if (seriesPoint4 != null && !seriesPoint4.isInvalid()) {
                        PointF2 labelPoint2 = new PointF2(0.0f, 0.0f);
                        // Same side rule as the first branch; within this branch only rotations in
                        // [90,180) take corner 1.
                        if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                            labelPoint2.setX((corners3[1].getX() + corners4[1].getX()) / 2.0f);
                            labelPoint2.setY((corners3[1].getY() + corners4[1].getY()) / 2.0f);
                        } else {
                            labelPoint2.setX((corners3[0].getX() + corners4[0].getX()) / 2.0f);
                            labelPoint2.setY((corners3[0].getY() + corners4[0].getY()) / 2.0f);
                        }
                        list.addItem(new DrawingContext(seriesIndex2, pointIndex2, labelPoint2.copy()));
                    }
                }
                // Same paint, clear and label sequence per series as in the first branch, so each
                // series' labels follow its own faces.
                drawLabelSegments(builder, seriesPoint3, allBarVertices);
                allBarVertices.clear();
                Bar3DRenderer2.ComputeDrawLabels(list, builder);
                list.clear();
            }
        }
    }

    /**
     * Date-unit counterpart of layoutClusteredBars. Cell width comes from the axis unit count, and
     * each category's x is its unit distance from the axis minimum, so gaps between dates leave
     * empty cells. Unlike the caller there is no early return for fewer than two categories;
     * drawLabelSegments still skips any series with fewer than two vertex pairs.
     */
    private static void layoutSeriesBars(float baseline, double crossValue, ChartLayoutBuilder builder) {
        List<SeriesWrapper> allSeries = builder.getAllSeries();
        AxisContext primaryAxis = builder.getPrimaryAxis();
        AxisContext primaryValueAxis = builder.getPrimaryValueAxis();
        float defaultScale = builder.getDefaultScale() / 100.0f;
        float gapDepth = (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f;
        List<DrawingContext> list = new List<>();
        // The same base unit is passed to both AxisLabelLayout3 helpers, so category values and
        // the axis minimum are measured in one unit.
        int baseUnitScale = primaryAxis.getAxis().getBaseUnitScale();
        boolean betweenTicks = builder.getPrimaryAxis().isBetweenCategories() || builder.getChart().hasDataTable();
        int unitCount = builder.getPrimaryAxis().getUnitCount();
        // Example: a width of 600 over 12 units gives 50 per unit. A unit count of 0 would make
        // the cell width infinite.
        float cellWidth = builder.getPlotLayout().getWidth() / unitCount;
        float pointAssignedWidth = (cellWidth * defaultScale) / (1.0f + gapDepth);
        List<PointF2[]> allBarVertices = new List<>();
        // Ordered category values from the builder. Their count is how many points are read from
        // every series, so each series needs at least that many entries.
        List<Integer> categoryOrder = CategoryOrder.getCategoryOrder(builder.getPrimaryCategories(), false);
        int pointCount = categoryOrder.size();
        if (((builder.getClampedRotationY() >= 0) && (builder.getClampedRotationY() < 90)) || ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270))) {
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = allSeries.size() - 1 - s;
                if ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270)) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (builder.getSeriesAxis2().getAxis().isPlotOrderReversed()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                SeriesWrapper series = allSeries.get_Item(seriesPos);
                int seriesIndex = series.getIndex();
                List<ChartPointAdapter> points = series.getPoints();
                ChartPointAdapter seriesPoint = null;
                for (int p = 0; p < pointCount; p++) {
                    int categoryPos = p;
                    if ((builder.getClampedRotationY() >= 180) && (builder.getClampedRotationY() < 270)) {
                        categoryPos = pointCount - 1 - categoryPos;
                    }
                    // The offset is the cell width times the unit distance between this category's
                    // converted value and the axis minimum taken as an int. Example: a distance of
                    // 3 with cellWidth 50 puts the bar 150 right of the plot's left edge.
                    float offset = cellWidth * AxisLabelLayout3.getDateUnitsDistance(baseUnitScale, AxisLabelLayout3.getDateUnitsValue(baseUnitScale, ((Integer) categoryOrder.get_Item(categoryPos)).intValue(), false), ObjectCasts.toInt32(Double.valueOf(primaryAxis.getMinValue()), 14), false);
                    float barX = builder.getPlotLayout().getLeft() + offset;
                    if (betweenTicks) {
                        barX += cellWidth / 2.0f;
                    }
                    int pointIndex = categoryPos;
                    if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                        // Mirroring for a reversed axis uses the ordered category count, not the
                        // unit count, so it swaps data order without moving cells.
                        pointIndex = pointCount - 1 - categoryPos;
                    }
                    ChartPointAdapter seriesPoint2 = points.get_Item(pointIndex);
                    double value4 = 0.0d;
                    if (seriesPoint2 != null && !seriesPoint2.isInvalid()) {
                        value4 = seriesPoint2.getValue4();
                        seriesPoint = seriesPoint2;
                    }
                    // Same height rule as the clustered layout: the distance from the cross value
                    // as a fraction of the axis range, scaled to plot height.
                    float heightRatio = ((float) (crossValue - value4)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    float barHeight = heightRatio * builder.getPlotLayout().getHeight();
                    if (builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                        barHeight = -barHeight;
                    }
                    PointF2[] corners = Bar3DRenderer2.ComputeBarSidePoints(baseline, 0.0f, barX, pointAssignedWidth, seriesIndex + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners);
                    PointF2[] corners2 = Bar3DRenderer2.ComputeBarSidePoints(baseline, barHeight, barX, pointAssignedWidth, seriesIndex + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners2);
                    if (seriesPoint2 != null && !seriesPoint2.isInvalid()) {
                        PointF2 labelPoint = new PointF2(0.0f, 0.0f);
                        // The label side follows the rotation as in the clustered layout: corner 1
                        // for [90,270), corner 0 otherwise.
                        if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                            labelPoint.setX((corners[1].getX() + corners2[1].getX()) / 2.0f);
                            labelPoint.setY((corners[1].getY() + corners2[1].getY()) / 2.0f);
                        } else {
                            labelPoint.setX((corners[0].getX() + corners2[0].getX()) / 2.0f);
                            labelPoint.setY((corners[0].getY() + corners2[0].getY()) / 2.0f);
                        }
                        list.addItem(new DrawingContext(seriesIndex, pointIndex, labelPoint.copy()));
                    }
                }
                // Each series is painted and labelled before the next one begins, and the shared
                // lists are cleared in between.
                drawLabelSegments(builder, seriesPoint, allBarVertices);
                allBarVertices.clear();
                Bar3DRenderer2.ComputeDrawLabels(list, builder);
                list.clear();
            }
        } else if (((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 180)) || ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360))) {
            // Forward series order, flipped for [270,360) and again for a reversed series axis,
            // mirroring the clustered layout's second branch.
            for (int s = 0; s < allSeries.size(); s++) {
                int seriesPos = s;
                if ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360)) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                if (builder.getSeriesAxis2().getAxis().isPlotOrderReversed()) {
                    seriesPos = allSeries.size() - 1 - seriesPos;
                }
                SeriesWrapper series2 = allSeries.get_Item(seriesPos);
                int seriesIndex2 = series2.getIndex();
                List<ChartPointAdapter> points2 = series2.getPoints();
                ChartPointAdapter seriesPoint3 = null;
                for (int p = 0; p < pointCount; p++) {
                    int categoryPos = p;
                    if ((builder.getClampedRotationY() >= 270) && (builder.getClampedRotationY() < 360)) {
                        categoryPos = pointCount - 1 - categoryPos;
                    }
                    // The offset is recomputed from the visited position, so in [270,360) the
                    // ribbon is built from the last ordered category back to the first.
                    float offset2 = cellWidth * AxisLabelLayout3.getDateUnitsDistance(baseUnitScale, AxisLabelLayout3.getDateUnitsValue(baseUnitScale, ((Integer) categoryOrder.get_Item(categoryPos)).intValue(), false), ObjectCasts.toInt32(Double.valueOf(primaryAxis.getMinValue()), 14), false);
                    float barX2 = builder.getPlotLayout().getLeft() + offset2;
                    if (betweenTicks) {
                        barX2 += cellWidth / 2.0f;
                    }
                    int pointIndex2 = categoryPos;
                    if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                        pointIndex2 = pointCount - 1 - categoryPos;
                    }
                    ChartPointAdapter seriesPoint4 = points2.get_Item(pointIndex2);
                    double value42 = 0.0d;
                    if (seriesPoint4 != null && !seriesPoint4.isInvalid()) {
                        value42 = seriesPoint4.getValue4();
                        seriesPoint3 = seriesPoint4;
                    }
                    float heightRatio2 = ((float) (crossValue - value42)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    float barHeight2 = heightRatio2 * builder.getPlotLayout().getHeight();
                    if (builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                        barHeight2 = -barHeight2;
                    }
                    PointF2[] corners3 = Bar3DRenderer2.ComputeBarSidePoints(baseline, 0.0f, barX2, pointAssignedWidth, seriesIndex2 + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners3);
                    PointF2[] corners4 = Bar3DRenderer2.ComputeBarSidePoints(baseline, barHeight2, barX2, pointAssignedWidth, seriesIndex2 + 1, allSeries.size(), builder);
                    allBarVertices.addItem(corners4);
                    if (seriesPoint4 != null && !seriesPoint4.isInvalid()) {
                        PointF2 labelPoint2 = new PointF2(0.0f, 0.0f);
                        if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                            labelPoint2.setX((corners3[1].getX() + corners4[1].getX()) / 2.0f);
                            labelPoint2.setY((corners3[1].getY() + corners4[1].getY()) / 2.0f);
                        } else {
                            labelPoint2.setX((corners3[0].getX() + corners4[0].getX()) / 2.0f);
                            labelPoint2.setY((corners3[0].getY() + corners4[0].getY()) / 2.0f);
                        }
                        list.addItem(new DrawingContext(seriesIndex2, pointIndex2, labelPoint2.copy()));
                    }
                }
                // Paint, clear and label for this series, as in every other branch.
                drawLabelSegments(builder, seriesPoint3, allBarVertices);
                allBarVertices.clear();
                Bar3DRenderer2.ComputeDrawLabels(list, builder);
                list.clear();
            }
        }
    }

    /**
     * Stacked layout. Layer 0 is the baseline, and each series adds a layer whose top sits at the
     * running total of itself and all series before it. All layers are built first and painted
     * together by connectStackedSegments, then every label is emitted at once, unlike the
     * clustered layout, which paints per series.
     */
    static void layoutStackedBars(float baseline, double crossValue, int categoryCount, boolean percent, ChartLayoutBuilder builder) {
        if (categoryCount < 2) {
            return;
        }
        List<SeriesWrapper> allSeries = builder.getAllSeries();
        AxisContext primaryValueAxis = builder.getPrimaryValueAxis();
        // For axis type 1 the date-unit variant lays out the same stack with unit-distance
        // positions.
        if (builder.getPrimaryAxis().getAxis().getCategoryAxisType() == 1) {
            layoutStackedPercentBars(baseline, crossValue, percent, builder);
            return;
        }
        float defaultScale = builder.getDefaultScale() / 100.0f;
        float gapDepth = (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f;
        // Y coordinate of the value axis zero line
        float zeroY = 0.0f;
        // Example: bottom 300, height 200, max 60, min -20 give a range of 80 and 60/80*200 = 150,
        // so zeroY = 300-200+150 = 250. With a reversed value axis it is 300-150 = 150.
        if (!builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
            zeroY = builder.getPlotLayout().getBottom() - builder.getPlotLayout().getHeight() + (float) primaryValueAxis.getMaxValue() / (float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()) * builder.getPlotLayout().getHeight();
        } else {
            zeroY = builder.getPlotLayout().getBottom() - (float) primaryValueAxis.getMaxValue() / (float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()) * builder.getPlotLayout().getHeight();
        }
        List<DrawingContext> list = new List<>();
        int pointCount = 0;
        boolean betweenTicks = builder.getPrimaryAxis().isBetweenCategories() || builder.getChart().hasDataTable();
        // Same cell rule as the clustered layout: categoryCount cells between ticks, one fewer on
        // ticks.
        if (betweenTicks) {
            pointCount = categoryCount;
        } else {
            pointCount = categoryCount - 1;
            if (pointCount == 0) {
                pointCount = 1;
            }
        }
        float cellWidth = builder.getPlotLayout().getWidth() / pointCount;
        float pointAssignedWidth = (cellWidth * defaultScale) / (1.0f + gapDepth);
        // Index 0 is the baseline layer and index s+1 is the top of series s, so the list ends
        // with one more layer than there are series.
        List<List<PointF2[]>> seriesVertices = new List<>();
        List<PointF2[]> currentSeriesCorners = new List<>();
        // Baseline layer: one pair per category at the baseline, always built left to right
        // whatever the rotation.
        for (int p = 0; p < categoryCount; p++) {
            float barX = builder.getPlotLayout().getLeft() + (p * cellWidth);
            if (betweenTicks) {
                barX += cellWidth / 2.0f;
            }
            PointF2[] corners = createBarCorners(builder, barX, pointAssignedWidth, baseline);
            currentSeriesCorners.addItem(corners);
        }
        seriesVertices.addItem(currentSeriesCorners);
        // For each series, the last valid point seen. It stays null when a series has no valid
        // point, and connectStackedSegments then skips the faces that series would paint.
        ChartPointAdapter[] activeSeriesPoints = new ChartPointAdapter[allSeries.size()];
        List<PointF2[]> baseCorners = null;
        for (int s = 0; s < allSeries.size(); s++) {
            SeriesWrapper series = allSeries.get_Item(s);
            int seriesIndex = series.getIndex();
            int seriesOrdinal = s;
            List<ChartPointAdapter> points = series.getPoints();
            List<PointF2[]> currentSeriesCorners2 = new List<>();
            // The first series measures its label midpoints from the baseline layer. Later series
            // use the previous series' layer, stored at the end of each pass.
            if (s == 0) {
                baseCorners = currentSeriesCorners;
            }
            for (int p = 0; p < categoryCount; p++) {
                int categoryPos = p;
                float barX = builder.getPlotLayout().getLeft() + (categoryPos * cellWidth);
                if (betweenTicks) {
                    barX += cellWidth / 2.0f;
                }
                int pointIndex = categoryPos;
                if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                    // A reversed category axis reads data in mirrored order while cells stay left
                    // to right.
                    pointIndex = categoryCount - 1 - categoryPos;
                }
                ChartPointAdapter seriesPoint = points.get_Item(pointIndex);
                double value4 = 0.0d;
                double stackingAccumulator = 0.0d;
                double absoluteSum = 0.0d;
                // Running total: this point's value plus the values of every earlier series at the
                // same index. Earlier points are checked only for null, so invalid ones still add
                // their value. Example: values 10, 20 and 15 give layer tops at 10, 30 and 45.
                if (seriesPoint != null && !seriesPoint.isInvalid()) {
                    activeSeriesPoints[s] = seriesPoint;
                    value4 = seriesPoint.getValue4();
                    double stackingAccumulator2 = value4;
                    for (int below = 0; below < seriesOrdinal; below++) {
                        ChartPointAdapter seriesPoint2 = allSeries.get_Item(below).getPoints().get_Item(pointIndex);
                        if (seriesPoint2 != null) {
                            stackingAccumulator2 += seriesPoint2.getValue4();
                        }
                    }
                    value4 = stackingAccumulator2;
                }
                // Sum of magnitudes across all series at this index, with null points skipped.
                // Only the percent mode uses it.
                for (int k = 0; k < allSeries.size(); k++) {
                    ChartPointAdapter seriesPoint3 = allSeries.get_Item(k).getPoints().get_Item(pointIndex);
                    if (seriesPoint3 != null) {
                        absoluteSum += MathHelper.abs(seriesPoint3.getValue4());
                    }
                }
                float barHeight = 0.0f;
                if (!percent) {
                    // Example: a running total of 30 on an axis from -20 to 60 (range 80) with
                    // plot height 200 gives a height of 75.
                    barHeight = ((float) MathHelper.abs(value4)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    barHeight *= builder.getPlotLayout().getHeight();
                } else {
                    // With a zero total, the height stays 0, so the category still adds its corner
                    // pair and every layer keeps one pair per category.
                    if (absoluteSum != 0.0d) {
                        // Example: series values 10 and 30 give an absolute sum of 40, so the
                        // second layer's running total of 40 is 100 percent. On an axis from 0 to
                        // 100 with height 200, that becomes 200.
                        barHeight = (((float) MathHelper.abs(value4)) * 100.0f) / ((float) absoluteSum);
                        barHeight = (barHeight / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()))) * builder.getPlotLayout().getHeight();
                    }
                }
                float barY = 0.0f;
                // The magnitude is placed on the side of zeroY that matches the sign of the
                // running total. With zeroY 250 and height 75, a positive total lands at 175 and a
                // zero or negative one at 325; a reversed axis swaps the sides.
                if (!builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                    if (value4 <= 0.0d) {
                        barY = zeroY + barHeight;
                    } else {
                        barY = zeroY - barHeight;
                    }
                } else if (value4 <= 0.0d) {
                    barY = zeroY - barHeight;
                } else {
                    barY = zeroY + barHeight;
                }
                // A pair is added for every category, including null or invalid points, so all
                // layers stay aligned index by index.
                PointF2[] corners2 = createBarCorners(builder, barX, pointAssignedWidth, barY);
                currentSeriesCorners2.addItem(corners2);
                if (seriesPoint != null && !seriesPoint.isInvalid()) {
                    PointF2 labelPoint = new PointF2(0.0f, 0.0f);
                    // The label x is this layer's corner, and its y is midway between this layer
                    // and the one beneath it at the same category, centring the label on its
                    // slice.
                    PointF2[] basePreviousLine = baseCorners.get_Item(categoryPos);
                    if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                        labelPoint.setX(corners2[1].getX());
                        labelPoint.setY((basePreviousLine[1].getY() + corners2[1].getY()) / 2.0f);
                    } else {
                        labelPoint.setX(corners2[0].getX());
                        labelPoint.setY((basePreviousLine[0].getY() + corners2[0].getY()) / 2.0f);
                    }
                    list.addItem(new DrawingContext(seriesIndex, pointIndex, labelPoint.copy()));
                }
            }
            seriesVertices.addItem(currentSeriesCorners2);
            baseCorners = currentSeriesCorners2;
        }
        // Runs only after every layer exists, because faces join each layer to the one below and
        // span the whole stack.
        connectStackedSegments(activeSeriesPoints, seriesVertices, builder);
        Bar3DRenderer2.ComputeDrawLabels(list, builder);
    }

    /**
     * Date-unit counterpart of layoutStackedBars. Categories come from CategoryOrder and cells
     * from the axis unit count, and there is no early return for small counts. Unlike the
     * index-based layout, its absolute sum also skips invalid points.
     */
    static void layoutStackedPercentBars(float baseline, double crossValue, boolean percent, ChartLayoutBuilder builder) {
        List<SeriesWrapper> allSeries = builder.getAllSeries();
        AxisContext primaryValueAxis = builder.getPrimaryValueAxis();
        AxisContext primaryAxis = builder.getPrimaryAxis();
        float defaultScale = builder.getDefaultScale() / 100.0f;
        float gapDepth = (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f;
        float zeroY = 0.0f;
        if (!builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
            zeroY = builder.getPlotLayout().getBottom() - builder.getPlotLayout().getHeight() + (float) primaryValueAxis.getMaxValue() / (float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()) * builder.getPlotLayout().getHeight();
        } else {
            zeroY = builder.getPlotLayout().getBottom() - (float) primaryValueAxis.getMaxValue() / (float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()) * builder.getPlotLayout().getHeight();
        }
        List<DrawingContext> list = new List<>();
        int baseUnitScale = primaryAxis.getAxis().getBaseUnitScale();
        boolean betweenTicks = builder.getPrimaryAxis().isBetweenCategories() || builder.getChart().hasDataTable();
        int unitCount = builder.getPrimaryAxis().getUnitCount();
        // Example: a width of 600 over 12 units gives cells of 50, and each category lands at its
        // unit distance times 50.
        float cellWidth = builder.getPlotLayout().getWidth() / unitCount;
        float pointAssignedWidth = (cellWidth * defaultScale) / (1.0f + gapDepth);
        List<Integer> categoryOrder = CategoryOrder.getCategoryOrder(builder.getPrimaryCategories(), false);
        int pointCount = categoryOrder.size();
        List<List<PointF2[]>> seriesVertices = new List<>();
        List<PointF2[]> currentSeriesCorners = new List<>();
        for (int p = 0; p < pointCount; p++) {
            // The baseline layer uses the same unit-distance offsets as the series layers, so
            // their pairs line up per category.
            float offset = cellWidth * AxisLabelLayout3.getDateUnitsDistance(baseUnitScale, AxisLabelLayout3.getDateUnitsValue(baseUnitScale, ((Integer) categoryOrder.get_Item(p)).intValue(), false), ObjectCasts.toInt32(Double.valueOf(primaryAxis.getMinValue()), 14), false);
            float barX = builder.getPlotLayout().getLeft() + offset;
            if (betweenTicks) {
                barX += cellWidth / 2.0f;
            }
            PointF2[] corners = createBarCorners(builder, barX, pointAssignedWidth, baseline);
            currentSeriesCorners.addItem(corners);
        }
        seriesVertices.addItem(currentSeriesCorners);
        ChartPointAdapter[] activeSeriesPoints = new ChartPointAdapter[allSeries.size()];
        List<PointF2[]> baseCorners = null;
        for (int s = 0; s < allSeries.size(); s++) {
            SeriesWrapper series = allSeries.get_Item(s);
            int seriesIndex = series.getIndex();
            int seriesOrdinal = s;
            List<ChartPointAdapter> points = series.getPoints();
            List<PointF2[]> currentSeriesCorners2 = new List<>();
            if (s == 0) {
                baseCorners = currentSeriesCorners;
            }
            // The ordered category count drives every layer, giving each layer the same number of
            // pairs as the baseline.
            for (int p = 0; p < pointCount; p++) {
                int categoryPos = p;
                float offset = cellWidth * AxisLabelLayout3.getDateUnitsDistance(baseUnitScale, AxisLabelLayout3.getDateUnitsValue(baseUnitScale, ((Integer) categoryOrder.get_Item(categoryPos)).intValue(), false), ObjectCasts.toInt32(Double.valueOf(primaryAxis.getMinValue()), 14), false);
                float barX = builder.getPlotLayout().getLeft() + offset;
                if (betweenTicks) {
                    barX += cellWidth / 2.0f;
                }
                int pointIndex = categoryPos;
                if (builder.getPrimaryAxis().getAxis().isPlotOrderReversed()) {
                    pointIndex = pointCount - 1 - categoryPos;
                }
                ChartPointAdapter seriesPoint = points.get_Item(pointIndex);
                double value4 = 0.0d;
                double stackingAccumulator = 0.0d;
                double absoluteSum = 0.0d;
                // The running total again adds earlier points checked only for null.
                if (seriesPoint != null && !seriesPoint.isInvalid()) {
                    activeSeriesPoints[s] = seriesPoint;
                    value4 = seriesPoint.getValue4();
                    double stackingAccumulator2 = value4;
                    for (int below = 0; below < seriesOrdinal; below++) {
                        ChartPointAdapter seriesPoint2 = allSeries.get_Item(below).getPoints().get_Item(pointIndex);
                        if (seriesPoint2 != null) {
                            stackingAccumulator2 += seriesPoint2.getValue4();
                        }
                    }
                    value4 = stackingAccumulator2;
                }
                // Invalid points are left out of the percent total here, although their values
                // still enter later series' running totals above.
                for (int k = 0; k < allSeries.size(); k++) {
                    SeriesWrapper absSeries = allSeries.get_Item(k);
                    ChartPointAdapter absPoint = absSeries.getPoints().get_Item(pointIndex);
                    if (absPoint != null && !absPoint.isInvalid()) {
                        absoluteSum += MathHelper.abs(absPoint.getValue4());
                    }
                }
                float barHeight = 0.0f;
                if (!percent) {
                    barHeight = ((float) MathHelper.abs(value4)) / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()));
                    barHeight *= builder.getPlotLayout().getHeight();
                } else {
                    if (absoluteSum != 0.0d) {
                        barHeight = (((float) MathHelper.abs(value4)) * 100.0f) / ((float) absoluteSum);
                        barHeight = (barHeight / ((float) (primaryValueAxis.getMaxValue() - primaryValueAxis.getMinValue()))) * builder.getPlotLayout().getHeight();
                    }
                }
                float barY = 0.0f;
                if (!builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                    if (value4 <= 0.0d) {
                        barY = zeroY + barHeight;
                    } else {
                        barY = zeroY - barHeight;
                    }
                } else if (value4 <= 0.0d) {
                    barY = zeroY - barHeight;
                } else {
                    barY = zeroY + barHeight;
                }
                PointF2[] corners2 = createBarCorners(builder, barX, pointAssignedWidth, barY);
                currentSeriesCorners2.addItem(corners2);
                if (seriesPoint != null && !seriesPoint.isInvalid()) {
                    PointF2 labelPoint = new PointF2(0.0f, 0.0f);
                    // The cast returns the pair stored for this category in the layer beneath.
                    PointF2[] basePreviousLine = ObjectCasts.cast(baseCorners.get_Item(categoryPos), PointF2[].class);
                    if ((builder.getClampedRotationY() >= 90) && (builder.getClampedRotationY() < 270)) {
                        labelPoint.setX(corners2[1].getX());
                        labelPoint.setY((basePreviousLine[1].getY() + corners2[1].getY()) / 2.0f);
                    } else {
                        labelPoint.setX(corners2[0].getX());
                        labelPoint.setY((basePreviousLine[0].getY() + corners2[0].getY()) / 2.0f);
                    }
                    list.addItem(new DrawingContext(seriesIndex, pointIndex, labelPoint.copy()));
                }
            }
            seriesVertices.addItem(currentSeriesCorners2);
            baseCorners = currentSeriesCorners2;
        }
        // Paints all layers together, then emits every label queued during the loop.
        connectStackedSegments(activeSeriesPoints, seriesVertices, builder);
        Bar3DRenderer2.ComputeDrawLabels(list, builder);
    }

    // Where the outlines of neighbouring points cross, the segment is split at the crossing points
    private static void drawLabelSegments(ChartLayoutBuilder builder, ChartPointAdapter point, List<PointF2[]> allBarVertices) {
        // Fewer than four entries means a single category and no gap to join. A null point means
        // the series had no valid point to paint with.
        if (allBarVertices.size() < 4 || point == null) {
            return;
        }
        // Rearranges the pairs into four rows indexed by category: base corner 0, base corner 1,
        // top corner 0 and top corner 1.
        int pairCount = allBarVertices.size() / 2;
        PointF2[] corners = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), pairCount));
        PointF2[] corners2 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), pairCount));
        PointF2[] corners3 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), pairCount));
        PointF2[] corners4 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), pairCount));
        for (int vertex = 0; vertex < allBarVertices.size(); vertex += 2) {
            PointF2[] corners5 = allBarVertices.get_Item(vertex);
            PointF2[] corners6 = allBarVertices.get_Item(vertex + 1);
            corners5[0].copyTo(corners[vertex / 2]);
            corners5[1].copyTo(corners2[vertex / 2]);
            corners6[0].copyTo(corners3[vertex / 2]);
            corners6[1].copyTo(corners4[vertex / 2]);
        }
        // Each step joins category k-1 to category k. With n categories there are n-1 gaps.
        for (int k = 1; k < pairCount; k++) {
            PointF2[] corners7 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), 8));
            PointF2 topStartA = new PointF2();
            PointF2 topEndA = new PointF2();
            PointF2[] corners8 = {topStartA};
            // Checks whether the base and top lines on side 0 cross strictly between the two
            // categories, as happens when the bar passes through the baseline between neighbours.
            boolean crossesTop = computeSegmentIntersection(corners[k - 1].copy(), corners[k].copy(), corners3[k - 1].copy(), corners3[k].copy(), corners8);
            corners8[0].copyTo(topStartA);
            if (crossesTop) {
                PointF2[] corners9 = {topEndA};
                boolean crossesBottom = computeSegmentIntersection(corners2[k - 1].copy(), corners2[k].copy(), corners4[k - 1].copy(), corners4[k].copy(), corners9);
                corners9[0].copyTo(topEndA);
                // When both sides cross, the gap is split at the crossings into a left block from
                // k-1 and a right block to k. If only side 0 crosses, nothing is drawn for this
                // gap.
                if (crossesBottom) {
                    corners[k - 1].copyTo(corners7[0]);
                    topStartA.copyTo(corners7[1]);
                    topEndA.copyTo(corners7[2]);
                    corners2[k - 1].copyTo(corners7[3]);
                    corners3[k - 1].copyTo(corners7[4]);
                    topStartA.copyTo(corners7[5]);
                    topEndA.copyTo(corners7[6]);
                    corners4[k - 1].copyTo(corners7[7]);
                    fillBarOutline(builder, point, corners7);
                    topStartA.copyTo(corners7[0]);
                    corners[k].copyTo(corners7[1]);
                    corners2[k].copyTo(corners7[2]);
                    topEndA.copyTo(corners7[3]);
                    topStartA.copyTo(corners7[4]);
                    corners3[k].copyTo(corners7[5]);
                    corners4[k].copyTo(corners7[6]);
                    topEndA.copyTo(corners7[7]);
                    fillBarOutline(builder, point, corners7);
                }
            } else {
                // Block layout: entries 0-3 trace the base plane (side 0 at k-1 and k, then side 1
                // at k and k-1), and entries 4-7 trace the top plane in the same order, as
                // fillBarOutline expects.
                corners[k - 1].copyTo(corners7[0]);
                corners[k].copyTo(corners7[1]);
                corners2[k].copyTo(corners7[2]);
                corners2[k - 1].copyTo(corners7[3]);
                corners3[k - 1].copyTo(corners7[4]);
                corners3[k].copyTo(corners7[5]);
                corners4[k].copyTo(corners7[6]);
                corners4[k - 1].copyTo(corners7[7]);
                fillBarOutline(builder, point, corners7);
            }
        }
        // Painted after every gap block, so this long side lies over the blocks.
        fillBarOutlinePair(builder, point, corners, corners2, corners3, corners4);
    }

    // result[0] receives the crossing of the two lines; true only if it lies strictly inside both segments along x
    private static boolean computeSegmentIntersection(PointF2 start1, PointF2 end1, PointF2 start2, PointF2 end2, PointF2[] result) {
        // result[0] is replaced with a new point, so callers pass a one-element array and copy the
        // result back. After the early false returns it holds (0,0). When the lines cross outside
        // the segments it holds that crossing, but false is returned.
        result[0] = new PointF2(0.0f, 0.0f);
        // A vertical segment has no finite slope, so it is never reported as crossing.
        if (start1.getX() == end1.getX() || start2.getX() == end2.getX()) {
            return false;
        }
        // Example: (0,0)-(10,10) has slope 1 and intercept 0, and (0,10)-(10,0) has slope -1 and
        // intercept 10. They meet at x = (10-0)/(1+1) = 5, y = 5, which lies inside both, so the
        // result is true.
        float line1Slope = (start1.getY() - end1.getY()) / (start1.getX() - end1.getX());
        float line1Intercept = start1.getY() - (line1Slope * start1.getX());
        float line2Slope = (start2.getY() - end2.getY()) / (start2.getX() - end2.getX());
        float line2Intercept = start2.getY() - (line2Slope * start2.getX());
        // Parallel lines, including identical ones, have no single crossing.
        if (line1Slope == line2Slope) {
            return false;
        }
        result[0].setX((line2Intercept - line1Intercept) / (line1Slope - line2Slope));
        result[0].setY((line1Slope * result[0].getX()) + line1Intercept);
        // Both segments must run the same way in x. Swapping the second example segment to
        // (10,0)-(0,10) gives the same crossing at 5 but returns false; a crossing at an endpoint
        // also returns false.
        if (((start1.getX() < result[0].getX()) && (end1.getX() > result[0].getX()) && (start2.getX() < result[0].getX()) && (end2.getX() > result[0].getX())) || (((start1.getX() > result[0].getX()) && (end1.getX() < result[0].getX()) && (start2.getX() > result[0].getX()) && (end2.getX() < result[0].getX())))) {
            return true;
        }
        return false;
    }

    private static void fillBarOutline(ChartLayoutBuilder builder, ChartPointAdapter point, PointF2[] corners) {
        GraphicsPath2 path0 = new GraphicsPath2();
        path0.addPolygon(corners);
        // Compares the summed y of entries 0-3 with entries 4-7; true when the first quad's y sum
        // is greater.
        boolean topAboveBottom = ((corners[0].getY() + corners[1].getY()) + corners[2].getY()) + corners[3].getY() > ((corners[4].getY() + corners[5].getY()) + corners[6].getY()) + corners[7].getY();
        // The drawing order of the two long faces depends on the X rotation
        if (builder.getClampedRotationX() > 0) {
            // With positive X rotation the quad with the greater y sum is painted first. Otherwise
            // the quad with the smaller or equal sum goes first. Whichever is painted second
            // covers the first.
            if (topAboveBottom) {
                GraphicsPath2 pathTop = new GraphicsPath2();
                pathTop.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
                // Both long faces use the same shade factor; the end face below uses 0.5.
                point.fillPathShaded(pathTop, 0.6666667f);
                point.drawPathOutline(pathTop);
                GraphicsPath2 pathBottom = new GraphicsPath2();
                pathBottom.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
                point.fillPathShaded(pathBottom, 0.6666667f);
                point.drawPathOutline(pathBottom);
            } else {
                GraphicsPath2 pathBottom2 = new GraphicsPath2();
                pathBottom2.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
                point.fillPathShaded(pathBottom2, 0.6666667f);
                point.drawPathOutline(pathBottom2);
                GraphicsPath2 pathTop2 = new GraphicsPath2();
                pathTop2.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
                point.fillPathShaded(pathTop2, 0.6666667f);
                point.drawPathOutline(pathTop2);
            }
        } else if (!topAboveBottom) {
            GraphicsPath2 path5 = new GraphicsPath2();
            path5.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
            point.fillPathShaded(path5, 0.6666667f);
            point.drawPathOutline(path5);
            GraphicsPath2 path6 = new GraphicsPath2();
            path6.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
            point.fillPathShaded(path6, 0.6666667f);
            point.drawPathOutline(path6);
        } else {
            GraphicsPath2 path7 = new GraphicsPath2();
            path7.addPolygon(new PointF2[]{corners[4], corners[5], corners[6], corners[7]});
            point.fillPathShaded(path7, 0.6666667f);
            point.drawPathOutline(path7);
            GraphicsPath2 path8 = new GraphicsPath2();
            path8.addPolygon(new PointF2[]{corners[0], corners[1], corners[2], corners[3]});
            point.fillPathShaded(path8, 0.6666667f);
            point.drawPathOutline(path8);
        }
        // Every rotation range paints the same end quad from entries 1, 2, 6 and 5, joining base
        // and top at the gap's later category. For the left half of a split gap it collapses onto
        // the crossing points. Rotations above 360 paint no end face.
        if ((builder.getClampedRotationY() <= 90) || (builder.getClampedRotationY() == 360)) {
            GraphicsPath2 leftFace = new GraphicsPath2();
            leftFace.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
            point.fillPathShaded(leftFace, 0.5f);
            point.drawPathOutline(leftFace);
            return;
        } else if ((builder.getClampedRotationY() > 90) && (builder.getClampedRotationY() <= 180)) {
            GraphicsPath2 leftFace2 = new GraphicsPath2();
            leftFace2.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
            point.fillPathShaded(leftFace2, 0.5f);
            point.drawPathOutline(leftFace2);
        } else if ((builder.getClampedRotationY() > 180) && (builder.getClampedRotationY() <= 270)) {
            GraphicsPath2 leftFace3 = new GraphicsPath2();
            leftFace3.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
            point.fillPathShaded(leftFace3, 0.5f);
            point.drawPathOutline(leftFace3);
        } else if ((builder.getClampedRotationY() > 270) && (builder.getClampedRotationY() < 360)) {
            GraphicsPath2 leftFace4 = new GraphicsPath2();
            leftFace4.addPolygon(new PointF2[]{corners[1], corners[2], corners[6], corners[5]});
            point.fillPathShaded(leftFace4, 0.5f);
            point.drawPathOutline(leftFace4);
        }
    }

    // Fills the visible side of the whole series, chosen by the Y rotation
    private static void fillBarOutlinePair(ChartLayoutBuilder builder, ChartPointAdapter point, PointF2[] corners, PointF2[] corners2, PointF2[] corners3, PointF2[] corners4) {
        // Rotations in (90,270] outline the side-1 rows. Rotations up to 90, exactly 360, or in
        // (270,360) outline the side-0 rows. Rotations above 360 draw nothing.
        if ((builder.getClampedRotationY() > 90) && (builder.getClampedRotationY() != 360) && ((builder.getClampedRotationY() <= 270) || (builder.getClampedRotationY() >= 360))) {
            if (((builder.getClampedRotationY() > 90) && (builder.getClampedRotationY() <= 180)) || ((builder.getClampedRotationY() > 180) && (builder.getClampedRotationY() <= 270))) {
                // The outline is the base row forward, then the top row backward. For three
                // categories the order is b0, b1, b2, t2, t1, t0, a closed ribbon side filled
                // without a shade factor.
                PointF2[] allCorners2 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), corners2.length * 2));
                for (int k = 0; k < corners2.length; k++) {
                    corners2[k].copyTo(allCorners2[k]);
                    corners4[k].copyTo(allCorners2[(allCorners2.length - 1) - k]);
                }
                GraphicsPath2 path2 = new GraphicsPath2();
                path2.addPolygon(allCorners2);
                point.fillPath(path2);
                point.drawPathOutline(path2);
            }
        } else {
            PointF2[] allCorners = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), corners.length * 2));
            for (int k = 0; k < corners.length; k++) {
                corners[k].copyTo(allCorners[k]);
                corners3[k].copyTo(allCorners[(allCorners.length - 1) - k]);
            }
            GraphicsPath2 path0 = new GraphicsPath2();
            path0.addPolygon(allCorners);
            point.fillPath(path0);
            point.drawPathOutline(path0);
        }
    }

    private static PointF2[] createBarCorners(ChartLayoutBuilder builder, float barX, float barWidth, float barY) {
        PointF2[] corners = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), 2));
        // The edge indices depend on which side of the plot centre the bar lies, and the depth
        // offset is twice its distance from the centre. Example: centreX 200 and barX 150 give an
        // offset of 100 with indices 0 and 3; barX 260 gives 120 with indices 1 and 2. A bar at
        // the centre takes the first branch with offset 0.
        float centerX = builder.getPlotLayout().getCenterX();
        if (barX <= centerX) {
            float depthOffset = 2.0f * (centerX - barX);
            Bar3DRenderer2.computeBarEdgePoint(builder, barY, depthOffset, barWidth, 0).copyTo(corners[0]);
            Bar3DRenderer2.computeBarEdgePoint(builder, barY, depthOffset, barWidth, 3).copyTo(corners[1]);
        } else {
            float depthOffset2 = 2.0f * (barX - centerX);
            Bar3DRenderer2.computeBarEdgePoint(builder, barY, depthOffset2, barWidth, 1).copyTo(corners[0]);
            Bar3DRenderer2.computeBarEdgePoint(builder, barY, depthOffset2, barWidth, 2).copyTo(corners[1]);
        }
        return corners;
    }

    /**
     * Paints the stacked layers. First the top surface across each category gap, then end faces,
     * then side faces between each layer and the one below, each with the point of the series that
     * owns the upper layer.
     */
    private static void connectStackedSegments(ChartPointAdapter[] activeSeriesPoints, List<List<PointF2[]>> seriesVertices, ChartLayoutBuilder builder) {
        // Only the baseline layer exists when there are no series, and then nothing is painted.
        if (seriesVertices.size() < 2) {
            return;
        }
        List<PointF2[]> baseSeries = seriesVertices.get_Item(0);
        if (seriesVertices.size() >= 2) {
            List<PointF2[]> topSeries = seriesVertices.get_Item(seriesVertices.size() - 1);
            PointF2[] lastTopCorners = null;
            // Walks each gap between categories p-1 and p. A negative X rotation skips the top
            // surface entirely.
            for (int p = 1; p < baseSeries.size(); p++) {
                ChartPointAdapter segmentPoint = null;
                if (builder.getClampedRotationX() >= 0) {
                    int topIndex = seriesVertices.size() - 1;
                    // If the top series had no valid point, segmentPoint is null and the gap is skipped.
                    segmentPoint = activeSeriesPoints[topIndex - 1];
                    if (segmentPoint == null) {
                        continue;
                    }
                    // resolveCrossing writes a new pair of crossing points into the one-element
                    // array. Its return value reports only the side-0 crossing.
                    PointF2[][] crossingCorners = {lastTopCorners};
                    boolean crosses = resolveCrossing(topSeries, baseSeries, p, crossingCorners);
                    lastTopCorners = crossingCorners[0];
                    // With a normal value axis, the top face is drawn only where hasCrossing
                    // holds. The quad uses the top layer's pairs at p-1 and p; previousTopSeries
                    // is the same list as topSeries because topIndex is the last layer.
                    if (!builder.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
                        if (hasCrossing(topSeries, baseSeries, p)) {
                            List<PointF2[]> previousTopSeries = seriesVertices.get_Item(topIndex);
                            PointF2[] crossingOutline = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), 4));
                            PointF2[] previousTopCorners = ObjectCasts.cast(previousTopSeries.get_Item(p - 1), PointF2[].class);
                            previousTopCorners[0].copyTo(crossingOutline[0]);
                            previousTopCorners[1].copyTo(crossingOutline[1]);
                            PointF2[] currentTopCorners = previousTopSeries.get_Item(p);
                            currentTopCorners[1].copyTo(crossingOutline[2]);
                            currentTopCorners[0].copyTo(crossingOutline[3]);
                            GraphicsPath2 crossingPath = new GraphicsPath2();
                            crossingPath.addPolygon(crossingOutline);
                            segmentPoint.fillPathShaded(crossingPath, 0.6666667f);
                            segmentPoint.drawPathOutline(crossingPath);
                        }
                    } else if (crosses) {
                        List<PointF2[]> previousTopSeries2 = seriesVertices.get_Item(topIndex);
                        PointF2[] crossingOutline2 = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), 4));
                        PointF2[] previousTopCorners2 = previousTopSeries2.get_Item(p - 1);
                        if (lastTopCorners[0].getY() >= previousTopCorners2[0].getY()) {
                            PointF2[] currentTopCorners2 = baseSeries.get_Item(p - 1);
                            currentTopCorners2[0].copyTo(crossingOutline2[0]);
                            currentTopCorners2[1].copyTo(crossingOutline2[1]);
                            lastTopCorners[1].copyTo(crossingOutline2[2]);
                            lastTopCorners[0].copyTo(crossingOutline2[3]);
                            GraphicsPath2 crossingPath2 = new GraphicsPath2();
                            crossingPath2.addPolygon(crossingOutline2);
                            segmentPoint.fillPathShaded(crossingPath2, 0.6666667f);
                            segmentPoint.drawPathOutline(crossingPath2);
                        } else {
                            previousTopCorners2[0].copyTo(crossingOutline2[0]);
                            previousTopCorners2[1].copyTo(crossingOutline2[1]);
                            lastTopCorners[1].copyTo(crossingOutline2[2]);
                            lastTopCorners[0].copyTo(crossingOutline2[3]);
                            GraphicsPath2 crossingPath3 = new GraphicsPath2();
                            crossingPath3.addPolygon(crossingOutline2);
                            segmentPoint.fillPathShaded(crossingPath3, 0.6666667f);
                            segmentPoint.drawPathOutline(crossingPath3);
                        }
                        // The right quad applies the same y test against the top layer at category
                        // p, choosing the baseline or top pair there.
                        PointF2[] currentTopCorners3 = previousTopSeries2.get_Item(p);
                        if (lastTopCorners[0].getY() >= currentTopCorners3[0].getY()) {
                            PointF2[] nextBaseCorners = baseSeries.get_Item(p);
                            nextBaseCorners[0].copyTo(crossingOutline2[0]);
                            nextBaseCorners[1].copyTo(crossingOutline2[1]);
                            lastTopCorners[1].copyTo(crossingOutline2[2]);
                            lastTopCorners[0].copyTo(crossingOutline2[3]);
                            GraphicsPath2 crossingPath4 = new GraphicsPath2();
                            crossingPath4.addPolygon(crossingOutline2);
                            segmentPoint.fillPathShaded(crossingPath4, 0.6666667f);
                            segmentPoint.drawPathOutline(crossingPath4);
                        } else {
                            currentTopCorners3[0].copyTo(crossingOutline2[0]);
                            currentTopCorners3[1].copyTo(crossingOutline2[1]);
                            lastTopCorners[1].copyTo(crossingOutline2[2]);
                            lastTopCorners[0].copyTo(crossingOutline2[3]);
                            GraphicsPath2 crossingPath5 = new GraphicsPath2();
                            crossingPath5.addPolygon(crossingOutline2);
                            segmentPoint.fillPathShaded(crossingPath5, 0.6666667f);
                            segmentPoint.drawPathOutline(crossingPath5);
                        }
                    }
                }
            }
            // End faces between consecutive series
            for (int s = 1; s < seriesVertices.size(); s++) {
                ChartPointAdapter segmentPoint2 = activeSeriesPoints[s - 1];
                if (segmentPoint2 == null) {
                    continue;
                }
                List<PointF2[]> previousSeries = seriesVertices.get_Item(s - 1);
                List<PointF2[]> currentSeries = seriesVertices.get_Item(s);
                PointF2[] topSeg = null;
                PointF2[] bottomSeg = null;
                // Rotations up to 180 join the last category's pairs, and larger ones join the
                // first. Example with 3 series: layers 0-1, 1-2 and 2-3 are joined using the
                // points of series 0, 1 and 2.
                if (builder.getClampedRotationY() <= 180) {
                    topSeg = previousSeries.get_Item(previousSeries.size() - 1);
                    bottomSeg = currentSeries.get_Item(currentSeries.size() - 1);
                } else {
                    topSeg = previousSeries.get_Item(0);
                    bottomSeg = currentSeries.get_Item(0);
                }
                GraphicsPath2 connectPath = new GraphicsPath2();
                connectPath.addPolygon(new PointF2[]{topSeg[0], topSeg[1], bottomSeg[1], bottomSeg[0]});
                segmentPoint2.fillPathShaded(connectPath, 0.5f);
                segmentPoint2.drawPathOutline(connectPath);
            }
            // Side faces between consecutive series
            for (int s = 1; s < seriesVertices.size(); s++) {
                ChartPointAdapter segmentPoint3 = activeSeriesPoints[s - 1];
                if (segmentPoint3 == null) {
                    continue;
                }
                List<PointF2[]> previousSeries2 = seriesVertices.get_Item(s - 1);
                List<PointF2[]> currentSeries2 = seriesVertices.get_Item(s);
                // The side polygon is the lower layer's row forward and the upper layer's row
                // backward, so 4 categories give 8 points. It relies on every layer holding as
                // many pairs as the baseline.
                PointF2[] sideOutline = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), currentSeries2.size() * 2));
                for (int k = 0; k < previousSeries2.size(); k++) {
                    PointF2[] previousSeriesCorners = previousSeries2.get_Item(k);
                    PointF2[] currentSeriesCorners = currentSeries2.get_Item(k);
                    // Side 0 is used for rotations up to 90, exactly 360, or in (270,360), and
                    // side 1 for the rest, matching the rule in fillBarOutlinePair.
                    if ((builder.getClampedRotationY() <= 90) || (builder.getClampedRotationY() == 360) || ((builder.getClampedRotationY() > 270) && (builder.getClampedRotationY() < 360))) {
                        previousSeriesCorners[0].copyTo(sideOutline[k]);
                        currentSeriesCorners[0].copyTo(sideOutline[(sideOutline.length - k) - 1]);
                    } else {
                        previousSeriesCorners[1].copyTo(sideOutline[k]);
                        currentSeriesCorners[1].copyTo(sideOutline[(sideOutline.length - k) - 1]);
                    }
                }
                GraphicsPath2 sidePath = new GraphicsPath2();
                sidePath.addPolygon(sideOutline);
                segmentPoint3.fillPath(sidePath);
                segmentPoint3.drawPathOutline(sidePath);
            }
        }
    }

    /**
     * True only when the top layer's side-0 y is strictly smaller than the baseline's at both ends
     * of the gap. Equal values or a change of order along the gap give false.
     */
    private static boolean hasCrossing(List<PointF2[]> topSeries, List<PointF2[]> baseSeries, int i) {
        PointF2 currentTop = topSeries.get_Item(i - 1)[0].copy();
        PointF2 nextTop = topSeries.get_Item(i)[0].copy();
        PointF2 currentBottom = baseSeries.get_Item(i - 1)[0].copy();
        PointF2 nextBottom = baseSeries.get_Item(i)[0].copy();
        if ((currentTop.getY() < currentBottom.getY()) && (nextTop.getY() < nextBottom.getY())) {
            return true;
        }
        return false;
    }

    /**
     * Stores the crossings of the top and base lines for side 0 and side 1 as a new pair in
     * crossingCorners[0], but returns only the side-0 test. The side-1 point is stored even when
     * it falls outside the gap, and either point is (0,0) for vertical or parallel lines.
     */
    private static boolean resolveCrossing(List<PointF2[]> topSeries, List<PointF2[]> baseSeries, int i, PointF2[][] crossingCorners) {
        PointF2 currentTop = topSeries.get_Item(i - 1)[0].copy();
        PointF2 nextTop = topSeries.get_Item(i)[0].copy();
        PointF2 currentBottom = baseSeries.get_Item(i - 1)[0].copy();
        PointF2 nextBottom = baseSeries.get_Item(i)[0].copy();
        PointF2 primaryCrossing = new PointF2();
        PointF2 secondaryCrossing = new PointF2();
        PointF2[] primaryOut = {primaryCrossing};
        boolean crosses = computeSegmentIntersection(currentTop.copy(), nextTop.copy(), currentBottom.copy(), nextBottom.copy(), primaryOut);
        primaryOut[0].copyTo(primaryCrossing);
        // The local points were copies, so overwriting them with the side-1 corners leaves the
        // layers' own points untouched.
        topSeries.get_Item(i - 1)[1].copyTo(currentTop);
        topSeries.get_Item(i)[1].copyTo(nextTop);
        baseSeries.get_Item(i - 1)[1].copyTo(currentBottom);
        baseSeries.get_Item(i)[1].copyTo(nextBottom);
        PointF2[] secondaryOut = {secondaryCrossing};
        computeSegmentIntersection(currentTop.copy(), nextTop.copy(), currentBottom.copy(), nextBottom.copy(), secondaryOut);
        secondaryOut[0].copyTo(secondaryCrossing);
        crossingCorners[0] = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), 2));
        primaryCrossing.copyTo(crossingCorners[0][0]);
        secondaryCrossing.copyTo(crossingCorners[0][1]);
        return crosses;
    }

    /**
     * Nothing to initialise, as the class carries no fields.
     */
    public BarChartLayout3() {
    }

    /**
     * With no fields, there is no state to copy.
     */
    public void copyStateFrom(BarChartLayout3 barChartLayout3) {
    }

    /**
     * A fresh instance already matches any other, since the class holds no state.
     */
    public BarChartLayout3 deepCopy() {
        BarChartLayout3 copy = new BarChartLayout3();
        copyStateFrom(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return deepCopy();
    }

    /**
     * Null gives false and the same reference gives true; any other BarChartLayout3 is then
     * compared by isEqualTo.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof BarChartLayout3)) {
            return false;
        }
        return isEqualTo((BarChartLayout3) obj);
    }

    /**
     * With no fields to compare, any two instances are equal.
     */
    private boolean isEqualTo(BarChartLayout3 barChartLayout3) {
        return true;
    }

    /**
     * Both cloning entry points return a new instance from deepCopy.
     */
    @Override
    public Object Clone() {
        return deepCopy();
    }

    /**
     * The cast throws ClassCastException for anything but a BarChartLayout3; otherwise nothing is
     * copied, because there is no state.
     */
    @Override
    public void CloneTo(Object o) {
        copyStateFrom((BarChartLayout3) o);
    }
}
