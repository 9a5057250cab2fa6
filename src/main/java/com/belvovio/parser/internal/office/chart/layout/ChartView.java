/*
 * Lays out and draws the points of a line series group, then places data labels for the points it
 * kept. layoutLineSeries first turns each point of every qualifying series on the same axis group
 * into pixel coordinates. While doing so it draws the drop lines, records error bars and draws the
 * line of the requested series. It then walks each category across all kept series to draw
 * high-low lines and up-down bars, and finally draws the requested series' markers. It returns
 * label descriptors, each an Object[4] of series index, point index, pixel point and category
 * axis. drawDataLabels unpacks these descriptors and passes each one to placeLabel, so layout must
 * run first.
 */
package com.belvovio.parser.internal.office.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.office.chart.layout.shape.geometry.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

// Routines of the chart view that draw series markers, lay out the points of a line series group,
// clamp high-low lines to the plot area and place data labels.
// Other members used here, such as layoutLineSeriesOnScaledAxis, drawSeriesLine and fillUpDownBar,
// are declared elsewhere in this class.
final class ChartView
{
    /**
     * Draws a bullet for each non-null point that lies inside the plot bounds and whose point text
     * context is visible; entries of points line up by index with the series' points.
     */
    static void drawMarkers(Canvas canvas, ChartSeries series, List points, Bounds bounds) throws Exception
    {
        // Works on an inflated copy, so the caller's bounds object is not changed by inflate.
        final Bounds bounds1 = new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        bounds1.inflate(1, 1);
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) != null) {
                ShapeContext shape = series.getPoints().getPoint(i);
                PointF2 point = (PointF2)points.get(i);
                // Points outside the inflated area get no marker, but the loop goes on with the
                // next index.
                if (point.getX() < bounds1.getX() || point.getY() < bounds1.getY() || point.getX() > bounds1.getRight() || point.getY() > bounds1.getBottom()) {
                    continue;
                }
                if (shape.getTextContext().isVisible()) {
                    ListLayoutHelper.drawBullet(canvas, point.getX(), point.getY(), shape.getTextContext(), shape.getTextContext().getSize(), false);
                }
            }
        }
    }
    
    /**
     * Returns label descriptors for the given series' points that fall inside the value axis
     * range; everything else it produces is drawn straight onto the canvas.
     */
    static ArrayList layoutLineSeries(Canvas canvas, ChartSeries series, Bounds bounds, float baseline, double crossValue, int pointCount) throws Exception {
        final ArrayList list = new ArrayList();
        final ChartContext chart = series.getChart();
        final int[] array = { 37, 40 };
        final int axisGroup = series.getAxisGroup();
        CellSide cellSide;
        CellSide cellSide2;
        // Axis group 1 uses the primary category and value axes; any other group uses the
        // secondary pair.
        if (axisGroup == 1) {
            cellSide = chart.getCategoryAxis();
            cellSide2 = chart.getValueAxis();
        }
        else {
            cellSide = chart.getSecondaryCategoryAxis();
            cellSide2 = chart.getSecondaryValueAxis();
        }
        // This category type is handed off wholesale to layoutLineSeriesOnScaledAxis, with
        // crossValue narrowed to float.
        if (cellSide.getCategoryType() == 2) {
            return layoutLineSeriesOnScaledAxis(canvas, series, bounds, baseline, (float) crossValue);
        }
        final Pages pages = chart.getSeriesCollection();
        pages.getCount();
        // Gap width is a percentage, so 150 gives a ratio of 1.5, which is later used to size the
        // up-down bars.
        final float gapRatio = series.getGapWidth() / 100.0f;
        // On a logarithmic axis, maximum, minimum and crossing all go through the same
        // MathUtil.toLogScale, so the height formula below works in one scale.
        final double maxValue = cellSide2.isLogarithmic() ? MathUtil.toLogScale(cellSide2.getMaximum()) : cellSide2.getMaximum();
        final double minValue = cellSide2.isLogarithmic() ? MathUtil.toLogScale(cellSide2.getMinimum()) : cellSide2.getMinimum();
        final double crossing = cellSide2.isLogarithmic() ? MathUtil.toLogScale(crossValue) : crossValue;
        final boolean dropLines = series.hasDropLines();
        final BorderStyle2 dropLinesStyle = series.getDropLines();
        final BorderStyle2 highLowLinesStyle = series.getHighLowLines();
        final LabelStyle2 upBars = series.getUpBars();
        final LabelStyle2 downBars = series.getDownBars();
        int startIndex = 0;
        int categoryCount = pointCount;
        // An explicit category maximum replaces the point count as the number of categories.
        if (cellSide.hasMaximum) {
            categoryCount = (int)cellSide.getMaximum();
        }
        int intervals;
        // With points on the category marks, n categories span n-1 intervals. A single category
        // would give zero, so it is forced to 1 to avoid dividing by zero. Between categories,
        // each category gets a full interval.
        if (!cellSide.isBetweenCategories() && !chart.isPlotBetweenCategories()) {
            intervals = categoryCount - 1;
            if (intervals == 0) {
                intervals = 1;
            }
        }
        else {
            intervals = categoryCount;
        }
        // Example: a width of 300 with 4 categories on the marks gives 3 intervals and a step of
        // 100; between categories it gives 4 intervals and a step of 75.
        final double step = (double)bounds.getWidth() / intervals;
        final ArrayList seriesPoints = new ArrayList();
        final ArrayList ownPoints = new ArrayList();
        // Only series of this axis group whose type is one of the two codes in array are
        // collected.
        final List groupSeries = pages.getSeriesByTypes(axisGroup, array);
        for (int seriesIndex = 0; seriesIndex < groupSeries.size(); seriesIndex++) {
            final ChartSeries current = (ChartSeries)groupSeries.get(seriesIndex);
            // In single-series mode only the given series passes. Otherwise other series are
            // included only when the given series needs them for up-down bars or high-low lines.
            if ((!chart.isSingleSeriesMode() || current.equals(series)) && (series.hasUpDownBars() || series.hasHighLowLines() || current.equals(series))) {
                final int index = current.getIndex();
                final ArrayList list4 = new ArrayList();
                final GapTracker gapTracker = new GapTracker();
                final PointCollection pointCollection = current.getPoints();
                // Each series is sampled for pointCount categories, so every list4 lines up by
                // category index.
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                    final ShapeContext shape = pointCollection.getPoint(pointIndex);
                    // Missing points or points with empty text become null entries below, which
                    // keeps the index alignment.
                    if (shape != null && !shape.isMissing() && !shape.isEmptyText()) {
                        // Example: step 100, index 2 gives offset 201; between categories with
                        // step 75 it gives 75*2+1+37.5 = 188.5.
                        double offset = (float)step * pointIndex + 1.0f;
                        if (cellSide.isBetweenCategories() || chart.isPlotBetweenCategories()) {
                            offset += (double)(float)(step / 2.0);
                        }
                        double pointX;
                        // A reversed category axis measures the offset from the right edge instead
                        // of the left.
                        if (cellSide.isReversed()) {
                            pointX = bounds.getX() + bounds.getWidth() - offset;
                        }
                        else {
                            pointX = bounds.getX() + offset;
                        }
                        final double baseY = baseline;
                        final double value = shape.getValue();
                        // Value distance from the crossing point, scaled to pixels. On a 0..10
                        // axis with a 200-pixel plot and crossing at 0, a value of 5 gives a
                        // height of 100. On a logarithmic axis the point value is converted the
                        // same way as the maximum, minimum and crossing.
                        final double height = ((cellSide2.isLogarithmic() ? MathUtil.toLogScale(value) : value) - crossing) / (maxValue - minValue) * bounds.getHeight();
                        final SeriesValues errorBars = series.getErrorBars();
                        // Error bars are skipped entirely when their direction code is 2.
                        if (errorBars != null && errorBars.getDirection() != 2) {
                            final PointF2 pointF = new PointF2((float)pointX, baseline);
                            double plus = 0.0;
                            double minus = 0.0;
                            float plusLength = 0.0f;
                            float minusLength = 0.0f;
                            if (errorBars != null) {
                                // Value type 0 takes per-point plus and minus values, falling back
                                // to 0 past the end of either list. Type 1 uses one fixed amount.
                                // Type 2 uses a percentage of the point value: 10 on a value of 50
                                // gives 5. Other types leave both at 0.
                                switch (errorBars.getValueType()) {
                                    case 0: {
                                        plus = errorBars.getPlusValues().size() > pointIndex ? errorBars.toDouble(errorBars.getPlusValues().get(pointIndex)) : 0.0;
                                        minus = errorBars.getMinusValues().size() > pointIndex ? errorBars.toDouble(errorBars.getMinusValues().get(pointIndex)) : 0.0;
                                        break;
                                    }
                                    case 1: {
                                        plus = errorBars.getValue();
                                        minus = plus;
                                        break;
                                    }
                                    case 2: {
                                        plus = errorBars.getValue() * value / 100.0;
                                        minus = plus;
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                // Error amounts are scaled to pixels like the point height. On a
                                // 0..10 axis with a 200-pixel plot, a plus of 1 is 20 pixels long.
                                plusLength = (float)plus / (float)(maxValue - minValue) * bounds.getHeight();
                                minusLength = (float)minus / (float)(maxValue - minValue) * bounds.getHeight();
                                // The bar anchor moves from the baseline to the point's y, in the
                                // same direction as pointY below.
                                if (!cellSide2.isReversed()) {
                                    pointF.setY(pointF.getY() - (float)height);
                                }
                                else {
                                    pointF.setY(pointF.getY() + (float)height);
                                }
                            }
                            // Only the requested series records error bars, even though other
                            // series pass through this code.
                            if (current.equals(series)) {
                                errorBars.addBar(pointF, plusLength, minusLength);
                            }
                        }
                        double pointY;
                        // Larger values have smaller y unless the value axis is reversed.
                        if (!cellSide2.isReversed()) {
                            pointY = baseY - height;
                        }
                        else {
                            pointY = baseY + height;
                        }
                        final PointF2 pointF2 = new PointF2((float)pointX, (float)pointY);
                        ListHelper.add(list4, pointF2);
                        // The tracker gets every category index, present or missing, together with
                        // the matching list4 entry.
                        gapTracker.add(pointIndex);
                        // Drop lines, marker points and label descriptors come only from the
                        // requested series; other series only contribute coordinates for the
                        // per-category pass.
                        if (current.equals(series)) {
                            if (dropLines) {
                                FontFactory.drawLine(canvas, (float)pointX, (float)pointY, (float)pointX, baseline, dropLinesStyle);
                            }
                            ListHelper.add(ownPoints, pointF2);
                            final Object[] label = new Object[4];
                            label[0] = index;
                            label[1] = pointIndex;
                            label[2] = pointF2;
                            label[3] = cellSide;
                            // Points beyond the value axis limits are still plotted but get no
                            // data label.
                            if (isPointInValueRange(shape, maxValue, minValue)) {
                                ListHelper.add(list, (Object)label);
                            }
                        }
                    }
                    else {
                        ListHelper.add(list4, (Object)null);
                        gapTracker.add(pointIndex);
                        if (current.equals(series)) {
                            ListHelper.add(ownPoints, (Object)null);
                        }
                    }
                }
                // Only the requested series' line is drawn here; the pen is disposed right after
                // use.
                if (current.equals(series)) {
                    final Pen2 pen = FontFactory.createPen(current.getLine());
                    drawSeriesLine(canvas, series, list4, gapTracker, pen, bounds);
                    pen.dispose();
                }
                ListHelper.add(seriesPoints, (Object)list4);
            }
        }
        // Second pass, per category across every kept series, to find the extreme y values and the
        // first and last series' y values.
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            boolean hasMaxY = false;
            boolean hasMinY = false;
            float maxY = 0.0f;
            float minY = 0.0f;
            float pointX = 0.0f;
            boolean hasFirst = false;
            boolean hasLast = false;
            float firstY = 0.0f;
            float lastY = 0.0f;
            // The first point found seeds maxY, and the second settles which of the two is minY.
            // Example: y values 120, 80, 150 give maxY 150 and minY 80, so at least two series
            // must have a point here.
            for (int seriesIndex = 0; seriesIndex < seriesPoints.size(); seriesIndex++) {
                final ArrayList list5 = (ArrayList)seriesPoints.get(seriesIndex);
                if (list5.size() > pointIndex && list5.get(pointIndex) != null) {
                    final PointF2 pointF3 = (PointF2)list5.get(pointIndex);
                    pointX = pointF3.getX();
                    if (!hasMaxY) {
                        maxY = pointF3.getY();
                        hasMaxY = true;
                    }
                    else if (!hasMinY) {
                        if (maxY < pointF3.getY()) {
                            minY = maxY;
                            maxY = pointF3.getY();
                            hasMinY = true;
                        }
                        else {
                            minY = pointF3.getY();
                            hasMinY = true;
                        }
                    }
                    else {
                        if (maxY < pointF3.getY()) {
                            maxY = pointF3.getY();
                        }
                        if (minY > pointF3.getY()) {
                            minY = pointF3.getY();
                        }
                    }
                    // firstY comes only from series 0 and lastY only from the last series. With a
                    // single kept series, lastY is never set, so no up-down bar is drawn.
                    if (seriesIndex == 0) {
                        firstY = pointF3.getY();
                        hasFirst = true;
                    }
                    else if (seriesIndex == seriesPoints.size() - 1) {
                        lastY = pointF3.getY();
                        hasLast = true;
                    }
                }
            }
            // A high-low line needs at least two points at this category.
            if (series.hasHighLowLines() && hasMaxY && hasMinY) {
                // the same array carries both x coordinates of the vertical line
                final float[] xs = { pointX };
                final float[] maxYs = { maxY };
                xs[0] = pointX;
                final float[] minYs = { minY };
                // Returns false when the line lies fully outside the plot; otherwise the ends are
                // pulled to at most one margin past the edges.
                final boolean visible = clampLineToBounds(cellSide2.getLineWidth(), bounds, xs, maxYs, xs, minYs);
                final float clampedX = xs[0];
                final float clampedMaxY = maxYs[0];
                pointX = xs[0];
                final float clampedMinY = minYs[0];
                if (visible) {
                    FontFactory.drawLine(canvas, pointX, clampedMaxY, pointX, clampedMinY, highLowLinesStyle);
                }
            }
            // Bar width is the step shrunk by the gap ratio, truncated to int: step 100 with ratio
            // 1.5 gives 40.
            if (series.hasUpDownBars() && hasFirst && hasLast) {
                int barWidth = (int)(step / (1.0f + gapRatio));
                final RectangleF2 rectangleF = new RectangleF2();
                // When the first series' y is not greater than the last's, the down-bar style
                // fills the span; otherwise the up-bar style does. In both cases the rectangle is
                // centred on the category's x.
                if (firstY <= lastY) {
                    rectangleF.setWidth(barWidth);
                    rectangleF.setHeight(lastY - firstY);
                    rectangleF.setX(pointX - rectangleF.getWidth() / 2.0f);
                    rectangleF.setY(firstY);
                    fillUpDownBar(canvas, downBars, rectangleF);
                }
                else {
                    rectangleF.setWidth(barWidth);
                    rectangleF.setHeight(firstY - lastY);
                    rectangleF.setX(pointX - rectangleF.getWidth() / 2.0f);
                    rectangleF.setY(lastY);
                    fillUpDownBar(canvas, upBars, rectangleF);
                }
            }
        }
        // Markers are drawn last, after every line and bar of this call, and only for the
        // requested series.
        drawMarkers(canvas, series, ownPoints, bounds);
        return list;
    }
    
    /**
     * The bounds are inclusive, so a value equal to the maximum or minimum is kept. Because the
     * checks are negated comparisons, a NaN value also passes.
     */
    private static boolean isPointInValueRange(final ShapeContext shapeContext, final double maximum, final double minimum) {
        return !shapeContext.isEmptyText() && !(shapeContext.getValue() > maximum) && !(shapeContext.getValue() < minimum);
    }
    
    /**
     * Clips one line segment given by (array, array2) and (array3, array4) through one-element
     * arrays that it updates in place. The margin is 1.5 times the line width, so a width of 2
     * gives 3.
     */
    private static boolean clampLineToBounds(final int lineWidth, final Bounds bounds, final float[] array, final float[] array2, final float[] array3, final float[] array4) {
        final float n2 = lineWidth * 1.5f;
        // If both ends lie beyond the same vertical edge, nothing is drawn; the same test for
        // horizontal edges follows.
        if ((array[0] + n2 <= bounds.getX() && array3[0] + n2 <= bounds.getX()) || (array[0] - n2 >= bounds.getRight() && array3[0] - n2 >= bounds.getRight())) {
            return false;
        }
        if ((array2[0] + n2 <= bounds.getY() && array4[0] + n2 <= bounds.getY()) || (array2[0] - n2 >= bounds.getBottom() && array4[0] - n2 >= bounds.getBottom())) {
            return false;
        }
        // Each coordinate on its own is pulled back to one margin past the edge. Example: with
        // margin 3 and bounds top 0, a y of -10 becomes -3.
        if (array[0] + n2 < bounds.getX()) {
            array[0] = bounds.getX() - n2;
        }
        if (array[0] - n2 > bounds.getRight()) {
            array[0] = bounds.getRight() + n2;
        }
        if (array3[0] + n2 < bounds.getX()) {
            array3[0] = bounds.getX() - n2;
        }
        if (array3[0] - n2 > bounds.getRight()) {
            array3[0] = bounds.getRight() + n2;
        }
        if (array2[0] + n2 < bounds.getY()) {
            array2[0] = bounds.getY() - n2;
        }
        if (array2[0] - n2 > bounds.getBottom()) {
            array2[0] = bounds.getBottom() + n2;
        }
        if (array4[0] + n2 < bounds.getY()) {
            array4[0] = bounds.getY() - n2;
        }
        if (array4[0] - n2 > bounds.getBottom()) {
            array4[0] = bounds.getBottom() + n2;
        }
        return true;
    }
    
    /**
     * Each entry is an Object[4] built by layoutLineSeries, unpacked in the same order it was
     * filled.
     */
    static void drawDataLabels(Canvas canvas, ChartContext context, ArrayList lst) throws Exception
    {
        for (int i = 0; i < lst.size(); i++) {
            Object[] array = (Object[])lst.get(i);
            int seriesIndex = (int)array[0];
            int pointIndex = (int)array[1];
            PointF2 point = (PointF2)array[2];
            CellSide cellSide = (CellSide)array[3];
            // The label offset argument is 20 percent of the chart's default size, truncated: 50
            // gives 10.
            int position = (int)(context.getDefaultSize() * 0.2F);
            LabelLayout3.updateLabelState(context, seriesIndex, pointIndex);
            placeLabel(canvas, cellSide, seriesIndex, pointIndex, point, position);
        }
    }
    
    /**
     * Computes the label's top-left corner from the measured label size and the point. It stores
     * the result in the label's text frame, then draws the label.
     */
    static void placeLabel(Canvas canvas, CellSide cellSide, int seriesIndex, int pointIndex, PointF2 point, int position) throws Exception
    {
        Pages pages = cellSide.getChart().getSeriesCollection();
        ChartSeries chartSeries = pages.getByIndex(seriesIndex);
        ShapeContext shapeContext = chartSeries.getPoints().getPoint(pointIndex);
        DataLabel dataLabel = shapeContext.getGeometryContext();
        SizeF2 sizeF2 = LabelLayout3.measureLabel(canvas, cellSide, pages, seriesIndex, pointIndex, position);
        float labelX = 0.0f;
        float labelY = 0.0f;
        // The base gap of 4 grows by half the point scale for series types 12 and 13. For other
        // types it grows by half the marker size, truncated, unless the marker style is 1.
        float distance = 4.0f;
        if (chartSeries.getType() == 12 || chartSeries.getType() == 13) {
            distance += shapeContext.scale / 2.0f;
        }
        else {
            if (shapeContext.getTextContext().getStyle() != 1) {
                distance += (int)(shapeContext.getTextContext().getSize() / 2.0f);
            }
        }
        // Position 9 is replaced by the default position for the series type before the switch.
        int placement = dataLabel.getPosition();
        if (placement == 9) {
            placement = LabelLayout3.getDefaultPosition(pages.getAt(seriesIndex).getType());
        }
        // Position 5 centres the label above the point and 6 centres it below. Position 1 centres
        // it on the point, and 7 puts it to the left. Every other code puts it to the right,
        // vertically centred. Left and right placements move a further labelSpacing away when a
        // legend key is shown.
        switch (placement) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            default: {
                labelX = point.getX() + distance;
                labelY = point.getY() - sizeF2.getHeight() / 2.0f;
                if (dataLabel.hasLegendKey()) {
                    labelX += LabelLayout3.labelSpacing;
                    break;
                }
                break;
            }
            case 5: {
                labelX = point.getX() - sizeF2.getWidth() / 2.0f;
                labelY = point.getY() - sizeF2.getHeight() - distance - LabelLayout3.labelSpacing;
                break;
            }
            case 6: {
                labelX = point.getX() - sizeF2.getWidth() / 2.0f;
                labelY = point.getY() + distance + LabelLayout3.labelSpacing;
                break;
            }
            case 1: {
                labelX = point.getX() - sizeF2.getWidth() / 2.0f;
                labelY = point.getY() - sizeF2.getHeight() / 2.0f;
                break;
            }
            case 7: {
                labelX = point.getX() - sizeF2.getWidth() - distance;
                labelY = point.getY() - sizeF2.getHeight() / 2.0f;
                if (dataLabel.hasLegendKey()) {
                    labelX -= LabelLayout3.labelSpacing;
                    break;
                }
                break;
            }
        }
        // The pixel position and size are converted through MathUtil before being stored, and the
        // frame re-lays out its content before drawing.
        dataLabel.getTextFrame().bounds = new Bounds(MathUtil.toCoordinate(labelX), MathUtil.toCoordinate(labelY), MathUtil.toLength(sizeF2.getWidth()), MathUtil.toLength(sizeF2.getHeight()));
        dataLabel.getTextFrame().updateLayout();
        LabelLayout3.updateLabelState(chartSeries.getChart(), seriesIndex, pointIndex);
        LabelLayout3.drawLabel(canvas, cellSide, pages, seriesIndex, pointIndex, dataLabel.getTextFrame().content);
    }
}
