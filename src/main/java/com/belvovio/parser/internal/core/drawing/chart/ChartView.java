/*
 * Lays out chart series of line and stacked-bar type and draws their decorations, returning one
 * label-anchor array per point that should get a data label. layoutLinePoints maps every category
 * of the series in the same axis group to a screen point, draws the series polyline and drop
 * lines, and registers error bars. It then takes each category's points across those series to
 * draw high-low lines and up/down bars, and finally draws the markers. layoutStackedBars builds
 * one rectangle per point, stacking positive and negative values apart, clips it to the plot
 * bounds and draws its data label. It then hands the bar and the previous kept bar to
 * drawSeriesLines through a one-element array that carries the previous bar from point to point.
 */
package com.belvovio.parser.internal.core.drawing.chart;

import com.belvovio.parser.internal.core.drawing.chart.base.system.Graphics2;
import com.belvovio.parser.internal.core.drawing.chart.base.system.NumberConverter;
import com.belvovio.parser.internal.core.drawing.chart.base.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.emfplus.Pen2;

import java.util.ArrayList;
import java.util.List;

/*
 * Lays out line and stacked bar series: computes the point and bar positions,
 * draws drop lines, high-low lines, up/down bars, error bars and series lines,
 * and collects the anchors of the data labels.
 */
final class ChartView {

