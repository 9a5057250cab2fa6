/*
 * Computes screen positions for area-chart series and turns them into filled polygons, shadow drop
 * lines and label anchor slots. The 2D entry points lay out one series at a time in plain, stacked
 * (stack type 1) or percent (stack type 2) form. Each switches to an index-list variant when the
 * category axis kind is 2, then hands its points to connectSeriesPoints or connectStackedPoints,
 * which clip the canvas, record point bounds, build fill paths and append label slots. The 3D
 * entry points walk every sorted series, build front/back edge pairs per category and pass them to
 * attachSegments or attachStackedSegments, which add shaded faces to fill styles and sinks. Every
 * method is static, so data moves only through arguments, the canvas, the returned slot list and
 * the series and point objects they write into.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.render.layout.drawing.common.geometry.PointF;
import com.belvovio.parser.internal.chart.render.layout.drawing.common.geometry.RectangleF;
import com.belvovio.parser.internal.chart.render.layout.drawing.common.geometry.paths.GraphicsPath;
import com.belvovio.parser.internal.chart.render.layout.drawing.common.geometry.paths.GraphicsState;
import com.belvovio.parser.internal.chart.render.layout.drawing.common.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static layout routines. Each public-facing method returns a fresh ArrayList
 * of label slots, each an Object[4], and produces drawing output as a side effect on the series,
 * its data points and the canvas clip, which is saved and restored around the work.
 */