    /**
     * Returns Object[4] anchors (series index, point index, location, category axis) for the
     * visible points of series that isPointVisible accepts. Other series of the same axis group
     * are laid out too, but only when high-low lines or up/down bars need them; only the given
     * series gets a line, drop lines, error bars, markers and anchors. baseY is the screen y of
     * baseValue, and heights are measured from it.
     */
    private static ArrayList layoutLinePoints(Canvas canvas, ChartSeries series, Bounds bounds, float baseY,
            double baseValue) throws Exception {
        ArrayList anchors = new ArrayList<>();
        ChartContext context = series.getChart();
        int[] chartTypes = new int[2];
        chartTypes[0] = 37;
        chartTypes[1] = 40;
        // Axis group 1 takes the primary axes and categories; any other value takes the secondary
        // ones.
        int axisGroup = series.getAxisGroup();
        Pages pages = context.getPages();
        float gapRatio = series.getGapWidth() / 100.0F;
        CellSide categoryAxis;
        CellSide valueAxis;
        ArrayList categories;
        if (axisGroup == 1) {
            categoryAxis = context.getPrimaryCategoryAxis();
            valueAxis = context.getPrimaryValueAxis();
            categories = PointFilter.collect(context.getPages().getPrimaryCategories(),
                    series.getChart().usesDate1904());
        } else {
            categoryAxis = context.getSecondaryCategoryAxis();
            valueAxis = context.getSecondaryValueAxis();
            categories = PointFilter.collect(context.getPages().getSecondaryCategories(),
                    series.getChart().usesDate1904());
        }
        // On a logarithmic axis the maximum, minimum and base are moved to log10 space, so every
        // height below is a share of the log range rather than the raw range.
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(baseValue) : baseValue;
        boolean showDropLines = series.hasDropLines();
        BorderStyle2 dropLineStyle = series.getDropLineStyle();
        BorderStyle2 highLowStyle = series.getHighLowLineStyle();
        LabelStyle2 upBarStyle = series.getUpBarStyle();
        LabelStyle2 downBarStyle = series.getDownBarStyle();
        int categoryCount = categories.size();
        int baseUnit = categoryAxis.getBaseUnit();
        int categoryMin = (int) categoryAxis.getMinimum();
        int categoryMax = (int) categoryAxis.getMaximum();
        int unusedIndex = 0;
        int slotCount;
        // When points sit on the ticks, the category span itself gives the number of slots (at
        // least 1, so slotWidth never divides by zero); between categories one more slot is added
        // for the half slot at each end. If countUnits gives 4 and the width is 500, slotWidth is
        // 125 in the first case and 100 in the second.
        if (!categoryAxis.isBetweenCategories() && !context.isCrossBetween()) {
            slotCount = StackIndex.countUnits(baseUnit, categoryMax, categoryMin, series.getChart().usesDate1904());
            if (slotCount == 0) {
                slotCount = 1;
            }
        } else {
            slotCount = StackIndex.countUnits(baseUnit, categoryMax, categoryMin, series.getChart().usesDate1904()) + 1;
        }
        double slotWidth = (double) bounds.getWidth() / slotCount;
        // Reassigned for every present point, so after the loop it holds the width of the last
        // point laid out; the up/down bars use it.
        float unitWidth = 0.0F;
        ArrayList seriesPoints = new ArrayList<>();
        ArrayList markerPoints = new ArrayList<>();
        List groupSeries = pages.getSeriesOfTypes(axisGroup, chartTypes);
        for (int i = 0; i < groupSeries.size(); i++) {
            ChartSeries other = (ChartSeries) groupSeries.get(i);
            // The outer test keeps only the given series when single-series mode is on; the inner
            // one skips other series unless up/down bars or high-low lines need their points.
            if ((!context.isSingleSeriesMode() || other.equals(series))
                    && (series.hasUpDownBars() || series.hasHighLowLines() || other.equals(series))) {
                int seriesIndex = other.getIndex();
                ArrayList points = new ArrayList<>();
                PointIndexList pointIndices = new PointIndexList();
                PointIndexList hiddenIndices = new PointIndexList();
                for (int pointIndex = 0; pointIndex < categoryCount; pointIndex++) {
                    ShapeContext point = other.getPoints().getPoint(pointIndex);
                    if (point != null) {
                        boolean visible = !point.isEmpty() && !point.isGap();
                        // The category value is turned into a unit position, and the number of
                        // units from the axis minimum, times slotWidth, gives the x offset.
                        int position = StackIndex.toUnitPosition(baseUnit,
                                NumberConverter.toNumber(Graphics2.fromObject(categories.get(pointIndex))),
                                series.getChart().usesDate1904());
                        float offset = (float) (slotWidth
                                * StackIndex.countUnits(baseUnit, position, categoryMin, series.getChart().usesDate1904()));
                        unitWidth = (float) (slotWidth
                                * StackIndex.countUnits(baseUnit,
                                        StackIndex.alignToMajorUnit(categoryAxis.getBaseUnit(),
                                                categoryAxis.getMajorUnitKind(), (int) categoryAxis.getMajorUnit(),
                                                position, series.getChart().usesDate1904()),
                                        position, series.getChart().usesDate1904()));
                        // Between categories a point sits in the middle of its slot, so half a
                        // slot is added.
                        if (categoryAxis.isBetweenCategories() || context.isCrossBetween()) {
                            offset += (float) (slotWidth / 2.0);
                        }
                        float unusedShift = 0.0F;
                        float x;
                        // A reversed category axis measures the offset from the right edge instead
                        // of the left.
                        if (categoryAxis.isReversed()) {
                            x = bounds.getX() + bounds.getWidth() - offset;
                        } else {
                            x = bounds.getX() + offset;
                        }
                        float y0 = baseY;
                        float value = (float) point.getValue();
                        double scaledValue = valueAxis.isLogarithmic() ? MathUtil.log10(value) : value;
                        // Height is the value's share of the axis range. With min 0, max 100, base
                        // 0, value 25 and a 200-pixel plot, valueHeight is 50 and y lands 50
                        // pixels above baseY.
                        float valueHeight = (float) ((scaledValue - scaledBase) / (maxValue - minValue) * bounds.getHeight());
                        SeriesValues errorBars = series.getErrorBars();
                        // Error bars are built only for visible points and are skipped for display
                        // mode 2.
                        if (errorBars != null && errorBars.getDisplayMode() != 2 && visible) {
                            PointF2 errorAnchor = new PointF2(x, baseY);
                            double plus = 0.0;
                            double minus = 0.0;
                            float plusHeight = 0.0F;
                            float minusHeight = 0.0F;
                            if (errorBars != null) {
                                // Value type 0 reads per-point plus and minus lists (0 past their
                                // end), type 1 uses one fixed amount for both sides, and type 2
                                // takes a percentage of the point's value: getValue 10 on a value
                                // of 50 gives 5 each way. Any other type leaves both at 0.
                                switch (errorBars.getValueType()) {
                                    case 0:
                                        plus = errorBars.getPlusValues().size() > pointIndex
                                                ? errorBars.toValue(errorBars.getPlusValues().get(pointIndex)) : 0.0;
                                        minus = errorBars.getMinusValues().size() > pointIndex
                                                ? errorBars.toValue(errorBars.getMinusValues().get(pointIndex)) : 0.0;
                                        break;
                                    case 1:
                                        plus = errorBars.getValue();
                                        minus = plus;
                                        break;
                                    case 2:
                                        plus = errorBars.getValue() * value / 100.0;
                                        minus = plus;
                                        break;
                                    default:
                                        break;
                                }
                                // The amounts are scaled like valueHeight: 5 on a range of 100 and
                                // a height of 200 gives 10 pixels. The anchor then moves from
                                // baseY to the point's own y.
                                plusHeight = (float) plus / (float) (maxValue - minValue) * bounds.getHeight();
                                minusHeight = (float) minus / (float) (maxValue - minValue) * bounds.getHeight();
                                if (!valueAxis.isReversed()) {
                                    errorAnchor.setY(errorAnchor.getY() - valueHeight);
                                } else {
                                    errorAnchor.setY(errorAnchor.getY() + valueHeight);
                                }
                            }
                            // Every series' point goes into the polyline list, but only the given
                            // series adds its error bars.
                            if (other.equals(series)) {
                                errorBars.addBar(errorAnchor, plusHeight, minusHeight);
                            }
                        }
                        float y;
                        if (!valueAxis.isReversed()) {
                            y = y0 - valueHeight;
                        } else {
                            y = y0 + valueHeight;
                        }
                        PointF2 location = new PointF2(x, y);
                        // Empty or gap points are still placed, but are listed as hidden so
                        // fillGaps can treat them.
                        if (!visible) {
                            hiddenIndices.add(pointIndex);
                        }
                        GapHelper.placePoint(location, points, pointIndices, pointIndex, categoryAxis.isReversed());
                        // Drop lines run straight down from the point to baseY, and only visible
                        // points of the given series get them.
                        if (other.equals(series) && visible) {
                            if (showDropLines) {
                                FontFactory.drawLine(canvas, x, y, x, baseY, dropLineStyle);
                            }
                            if (visible) {
                                ListHelper.add(markerPoints, location);
                            } else {
                                ListHelper.add(markerPoints, (Object) null);
                            }
                            if (visible) {
                                Object[] anchor = new Object[4];
                                anchor[0] = seriesIndex;
                                anchor[1] = pointIndex;
                                anchor[2] = location;
                                anchor[3] = categoryAxis;
                                if (isPointVisible(point, maxValue, minValue)) {
                                    ListHelper.add(anchors, (Object) anchor);
                                }
                            }
                        }
                    } else {
                        // A missing category leaves a null slot. On a reversed axis, where x falls
                        // as the index rises, it goes to the front, so the list still runs from
                        // left to right on screen.
                        if (categoryAxis.isReversed()) {
                            points.add(0, null);
                            pointIndices.insert(0, pointIndex);
                        } else {
                            ListHelper.add(points, (Object) null);
                            pointIndices.add(pointIndex);
                        }
                        // markerPoints keeps a null for a missing point of the given series, so
                        // its entries stay lined up with the categories that have data.
                        if (other.equals(series)) {
                            ListHelper.add(markerPoints, (Object) null);
                        }
                    }
                }
                // fillGaps runs after every category is placed, because it needs the whole list of
                // present and hidden indices.
                GapHelper.fillGaps(points, pointIndices, hiddenIndices);
                if (other.equals(series)) {
                    // The pen is created per series and disposed right after the polyline is
                    // drawn.
                    Pen2 pen = FontFactory.createPen(other.getLineFormat());
                    drawPolyline(canvas, series, points, pointIndices, pen, bounds);
                    pen.dispose();
                }
                ListHelper.add(seriesPoints, (Object) points);
            }
        }
        // Second pass over the categories: from the laid-out points of every series, it finds the
        // extreme y values and the first and last series' y for that category.
        for (int category = 0; category < categoryCount; category++) {
            boolean hasHigh = false;
            boolean hasLow = false;
            float high = 0.0F;
            float low = 0.0F;
            float x = 0.0F;
            boolean hasFirst = false;
            boolean hasLast = false;
            float first = 0.0F;
            float last = 0.0F;
            // high keeps the largest screen y and low the smallest. For y values 30, 50 and 10:
            // high is 30, then 50 makes low 30 and high 50, then 10 lowers low to 10.
            for (int s = 0; s < seriesPoints.size(); s++) {
                ArrayList points = (ArrayList) seriesPoints.get(s);
                ShapeContext point = ((ChartSeries) groupSeries.get(s)).getPoints().getPoint(category);
                if ((point == null || !point.isExcluded() && !point.isGap()) && points.size() > category
                        && points.get(category) != null) {
                    PointF2 location = (PointF2) points.get(category);
                    x = location.getX();
                    if (!hasHigh) {
                        high = location.getY();
                        hasHigh = true;
                    } else if (!hasLow) {
                        if (high < location.getY()) {
                            low = high;
                            high = location.getY();
                            hasLow = true;
                        } else {
                            low = location.getY();
                            hasLow = true;
                        }
                    } else {
                        if (high < location.getY()) {
                            high = location.getY();
                        }
                        if (low > location.getY()) {
                            low = location.getY();
                        }
                    }
                    // first is the first series in the group; last is the last series in the group.
                    if (s == 0) {
                        first = location.getY();
                        hasFirst = true;
                    } else if (s == groupSeries.size() - 1) {
                        last = location.getY();
                        hasLast = true;
                    }
                }
            }
            // A high-low line needs at least two points in the category. clampToBounds gets the
            // coordinates in one-element arrays so it can write the clipped values back, and
            // nothing is drawn when it reports false.
            if (series.hasHighLowLines() && hasHigh && hasLow) {
                float[] xs = {x};
                float[] highs = {high};
                xs[0] = x;
                float[] lows = {low};
                boolean inside = clampToBounds(valueAxis.getPosition(), bounds, xs, highs, xs, lows);
                float clampedX = xs[0];
                float clampedHigh = highs[0];
                x = xs[0];
                float clampedLow = lows[0];
                if (inside) {
                    FontFactory.drawLine(canvas, x, clampedHigh, x, clampedLow, highLowStyle);
                }
            }
            // Up/down bars are as wide as a unit less the gap share: unitWidth 80 with gap width
            // 150 gives 80 / 2.5 = 32 pixels.
            if (series.hasUpDownBars() && hasFirst && hasLast) {
                int upDownWidth = (int) (unitWidth / (1.0F + gapRatio));
                RectangleF2 upDownBar = new RectangleF2();
                // When the first series' y is not below the last's on screen, the box from first
                // to last uses the down-bar style; otherwise the box from last to first uses the
                // up-bar style.
                if (first <= last) {
                    upDownBar.setWidth(upDownWidth);
                    upDownBar.setHeight(last - first);
                    upDownBar.setX(x - upDownBar.getWidth() / 2.0F);
                    upDownBar.setY(first);
                    drawLabelBox(canvas, downBarStyle, upDownBar);
                } else {
                    upDownBar.setWidth(upDownWidth);
                    upDownBar.setHeight(first - last);
                    upDownBar.setX(x - upDownBar.getWidth() / 2.0F);
                    upDownBar.setY(last);
                    drawLabelBox(canvas, upBarStyle, upDownBar);
                }
            }
        }
        // Markers are drawn last so they sit on top of the lines and bars drawn above.
        drawMarkers(canvas, series, markerPoints, bounds);
        return anchors;
    }

    /**
     * Returns Object[5] anchors (series index, point index, clipped bar, category axis, above
     * flag) for non-empty points whose bar survives clipping. Every series of type 15 in the axis
     * group shares a slot, and this series' place in that list sets its sideways shift and which
     * values stack under it. Axis kind 2 is handed off to collectLabels instead.
     */
    static ArrayList layoutStackedBars(Canvas canvas, ChartSeries series, Bounds bounds, int categoryCount)
            throws Exception {
        ChartContext context = series.getChart();
        int chartType = 15;
        Pages pages = context.getPages();
        pages.getCount();
        int axisGroup = series.getAxisGroup();
        CellSide categoryAxis;
        CellSide valueAxis;
        int stackCount;
        if (axisGroup == 1) {
            categoryAxis = context.getPrimaryCategoryAxis();
            valueAxis = context.getPrimaryValueAxis();
            stackCount = pages.countSeries(1, chartType);
        } else {
            categoryAxis = context.getSecondaryCategoryAxis();
            valueAxis = context.getSecondaryValueAxis();
            stackCount = pages.countSeries(2, chartType);
        }
        if (categoryAxis.getAxisKind() == 2) {
            return collectLabels(canvas, series, bounds);
        }
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMinimum()) : valueAxis.getMinimum();
        float unusedY = 0.0F;
        float baseY;
        // baseY is the screen y of value 0. With max 100, min -50 and a height of 300, it lies 200
        // pixels below the top on a normal axis, or 200 above the bottom on a reversed one.
        if (!valueAxis.isReversed()) {
            baseY = bounds.getY() + (float) maxValue / (float) (maxValue - minValue) * bounds.getHeight();
        } else {
            baseY = bounds.getBottom() - (float) maxValue / (float) (maxValue - minValue) * bounds.getHeight();
        }
        float overlap = series.getOverlap() / 100.0F;
        float gapRatio = series.getGapWidth() / 100.0F;
        ArrayList anchors = new ArrayList<>();
        int unusedIndex = 0;
        int slots = categoryCount;
        // A fixed category maximum sets the slot count in place of the number of categories.
        if (categoryAxis.fixedMaximum) {
            slots = (int) categoryAxis.getMaximum();
        }
        int slotCount;
        // On-tick layout divides the width into one slot fewer than the categories (at least 1),
        // so the first and last bars are centred on the edges.
        if (!categoryAxis.isBetweenCategories() && !context.isCrossBetween()) {
            slotCount = slots - 1;
            if (slotCount == 0) {
                slotCount = 1;
            }
        } else {
            slotCount = slots;
        }
        double slotWidth = (double) bounds.getWidth() / slotCount;
        List stackSeries = pages.getSeriesOfType(axisGroup, chartType);
        int stackPosition = pages.indexOf(series, axisGroup, new int[]{15});
        // A series that is not among the type-15 series of its group gets no bars and no anchors.
        if (stackPosition == -1) {
            return new ArrayList<>();
        }
        int seriesIndex = series.getIndex();
        PointCollection points = series.getPoints();
        // Bar and orientation of the previous category, used to draw the series lines
        ArrayList previousLine = new ArrayList<>();
        for (int pointIndex = 0; pointIndex < points.getCount(); pointIndex++) {
            ShapeContext point = points.getPoint(pointIndex);
            if (point == null) {
                continue;
            }
            // Bars of the same slot share its width: with slotWidth 120, 3 stacked series, overlap
            // 0 and gap 150, barWidth is 120 / 4.5, about 26.7. At overlap 100 it is 120 / 2.5 =
            // 48, and the shift per stack position becomes 0.
            float barWidth = (float) slotWidth / (stackCount - overlap * (stackCount - 1) + gapRatio);
            float overlapWidth = barWidth * overlap;
            float gapWidth = barWidth * gapRatio;
            // The shift is the same for every point of this series; with stackPosition 0 it is
            // zero.
            float stackShift = stackPosition * (barWidth - overlapWidth);
            // The bar's left offset is the slot start plus half the gap plus the stack shift. Slot
            // index 2 with slotWidth 120 and gapWidth 72 gives 240 + 36 = 276; on-tick layout then
            // takes off half a slot.
            float offset = (float) slotWidth * pointIndex + gapWidth / 2.0F + stackShift;
            if (!categoryAxis.isBetweenCategories() && !context.isCrossBetween()) {
                offset -= (float) (slotWidth / 2.0);
            }
            float left;
            // On a reversed axis the offset is measured from the right edge, and barWidth is taken
            // off so that left is still the bar's left side.
            if (categoryAxis.isReversed()) {
                left = bounds.getX() + bounds.getWidth() - offset - barWidth;
            } else {
                left = bounds.getX() + offset;
            }
            ArrayList currentLine = new ArrayList<>();
            double value = point.getValue();
            double stackedValue = value;
            // Positive values sit on the positive values of the series before this one, and zero
            // or negative values on the zero or negative ones, so the two directions stack apart.
            // With 7 over 10, -5 and 20, stackedValue is 37; with -3 over -5 it is -8.
            if (value >= 0.0) {
                for (int below = 0; below < stackPosition; below++) {
                    ShapeContext belowPoint = ((ChartSeries) stackSeries.get(below)).getPoints().getPoint(pointIndex);
                    if (belowPoint != null) {
                        double belowValue = belowPoint.getValue();
                        if (belowValue > 0.0) {
                            stackedValue += belowValue;
                        }
                    }
                }
            } else {
                for (int below = 0; below < stackPosition; below++) {
                    ShapeContext belowPoint = ((ChartSeries) stackSeries.get(below)).getPoints().getPoint(pointIndex);
                    if (belowPoint != null) {
                        double belowValue = belowPoint.getValue();
                        if (belowValue <= 0.0) {
                            stackedValue += belowValue;
                        }
                    }
                }
            }
            // barHeight is this value's own height and stackHeight the height from baseY to the
            // far end of the stack; both use the absolute value, and the direction is chosen
            // later.
            float barHeight = (float) (Math.abs(value) / (maxValue - minValue) * bounds.getHeight());
            float stackHeight = (float) (Math.abs(stackedValue) / (maxValue - minValue) * bounds.getHeight());
            // A zero-height bar gets no data label, but it can still produce an anchor and a
            // series-line end.
            boolean isEmpty = false;
            if (barHeight == 0.0F) {
                isEmpty = true;
            }
            SeriesValues errorBars = series.getErrorBars();
            // The error-bar amounts are worked out as in layoutLinePoints, but the anchor goes at
            // the bar's centre and moves from baseY to the far end of the stack, in the direction
            // of the value's sign and the axis reversal.
            if (errorBars != null && errorBars.getDisplayMode() != 2) {
                PointF2 errorAnchor = new PointF2(left + barWidth / 2.0F, baseY);
                double plus = 0.0;
                double minus = 0.0;
                float plusHeight = 0.0F;
                float minusHeight = 0.0F;
                if (errorBars != null) {
                    switch (errorBars.getValueType()) {
                        case 0:
                            plus = errorBars.getPlusValues().size() > pointIndex
                                    ? errorBars.toValue(errorBars.getPlusValues().get(pointIndex)) : 0.0;
                            minus = errorBars.getMinusValues().size() > pointIndex
                                    ? errorBars.toValue(errorBars.getMinusValues().get(pointIndex)) : 0.0;
                            break;
                        case 1:
                            plus = errorBars.getValue();
                            minus = plus;
                            break;
                        case 2:
                            plus = errorBars.getValue() * value / 100.0;
                            minus = plus;
                            break;
                        default:
                            break;
                    }
                    plusHeight = (float) plus / (float) (maxValue - minValue) * bounds.getHeight();
                    minusHeight = (float) minus / (float) (maxValue - minValue) * bounds.getHeight();
                    if (!valueAxis.isReversed()) {
                        if (value <= 0.0) {
                            errorAnchor.setY(errorAnchor.getY() + stackHeight);
                        } else {
                            errorAnchor.setY(errorAnchor.getY() - stackHeight);
                        }
                    } else if (value <= 0.0) {
                        errorAnchor.setY(errorAnchor.getY() - stackHeight);
                    } else {
                        errorAnchor.setY(errorAnchor.getY() + stackHeight);
                    }
                }
                errorBars.addBar(errorAnchor, plusHeight, minusHeight);
            }
            // On a normal axis a positive bar ends stackHeight above baseY, so its top is there. A
            // negative bar's bottom is stackHeight below baseY, so its top is barHeight above that
            // bottom; a reversed axis swaps the two cases.
            float top;
            if (!valueAxis.isReversed()) {
                if (value < 0.0) {
                    top = baseY + stackHeight - barHeight;
                } else {
                    top = baseY - stackHeight;
                }
            } else if (value < 0.0) {
                top = baseY - stackHeight;
            } else {
                top = baseY + stackHeight - barHeight;
            }
            // The rectangle below adds 1 to the height, so a bordered bar keeps its exact height
            // and a bar without a border is drawn one pixel taller.
            if (point.getFormat().hasBorder()) {
                barHeight -= 1.0F;
            }
            RectangleF2 bar = new RectangleF2(left, top, barWidth, barHeight + 1.0F);
            // A copy taken before clipping, so the above test uses where the bar really is and not
            // its clipped part.
            RectangleF2 original = new RectangleF2(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());
            // The top is cut to the plot bounds, and the bottom is cut only when it goes more than
            // one pixel past them.
            if (bar.getY() < bounds.getY()) {
                bar.setHeight(bar.getHeight() - (bounds.getY() - bar.getY()));
                bar.setY(bounds.getY());
            }
            if (bar.getBottom() > bounds.getBottom() + 1) {
                bar.setHeight(bar.getHeight() - (bar.getBottom() - bounds.getBottom()));
            }
            // Sideways clipping and everything after it run only for bars that overlap the bounds
            // horizontally; a bar fully outside gets no label, anchor or series-line end.
            if (bar.getRight() >= bounds.getX() && bar.getLeft() <= bounds.getRight()) {
                if (bar.getX() < bounds.getX()) {
                    bar.setWidth(bar.getWidth() - (bounds.getX() - bar.getX()));
                    bar.setX(bounds.getX());
                } else if (bar.getRight() > bounds.getRight()) {
                    bar.setWidth(bar.getWidth() - (bar.getRight() - bounds.getRight()));
                }
                // A bar cut down too far is dropped: with barWidth 31 its width must stay at least
                // 9. A negative height after clipping also drops it.
                if (bar.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F && bar.getHeight() >= 0.0F) {
                    if (!isEmpty) {
                        drawDataLabel(canvas, point, bar,
                                context.getPalette(series.getPaletteKey()).getColor(seriesIndex), baseY, valueAxis);
                    }
                    Object[] anchor = new Object[5];
                    boolean above;
                    // A bar whose middle is above baseY is marked above. Below it, a nonzero value
                    // is below, and a zero value is below only on a reversed axis.
                    if (original.getY() + original.getHeight() / 2.0F < baseY) {
                        above = true;
                    } else if (value != 0.0) {
                        above = false;
                    } else if (valueAxis.isReversed()) {
                        above = false;
                    } else {
                        above = true;
                    }
                    anchor[0] = seriesIndex;
                    anchor[1] = pointIndex;
                    anchor[2] = bar;
                    anchor[3] = categoryAxis;
                    anchor[4] = above;
                    if (!point.isEmpty()) {
                        ListHelper.add(anchors, (Object) anchor);
                    }
                    // currentLine is filled only when series lines are on, as a [bar, above] pair
                    // that drawSeriesLines reads by position.
                    if (series.hasSeriesLines()) {
                        ListHelper.add(currentLine, bar);
                        ListHelper.add(currentLine, Boolean.valueOf(above));
                    }
                }
            }
            // previousLine is passed in a one-element array so drawSeriesLines can swap in the
            // current bar; reading it back keeps the last kept bar for the next point.
            ArrayList[] lines = {previousLine};
            drawSeriesLines(canvas, series, lines, currentLine);
            previousLine = lines[0];
        }
        return anchors;
    }

    /**
     * Draws a series line from previous[0] to current when both hold a [bar, above] pair and
     * series lines are on. It then stores current as the new previous unless current is empty, so
     * a skipped point does not break the chain and the next kept bar connects to the last one
     * drawn.
     */
    private static void drawSeriesLines(Canvas canvas, ChartSeries series, ArrayList[] previous, ArrayList current) {
        if (previous[0].size() > 0 && current.size() > 0 && series.hasSeriesLines()) {
            RectangleF2 previousBar = (RectangleF2) previous[0].get(0);
            boolean previousAbove = (Boolean) previous[0].get(1);
            RectangleF2 currentBar = (RectangleF2) current.get(0);
            boolean currentAbove = (Boolean) current.get(1);
            PointF2 start;
            PointF2 end;
            // When the previous bar is to the left, the line runs from its right edge to the
            // current bar's left edge; on a reversed layout the edges swap. Each end sits at the
            // top of its bar for an above bar and at the bottom otherwise, which is the far end of
            // the stack.
            if (previousBar.getX() < currentBar.getX()) {
                if (previousAbove) {
                    start = new PointF2(previousBar.getRight(), previousBar.getTop());
                } else {
                    start = new PointF2(previousBar.getRight(), previousBar.getBottom());
                }
                if (currentAbove) {
                    end = new PointF2(currentBar.getLeft(), currentBar.getTop());
                } else {
                    end = new PointF2(currentBar.getLeft(), currentBar.getBottom());
                }
            } else {
                if (previousAbove) {
                    start = new PointF2(previousBar.getLeft(), previousBar.getTop());
                } else {
                    start = new PointF2(previousBar.getLeft(), previousBar.getBottom());
                }
                if (currentAbove) {
                    end = new PointF2(currentBar.getRight(), currentBar.getTop());
                } else {
                    end = new PointF2(currentBar.getRight(), currentBar.getBottom());
                }
            }
            FontFactory.drawSegment(canvas, start, end, series.getSeriesLineStyle());
        }
        // An empty current list leaves previous as it is, so the next kept bar is joined to the
        // last kept one.
        if (current.size() > 0) {
            previous[0] = current;
        }
    }
}