final class ChartSeriesLayout {
    /**
     * Lays out one non-stacked 2D area series. Each point's x comes from its position on the
     * category axis and its y from its value measured from origin on the value axis; baseline is
     * the pixel y at which the area closes. The points, their point indices and the indices of
     * empty points are then passed to connectSeriesPoints. Those fill label slots and draw the
     * area.
     */
    static ArrayList layoutPointsByValue(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds, float baseline,
            double origin, int pointCount) throws Exception {
        // Returned as is when nothing can be laid out, so callers always receive a list, never
        // null.
        ArrayList labelSlots = new ArrayList<>();
        // An area needs at least two x positions to enclose anything, so zero or one point returns
        // the empty slot list without touching the canvas or the points.
        if (pointCount < 2) {
            return labelSlots;
        }
        Axis categoryAxis;
        Axis valueAxis;
        // Direction 1 pairs the category axis with the secondary axis; any other direction uses
        // the value axis for categories and the secondary value axis for values. The same pairing
        // is repeated in every 2D entry point, so a series is always measured against one
        // consistent axis pair.
        if (series.getDirection() == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }
        // Kind 2 hands the work to the index-list variant, which places points by AxisScaleMath
        // spans rather than by their order. origin is narrowed to float on the way.
        if (categoryAxis.getKind() == 2) {
            return layoutPointsByOffset(canvas, chart, series, bounds, baseline, (float) origin);
        }
        chart.getSeriesCollection().getCount();
        // On a logarithmic axis the limits and the origin are converted with toLog, so the height
        // ratio below is taken in log space. The point value is converted the same way below.
        double max = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMax()) : valueAxis.getMax();
        double min = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMin()) : valueAxis.getMin();
        double originValue = valueAxis.isLogarithmic() ? valueAxis.toLog(origin) : origin;
        // Shadow flag and line sink are read from this series here; the stacked offset variants
        // read them from the first stacked series instead.
        boolean hasShadow = series.hasShadow();
        LineSegment lineSink = series.getLineSink();
        float startOffset = 0.0F;
        int categoryCount = pointCount;
        // With fixedCount set, the number of slots comes from the axis maximum rather than the
        // data, truncated by the int cast (a max of 7.9 gives 7 slots). Points beyond or short of
        // that count then simply sit at their index positions.
        if (categoryAxis.fixedCount) {
            categoryCount = (int) categoryAxis.getMax();
        }
        float divisions;
        // Points on tick marks span count-1 gaps, while points between ticks (or with the legend
        // visible) each get a whole slot. With 5 categories over width 400: on ticks, divisions is
        // 4 and xStep 100, so x offsets are 0,100,200,300,400; between ticks, divisions is 5,
        // xStep 80 and offsets become 40,120,200,280,360 after the half-step shift below.
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            divisions = categoryCount - 1;
            // A single category would give zero divisions and an infinite xStep; forcing one
            // division keeps xStep equal to the full width.
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            // halfStep leaves half a slot of empty room after the last point. With 4 gaps plus 0.5
            // over width 450, xStep is 100 and the last point lands 50 pixels short of the right
            // edge.
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = categoryCount;
        }
        // Width is widened to double before dividing, so xStep keeps fractional pixels; each
        // offset below narrows it back to float before multiplying.
        double xStep = (double) bounds.getWidth() / divisions;
        series.getSeriesIndex();
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        ArrayList emptyIndices = new ArrayList<>();
        ShapeCollection points = series.getPoints();
        for (int i = 0; i < pointCount; i++) {
            DataPoint point = points.get(i);
            double offset = (float) xStep * i;
            // Between-tick placement centres each point in its slot by adding half a step, the
            // same rule used when choosing divisions above.
            if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                offset += (double) (float) (xStep / 2.0);
            }
            double x;
            // A reversed category axis measures the same offset back from the right edge, so index
            // 0 ends up at the far right.
            if (categoryAxis.isReversed()) {
                x = bounds.getX() + bounds.getWidth() - offset;
            } else {
                x = bounds.getX() + offset;
            }
            // isPointValid rejects null, hidden and (at z-order 0) missing points.
            boolean valid = isPointValid(point);
            // A nonzero chart z-order forces every point to be plotted, including null ones, which
            // then use a value of 0 through the null check below and so sit at the height of value
            // 0 instead of breaking the area.
            if (!valid && chart.getZOrder() != 0) {
                valid = true;
            }
            if (valid) {
                double startY = baseline;
                double value = point == null ? 0.0 : point.getValue();
                // Height is the value's distance from origin as a share of the axis range, scaled
                // to the plot height. With min 0, max 100, origin 0, value 25 and a 200-pixel
                // plot: 25/100*200 = 50 pixels. Values below origin give a negative height, which
                // puts the point on the other side of the baseline.
                double height = ((valueAxis.isLogarithmic() ? valueAxis.toLog(value) : value) - originValue) / (max - min)
                        * bounds.getHeight();
                double y;
                // Screen y grows downward, so on a normal axis a positive height moves the point
                // up (y = baseline - 50 in the example); a reversed axis moves it down instead.
                if (!valueAxis.isReversed()) {
                    y = startY - height;
                } else {
                    y = startY + height;
                }
                PointF p = new PointF((float) x, (float) y);
                // The point index i is passed along with the coordinate; connectSeriesPoints later
                // reads the two lists in parallel to find which DataPoint each position belongs
                // to.
                ExtentCalculator.add(p, seriesPoints, labelSlotIndices, i);
                DataLabelSet errorBar = series.getErrorBar();
                double lowerError = 0.0;
                double upperError = 0.0;
                float negBar = 0.0F;
                float posBar = 0.0F;
                // Error bars are skipped for mode 2 and for placeholder points, leaving both bar
                // lengths at 0. compute writes its two results through single-element arrays used
                // as out-parameters.
                if (errorBar != null && errorBar.getMode() != 2 && point != null && !point.isPlaceholder()) {
                    double[] before = {0.0};
                    double[] after = {0.0};
                    DataPointStatistics.compute(valueAxis, errorBar, value, i, points, pointCount, before, after);
                    double errBefore = before[0];
                    double errAfter = after[0];
                    // On a linear axis each error magnitude becomes a pixel length with the same
                    // scale as the point height. errBefore 5 over a range of 100 on a 200-pixel
                    // plot gives a 10-pixel lower bar.
                    if (!valueAxis.isLogarithmic()) {
                        negBar = (float) errBefore / (float) (max - min) * bounds.getHeight();
                        posBar = (float) errAfter / (float) (max - min) * bounds.getHeight();
                    } else {
                        float valueHeight = (float) value / (float) (max - min) * bounds.getHeight();
                        negBar = valueHeight - (float) errBefore / (float) (max - min) * bounds.getHeight();
                        posBar = (float) errAfter / (float) (max - min) * bounds.getHeight() - valueHeight;
                    }
                }
                // applyOffset runs whenever an error bar object exists, so a mode-2 or placeholder
                // point still receives a call with zero lengths.
                if (errorBar != null) {
                    errorBar.applyOffset(p, negBar, posBar);
                }
            } else {
                // An invalid point is pinned to the baseline to keep positions aligned, and its
                // index goes into emptyIndices, which makes connectSeriesPoints break the fill at
                // that position and skip its label and drop line.
                ExtentCalculator.add(new PointF((float) x, baseline), seriesPoints, labelSlotIndices, i);
                ListHelper.add(emptyIndices, Integer.valueOf(i));
            }
        }
        // All drawing, point bookkeeping and label slot creation happen inside this call; the
        // local lists are discarded afterwards.
        connectSeriesPoints(canvas, series, seriesPoints, labelSlotIndices, emptyIndices, baseline, hasShadow, lineSink,
                labelSlots, categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * A point counts as drawable unless it is null, hidden, or missing while the chart z-order is
     * 0. A missing point at another z-order is still drawn.
     */
    private static boolean isPointValid(DataPoint point) {
        if (point == null) {
            return false;
        }
        if (point.isHidden()) {
            return false;
        }
        if (point.getChart().getZOrder() == 0 && point.isMissing()) {
            return false;
        }
        return true;
    }

    /**
     * Index-list variant of layoutPointsByValue, used when the category axis kind is 2. The
     * PointIndexList for the series direction supplies each point's category value, and
     * AxisScaleMath converts it into a distance from the axis minimum, so gaps in the categories
     * leave gaps on screen. Values are measured on raw axis limits without logarithmic conversion.
     */
    private static ArrayList layoutPointsByOffset(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds,
            float baseline, float origin) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        int direction = series.getDirection();
        chart.getSeriesCollection().getCount();
        Axis categoryAxis;
        Axis valueAxis;
        PointIndexList indices;
        if (direction == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            // Direction 1 builds its index list from the primary series list; otherwise the
            // secondary list is used, matching the axis pair chosen on the same branch.
            indices = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            indices = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }
        double min = valueAxis.getMin();
        double max = valueAxis.getMax();
        boolean hasShadow = series.hasShadow();
        LineSegment lineSink = series.getLineSink();
        // The loop runs over the index list's size, not over the series' own point count, and
        // reads series points by the same position i.
        int size = indices.size();
        int scaleMode = categoryAxis.getScaleMode();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();
        float startOffset = 0.0F;
        float divisions;
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            // The number of divisions is the span AxisScaleMath reports between the axis max and
            // min; between-tick placement adds one slot so every category gets a full width,
            // mirroring count-1 versus count in the value-based layout.
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle());
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle()) + 1;
        }
        double xStep = (double) bounds.getWidth() / divisions;
        float labelOffset = 0.0F;
        series.getSeriesIndex();
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        ArrayList emptyIndices = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            DataPoint point = series.getPoints().get(i);
            // Each point's category is remapped by getOffsetIndex, and its x offset is xStep times
            // the span from axisMin to that index. A point the axis puts three spans in therefore
            // sits 3*xStep from the start, whatever its position in the list.
            int index = AxisScaleMath.getOffsetIndex(scaleMode, indices.get(i), chart.isAutoTitle());
            float offset = (float) (xStep * AxisScaleMath.getSpan(scaleMode, index, axisMin, chart.isAutoTitle()));
            float stepWidth = (float) (xStep * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.shiftIndex(categoryAxis.getScaleMode(),
                    categoryAxis.getStepCount(), (int) categoryAxis.getStepSize(), index, chart.isAutoTitle()), index,
                    chart.isAutoTitle()));
            if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                offset += (float) (xStep / 2.0);
            }
            float shift = 0.0F;
            float x;
            if (categoryAxis.isReversed()) {
                x = bounds.getX() + bounds.getWidth() - offset;
            } else {
                x = bounds.getX() + offset;
            }
            // -1000 marks a category that lies outside the axis range
            if (isPointValid(point) && index != -1000) {
                float startY = baseline;
                float value = (float) point.getValue();
                // Height follows the value-based formula but in float arithmetic and on the raw
                // min and max; with min 0, max 50, origin 0 and value 10 on a 100-pixel plot the
                // point sits 20 pixels above the baseline.
                float height = (float) ((value - origin) / (max - min) * bounds.getHeight());
                float y;
                if (!valueAxis.isReversed()) {
                    y = startY - height;
                } else {
                    y = startY + height;
                }
                PointF p = new PointF(x, y);
                ExtentCalculator.add(p, seriesPoints, labelSlotIndices, i);
                DataLabelSet errorBar = series.getErrorBar();
                double lowerError = 0.0;
                double upperError = 0.0;
                float negBar = 0.0F;
                float posBar = 0.0F;
                if (errorBar != null && errorBar.getMode() != 2 && !point.isPlaceholder()) {
                    double[] before = {0.0};
                    double[] after = {0.0};
                    // Error statistics see the index-list size as the point count, keeping them
                    // within the same range the loop walks.
                    DataPointStatistics.compute(valueAxis, errorBar, value, i, series.getPoints(), size, before, after);
                    double errBefore = before[0];
                    double errAfter = after[0];
                    if (!valueAxis.isLogarithmic()) {
                        negBar = (float) errBefore / (float) (max - min) * bounds.getHeight();
                        posBar = (float) errAfter / (float) (max - min) * bounds.getHeight();
                    } else {
                        float valueHeight = value / (float) (max - min) * bounds.getHeight();
                        negBar = valueHeight - (float) errBefore / (float) (max - min) * bounds.getHeight();
                        posBar = (float) errAfter / (float) (max - min) * bounds.getHeight() - valueHeight;
                    }
                }
                if (errorBar != null) {
                    errorBar.applyOffset(p, negBar, posBar);
                }
            } else {
                // Rejected points and out-of-range categories both land on the baseline and are
                // recorded as empty, so the fill is split at them.
                ExtentCalculator.add(new PointF(x, baseline), seriesPoints, labelSlotIndices, i);
                ListHelper.add(emptyIndices, Integer.valueOf(i));
            }
        }
        connectSeriesPoints(canvas, series, seriesPoints, labelSlotIndices, emptyIndices, baseline, hasShadow, lineSink,
                labelSlots, categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * Lays out one series of a stacked 2D area group (stack type 1). Each point's y is the running
     * total of its own value and every series below it in the stack, measured from the pixel line
     * of value 0. Only this series and the one directly below are positioned, because the lower
     * series supplies the bottom edge of the band that connectStackedPoints fills.
     */
    static ArrayList layoutStackedPoints(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds, float baseline,
            int pointCount) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        if (pointCount < 2) {
            return labelSlots;
        }
        int direction = series.getDirection();
        // Stack type 1 selects the plain stacked group in every collection lookup below; the
        // percent layout uses 2.
        int stackType = 1;
        Axis categoryAxis;
        Axis valueAxis;
        if (direction == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }
        if (categoryAxis.getKind() == 2) {
            // Kind 2 switches to the index-list variant, which finds its own axes and stacked
            // series from the direction.
            return layoutStackedSeries(canvas, chart, series, bounds, baseline, direction);
        }
        float startOffset = 0.0F;
        float zeroY;
        // zeroY is the pixel y of value 0: top plus the share of the range above zero. With min
        // -50, max 150, top 10 and height 200: 10 + 150/200*200 = 160. On a reversed axis the same
        // distance is measured up from the bottom.
        if (!valueAxis.isReversed()) {
            zeroY = bounds.getY() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        } else {
            zeroY = bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        }
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        double min = valueAxis.getMin();
        double max = valueAxis.getMax();
        boolean hasShadow = series.hasShadow();
        LineSegment lineSink = series.getLineSink();
        float labelOffset = 0.0F;
        int categoryCount = pointCount;
        if (categoryAxis.fixedCount) {
            categoryCount = (int) categoryAxis.getMax();
        }
        float divisions;
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            divisions = categoryCount - 1;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = categoryCount;
        }
        double xStep = (double) bounds.getWidth() / divisions;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        // stackedSeries holds every series with this direction and stack type in stack order; its
        // position index decides how many lower series are summed into each total.
        List stackedSeries = seriesCollection.getSeriesOfType(direction, stackType);
        ArrayList drawnSeries = new ArrayList<>();
        int position = seriesCollection.indexOfByType(series, direction, stackType);
        AxisElement previous = null;
        // When this series is not the first in the stack, the series just below it is drawn first;
        // drawnSeries ends up as [previous, series] or just [series], so the requested series is
        // always last.
        if (position > 0) {
            previous = seriesCollection.getNthQualified(position - 1, direction, stackType);
        }
        if (previous != null) {
            ListHelper.add(drawnSeries, previous);
        }
        ListHelper.add(drawnSeries, series);
        // Each drawn series adds one per-series list to seriesPoints, so inside this loop entry
        // s-1 of seriesPoints holds the series drawn just before the current one.
        for (int s = 0; s < drawnSeries.size(); s++) {
            AxisElement current = (AxisElement) drawnSeries.get(s);
            // Stack position is looked up again per drawn series, because the series below has a
            // different number of lower series to sum.
            int currentPosition = seriesCollection.indexOfByType(current, direction, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList currentPoints = new ArrayList<>();
            ArrayList currentIndices = new ArrayList<>();
            // Points are fetched from the collection by series index rather than from the
            // AxisElement directly.
            ShapeCollection points = seriesCollection.getShapeAt(seriesIndex).getPoints();
            for (int i = 0; i < pointCount; i++) {
                DataPoint point = points.get(i);
                double offset = (float) xStep * i;
                if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                    offset += (double) (float) (xStep / 2.0);
                }
                double x;
                if (categoryAxis.isReversed()) {
                    x = bounds.getX() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getX() + offset;
                }
                // total starts from this point's value and adds every lower series' value at the
                // same category, skipping null points. With lower values 10 and 20 and an own
                // value of 5, total is 35.
                if (point != null) {
                    double value = point.getValue();
                    double total = value;
                    for (int j = 0; j < currentPosition; j++) {
                        DataPoint below = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    // Height uses the magnitude of the total; its sign picks the side of zeroY. A
                    // total of -20 on a range of 200 and a 200-pixel plot is 20 pixels below zeroY
                    // on a normal axis.
                    float height = (float) (Math.abs(total) / (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight());
                    float y;
                    if (!valueAxis.isReversed()) {
                        // A total of exactly 0 takes the non-positive branch, which is harmless
                        // because its height is 0 either way.
                        if (total <= 0.0) {
                            y = zeroY + height;
                        } else {
                            y = zeroY - height;
                        }
                    } else if (total <= 0.0) {
                        y = zeroY - height;
                    } else {
                        y = zeroY + height;
                    }
                    PointF p = new PointF((float) x, y);
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                    // Error bars are applied only to the requested series; the series drawn below
                    // is positioned just to provide the band's lower edge.
                    if (current.equals(series)) {
                        DataLabelSet errorBar = series.getErrorBar();
                        double lowerError = 0.0;
                        double upperError = 0.0;
                        float negBar = 0.0F;
                        float posBar = 0.0F;
                        if (errorBar != null && errorBar.getMode() != 2 && !point.isPlaceholder()) {
                            double[] before = {0.0};
                            double[] after = {0.0};
                            DataPointStatistics.compute(valueAxis, errorBar, value, i, points, pointCount, before, after);
                            double errBefore = before[0];
                            double errAfter = after[0];
                            if (!valueAxis.isLogarithmic()) {
                                negBar = (float) errBefore / (float) (max - min) * bounds.getHeight();
                                posBar = (float) errAfter / (float) (max - min) * bounds.getHeight();
                            } else {
                                float valueHeight = (float) value / (float) (max - min) * bounds.getHeight();
                                negBar = valueHeight - (float) errBefore / (float) (max - min) * bounds.getHeight();
                                posBar = (float) errAfter / (float) (max - min) * bounds.getHeight() - valueHeight;
                            }
                        }
                        if (errorBar != null) {
                            errorBar.applyOffset(p, negBar, posBar);
                        }
                    }
                } else {
                    // a missing point rests on the nearest series drawn below it
                    PointF p = new PointF((float) x, baseline);
                    // Counts down through earlier drawn series and copies the first non-null point
                    // found at this category, so the missing point takes the height of the series
                    // below.
                    for (int j = s; j > 0; j--) {
                        if (((ArrayList) seriesPoints.get(j - 1)).get(i) != null) {
                            p = (PointF) ((ArrayList) seriesPoints.get(j - 1)).get(i);
                            break;
                        }
                    }
                    // The first drawn series has nothing drawn below it in this call, so its
                    // missing points always rest on the baseline.
                    if (s == 0) {
                        p = new PointF((float) x, baseline);
                    }
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                }
            }
            // Per-series lists are appended only after every category is processed, which is why
            // the lookups above only see fully built earlier series.
            ListHelper.add(seriesPoints, (Object) currentPoints);
            ListHelper.add(labelSlotIndices, (Object) currentIndices);
        }
        // Receives the drawn series list in the same order as seriesPoints, so index s names the
        // series whose points are at s.
        connectStackedPoints(canvas, drawnSeries, seriesPoints, labelSlotIndices, baseline, hasShadow, lineSink, labelSlots,
                categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * Index-list variant of layoutStackedPoints for a category axis of kind 2. Category positions
     * come from AxisScaleMath spans over the PointIndexList, while the stacking totals, the zero
     * line and the previous-series band work as in the value-based version. Returns an empty slot
     * list when no series of this direction and stack type is found.
     */
    private static ArrayList layoutStackedSeries(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds,
            float baseline, int direction) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        int stackType = 1;
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        // The series found here only supplies the shadow flag and line sink; if there is none,
        // nothing is laid out.
        AxisElement first = chart.getSeriesCollection().findByTypeAndIndex(direction, stackType);
        if (first == null) {
            return labelSlots;
        }
        Axis categoryAxis;
        Axis valueAxis;
        PointIndexList indices;
        if (direction == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            indices = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            indices = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }
        float startOffset = 0.0F;
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = bounds.getY() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        } else {
            zeroY = bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        }
        double min = valueAxis.getMin();
        double max = valueAxis.getMax();
        // Shadow and line sink come from this found series rather than the one being laid out, so
        // drop lines for every series in the stack go to the same sink.
        boolean hasShadow = first.hasShadow();
        LineSegment lineSink = first.getLineSink();
        int size = indices.size();
        int scaleMode = categoryAxis.getScaleMode();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();
        float labelOffset = 0.0F;
        float divisions;
        // Same division rule as the plain index-list variant: the span from axisMin to axisMax,
        // forced to 1 when 0, with half a step or a whole extra slot depending on the placement.
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle());
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle()) + 1;
        }
        double xStep = (double) bounds.getWidth() / divisions;
        float widthOffset = 0.0F;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        List stackedSeries = seriesCollection.getSeriesOfType(direction, stackType);
        ArrayList drawnSeries = new ArrayList<>();
        int position = seriesCollection.indexOfByType(series, direction, stackType);
        AxisElement previous = null;
        if (position > 0) {
            previous = seriesCollection.getNthQualified(position - 1, direction, stackType);
        }
        if (previous != null) {
            ListHelper.add(drawnSeries, previous);
        }
        ListHelper.add(drawnSeries, series);
        for (int s = 0; s < drawnSeries.size(); s++) {
            AxisElement current = (AxisElement) drawnSeries.get(s);
            int currentPosition = seriesCollection.indexOfByType(current, direction, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList currentPoints = new ArrayList<>();
            ArrayList currentIndices = new ArrayList<>();
            // Walks the index list's size; each position i is read both from the index list and
            // from the drawn series' points.
            for (int i = 0; i < size; i++) {
                DataPoint point = seriesCollection.getShapeAt(seriesIndex).getPoints().get(i);
                int index = AxisScaleMath.getOffsetIndex(scaleMode, indices.get(i), chart.isAutoTitle());
                float offset = (float) (xStep * AxisScaleMath.getSpan(scaleMode, index, axisMin, chart.isAutoTitle()));
                float stepWidth = (float) (xStep * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.shiftIndex(
                        categoryAxis.getScaleMode(), categoryAxis.getStepCount(), (int) categoryAxis.getStepSize(), index,
                        chart.isAutoTitle()), index, chart.isAutoTitle()));
                if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                    offset += (float) (xStep / 2.0);
                }
                float shift = 0.0F;
                float x;
                if (categoryAxis.isReversed()) {
                    x = bounds.getX() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getX() + offset;
                }
                // The missing-point branch comes first here but follows the same rule: take the
                // point of the series drawn below, or the baseline for the first drawn series.
                if (point == null) {
                    PointF p = new PointF(x, baseline);
                    for (int j = s; j > 0; j--) {
                        if (((ArrayList) seriesPoints.get(j - 1)).get(i) != null) {
                            p = (PointF) ((ArrayList) seriesPoints.get(j - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        p = new PointF(x, baseline);
                    }
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    // Lower series are summed by the same category position i, so every series in
                    // the stack is expected to line up position for position.
                    for (int j = 0; j < currentPosition; j++) {
                        DataPoint below = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    float height = (float) (Math.abs(total) / (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight());
                    float y;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0) {
                            y = zeroY + height;
                        } else {
                            y = zeroY - height;
                        }
                    } else if (total <= 0.0) {
                        y = zeroY - height;
                    } else {
                        y = zeroY + height;
                    }
                    PointF p = new PointF(x, y);
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                    if (current.equals(series)) {
                        DataLabelSet errorBar = series.getErrorBar();
                        double lowerError = 0.0;
                        double upperError = 0.0;
                        float negBar = 0.0F;
                        float posBar = 0.0F;
                        if (errorBar != null && errorBar.getMode() != 2 && !point.isPlaceholder()) {
                            double[] before = {0.0};
                            double[] after = {0.0};
                            // Error statistics use the requested series' points and the index-list
                            // size as the point count.
                            DataPointStatistics.compute(valueAxis, errorBar, value, i, series.getPoints(), size, before, after);
                            double errBefore = before[0];
                            double errAfter = after[0];
                            if (!valueAxis.isLogarithmic()) {
                                negBar = (float) errBefore / (float) (max - min) * bounds.getHeight();
                                posBar = (float) errAfter / (float) (max - min) * bounds.getHeight();
                            } else {
                                float valueHeight = (float) value / (float) (max - min) * bounds.getHeight();
                                negBar = valueHeight - (float) errBefore / (float) (max - min) * bounds.getHeight();
                                posBar = (float) errAfter / (float) (max - min) * bounds.getHeight() - valueHeight;
                            }
                        }
                        if (errorBar != null) {
                            errorBar.applyOffset(p, negBar, posBar);
                        }
                    }
                }
            }
            ListHelper.add(seriesPoints, (Object) currentPoints);
            ListHelper.add(labelSlotIndices, (Object) currentIndices);
        }
        connectStackedPoints(canvas, drawnSeries, seriesPoints, labelSlotIndices, baseline, hasShadow, lineSink, labelSlots,
                categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * Lays out one series of a 100% stacked 2D area group (stack type 2). The running total up to
     * this series is divided by the sum of absolute values of every series in the stack at that
     * category, so each column is scaled to the same full height. Like the plain stacked layout it
     * positions only this series and the one below, and connectStackedPoints fills the band
     * between them.
     */
    static ArrayList layoutPercentPoints(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds, float baseline,
            int pointCount) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        if (pointCount < 2) {
            return labelSlots;
        }
        int direction = series.getDirection();
        int stackType = 2;
        Axis categoryAxis;
        Axis valueAxis;
        if (direction == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
        }
        // Kind 2 switches to the index-list percent variant.
        if (categoryAxis.getKind() == 2) {
            return layoutPercentSeries(canvas, chart, series, bounds, baseline, direction);
        }
        float startOffset = 0.0F;
        float zeroY;
        // zeroY is computed exactly as in the plain stacked layout, from the value axis limits.
        if (!valueAxis.isReversed()) {
            zeroY = bounds.getY() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        } else {
            zeroY = bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        }
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        valueAxis.getMin();
        valueAxis.getMax();
        boolean hasShadow = series.hasShadow();
        LineSegment lineSink = series.getLineSink();
        float labelOffset = 0.0F;
        int categoryCount = pointCount;
        if (categoryAxis.fixedCount) {
            categoryCount = (int) categoryAxis.getMax();
        }
        float divisions;
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            divisions = categoryCount - 1;
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = categoryCount;
        }
        double xStep = (double) bounds.getWidth() / divisions;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        // stackedSeries here holds only percent-stacked series of this direction, so both the
        // totals and the absolute sums ignore other stack types.
        List stackedSeries = seriesCollection.getSeriesOfType(direction, stackType);
        ArrayList drawnSeries = new ArrayList<>();
        int position = seriesCollection.indexOfByType(series, direction, stackType);
        AxisElement previous = null;
        if (position > 0) {
            previous = seriesCollection.getNthQualified(position - 1, direction, stackType);
        }
        if (previous != null) {
            ListHelper.add(drawnSeries, previous);
        }
        ListHelper.add(drawnSeries, series);
        for (int s = 0; s < drawnSeries.size(); s++) {
            AxisElement current = (AxisElement) drawnSeries.get(s);
            int currentPosition = seriesCollection.indexOfByType(current, direction, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList currentPoints = new ArrayList<>();
            ArrayList currentIndices = new ArrayList<>();
            ShapeCollection points = seriesCollection.getShapeAt(seriesIndex).getPoints();
            for (int i = 0; i < pointCount; i++) {
                DataPoint point = points.get(i);
                double offset = (float) xStep * i;
                if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                    offset += (double) (float) (xStep / 2.0);
                }
                double x;
                if (categoryAxis.isReversed()) {
                    x = bounds.getX() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getX() + offset;
                }
                // A missing point copies the point of the series drawn below, or the baseline for
                // the first drawn series.
                if (point == null) {
                    PointF p = new PointF((float) x, baseline);
                    for (int j = s; j > 0; j--) {
                        if (((ArrayList) seriesPoints.get(j - 1)).get(i) != null) {
                            p = (PointF) ((ArrayList) seriesPoints.get(j - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        p = new PointF((float) x, baseline);
                    }
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    // absoluteSum collects every series in the stack, including those above this
                    // one, while total stops at this series. With values 10, -30 and 60 the
                    // absolute sum is 100, and for the second series total is 10 + -30 = -20.
                    double absoluteSum = 0.0;
                    for (int j = 0; j < currentPosition; j++) {
                        DataPoint below = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    for (int j = 0; j < stackedSeries.size(); j++) {
                        DataPoint other = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (other != null) {
                            absoluteSum += Math.abs(other.getValue());
                        }
                    }
                    float height = 0.0F;
                    // A category whose values sum to zero in magnitude keeps height 0, which puts
                    // the point on zeroY and avoids dividing by zero.
                    if (absoluteSum != 0.0) {
                        // Height is the fraction |total|/absoluteSum divided by the axis range. In
                        // the example, with an axis range of 1 and a 200-pixel plot: 0.2/1*200 =
                        // 40 pixels below zeroY, since the total is negative.
                        height = (float) Math.abs(total) / (float) absoluteSum / (float) (valueAxis.getMax() - valueAxis.getMin())
                                * bounds.getHeight();
                    }
                    float y;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0) {
                            y = zeroY + height;
                        } else {
                            y = zeroY - height;
                        }
                    } else if (total <= 0.0) {
                        y = zeroY - height;
                    } else {
                        y = zeroY + height;
                    }
                    PointF p = new PointF((float) x, y);
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                    if (current.equals(series)) {
                        DataLabelSet errorBar = series.getErrorBar();
                        double lowerError = 0.0;
                        double upperError = 0.0;
                        float negBar = 0.0F;
                        float posBar = 0.0F;
                        if (errorBar != null && errorBar.getMode() != 2 && !point.isPlaceholder()) {
                            double[] before = {0.0};
                            double[] after = {0.0};
                            DataPointStatistics.compute(valueAxis, errorBar, value, i, series.getPoints(), pointCount, before,
                                    after);
                            double errBefore = before[0];
                            // Error results are converted to percentages of the category's
                            // absolute sum before being scaled by the axis range. errAfter 5 with
                            // absoluteSum 50 becomes 10, which on a range of 100 and a 200-pixel
                            // plot gives a 20-pixel upper bar.
                            double errAfter = after[0] * 100.0 / absoluteSum;
                            negBar = (float) (errBefore * 100.0 / absoluteSum) / (float) (valueAxis.getMax() - valueAxis.getMin())
                                    * bounds.getHeight();
                            posBar = (float) errAfter / (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
                        }
                        if (errorBar != null) {
                            errorBar.applyOffset(p, negBar, posBar);
                        }
                    }
                }
            }
            ListHelper.add(seriesPoints, (Object) currentPoints);
            ListHelper.add(labelSlotIndices, (Object) currentIndices);
        }
        connectStackedPoints(canvas, drawnSeries, seriesPoints, labelSlotIndices, baseline, hasShadow, lineSink, labelSlots,
                categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * Index-list variant of layoutPercentPoints. Category x positions come from AxisScaleMath
     * spans over the PointIndexList for the series direction; totals, absolute sums, zero line
     * handling and error bar scaling follow the value-based percent layout. Returns an empty slot
     * list when no percent-stacked series of this direction exists.
     */
    private static ArrayList layoutPercentSeries(Canvas canvas, ChartModel chart, AxisElement series, Bounds bounds,
            float baseline, int direction) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        int stackType = 2;
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        AxisElement first = chart.getSeriesCollection().findByTypeAndIndex(direction, stackType);
        if (first == null) {
            return labelSlots;
        }
        Axis categoryAxis;
        Axis valueAxis;
        PointIndexList indices;
        if (direction == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            indices = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            indices = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }
        float startOffset = 0.0F;
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = bounds.getY() + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        } else {
            zeroY = bounds.getBottom() - (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * bounds.getHeight();
        }
        valueAxis.getMin();
        valueAxis.getMax();
        // As in the stacked index-list variant, shadow and line sink come from the found series
        // rather than the one being laid out.
        boolean hasShadow = first.hasShadow();
        LineSegment lineSink = first.getLineSink();
        int size = indices.size();
        int scaleMode = categoryAxis.getScaleMode();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();
        float labelOffset = 0.0F;
        float divisions;
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle());
            if (divisions == 0.0F) {
                divisions = 1.0F;
            }
            if (categoryAxis.halfStep) {
                divisions += 0.5F;
            }
        } else {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle()) + 1;
        }
        double xStep = (double) bounds.getWidth() / divisions;
        float widthOffset = 0.0F;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList labelSlotIndices = new ArrayList<>();
        List stackedSeries = seriesCollection.getSeriesOfType(direction, stackType);
        ArrayList drawnSeries = new ArrayList<>();
        int position = seriesCollection.indexOfByType(series, direction, stackType);
        AxisElement previous = null;
        if (position > 0) {
            previous = seriesCollection.getNthQualified(position - 1, direction, stackType);
        }
        if (previous != null) {
            ListHelper.add(drawnSeries, previous);
        }
        ListHelper.add(drawnSeries, series);
        for (int s = 0; s < drawnSeries.size(); s++) {
            AxisElement current = (AxisElement) drawnSeries.get(s);
            int currentPosition = seriesCollection.indexOfByType(current, direction, stackType);
            int seriesIndex = current.getSeriesIndex();
            ArrayList currentPoints = new ArrayList<>();
            ArrayList currentIndices = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                DataPoint point = seriesCollection.getShapeAt(seriesIndex).getPoints().get(i);
                int index = AxisScaleMath.getOffsetIndex(scaleMode, indices.get(i), chart.isAutoTitle());
                float offset = (float) (xStep * AxisScaleMath.getSpan(scaleMode, index, axisMin, chart.isAutoTitle()));
                float stepWidth = (float) (xStep * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.shiftIndex(
                        categoryAxis.getScaleMode(), categoryAxis.getStepCount(), (int) categoryAxis.getStepSize(), index,
                        chart.isAutoTitle()), index, chart.isAutoTitle()));
                if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                    offset += (float) (xStep / 2.0);
                }
                float shift = 0.0F;
                float x;
                if (categoryAxis.isReversed()) {
                    x = bounds.getX() + bounds.getWidth() - offset;
                } else {
                    x = bounds.getX() + offset;
                }
                // The missing-point branch runs before the value branch, taking the point of the
                // series drawn below or the baseline for the first drawn series.
                if (point == null) {
                    PointF p = new PointF(x, baseline);
                    for (int j = s; j > 0; j--) {
                        if (((ArrayList) seriesPoints.get(j - 1)).get(i) != null) {
                            p = (PointF) ((ArrayList) seriesPoints.get(j - 1)).get(i);
                            break;
                        }
                    }
                    if (s == 0) {
                        p = new PointF(x, baseline);
                    }
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                } else {
                    double value = point.getValue();
                    double total = value;
                    double absoluteSum = 0.0;
                    for (int j = 0; j < currentPosition; j++) {
                        DataPoint below = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                    // The absolute sum is taken over all percent-stacked series at the same
                    // position, so each category is normalised by its own column total.
                    for (int j = 0; j < stackedSeries.size(); j++) {
                        DataPoint other = ((AxisElement) stackedSeries.get(j)).getPoints().get(i);
                        if (other != null) {
                            absoluteSum += Math.abs(other.getValue());
                        }
                    }
                    float height = 0.0F;
                    // A zero absolute sum leaves the point on zeroY rather than dividing by zero.
                    if (absoluteSum != 0.0) {
                        height = (float) Math.abs(total) / (float) absoluteSum / (float) (valueAxis.getMax() - valueAxis.getMin())
                                * bounds.getHeight();
                    }
                    float y;
                    if (!valueAxis.isReversed()) {
                        if (total <= 0.0) {
                            y = zeroY + height;
                        } else {
                            y = zeroY - height;
                        }
                    } else if (total <= 0.0) {
                        y = zeroY - height;
                    } else {
                        y = zeroY + height;
                    }
                    PointF p = new PointF(x, y);
                    ExtentCalculator.add(p, currentPoints, currentIndices, i);
                    if (current.equals(series)) {
                        DataLabelSet errorBar = series.getErrorBar();
                        double lowerError = 0.0;
                        double upperError = 0.0;
                        float negBar = 0.0F;
                        float posBar = 0.0F;
                        if (errorBar != null && errorBar.getMode() != 2 && !point.isPlaceholder()) {
                            double[] before = {0.0};
                            double[] after = {0.0};
                            DataPointStatistics.compute(valueAxis, errorBar, value, i, series.getPoints(), size, before, after);
                            double errBefore = before[0];
                            // Errors are expressed as percentages of this category's absolute sum,
                            // then scaled by the axis range and plot height the same way as the
                            // point.
                            double errAfter = after[0] * 100.0 / absoluteSum;
                            negBar = (float) (errBefore * 100.0 / absoluteSum) / (float) (valueAxis.getMax() - valueAxis.getMin())
                                    * bounds.getHeight();
                            posBar = (float) errAfter / (float) (valueAxis.getMax() - valueAxis.getMin()) * bounds.getHeight();
                        }
                        if (errorBar != null) {
                            errorBar.applyOffset(p, negBar, posBar);
                        }
                    }
                }
            }
            ListHelper.add(seriesPoints, (Object) currentPoints);
            ListHelper.add(labelSlotIndices, (Object) currentIndices);
        }
        connectStackedPoints(canvas, drawnSeries, seriesPoints, labelSlotIndices, baseline, hasShadow, lineSink, labelSlots,
                categoryAxis, bounds);
        return labelSlots;
    }

    /**
     * Turns the positions of one non-stacked series into drawing output. Each position first
     * records bounds, a raw point and a baseline outline point on its DataPoint. With at least two
     * positions, it clips the canvas, adds label slots, builds one fill polygon per run of
     * non-empty positions and adds vertical drop lines when a shadow is on, then restores the
     * canvas state.
     */
    private static void connectSeriesPoints(Canvas canvas, AxisElement series, List seriesPoints, List labelSlotIndices,
            ArrayList emptyIndices, float baseline, boolean hasShadow, LineSegment lineSink, ArrayList labelSlots, Axis axis,
            Bounds bounds) throws Exception {
        for (int i = 0; i < seriesPoints.size(); i++) {
            PointF p = (PointF) seriesPoints.get(i);
            // labelSlotIndices maps each list position back to its point index, so the DataPoint
            // is looked up by index rather than by position.
            DataPoint point = series.getPoints().get(((Integer) labelSlotIndices.get(i)).intValue());
            if (point != null) {
                // Bounds are a zero-size rectangle at the plotted point; the outline point is the
                // same x projected onto the baseline, so raw and outline together trace the
                // point's column.
                point.setBounds(new RectangleF(p.getX(), p.getY(), 0.0F, 0.0F));
                point.getRawPoints().add(new PointF(p.getX(), p.getY()));
                ListHelper.add(point.getOutlinePoints(), new PointF(p.getX(), baseline));
            }
        }
        // Point records above are written even when there are too few positions to draw an area.
        if (seriesPoints.size() < 2) {
            return;
        }
        // The clip starts one pixel below the plot top and reaches two pixels below its bottom,
        // since y moves down by 1 and height grows by 1.
        Bounds clip = new Bounds(bounds.getX(), bounds.getY() + 1, bounds.getWidth(), bounds.getHeight() + 1);
        // The saved state is restored at the end of the method, so the clip set here applies only
        // to the fills, lines and labels produced in between.
        GraphicsState savedState = canvas.saveState();
        canvas.resetClip();
        canvas.setClip(clip);
        // A non-stacked series gets one label slot per drawn position, skipping empty positions
        // and missing points. Each slot holds the series index, the point index, the anchor and
        // the axis.
        if (!series.isStacked()) {
            for (int i = 0; i < seriesPoints.size(); i++) {
                PointF p = (PointF) seriesPoints.get(i);
                if (!containsIndex(i, emptyIndices)) {
                    DataPoint point = series.getPoints().get(((Integer) labelSlotIndices.get(i)).intValue());
                    if (point != null && !point.isMissing()) {
                        Object[] slot = new Object[4];
                        slot[0] = series.getSeriesIndex();
                        slot[1] = (Integer) labelSlotIndices.get(i);
                        // The slot anchor is halfway between the point and the baseline: a point
                        // at y 40 over a baseline at 200 gives y 120.
                        slot[2] = new PointF(p.getX(), (p.getY() + baseline) / 2.0F);
                        slot[3] = axis;
                        ListHelper.add(labelSlots, (Object) slot);
                        // The data label's own anchor is placed LabelLayout.OFFSET pixels above
                        // the plotted point, separate from the slot anchor.
                        point.getDataLabel().anchor = new PointF(p.getX(), p.getY() - LabelLayoutUtil.OFFSET);
                    }
                }
            }
        } else {
            // a stacked series gets a single label in the middle of its area
            PointF center = PointF.empty();
            // With an even number of positions the centre is averaged from the two middle points,
            // each first halved towards the baseline. With 4 points it uses positions 2 and 1;
            // with 5 it uses position 2 alone.
            if (seriesPoints.size() % 2 == 0) {
                PointF right = (PointF) seriesPoints.get(seriesPoints.size() / 2);
                PointF left = (PointF) seriesPoints.get(seriesPoints.size() / 2 - 1);
                center.setX((right.getX() + left.getX()) / 2.0F);
                center.setY(((right.getY() + baseline) / 2.0F + (left.getY() + baseline) / 2.0F) / 2.0F);
            } else {
                PointF middle = (PointF) seriesPoints.get(seriesPoints.size() / 2);
                center = new PointF(middle.getX(), (middle.getY() + baseline) / 2.0F);
            }
            // The single stacked label is tied to point index 0 and is added only when that point
            // exists and is not missing.
            DataPoint first = series.getPoints().get(0);
            if (first != null && !first.isMissing()) {
                Object[] slot = new Object[4];
                slot[0] = series.getSeriesIndex();
                slot[1] = 0;
                slot[2] = center;
                slot[3] = axis;
                ListHelper.add(labelSlots, (Object) slot);
            }
        }
        // Collects runs of consecutive non-empty positions; an empty position or the last position
        // closes the current run and starts a new one, so gaps in the data split the area into
        // separate polygons.
        ArrayList segment = new ArrayList<>();
        for (int i = 0; i < seriesPoints.size(); i++) {
            PointF p = (PointF) seriesPoints.get(i);
            int index = (Integer) labelSlotIndices.get(i);
            // The last position is handled in the else branch so that the run is flushed; it is
            // added first if it is not empty.
            if (!containsIndex(index, emptyIndices) && i != seriesPoints.size() - 1) {
                ListHelper.add(segment, p);
            } else {
                if (!containsIndex(index, emptyIndices) && i == seriesPoints.size() - 1) {
                    ListHelper.add(segment, p);
                }
                // A run of a single point encloses no area and is dropped.
                if (segment.size() > 1) {
                    // The polygon lists the run's points forward along the top and their baseline
                    // projections backward: points p0,p1,p2 give p0,p1,p2,(x2,b),(x1,b),(x0,b), a
                    // closed outline of the area.
                    PointF[] polygon = new PointF[2 * segment.size()];
                    MathUtil.fillNull(polygon);
                    for (int j = 0; j < segment.size(); j++) {
                        PointF corner = (PointF) segment.get(j);
                        polygon[j] = corner;
                        polygon[polygon.length - 1 - j] = new PointF(corner.getX(), baseline);
                    }
                    GraphicsPath path = new GraphicsPath();
                    path.setPoints(polygon);
                    // The same path is handed to both the fill style and the fill sink, and the
                    // sink also gets a vertical line from the run's first point down to the
                    // baseline.
                    series.getFillStyle().addPath(path);
                    series.getFillSink().addPath(path);
                    PointF start = polygon[0];
                    series.getFillSink().add(start.getX(), start.getY(), start.getX(), baseline);
                }
                segment = new ArrayList<>();
            }
        }
        // Drop lines go from each interior position to the baseline; the first and last positions
        // are excluded, and empty positions are skipped.
        if (hasShadow) {
            for (int i = 1; i < seriesPoints.size() - 1; i++) {
                PointF p = (PointF) seriesPoints.get(i);
                if (!containsIndex(i, emptyIndices)) {
                    lineSink.add(p.getX(), p.getY(), p.getX(), baseline);
                }
            }
        }
        canvas.restoreState(savedState);
    }

    /**
     * Linear search over a list of boxed Integers; called once or twice per position, so its cost
     * grows with the number of empty points.
     */
    private static boolean containsIndex(int index, ArrayList indices) {
        for (int i = 0; i < indices.size(); i++) {
            if (((Integer) indices.get(i)).intValue() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the band of a stacked 2D series. seriesPoints and drawnSeries hold one entry per drawn
     * series, with the requested series last. The upper edge is that series' points and the lower
     * edge is the previous entry's points, or the baseline when there is none. Adds point records,
     * label slots and the fill path, plus shadow drop lines for every drawn series.
     */
    private static void connectStackedPoints(Canvas canvas, List drawnSeries, List seriesPoints, List labelSlotIndices,
            float baseline, boolean hasShadow, LineSegment lineSink, ArrayList labelSlots, Axis axis, Bounds bounds)
            throws Exception {
        // The loop starts at the last index and so runs once, for the last drawn series, which is
        // always the series the caller asked for; the series below only supplies the lower edge.
        for (int s = seriesPoints.size() - 1; s < seriesPoints.size(); s++) {
            ArrayList points = (ArrayList) seriesPoints.get(s);
            ArrayList indices = (ArrayList) labelSlotIndices.get(s);
            AxisElement series = (AxisElement) drawnSeries.get(s);
            for (int i = 0; i < points.size(); i++) {
                PointF p = (PointF) points.get(i);
                DataPoint point = series.getPoints().get(((Integer) indices.get(i)).intValue());
                if (point != null) {
                    point.setBounds(new RectangleF(p.getX(), p.getY(), 0.0F, 0.0F));
                    point.getRawPoints().add(new PointF(p.getX(), p.getY()));
                    ListHelper.add(point.getOutlinePoints(), new PointF(p.getX(), baseline));
                }
            }
        }
        // Uses a float clip half a pixel below the plot top and set via setClipRect, without
        // resetting the existing clip first.
        RectangleF clip = new RectangleF(bounds.getX(), bounds.getY() + 0.5F, bounds.getWidth(), bounds.getHeight() + 1);
        GraphicsState savedState = canvas.saveState();
        canvas.setClipRect(clip);
        for (int s = seriesPoints.size() - 1; s < seriesPoints.size(); s++) {
            ArrayList points = (ArrayList) seriesPoints.get(s);
            ArrayList indices = (ArrayList) labelSlotIndices.get(s);
            AxisElement series = (AxisElement) drawnSeries.get(s);
            ArrayList previousPoints = null;
            if (s > 0) {
                previousPoints = (ArrayList) seriesPoints.get(s - 1);
            }
            // Fewer than two positions cannot form a band, so no label slots or fill are added for
            // that series.
            if (points.size() >= 2) {
                PointF first = (PointF) points.get(0);
                // The fill sink always gets a vertical line from the first point straight to the
                // baseline, even when a lower series exists.
                series.getFillSink().add(first.getX(), first.getY(), first.getX(), baseline);
                PointF[] polygon = new PointF[2 * points.size()];
                MathUtil.fillNull(polygon);
                // The polygon walks the upper edge forward and the lower edge backward. Points
                // a,b,c over lower points d,e,f give a,b,c,f,e,d. Without a lower series the lower
                // edge is the baseline under each point.
                for (int i = 0; i < points.size(); i++) {
                    PointF p = (PointF) points.get(i);
                    polygon[i] = p;
                    if (previousPoints == null) {
                        polygon[polygon.length - 1 - i] = new PointF(p.getX(), baseline);
                    } else {
                        // Copying position i of the lower list assumes both drawn series produced
                        // one position per category, as every layout method here does.
                        polygon[polygon.length - 1 - i] = (PointF) previousPoints.get(i);
                    }
                }
                // A non-stacked series gets a slot for each position whose label entry exists. Its
                // anchor sits halfway between the upper point and the lower edge point at the same
                // position, found at the mirrored polygon index.
                if (!series.isStacked()) {
                    for (int i = 0; i < points.size(); i++) {
                        if (series.getLabels().get(i) != null) {
                            PointF p = (PointF) points.get(i);
                            Object[] slot = new Object[4];
                            slot[0] = series.getSeriesIndex();
                            slot[1] = (Integer) indices.get(i);
                            slot[2] = new PointF(p.getX(), (p.getY() + polygon[polygon.length - 1 - i].getY()) / 2.0F);
                            slot[3] = axis;
                            ListHelper.add(labelSlots, (Object) slot);
                        }
                    }
                } else {
                    // A stacked series gets a single slot at the band's centre, averaged from the
                    // middle one or two positions as in connectSeriesPoints but measured against
                    // the lower series instead of the baseline.
                    PointF center = PointF.empty();
                    if (points.size() % 2 == 0) {
                        PointF right = (PointF) points.get(points.size() / 2);
                        PointF left = (PointF) points.get(points.size() / 2 - 1);
                        if (previousPoints == null) {
                            center.setX((right.getX() + left.getX()) / 2.0F);
                            center.setY(((right.getY() + baseline) / 2.0F + (left.getY() + baseline) / 2.0F) / 2.0F);
                        } else {
                            // The lower series' middle points are read at the same positions, so
                            // the anchor falls midway between the two edges rather than midway to
                            // the baseline.
                            PointF rightBelow = (PointF) previousPoints.get(points.size() / 2);
                            PointF leftBelow = (PointF) previousPoints.get(points.size() / 2 - 1);
                            center.setX((right.getX() + left.getX()) / 2.0F);
                            center.setY(((right.getY() + rightBelow.getY()) / 2.0F + (left.getY() + leftBelow.getY()) / 2.0F)
                                    / 2.0F);
                        }
                    } else {
                        PointF middle = (PointF) points.get(points.size() / 2);
                        if (previousPoints == null) {
                            center = new PointF(middle.getX(), (middle.getY() + baseline) / 2.0F);
                        } else {
                            PointF middleBelow = (PointF) previousPoints.get(points.size() / 2);
                            center = new PointF(middle.getX(), (middle.getY() + middleBelow.getY()) / 2.0F);
                        }
                    }
                    // The single stacked slot is tied to point index 0 and is added only when
                    // label 0 exists.
                    if (series.getLabels().get(0) != null) {
                        Object[] slot = new Object[4];
                        slot[0] = series.getSeriesIndex();
                        slot[1] = 0;
                        slot[2] = center;
                        slot[3] = axis;
                        ListHelper.add(labelSlots, (Object) slot);
                    }
                }
                GraphicsPath path = new GraphicsPath();
                path.setPoints(polygon);
                series.getFillStyle().addPath(path);
                series.getFillSink().addPath(path);
            }
        }
        // Unlike the band fill, drop lines are drawn for every drawn series, running from each
        // interior point to the baseline.
        if (hasShadow) {
            for (int s = 0; s < seriesPoints.size(); s++) {
                ArrayList points = (ArrayList) seriesPoints.get(s);
                for (int i = 1; i < points.size() - 1; i++) {
                    PointF p = (PointF) points.get(i);
                    lineSink.add(p.getX(), p.getY(), p.getX(), baseline);
                }
            }
        }
        // Restores the clip saved before the fills, so later drawing on the canvas is unaffected.
        canvas.restoreState(savedState);
    }

    /**
     * Builds 3D area faces for every non-stacked series of the chart. For each category it asks
     * LabelLayout for a bottom segment at the baseline and a top segment at the point's height,
     * stored as pairs. attachSegments turns the pairs into shaded faces styled from the last
     * visible point. Series and categories are visited in an order chosen by the chart angle and
     * by series axis reversal.
     */
    static ArrayList layoutAreaPoints(Canvas canvas, ChartModel chart, float baseline, double origin, int pointCount)
            throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        if (pointCount < 2) {
            return labelSlots;
        }
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        // 3D layouts always use the category axis with the secondary axis, whatever the series
        // direction.
        Axis valueAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        // Kind 2 switches to the index-list 3D variant; pointCount is not passed because that
        // variant counts from its index list.
        if (categoryAxis.getKind() == 2) {
            return layoutAreaPointsAlt(canvas, chart, baseline, origin);
        }
        // Bar width and overlap are percentages turned into fractions. The depth of each series
        // slab is categoryWidth*barWidth/(1+overlap): width 100, bar width 150 and overlap 50 give
        // 100*1.5/1.5 = 100.
        float barWidth = chart.getBarWidth() / 100.0F;
        float overlap = chart.getOverlap() / 100.0F;
        int startIndex = 0;
        // betweenTicks is 1 when points sit in the middle of their slots, either by axis setting
        // or because the legend is visible.
        int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLegendVisible() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = pointCount;
        } else {
            divisions = pointCount - 1;
            if (divisions == 0) {
                divisions = 1;
            }
        }
        // categoryWidth divides the category label area width by the division count, using float
        // division because the width is a float.
        float categoryWidth = chart.getCategoryLabels().getWidth() / divisions;
        float depth = categoryWidth * barWidth / (1.0F + overlap);
        ArrayList segments = new ArrayList<>();
        List sortedSeries = seriesCollection.getSortedItems();
        // Angles in 0–90 and 180–270 visit series from the end of the sorted list. With 3 series
        // at 45 degrees positions run 2,1,0; at 200 degrees they are flipped back to 0,1,2; a
        // reversed series axis flips either order once more.
        if (chart.getAngle() >= 0 && chart.getAngle() < 90 || chart.getAngle() >= 180 && chart.getAngle() < 270) {
            for (int s = 0; s < sortedSeries.size(); s++) {
                int seriesPosition = sortedSeries.size() - 1 - s;
                // In the 180–270 range categories are also visited in reverse, so x positions are
                // laid out from the right.
                if (chart.getAngle() >= 180 && chart.getAngle() < 270) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                if (chart.getSeriesAxis().isReversed()) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                AxisElement series = (AxisElement) sortedSeries.get(seriesPosition);
                int seriesIndex = series.getSeriesIndex();
                ShapeCollection points = series.getPoints();
                DataPoint lastPoint = null;
                ArrayList seriesDataPoints = new ArrayList<>();
                for (int i = 0; i < pointCount; i++) {
                    int category = i;
                    if (chart.getAngle() >= 180 && chart.getAngle() < 270) {
                        category = pointCount - 1 - category;
                    }
                    // x is the category's left edge in the label area, moved to its centre when
                    // points sit between ticks.
                    float x = chart.getCategoryLabels().getX() + categoryWidth * category;
                    if (betweenTicks != 0) {
                        x += categoryWidth / 2.0F;
                    }
                    int pointIndex = category;
                    // A reversed category axis reads the mirrored point for this screen position,
                    // so drawing position and data index differ; the data index is what goes into
                    // the label slot.
                    if (categoryAxis.isReversed()) {
                        pointIndex = pointCount - 1 - category;
                    }
                    DataPoint point = points.get(pointIndex);
                    ListHelper.add(seriesDataPoints, point);
                    // Null and hidden points contribute a value of 0. lastPoint keeps the last
                    // visible point seen, and its style drives every face drawn for this series.
                    double value = 0.0;
                    if (point != null && !point.isHidden()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    // Height is measured as origin minus value, so it is negative for values above
                    // origin, and is scaled by the label area height. Origin 0, value 50, range
                    // 100 and height 200 give -100. A reversed value axis negates it.
                    float height = (float) ((origin - value) / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    if (valueAxis.isReversed()) {
                        height = -height;
                    }
                    // Each category adds a bottom segment at height 0 and then a top segment at
                    // the computed height, so entry 2i is the bottom and 2i+1 the top for category
                    // i; attachSegments depends on that layout.
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, 0.0F, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, height, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    // Non-stacked series label every visible point; stacked series label only
                    // point index 0. 3D slots hold the series index, the point index, and front
                    // and back anchors halfway up the point, instead of an axis.
                    if (point != null && !point.isHidden() && (!series.isStacked() || pointIndex == 0)) {
                        PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, baseline + height / 2.0F);
                        PointF back = LabelLayout.computeAnchorPoint(chart, x, depth, baseline + height / 2.0F);
                        Object[] slot = new Object[4];
                        slot[0] = seriesIndex;
                        slot[1] = pointIndex;
                        slot[2] = front;
                        slot[3] = back;
                        ListHelper.add(labelSlots, (Object) slot);
                    }
                }
                // The two lists are cleared rather than replaced after attachSegments, so the next
                // series reuses them; anything that kept a reference to them would see them
                // emptied.
                attachSegments(canvas, chart, series, lastPoint, segments, seriesDataPoints);
                seriesDataPoints.clear();
                segments.clear();
            }
        } else if (chart.getAngle() >= 90 && chart.getAngle() < 180 || chart.getAngle() >= 270 && chart.getAngle() < 360) {
            for (int s = 0; s < sortedSeries.size(); s++) {
                int seriesPosition = s;
                if (chart.getAngle() >= 270 && chart.getAngle() < 360) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                if (chart.getSeriesAxis().isReversed()) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                AxisElement series = (AxisElement) sortedSeries.get(seriesPosition);
                int seriesIndex = series.getSeriesIndex();
                ShapeCollection points = series.getPoints();
                DataPoint lastPoint = null;
                ArrayList seriesDataPoints = new ArrayList<>();
                for (int i = 0; i < pointCount; i++) {
                    int category = i;
                    if (chart.getAngle() >= 270 && chart.getAngle() < 360) {
                        category = pointCount - 1 - category;
                    }
                    float x = chart.getCategoryLabels().getX() + categoryWidth * category;
                    if (betweenTicks != 0) {
                        x += categoryWidth / 2.0F;
                    }
                    int pointIndex = category;
                    if (categoryAxis.isReversed()) {
                        pointIndex = pointCount - 1 - category;
                    }
                    DataPoint point = points.get(pointIndex);
                    ListHelper.add(seriesDataPoints, point);
                    // Unlike the 0–90 branch, a hidden point keeps its own value for its height
                    // here; only a null point falls back to 0.
                    double value = point != null ? point.getValue() : 0.0;
                    if (point != null && !point.isHidden()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((origin - value) / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    if (valueAxis.isReversed()) {
                        height = -height;
                    }
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, 0.0F, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, height, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    if (point != null && !point.isHidden() && (!series.isStacked() || pointIndex == 0)) {
                        PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, baseline + height / 2.0F);
                        PointF back = LabelLayout.computeAnchorPoint(chart, x, depth, baseline + height / 2.0F);
                        Object[] slot = new Object[4];
                        slot[0] = seriesIndex;
                        slot[1] = pointIndex;
                        slot[2] = front;
                        slot[3] = back;
                        ListHelper.add(labelSlots, (Object) slot);
                    }
                }
                attachSegments(canvas, chart, series, lastPoint, segments, seriesDataPoints);
                seriesDataPoints.clear();
                segments.clear();
            }
        }
        return labelSlots;
    }

    /**
     * Index-list variant of layoutAreaPoints for a category axis of kind 2. Category x positions
     * come from AxisScaleMath spans over the primary index list instead of the category order.
     * Segment pairs, series ordering by angle and label slots follow the value-based 3D layout.
     */
    private static ArrayList layoutAreaPointsAlt(Canvas canvas, ChartModel chart, float baseline, double origin)
            throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        Axis valueAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        float barWidth = chart.getBarWidth() / 100.0F;
        float overlap = chart.getOverlap() / 100.0F;
        int scaleMode = categoryAxis.getScaleMode();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();
        int startIndex = 0;
        int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLegendVisible() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            // Division count is the axis span, plus one slot when points sit between ticks, or
            // forced to 1 when the span is 0 and points sit on ticks.
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle()) + 1;
        } else {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle());
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float categoryWidth = chart.getCategoryLabels().getWidth() / divisions;
        float depth = categoryWidth * barWidth / (1.0F + overlap);
        ArrayList segments = new ArrayList<>();
        List sortedSeries = seriesCollection.getSortedItems();
        // The primary series list feeds the index list, matching the fixed primary axis pair used
        // by the 3D layouts.
        PointIndexList indices = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        int size = indices.size();
        if (chart.getAngle() >= 0 && chart.getAngle() < 90 || chart.getAngle() >= 180 && chart.getAngle() < 270) {
            for (int s = 0; s < sortedSeries.size(); s++) {
                int seriesPosition = sortedSeries.size() - 1 - s;
                if (chart.getAngle() >= 180 && chart.getAngle() < 270) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                if (chart.getSeriesAxis().isReversed()) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                AxisElement series = (AxisElement) sortedSeries.get(seriesPosition);
                int seriesIndex = series.getSeriesIndex();
                ShapeCollection points = series.getPoints();
                DataPoint lastPoint = null;
                ArrayList seriesDataPoints = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    int category = i;
                    if (chart.getAngle() >= 180 && chart.getAngle() < 270) {
                        category = size - 1 - category;
                    }
                    // Each category's x offset is categoryWidth times the span from the axis
                    // minimum to its remapped index, so missing categories leave gaps.
                    float offset = categoryWidth * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.getOffsetIndex(scaleMode,
                            indices.get(category), chart.isAutoTitle()), (int) categoryAxis.getMin(), chart.isAutoTitle());
                    float x = chart.getCategoryLabels().getX() + offset;
                    if (betweenTicks != 0) {
                        x += categoryWidth / 2.0F;
                    }
                    int pointIndex = category;
                    if (categoryAxis.isReversed()) {
                        pointIndex = size - 1 - category;
                    }
                    DataPoint point = points.get(pointIndex);
                    ListHelper.add(seriesDataPoints, point);
                    double value = 0.0;
                    if (point != null && !point.isHidden()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((origin - value) / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    if (valueAxis.isReversed()) {
                        height = -height;
                    }
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, 0.0F, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, height, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    if (point != null && !point.isHidden() && (!series.isStacked() || pointIndex == 0)) {
                        PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, baseline + height / 2.0F);
                        PointF back = LabelLayout.computeAnchorPoint(chart, x, depth, baseline + height / 2.0F);
                        Object[] slot = new Object[4];
                        slot[0] = seriesIndex;
                        slot[1] = pointIndex;
                        slot[2] = front;
                        slot[3] = back;
                        ListHelper.add(labelSlots, (Object) slot);
                    }
                }
                attachSegments(canvas, chart, series, lastPoint, segments, seriesDataPoints);
                seriesDataPoints.clear();
                segments.clear();
            }
        } else if (chart.getAngle() >= 90 && chart.getAngle() < 180 || chart.getAngle() >= 270 && chart.getAngle() < 360) {
            for (int s = 0; s < sortedSeries.size(); s++) {
                int seriesPosition = s;
                if (chart.getAngle() >= 270 && chart.getAngle() < 360) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                if (chart.getSeriesAxis().isReversed()) {
                    seriesPosition = sortedSeries.size() - 1 - seriesPosition;
                }
                AxisElement series = (AxisElement) sortedSeries.get(seriesPosition);
                int seriesIndex = series.getSeriesIndex();
                ShapeCollection points = series.getPoints();
                DataPoint lastPoint = null;
                ArrayList seriesDataPoints = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    int category = i;
                    if (chart.getAngle() >= 270 && chart.getAngle() < 360) {
                        category = size - 1 - category;
                    }
                    float offset = categoryWidth * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.getOffsetIndex(scaleMode,
                            indices.get(category), chart.isAutoTitle()), (int) categoryAxis.getMin(), chart.isAutoTitle());
                    float x = chart.getCategoryLabels().getX() + offset;
                    if (betweenTicks != 0) {
                        x += categoryWidth / 2.0F;
                    }
                    int pointIndex = category;
                    if (categoryAxis.isReversed()) {
                        pointIndex = size - 1 - category;
                    }
                    DataPoint point = points.get(pointIndex);
                    ListHelper.add(seriesDataPoints, point);
                    // As in the value-based version, this angle range keeps a hidden point's own
                    // value for its height, while the other range treats it as 0.
                    double value = point != null ? point.getValue() : 0.0;
                    if (point != null && !point.isHidden()) {
                        value = point.getValue();
                        lastPoint = point;
                    }
                    float height = (float) ((origin - value) / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    if (valueAxis.isReversed()) {
                        height = -height;
                    }
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, 0.0F, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    ListHelper.add(segments,
                            (Object) LabelLayout.createSegment(canvas, chart, baseline, height, x, depth, seriesIndex + 1,
                                    sortedSeries.size()));
                    if (point != null && !point.isHidden() && (!series.isStacked() || pointIndex == 0)) {
                        PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, baseline + height / 2.0F);
                        PointF back = LabelLayout.computeAnchorPoint(chart, x, depth, baseline + height / 2.0F);
                        Object[] slot = new Object[4];
                        slot[0] = seriesIndex;
                        slot[1] = pointIndex;
                        slot[2] = front;
                        slot[3] = back;
                        ListHelper.add(labelSlots, (Object) slot);
                    }
                }
                attachSegments(canvas, chart, series, lastPoint, segments, seriesDataPoints);
                seriesDataPoints.clear();
                segments.clear();
            }
        }
        return labelSlots;
    }

    /**
     * Builds 3D stacked or percent-stacked area faces for all sorted series together. Row 0 holds
     * edge pairs along the zero line; row s+1 holds the top edge of series s, placed at the
     * running total of that series and every series before it. attachStackedSegments then draws
     * the top face, the side walls between rows and the visible faces. The percent flag scales
     * each total by the category's absolute sum.
     */
    static ArrayList layoutAreaPointsStacked(Canvas canvas, ChartModel chart, float baseline, double origin, int pointCount,
            boolean percent) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        if (pointCount < 2) {
            return labelSlots;
        }
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        Axis valueAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        if (categoryAxis.getKind() == 2) {
            return layoutAreaPointsStackedAlt(canvas, chart, baseline, origin, percent);
        }
        float barWidth = chart.getBarWidth() / 100.0F;
        float overlap = chart.getOverlap() / 100.0F;
        float seriesGap = chart.getSeriesGap() / 100.0F;
        float startOffset = 0.0F;
        float zeroY;
        if (!valueAxis.isReversed()) {
            // zeroY is the pixel y of value 0 inside the label area. Its getY is treated as the
            // bottom: with y 300, height 200, max 150 and min -50, the top is 100 and zeroY is
            // 100+150 = 250; on a reversed axis it is 300-150 = 150.
            zeroY = chart.getCategoryLabels().getY() - chart.getCategoryLabels().getHeight()
                    + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * chart.getCategoryLabels().getHeight();
        } else {
            zeroY = chart.getCategoryLabels().getY() - (float) valueAxis.getMax()
                    / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getCategoryLabels().getHeight();
        }
        int startIndex = 0;
        int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLegendVisible() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = pointCount;
        } else {
            divisions = pointCount - 1;
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float categoryWidth = chart.getCategoryLabels().getWidth() / divisions;
        float depth = categoryWidth * barWidth / (1.0F + overlap);
        ArrayList rows = new ArrayList<>();
        ArrayList baseRow = new ArrayList<>();
        // The base row gives one edge pair per category at the zero line, so every later row has a
        // lower edge to stack onto.
        for (int i = 0; i < pointCount; i++) {
            float x = chart.getCategoryLabels().getX() + categoryWidth * i;
            if (betweenTicks != 0) {
                x += categoryWidth / 2.0F;
            }
            ListHelper.add(baseRow, (Object) createEdgePoints(chart, x, depth, zeroY, canvas));
        }
        ListHelper.add(rows, (Object) baseRow);
        List sortedSeries = seriesCollection.getSortedItems();
        // lastPoints stores, per series, the last non-null point seen; seriesDataPoints keeps each
        // series' points in category order for attachStackedSegments.
        DataPoint[] lastPoints = new DataPoint[sortedSeries.size()];
        ArrayList[] seriesDataPoints = new ArrayList[sortedSeries.size()];
        ArrayList previousRow = null;
        for (int s = 0; s < sortedSeries.size(); s++) {
            AxisElement series = (AxisElement) sortedSeries.get(s);
            int seriesIndex = series.getSeriesIndex();
            int stackDepth = s;
            ShapeCollection points = series.getPoints();
            ArrayList row = new ArrayList<>();
            // The first series stacks onto the base row; later ones stack onto the row built just
            // before them.
            if (s == 0) {
                previousRow = baseRow;
            }
            ArrayList dataPoints = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                int category = i;
                float x = chart.getCategoryLabels().getX() + categoryWidth * category;
                if (betweenTicks != 0) {
                    x += categoryWidth / 2.0F;
                }
                // Category order is never reversed here; only the point read for each x is
                // mirrored when the category axis is reversed.
                int pointIndex = category;
                if (categoryAxis.isReversed()) {
                    pointIndex = pointCount - 1 - category;
                }
                DataPoint point = points.get(pointIndex);
                ListHelper.add(dataPoints, point);
                double pointValue = 0.0;
                double total = 0.0;
                double absoluteSum = 0.0;
                // The total adds this point's value to every earlier series' value at the same
                // point index. Earlier values 30 and 10 with an own value of 20 give 60.
                if (point != null) {
                    lastPoints[s] = point;
                    total = point.getValue();
                    for (int j = 0; j < stackDepth; j++) {
                        DataPoint below = ((AxisElement) sortedSeries.get(j)).getPoints().get(pointIndex);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                }
                // The absolute sum includes every series, earlier or later, and is used only in
                // percent mode.
                for (int j = 0; j < sortedSeries.size(); j++) {
                    DataPoint other = ((AxisElement) sortedSeries.get(j)).getPoints().get(pointIndex);
                    if (other != null) {
                        absoluteSum += Math.abs(other.getValue());
                    }
                }
                // middle lies halfway down this series' own band: with a total of 50 and a value
                // of 20 it is 40, and the label anchors are placed there.
                double middle = total - point.getValue() / 2.0;
                float topHeight;
                float middleHeight;
                if (!percent) {
                    topHeight = (float) Math.abs(total) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight();
                    middleHeight = (float) Math.abs(middle) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight();
                } else {
                    // When a category's absolute sum is 0 in percent mode the edge from the
                    // previous row is reused, collapsing this band to zero thickness, and the
                    // label step is skipped.
                    if (absoluteSum == 0.0) {
                        ListHelper.add(row, previousRow.get(category));
                        continue;
                    }
                    // Percent heights divide by the category's absolute sum first, so each
                    // column's stack totals one unit of the value axis range.
                    topHeight = (float) Math.abs(total) / (float) absoluteSum / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight();
                    middleHeight = (float) Math.abs(middle) / (float) absoluteSum
                            / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getCategoryLabels().getHeight();
                }
                float topY;
                float middleY;
                if (!valueAxis.isReversed()) {
                    // The sign of the total picks which side of the zero line both the edge and
                    // the label anchor go, flipped again on a reversed axis.
                    if (total <= 0.0) {
                        topY = zeroY + topHeight;
                        middleY = zeroY + middleHeight;
                    } else {
                        topY = zeroY - topHeight;
                        middleY = zeroY - middleHeight;
                    }
                } else if (total <= 0.0) {
                    topY = zeroY - topHeight;
                    middleY = zeroY - middleHeight;
                } else {
                    topY = zeroY + topHeight;
                    middleY = zeroY + middleHeight;
                }
                // Each category adds exactly one edge pair to the row, keeping rows index-aligned
                // with the base row.
                ListHelper.add(row, (Object) createEdgePoints(chart, x, depth, topY, canvas));
                // A stacked series is labelled once, at its last category; otherwise every visible
                // point is labelled.
                if (point != null && !point.isHidden() && (!series.isStacked() || i == pointCount - 1)) {
                    PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, middleY);
                    PointF back = LabelLayout.computeAnchorPoint(chart, x, depth, middleY);
                    Object[] slot = new Object[4];
                    slot[0] = seriesIndex;
                    slot[1] = pointIndex;
                    slot[2] = front;
                    slot[3] = back;
                    ListHelper.add(labelSlots, (Object) slot);
                }
            }
            ListHelper.add(rows, (Object) row);
            seriesDataPoints[s] = dataPoints;
            previousRow = row;
        }
        // rows has one more entry than the series, because row 0 is the zero line.
        attachStackedSegments(canvas, chart, sortedSeries, lastPoints, rows, seriesDataPoints);
        return labelSlots;
    }

    /**
     * Index-list variant of layoutAreaPointsStacked for a category axis of kind 2. x positions
     * come from AxisScaleMath spans over the primary index list for both the base row and every
     * series row. The stacking and percent rules otherwise follow the value-based version.
     */
    static ArrayList layoutAreaPointsStackedAlt(Canvas canvas, ChartModel chart, float baseline, double origin,
            boolean percent) throws Exception {
        ArrayList labelSlots = new ArrayList<>();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        Axis valueAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        float barWidth = chart.getBarWidth() / 100.0F;
        float overlap = chart.getOverlap() / 100.0F;
        float seriesGap = chart.getSeriesGap() / 100.0F;
        float startOffset = 0.0F;
        float zeroY;
        if (!valueAxis.isReversed()) {
            zeroY = chart.getCategoryLabels().getY() - chart.getCategoryLabels().getHeight()
                    + (float) valueAxis.getMax() / (float) (valueAxis.getMax() - valueAxis.getMin())
                    * chart.getCategoryLabels().getHeight();
        } else {
            zeroY = chart.getCategoryLabels().getY() - (float) valueAxis.getMax()
                    / (float) (valueAxis.getMax() - valueAxis.getMin()) * chart.getCategoryLabels().getHeight();
        }
        int scaleMode = categoryAxis.getScaleMode();
        int axisMin = (int) categoryAxis.getMin();
        int axisMax = (int) categoryAxis.getMax();
        int startIndex = 0;
        int betweenTicks = !categoryAxis.isBetweenTicks() && !chart.isLegendVisible() ? 0 : 1;
        int divisions;
        if (betweenTicks != 0) {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle()) + 1;
        } else {
            divisions = AxisScaleMath.getSpan(scaleMode, axisMax, axisMin, chart.isAutoTitle());
            if (divisions == 0) {
                divisions = 1;
            }
        }
        float categoryWidth = chart.getCategoryLabels().getWidth() / divisions;
        float depth = categoryWidth * barWidth / (1.0F + overlap);
        PointIndexList indices = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        int size = indices.size();
        ArrayList rows = new ArrayList<>();
        ArrayList baseRow = new ArrayList<>();
        // The base row uses the same span-based x positions as the series rows, so rows stay
        // aligned by category position.
        for (int i = 0; i < size; i++) {
            float offset = categoryWidth * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.getOffsetIndex(scaleMode,
                    indices.get(i), chart.isAutoTitle()), (int) categoryAxis.getMin(), chart.isAutoTitle());
            float x = chart.getCategoryLabels().getX() + offset;
            if (betweenTicks != 0) {
                x += categoryWidth / 2.0F;
            }
            ListHelper.add(baseRow, (Object) createEdgePoints(chart, x, depth, zeroY, canvas));
        }
        ListHelper.add(rows, (Object) baseRow);
        List sortedSeries = seriesCollection.getSortedItems();
        DataPoint[] lastPoints = new DataPoint[sortedSeries.size()];
        ArrayList[] seriesDataPoints = new ArrayList[sortedSeries.size()];
        ArrayList previousRow = null;
        for (int s = 0; s < sortedSeries.size(); s++) {
            AxisElement series = (AxisElement) sortedSeries.get(s);
            int seriesIndex = series.getSeriesIndex();
            int stackDepth = s;
            ShapeCollection points = series.getPoints();
            ArrayList row = new ArrayList<>();
            if (s == 0) {
                previousRow = baseRow;
            }
            ArrayList dataPoints = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int category = i;
                float offset = categoryWidth * AxisScaleMath.getSpan(scaleMode, AxisScaleMath.getOffsetIndex(scaleMode,
                        indices.get(category), chart.isAutoTitle()), (int) categoryAxis.getMin(), chart.isAutoTitle());
                float x = chart.getCategoryLabels().getX() + offset;
                if (betweenTicks != 0) {
                    x += categoryWidth / 2.0F;
                }
                int pointIndex = category;
                if (categoryAxis.isReversed()) {
                    pointIndex = size - 1 - category;
                }
                DataPoint point = points.get(pointIndex);
                ListHelper.add(dataPoints, point);
                double pointValue = 0.0;
                double total = 0.0;
                double absoluteSum = 0.0;
                // Hidden points are left at a total of 0 here as well as null points, and only
                // visible points are remembered in lastPoints.
                if (point != null && !point.isHidden()) {
                    lastPoints[s] = point;
                    total = point.getValue();
                    for (int j = 0; j < stackDepth; j++) {
                        DataPoint below = ((AxisElement) sortedSeries.get(j)).getPoints().get(pointIndex);
                        if (below != null) {
                            total += below.getValue();
                        }
                    }
                }
                for (int j = 0; j < sortedSeries.size(); j++) {
                    DataPoint other = ((AxisElement) sortedSeries.get(j)).getPoints().get(pointIndex);
                    if (other != null && !point.isHidden()) {
                        absoluteSum += Math.abs(other.getValue());
                    }
                }
                double middle = total - point.getValue() / 2.0;
                float topHeight;
                float middleHeight;
                if (!percent) {
                    topHeight = (float) (Math.abs(total) / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    middleHeight = (float) Math.abs(middle) / (float) (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight();
                } else {
                    if (absoluteSum == 0.0) {
                        ListHelper.add(row, previousRow.get(category));
                        continue;
                    }
                    topHeight = (float) (Math.abs(total) / absoluteSum / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                    middleHeight = (float) (Math.abs(total) / absoluteSum / (valueAxis.getMax() - valueAxis.getMin())
                            * chart.getCategoryLabels().getHeight());
                }
                float topY;
                float middleY;
                if (!valueAxis.isReversed()) {
                    if (total <= 0.0) {
                        topY = zeroY + topHeight;
                        middleY = zeroY + middleHeight;
                    } else {
                        topY = zeroY - topHeight;
                        middleY = zeroY - middleHeight;
                    }
                } else if (total <= 0.0) {
                    topY = zeroY - topHeight;
                    middleY = zeroY - middleHeight;
                } else {
                    topY = zeroY + topHeight;
                    middleY = zeroY + middleHeight;
                }
                ListHelper.add(row, (Object) createEdgePoints(chart, x, depth, topY, canvas));
                if (point != null && !point.isHidden() && (!series.isStacked() || i == size - 1)) {
                    PointF front = LabelLayout.computeAnchorPoint(chart, x, 0.0F, middleY);
                    PointF back = LabelLayout.computeAnchorPoint(chart, x, 0.0F, middleY);
                    Object[] slot = new Object[4];
                    slot[0] = seriesIndex;
                    slot[1] = pointIndex;
                    slot[2] = front;
                    slot[3] = back;
                    ListHelper.add(labelSlots, (Object) slot);
                }
            }
            // previousRow is updated before the row is stored, so a zero-sum category in the next
            // series copies this row's edge.
            previousRow = row;
            ListHelper.add(rows, (Object) row);
            seriesDataPoints[s] = dataPoints;
        }
        // As in the value-based variant, row s+1 belongs to series s when the faces are attached.
        attachStackedSegments(canvas, chart, sortedSeries, lastPoints, rows, seriesDataPoints);
        return labelSlots;
    }

    /**
     * Turns the bottom/top segment pairs of one 3D series into faces. Each non-null point first
     * receives its top segment as raw points and its bottom segment as outline points. With at
     * least two categories and a visible point, front and back edge arrays are gathered. Each pair
     * of neighbouring categories becomes an eight-corner slab, split where the area crosses its
     * base, followed by the front or back face.
     */
    private static void attachSegments(Canvas canvas, ChartModel chart, AxisElement series, DataPoint lastPoint,
            List segments, ArrayList dataPoints) throws Exception {
        for (int i = 0; i < dataPoints.size(); i++) {
            DataPoint point = (DataPoint) dataPoints.get(i);
            if (point != null) {
                // Entry 2i+1 is the top and 2i the bottom for category i, matching the order in
                // which the layout methods add segments.
                PointF[] top = (PointF[]) segments.get(i * 2 + 1);
                PointF[] bottom = (PointF[]) segments.get(i * 2);
                for (int j = 0; j < top.length; j++) {
                    point.getRawPoints().add(top[j]);
                    ListHelper.add(point.getOutlinePoints(), bottom[j]);
                }
            }
        }
        // Four segments mean at least two categories; without a visible point there is no style to
        // draw with, so only the point records are made.
        if (segments.size() >= 4 && lastPoint != null) {
            int count = segments.size() / 2;
            PointF[] baseFront = new PointF[count];
            PointF[] baseBack = new PointF[count];
            PointF[] topFront = new PointF[count];
            PointF[] topBack = new PointF[count];
            MathUtil.fillNull(baseFront);
            MathUtil.fillNull(baseBack);
            MathUtil.fillNull(topFront);
            MathUtil.fillNull(topBack);
            // Element 0 of each segment is taken as the front corner and element 1 as the back
            // corner.
            for (int i = 0; i < segments.size(); i += 2) {
                PointF[] bottom = (PointF[]) segments.get(i);
                PointF[] top = (PointF[]) segments.get(i + 1);
                baseFront[i / 2] = bottom[0];
                baseBack[i / 2] = bottom[1];
                topFront[i / 2] = top[0];
                topBack[i / 2] = top[1];
            }
            // Each neighbouring pair of categories becomes a slab: corners 0–3 form the base face
            // (left front, right front, right back, left back) and corners 4–7 the top face in the
            // same order.
            for (int i = 1; i < count; i++) {
                PointF[] quad = new PointF[8];
                MathUtil.fillNull(quad);
                PointF frontCross = null;
                PointF backCross = null;
                PointF[] frontResult = {frontCross};
                // The base edge and the top edge are tested as lines between the two categories; a
                // crossing inside both x ranges means the area changes sides of its base there.
                boolean crossesFront = segmentsIntersect(baseFront[i - 1], baseFront[i], topFront[i - 1], topFront[i],
                        frontResult);
                PointF frontPoint = frontResult[0];
                if (crossesFront) {
                    // the area crosses its base: split the segment at the crossing point
                    PointF[] backResult = {backCross};
                    boolean crossesBack = segmentsIntersect(baseBack[i - 1], baseBack[i], topBack[i - 1], topBack[i],
                            backResult);
                    PointF backPoint = backResult[0];
                    // Both the front and back edges must cross for the split pair of slabs to be
                    // added; each half reuses the crossing points as shared corners.
                    if (crossesBack) {
                        quad[0] = baseFront[i - 1];
                        quad[1] = frontPoint;
                        quad[2] = backPoint;
                        quad[3] = baseBack[i - 1];
                        quad[4] = topFront[i - 1];
                        quad[5] = frontPoint;
                        quad[6] = backPoint;
                        quad[7] = topBack[i - 1];
                        addIntersectionFills(canvas, chart, lastPoint, quad);
                        // The second half reuses the same array, overwriting every corner, so the
                        // first half must be handed over before this step.
                        quad[0] = frontPoint;
                        quad[1] = baseFront[i];
                        quad[2] = baseBack[i];
                        quad[3] = backPoint;
                        quad[4] = frontPoint;
                        quad[5] = topFront[i];
                        quad[6] = topBack[i];
                        quad[7] = backPoint;
                        addIntersectionFills(canvas, chart, lastPoint, quad);
                    }
                } else {
                    quad[0] = baseFront[i - 1];
                    quad[1] = baseFront[i];
                    quad[2] = baseBack[i];
                    quad[3] = baseBack[i - 1];
                    quad[4] = topFront[i - 1];
                    quad[5] = topFront[i];
                    quad[6] = topBack[i];
                    quad[7] = topBack[i - 1];
                    addIntersectionFills(canvas, chart, lastPoint, quad);
                }
            }
            // After the slabs, a single front or back face spanning all categories is added,
            // chosen by the chart angle.
            addAreaFills(canvas, chart, lastPoint, baseFront, baseBack, topFront, topBack);
            return;
        }
    }

    /**
     * Intersects the infinite lines through two segments using slope and intercept, and reports
     * whether the crossing lies strictly inside both x ranges. result[0] is always replaced: it
     * stays at (0,0) for vertical segments and holds the line crossing even when false is returned
     * for other reasons. Example: (0,0)-(10,10) and (0,10)-(10,0) have slopes 1 and -1 and
     * intercepts 0 and 10, so x = 10/2 = 5, y = 5, inside both ranges: true.
     */
    private static boolean segmentsIntersect(PointF start0, PointF end0, PointF start1, PointF end1, PointF[] result) {
        result[0] = new PointF(0.0F, 0.0F);
        // A segment with equal x ends has no finite slope, so vertical segments never count as
        // crossing.
        if (start0.getX() != end0.getX() && start1.getX() != end1.getX()) {
            float slope0 = (start0.getY() - end0.getY()) / (start0.getX() - end0.getX());
            float intercept0 = start0.getY() - slope0 * start0.getX();
            float slope1 = (start1.getY() - end1.getY()) / (start1.getX() - end1.getX());
            float intercept1 = start1.getY() - slope1 * start1.getX();
            // Parallel lines, including identical ones, never cross.
            if (slope0 == slope1) {
                return false;
            }
            result[0].setX((intercept1 - intercept0) / (slope0 - slope1));
            result[0].setY(slope0 * result[0].getX() + intercept0);
            // Both segments must run the same way in x, both left to right or both right to left,
            // and the crossing must be strictly between their ends; a crossing exactly at an
            // endpoint returns false.
            if (start0.getX() < result[0].getX() && end0.getX() > result[0].getX() && start1.getX() < result[0].getX()
                    && end1.getX() > result[0].getX()
                    || start0.getX() > result[0].getX() && end0.getX() < result[0].getX()
                            && start1.getX() > result[0].getX() && end1.getX() < result[0].getX()) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Adds the base and top faces of one slab, each shaded by 0.6666667, and then the right-hand
     * side face, shaded by 0.5, to the point's style and fill sink. The order of the two faces
     * depends on the chart margin and on which face has the larger sum of y values.
     */
    private static void addIntersectionFills(Canvas canvas, ChartModel chart, DataPoint point, PointF[] quad)
            throws Exception {
        PathStyle pathStyle = point.getPathStyle();
        new GraphicsPath().setPoints(quad);
        // The flag compares the sum of the four base-face y values with the sum of the top-face y
        // values; it decides which face is added first.
        int baseAbove = quad[0].getY() + quad[1].getY() + quad[2].getY() + quad[3].getY() > quad[4].getY() + quad[5].getY()
                + quad[6].getY() + quad[7].getY() ? 1 : 0;
        // With a positive margin the face with the larger y sum is added first; with zero or
        // negative margin the order is reversed.
        if (chart.getMargin() > 0) {
            if (baseAbove != 0) {
                GraphicsPath first = new GraphicsPath();
                first.setPoints(new PointF[]{quad[0], quad[1], quad[2], quad[3]});
                pathStyle.addShadedPath(first, 0.6666667F);
                point.getFillSink().addPath(first);
                GraphicsPath second = new GraphicsPath();
                second.setPoints(new PointF[]{quad[4], quad[5], quad[6], quad[7]});
                pathStyle.addShadedPath(second, 0.6666667F);
                point.getFillSink().addPath(second);
            } else {
                GraphicsPath first = new GraphicsPath();
                first.setPoints(new PointF[]{quad[4], quad[5], quad[6], quad[7]});
                pathStyle.addShadedPath(first, 0.6666667F);
                point.getFillSink().addPath(first);
                GraphicsPath second = new GraphicsPath();
                second.setPoints(new PointF[]{quad[0], quad[1], quad[2], quad[3]});
                pathStyle.addShadedPath(second, 0.6666667F);
                point.getFillSink().addPath(second);
            }
        } else if (baseAbove == 0) {
            GraphicsPath first = new GraphicsPath();
            first.setPoints(new PointF[]{quad[0], quad[1], quad[2], quad[3]});
            pathStyle.addShadedPath(first, 0.6666667F);
            point.getFillSink().addPath(first);
            GraphicsPath second = new GraphicsPath();
            second.setPoints(new PointF[]{quad[4], quad[5], quad[6], quad[7]});
            pathStyle.addShadedPath(second, 0.6666667F);
            point.getFillSink().addPath(second);
        } else {
            GraphicsPath first = new GraphicsPath();
            first.setPoints(new PointF[]{quad[4], quad[5], quad[6], quad[7]});
            pathStyle.addShadedPath(first, 0.6666667F);
            point.getFillSink().addPath(first);
            GraphicsPath second = new GraphicsPath();
            second.setPoints(new PointF[]{quad[0], quad[1], quad[2], quad[3]});
            pathStyle.addShadedPath(second, 0.6666667F);
            point.getFillSink().addPath(second);
        }
        // The angle ranges together cover every angle up to and including 360, so the side face
        // between corners 1, 2, 6 and 5 is added for any such angle.
        if (chart.getAngle() <= 90 || chart.getAngle() == 360 || chart.getAngle() > 90 && chart.getAngle() <= 180
                || chart.getAngle() > 180 && chart.getAngle() <= 270 || chart.getAngle() > 270 && chart.getAngle() < 360) {
            GraphicsPath side = new GraphicsPath();
            side.setPoints(new PointF[]{quad[1], quad[2], quad[6], quad[5]});
            pathStyle.addShadedPath(side, 0.5F);
            point.getFillSink().addPath(side);
        }
    }

    /**
     * Adds one face spanning all categories of a 3D series: the back face for angles in 90–270,
     * the front face for angles up to 90 or from just above 270 through 360, and nothing for
     * angles above 360. The polygon runs along the base edge and returns along the top edge.
     */
    private static void addAreaFills(Canvas canvas, ChartModel chart, DataPoint point, PointF[] baseFront,
            PointF[] baseBack, PointF[] topFront, PointF[] topBack) throws Exception {
        PathStyle pathStyle = point.getPathStyle();
        if (chart.getAngle() > 90 && chart.getAngle() != 360 && (chart.getAngle() <= 270 || chart.getAngle() >= 360)) {
            if (chart.getAngle() > 90 && chart.getAngle() <= 180 || chart.getAngle() > 180 && chart.getAngle() <= 270) {
                PointF[] polygon = new PointF[baseBack.length * 2];
                MathUtil.fillNull(polygon);
                for (int i = 0; i < baseBack.length; i++) {
                    polygon[i] = baseBack[i];
                    polygon[polygon.length - 1 - i] = topBack[i];
                }
                GraphicsPath path = new GraphicsPath();
                path.setPoints(polygon);
                pathStyle.addPath(path);
                point.getFillSink().addPath(path);
            }
        } else {
            // Base corners run forward and top corners backward, so front corners b0,b1 and tops
            // t0,t1 give b0,b1,t1,t0.
            PointF[] polygon = new PointF[baseFront.length * 2];
            MathUtil.fillNull(polygon);
            for (int i = 0; i < baseFront.length; i++) {
                polygon[i] = baseFront[i];
                polygon[polygon.length - 1 - i] = topFront[i];
            }
            GraphicsPath path = new GraphicsPath();
            path.setPoints(polygon);
            pathStyle.addPath(path);
            point.getFillSink().addPath(path);
        }
    }

    /**
     * Converts a category's x and a y level into its front and back 3D corners. Only the spread,
     * twice the distance from the label area's centre, and a corner selector are passed on:
     * corners 0 and 3 for points left of or at the centre, 1 and 2 for points right of it. With
     * centre 200 and x 150 the spread is 100 with corners 0 and 3.
     */
    private static PointF[] createEdgePoints(ChartModel chart, float x, float depth, float y, Canvas canvas) {
        PointF[] edge = new PointF[2];
        MathUtil.fillNull(edge);
        float centerX = chart.getCategoryLabels().getCenterX();
        if (x <= centerX) {
            float spread = 2.0F * (centerX - x);
            edge[0] = LabelLayout.getCornerPoint(chart, y, spread, depth, 0);
            edge[1] = LabelLayout.getCornerPoint(chart, y, spread, depth, 3);
        } else {
            float spread = 2.0F * (x - centerX);
            edge[0] = LabelLayout.getCornerPoint(chart, y, spread, depth, 1);
            edge[1] = LabelLayout.getCornerPoint(chart, y, spread, depth, 2);
        }
        return edge;
    }

    /**
     * Draws the faces of a 3D stacked area group from its rows, where row 0 is the zero line and
     * row s+1 the top of series s. Every point gets raw points from its own row and outline points
     * from the base row. The method then adds shaded top-face pieces from the last row, a side
     * wall between each pair of neighbouring rows, and the visible face of each band.
     */
    private static void attachStackedSegments(Canvas canvas, ChartModel chart, List sortedSeries, DataPoint[] lastPoints,
            List rows, ArrayList[] seriesDataPoints) throws Exception {
        for (int s = 0; s < seriesDataPoints.length; s++) {
            ArrayList dataPoints = seriesDataPoints[s];
            // Outline points always come from the base row, not from the row below, so each
            // point's outline reaches down to the zero line.
            List row = (List) rows.get(s + 1);
            List baseRow = (List) rows.get(0);
            for (int i = 0; i < dataPoints.size(); i++) {
                DataPoint point = (DataPoint) dataPoints.get(i);
                PointF[] top = (PointF[]) row.get(i);
                PointF[] bottom = (PointF[]) baseRow.get(i);
                for (int j = 0; j < top.length; j++) {
                    point.getRawPoints().add(top[j]);
                    ListHelper.add(point.getOutlinePoints(), bottom[j]);
                }
            }
        }
        // Only the base row means there are no series, so nothing further is drawn.
        if (rows.size() < 2) {
            return;
        }
        List baseRow = (List) rows.get(0);
        // Top-face pieces use the style and fill sink of the last sorted series, whose row is the
        // top of the stack.
        AxisElement topSeries = (AxisElement) sortedSeries.get(sortedSeries.size() - 1);
        PathStyle pathStyle = topSeries.getFillStyle();
        if (rows.size() >= 2) {
            List firstRow = (List) rows.get(1);
            List lastRow = (List) rows.get(rows.size() - 1);
            PointF[] crossing = null;
            for (int i = 1; i < baseRow.size(); i++) {
                // The top-face pieces are drawn only when the chart margin is zero or more.
                if (chart.getMargin() >= 0) {
                    int lastRowIndex = rows.size() - 1;
                    PointF[][] crossingResult = {crossing};
                    // The crossing between the top row and the base row is computed for every
                    // category pair, but only the reversed-axis branch uses it.
                    boolean crosses = findCrossing(lastRow, baseRow, i, crossingResult);
                    crossing = crossingResult[0];
                    if (!chart.getSecondaryAxis().isReversed()) {
                        // On a normal axis a quad is drawn for each pair where the top row's front
                        // corners are not lower on screen than the base row's. It is built from
                        // the top row's left front, left back, right back and right front corners.
                        if (isBelow(lastRow, baseRow, i)) {
                            List topRow = (List) rows.get(lastRowIndex);
                            PointF[] quad = new PointF[4];
                            MathUtil.fillNull(quad);
                            PointF[] left = (PointF[]) topRow.get(i - 1);
                            quad[0] = left[0];
                            quad[1] = left[1];
                            PointF[] right = (PointF[]) topRow.get(i);
                            quad[2] = right[1];
                            quad[3] = right[0];
                            GraphicsPath path = new GraphicsPath();
                            path.setPoints(quad);
                            pathStyle.addShadedPath(path, 0.6666667F);
                            topSeries.getFillSink().addPath(path);
                        }
                    } else if (crosses) {
                        List topRow = (List) rows.get(lastRowIndex);
                        PointF[] quad = new PointF[4];
                        MathUtil.fillNull(quad);
                        PointF[] left = (PointF[]) topRow.get(i - 1);
                        // If the crossing is not above the left top corner, the left quad runs
                        // from the base row's left edge to the crossing; otherwise it runs from
                        // the top row's left edge.
                        if (crossing[0].getY() >= left[0].getY()) {
                            PointF[] baseLeft = (PointF[]) baseRow.get(i - 1);
                            quad[0] = baseLeft[0];
                            quad[1] = baseLeft[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath path = new GraphicsPath();
                            path.setPoints(quad);
                            pathStyle.addShadedPath(path, 0.6666667F);
                            topSeries.getFillSink().addPath(path);
                        } else {
                            quad[0] = left[0];
                            quad[1] = left[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath path = new GraphicsPath();
                            path.setPoints(quad);
                            pathStyle.addShadedPath(path, 0.6666667F);
                            topSeries.getFillSink().addPath(path);
                        }
                        PointF[] right = (PointF[]) topRow.get(i);
                        // The right quad follows the same rule against the right top corner,
                        // reusing the same four-slot array after the left quad has been added.
                        if (crossing[0].getY() >= right[0].getY()) {
                            PointF[] baseRight = (PointF[]) baseRow.get(i);
                            quad[0] = baseRight[0];
                            quad[1] = baseRight[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath path = new GraphicsPath();
                            path.setPoints(quad);
                            pathStyle.addShadedPath(path, 0.6666667F);
                            topSeries.getFillSink().addPath(path);
                        } else {
                            quad[0] = right[0];
                            quad[1] = right[1];
                            quad[2] = crossing[1];
                            quad[3] = crossing[0];
                            GraphicsPath path = new GraphicsPath();
                            path.setPoints(quad);
                            pathStyle.addShadedPath(path, 0.6666667F);
                            topSeries.getFillSink().addPath(path);
                        }
                    }
                } else if (!chart.getSecondaryAxis().isReversed()) {}
            }
            // side walls between neighbouring rows
            for (int i = 1; i < rows.size(); i++) {
                AxisElement series = (AxisElement) sortedSeries.get(i - 1);
                PathStyle seriesStyle = series.getFillStyle();
                List lower = (List) rows.get(i - 1);
                List upper = (List) rows.get(i);
                PointF[] lowerEdge;
                PointF[] upperEdge;
                // Angles up to 180 put the side wall at the last category and larger angles at the
                // first; the wall joins the lower row's front and back corners to the upper row's
                // back and front corners.
                if (chart.getAngle() <= 180) {
                    lowerEdge = (PointF[]) lower.get(lower.size() - 1);
                    upperEdge = (PointF[]) upper.get(upper.size() - 1);
                } else {
                    lowerEdge = (PointF[]) lower.get(0);
                    upperEdge = (PointF[]) upper.get(0);
                }
                GraphicsPath path = new GraphicsPath();
                path.setPoints(new PointF[]{lowerEdge[0], lowerEdge[1], upperEdge[1], upperEdge[0]});
                seriesStyle.addShadedPath(path, 0.5F);
                series.getFillSink().addPath(path);
            }
            // visible faces between neighbouring rows
            for (int i = 1; i < rows.size(); i++) {
                AxisElement series = (AxisElement) sortedSeries.get(i - 1);
                PathStyle seriesStyle = series.getFillStyle();
                List lower = (List) rows.get(i - 1);
                List upper = (List) rows.get(i);
                // Each band's face has one corner per category on both its lower and upper rows,
                // so its size is twice the category count.
                int count = upper.size() * 2;
                PointF[] polygon = new PointF[count];
                MathUtil.fillNull(polygon);
                for (int j = 0; j < lower.size(); j++) {
                    PointF[] lowerEdge = (PointF[]) lower.get(j);
                    PointF[] upperEdge = (PointF[]) upper.get(j);
                    // Angles in 90–270 (or above 360) use the back corners of both rows and every
                    // other angle the front corners, matching the face choice in addAreaFills. The
                    // lower row runs forward and the upper row backward.
                    if (chart.getAngle() > 90 && chart.getAngle() != 360
                            && (chart.getAngle() <= 270 || chart.getAngle() >= 360)) {
                        polygon[j] = lowerEdge[1];
                        polygon[count - j - 1] = upperEdge[1];
                    } else {
                        polygon[j] = lowerEdge[0];
                        polygon[count - j - 1] = upperEdge[0];
                    }
                }
                GraphicsPath path = new GraphicsPath();
                path.setPoints(polygon);
                // The band face uses plain addPath with no shading, unlike the walls and the top
                // pieces.
                seriesStyle.addPath(path);
                series.getFillSink().addPath(path);
            }
        }
    }

    /**
     * Compares only the front corners of a category pair: true when the top row's y is no greater
     * than the base row's at both the left and right category.
     */
    private static boolean isBelow(List topRow, List baseRow, int i) {
        PointF topLeft = ((PointF[]) topRow.get(i - 1))[0];
        PointF topRight = ((PointF[]) topRow.get(i))[0];
        PointF baseLeft = ((PointF[]) baseRow.get(i - 1))[0];
        PointF baseRight = ((PointF[]) baseRow.get(i))[0];
        if (topLeft.getY() <= baseLeft.getY() && topRight.getY() <= baseRight.getY()) {
            return true;
        }
        return false;
    }

    /**
     * Finds where the top row crosses the base row between categories i-1 and i, on both the front
     * and the back edges, and returns the two points as result[0] = {front, back}. Only the front
     * test decides the return value; the back point is taken from segmentsIntersect whether or not
     * the back edges cross there.
     */
    private static boolean findCrossing(List topRow, List baseRow, int i, PointF[][] result) {
        PointF topLeft = ((PointF[]) topRow.get(i - 1))[0];
        PointF topRight = ((PointF[]) topRow.get(i))[0];
        PointF baseLeft = ((PointF[]) baseRow.get(i - 1))[0];
        PointF baseRight = ((PointF[]) baseRow.get(i))[0];
        PointF frontCross = null;
        PointF backCross = null;
        PointF[] frontResult = {frontCross};
        boolean crosses = segmentsIntersect(topLeft, topRight, baseLeft, baseRight, frontResult);
        PointF frontPoint = frontResult[0];
        PointF topLeftBack = ((PointF[]) topRow.get(i - 1))[1];
        PointF topRightBack = ((PointF[]) topRow.get(i))[1];
        PointF baseLeftBack = ((PointF[]) baseRow.get(i - 1))[1];
        PointF baseRightBack = ((PointF[]) baseRow.get(i))[1];
        PointF[] backResult = {backCross};
        segmentsIntersect(topLeftBack, topRightBack, baseLeftBack, baseRightBack, backResult);
        PointF backPoint = backResult[0];
        result[0] = new PointF[2];
        MathUtil.fillNull(result[0]);
        result[0][0] = frontPoint;
        result[0][1] = backPoint;
        return crosses;
    }
}
