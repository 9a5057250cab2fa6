/*
 * Lays out and draws the bubbles of a bubble series, and widens automatic axis ranges so bubbles
 * near the edges fit. layoutBubbles maps each point's x and y through the axis ranges into
 * plot-area pixels and places the series' horizontal and vertical label sets. Unless skipBubbles
 * is set, it then draws a circle scaled against the largest bubble size found across all bubble
 * series. adjustAxes gets the data extents from computeRanges and pads each automatic end by one
 * major unit when a bubble radius reaches it. It rebuilds tick lists longer than eleven entries,
 * writes the end ticks back to the axis and recalculates it. Tick lists are kept largest first
 * (index 0) and smallest last.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.drawing2d.GraphicsState2;
import java.util.ArrayList;
import java.util.Collections;

final class ChartSeriesLayout2 {
    // Places and draws the bubbles of one series; each returned entry is {series index, point index, centre, x axis}
    static ArrayList layoutBubbles(Canvas canvas, AxisElement series, Bounds plotArea, float baseY, double baseValue, int pointCount, boolean skipBubbles) throws Exception {
        // The reset, flag and clip below apply only until restoreState at the end of the method
        // puts the saved state back.
        GraphicsState2 state = canvas.saveState();
        canvas.reset();
        canvas.setFlag(4, true);
        canvas.setClip(plotArea);
        ChartModel chart = series.getChart();
        Axis xAxis;
        Axis yAxis;
        // Axis group 1 selects the primary axes; any other value selects the secondary pair.
        if (series.getAxisGroup() == 1) {
            xAxis = chart.getCategoryAxis();
            yAxis = chart.getValueAxis();
        } else {
            xAxis = chart.getSecondaryCategoryAxis();
            yAxis = chart.getSecondaryValueAxis();
        }
        ShapeCollection2 allSeries = chart.getSeries();
        allSeries.getCount();
        // On a logarithmic axis the range limits and the base value are converted with
        // toLogarithmic, so the pixel offsets below are linear in that converted space.
        double yMin = yAxis.isLogarithmic() ? yAxis.toLogarithmic(yAxis.getMinimum()) : yAxis.getMinimum();
        double yMax = yAxis.isLogarithmic() ? yAxis.toLogarithmic(yAxis.getMaximum()) : yAxis.getMaximum();
        double yBase = yAxis.isLogarithmic() ? yAxis.toLogarithmic(baseValue) : baseValue;
        double xMin = xAxis.isLogarithmic() ? xAxis.toLogarithmic(xAxis.getMinimum()) : xAxis.getMinimum();
        double xMax = xAxis.isLogarithmic() ? xAxis.toLogarithmic(xAxis.getMaximum()) : xAxis.getMaximum();
        double xUnit = xAxis.isLogarithmic() ? xAxis.toLogarithmic(xAxis.getMajorUnit()) : xAxis.getMajorUnit();
        ArrayList list = new ArrayList();
        // Pixels per axis unit; for example, a 400-pixel width over an x range of 0 to 10 gives
        // 40.
        double xScale = plotArea.getWidth() / (xMax - xMin);
        // Taken over every series of the chart, so bubbles in different series share one size
        // scale.
        double maxBubbleSize = findMaxBubbleSize(allSeries, yMin, yMax, xMin, xMax);
        int seriesIndex = series.getIndex();
        DataPointList points = series.getPoints();
        for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
            DataPoint point = points.get(pointIndex);
            // A null point or a point without a value is skipped completely: no label set is
            // placed and no entry is returned.
            if (point != null && !point.isValueEmpty()) {
                double xOffset = ((float) xScale) * (point.getX() - xMin);
                // With xScale 40 and xMin 0, an x of 2.5 gives an offset of 100; on a reversed
                // axis that offset is measured back from the right edge instead of from the left.
                double pointX = xAxis.isReversed() ? (plotArea.getX() + plotArea.getWidth()) - xOffset : plotArea.getX() + xOffset;
                double baseline = baseY;
                double value = point.getY();
                // The offset is measured from the base value, because baseY is already the pixel
                // position of that base; for example, value 30, base 10, range 0 to 100 and height
                // 200 give 40.
                double yOffset = ((value - yBase) / (yMax - yMin)) * plotArea.getHeight();
                DataLabelSet horizontalSet = series.getHorizontalSet();
                // The position starts on the baseline and is moved by yOffset only inside the
                // horizontal branch, so when there is no horizontal set the vertical set is placed
                // at the baseline.
                PointF2 position = new PointF2((float) pointX, baseY);
                double minusValue = 0.0d;
                double plusValue = 0.0d;
                float minusLength = 0.0f;
                float plusLength = 0.0f;
                if (horizontalSet != null) {
                    // Type 0 reads per-point minus and plus values, using 0 when the list is
                    // shorter than the point index; type 1 uses one fixed value for both sides.
                    // Any other type leaves both at 0.
                    switch (horizontalSet.getValueType()) {
                        case 0:
                            minusValue = horizontalSet.getMinusValues().size() > pointIndex ? horizontalSet.toValue(horizontalSet.getMinusValues().get(pointIndex)) : 0.0d;
                            plusValue = horizontalSet.getPlusValues().size() > pointIndex ? horizontalSet.toValue(horizontalSet.getPlusValues().get(pointIndex)) : 0.0d;
                            break;
                        case 1:
                            minusValue = horizontalSet.getValue();
                            plusValue = minusValue;
                            break;
                        case 2:
                            // percentage of the point's x value
                            minusValue = (horizontalSet.getValue() * point.getX()) / 100.0d;
                            plusValue = minusValue;
                            break;
                    }
                    // Data lengths become pixels against the x range; a minus value of 1 on a
                    // range of 10 over 400 pixels gives 40.
                    minusLength = (float) ((minusValue / (xMax - xMin)) * plotArea.getWidth());
                    plusLength = (float) ((plusValue / (xMax - xMin)) * plotArea.getWidth());
                    if (yAxis.isReversed()) {
                        position.setY(position.getY() + ((float) yOffset));
                    } else {
                        position.setY(position.getY() - ((float) yOffset));
                    }
                    horizontalSet.apply(position, minusLength, plusLength);
                }
                DataLabelSet verticalSet = series.getVerticalSet();
                double lowerValue = 0.0d;
                double upperValue = 0.0d;
                float lowerLength = 0.0f;
                float upperLength = 0.0f;
                // Bounds are computed only when the display type is not 2 and the point is not
                // blank, or bubbles are skipped. Otherwise both lengths stay 0, but apply below
                // still runs.
                if (verticalSet != null && verticalSet.getDisplayType() != 2 && (!point.isBlank() || skipBubbles)) {
                    double[] lower = {0.0d};
                    double[] upper = {0.0d};
                    // computeBounds returns its two results through the one-element arrays.
                    ErrorBarCalculator.computeBounds(yAxis, verticalSet, value, pointIndex, series.getPoints(), pointCount, lower, upper);
                    double lowerBound = lower[0];
                    double upperBound = upper[0];
                    if (!yAxis.isLogarithmic()) {
                        // On a linear axis the bounds are lengths; a lower bound of 5 on a range
                        // of 0 to 100 with height 200 becomes 10 pixels.
                        lowerLength = ((float) lowerBound) / ((float) (yMax - yMin)) * plotArea.getHeight();
                        upperLength = ((float) upperBound) / ((float) (yMax - yMin)) * plotArea.getHeight();
                    } else {
                        // on a logarithmic axis the bounds are absolute values, measured from the point itself
                        float pointOffset = (((float) value) / ((float) (yMax - yMin))) * plotArea.getHeight();
                        // Worked through: value 2, lower bound 1, upper bound 3, range 4 and
                        // height 200 give a point offset of 100, a lower length of 100 - 50 = 50
                        // and an upper length of 150 - 100 = 50.
                        lowerLength = pointOffset - ((((float) lowerBound) / ((float) (yMax - yMin))) * plotArea.getHeight());
                        upperLength = (((float) upperBound) / ((float) (yMax - yMin))) * plotArea.getHeight();
                        upperLength -= pointOffset;
                    }
                }
                if (verticalSet != null) {
                    verticalSet.apply(position, lowerLength, upperLength);
                }
                // With skipBubbles only the label sets are positioned; nothing is drawn and the
                // returned list stays empty.
                if (!skipBubbles) {
                    // On a reversed y axis larger values lie further down, so the offset is added
                    // to the baseline instead of subtracted.
                    double centerY = yAxis.isReversed() ? baseline + yOffset : baseline - yOffset;
                    PointF2 center = new PointF2((float) pointX, (float) centerY);
                    boolean drawn = false;
                    float bubbleHeight = 0.0f;
                    // Only points inside both axis ranges are drawn; a point outside keeps a
                    // bubble height of 0.
                    if (point.getY() <= yMax && point.getY() >= yMin && point.getX() <= xMax && point.getX() >= xMin) {
                        float[] height = {0.0f};
                        // The base size is an eighth of the shorter plot side, truncated to an
                        // int.
                        drawn = drawBubble(canvas, center, series, point, maxBubbleSize, (int) baseBubbleSize(plotArea.getSize()), height);
                        bubbleHeight = height[0];
                    }
                    // Undrawn points are still recorded when the chart shows all points; the
                    // stored height is 0 for them.
                    if (drawn || chart.showsAllPoints()) {
                        point.bubbleHeight = bubbleHeight;
                        ListHelper.add(list, (Object) new Object[]{Integer.valueOf(seriesIndex), Integer.valueOf(pointIndex), center, xAxis});
                    }
                }
            }
        }
        canvas.restoreState(state);
        return list;
    }

    /**
     * Returns false without drawing for a zero size, or for a negative size when the series does
     * not show negatives. Otherwise it fills and outlines a circle and reports its diameter
     * through height[0].
     */
    private static boolean drawBubble(Canvas canvas, PointF2 center, AxisElement series, DataPoint point, double maxBubbleSize, int baseSize, float[] height) throws Exception {
        double size = point.getBubbleSize();
        // The size scale is a percentage; 150 gives a factor of 1.5.
        double scale = series.getSizeScale() / 100.0f;
        int sizeMode = series.getSizeMode();
        boolean showNegative = series.showsNegative();
        if (size == 0.0d) {
            return false;
        }
        if (showNegative) {
            // Negative sizes are drawn by their magnitude; the sign is checked again at the fill
            // step.
            size = Math.abs(size);
        } else if (size < 0.0d) {
            return false;
        }
        double radius = 0.0d;
        // mode 0 makes the bubble area proportional to the size, otherwise its width
        if (sizeMode == 0) {
            // Pi cancels out, so radius = sqrt(size * baseSize² / maxBubbleSize) and the largest
            // bubble gets radius baseSize; with base 40, maximum 100 and size 25 the radius is
            // sqrt(25 * 1600 / 100) = 20.
            radius = Math.sqrt((size * ((Math.pow(baseSize, 2.0d) * 3.141592653589793d) / maxBubbleSize)) / 3.141592653589793d);
        } else {
            // Here the radius grows linearly, size * baseSize / maxBubbleSize; the same numbers
            // give 10.
            radius = (size * ((2 * baseSize) / maxBubbleSize)) / 2.0d;
        }
        double scaledRadius = radius * scale;
        // The square around the centre has a side of twice the scaled radius, passed through
        // MathUtil.normalize.
        RectangleF2 bounds = new RectangleF2(center.getX() - ((float) scaledRadius), center.getY() - ((float) scaledRadius), MathUtil.normalize((double) (2.0f * ((float) scaledRadius))), MathUtil.normalize((double) (2.0f * ((float) scaledRadius))));
        // The stored point bounds hold the centre as the position and the radius as the size, not
        // the circle's corner and diameter.
        point.setBounds(new RectangleF2(center.getX(), center.getY(), (float) scaledRadius, (float) scaledRadius));
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(bounds);
        if (point.getFill().getType() != 0) {
            // Fill type 0 draws no fill. A negative bubble with fill type 1 or 2 is filled plain
            // white instead of its own fill, and the border is drawn in every case.
            if (point.getBubbleSize() < 0.0d && (point.getFill().getType() == 1 || point.getFill().getType() == 2)) {
                canvas.fillEllipse(new SolidBrush2(Color.getWhite()), bounds);
            } else {
                point.getFill().fill(path);
            }
        }
        point.getBorder().draw(path);
        // The reported height is the full diameter.
        height[0] = bounds.getHeight();
        return true;
    }

    // Largest bubble size among the points of all bubble series (types 12 and 13)
    private static double findMaxBubbleSize(ShapeCollection2 allSeries, double yMin, double yMax, double xMin, double xMax) {
        // Starts at 0, so negative sizes count only when their series shows negatives, and then by
        // magnitude; all points of a series are scanned, not just pointCount.
        double maxSize = 0.0d;
        for (int i = 0; i < allSeries.getCount(); i++) {
            AxisElement series = allSeries.getShapeAt(i);
            boolean showNegative = series.showsNegative();
            if (series.getType() == 12 || series.getType() == 13) {
                DataPointList points = series.getPoints();
                for (int i2 = 0; i2 < points.getCount(); i2++) {
                    DataPoint point = points.get(i2);
                    if (point != null && !point.isValueEmpty()) {
                        double size = point.getBubbleSize();
                        if (showNegative) {
                            size = Math.abs(size);
                        }
                        if (maxSize < size) {
                            maxSize = size;
                        }
                    }
                }
            }
        }
        return maxSize;
    }

    /**
     * Converts the layout bounds into a size and delegates.
     */
    static float baseBubbleSize(LayoutBounds layoutBounds) {
        return baseBubbleSize(new SizeF2(layoutBounds.getWidth(), layoutBounds.getHeight()));
    }

    // An eighth of the shorter side
    static float baseBubbleSize(SizeF2 size) {
        // For example, a 400 by 200 area gives 25.
        return (size.getWidth() > size.getHeight() ? size.getHeight() : size.getWidth()) / 8.0f;
    }

    // Extends the automatic axis ranges so that bubbles near the edges fit into the plot area
    static void adjustAxes(boolean padX, Canvas canvas, ShapeCollection2 allSeries, Bounds plotArea, int pointCount, boolean xMajorAuto, boolean xMinorAuto, boolean xMaxAuto, boolean xMinAuto, boolean yMajorAuto, boolean yMinorAuto, boolean yMaxAuto, boolean yMinAuto) throws Exception {
        // Only the primary axes of the first series' chart are adjusted, so allSeries must hold at
        // least one series.
        ChartModel chart = allSeries.getShapeAt(0).getChart();
        Axis xAxis = chart.getCategoryAxis();
        Axis yAxis = chart.getValueAxis();
        double yMin = yAxis.getMinimum();
        double yMax = yAxis.getMaximum();
        double yUnit = yAxis.getMajorUnit();
        double xMin = xAxis.getMinimum();
        double xMax = xAxis.getMaximum();
        double xUnit = xAxis.getMajorUnit();
        // Half the axis span is the starting extent; computeRanges replaces it with real data and
        // it survives only when no point qualifies.
        double xHalf = (xMax - xMin) / 2.0d;
        double[] maxX = {xHalf};
        double[] minX = {xHalf};
        double yHalf = (yMax - yMin) / 2.0d;
        double[] maxY = {yHalf};
        double[] minY = {yHalf};
        computeRanges(allSeries, pointCount, maxX, minX, maxY, minY);
        double dataMaxX = maxX[0];
        double dataMinX = minX[0];
        double dataMaxY = maxY[0];
        double dataMinY = minY[0];
        // The bubble radius uses the first series' size scale; base 25 at scale 100 gives 25
        // pixels.
        double bubbleRadius = (double) baseBubbleSize(plotArea.getSize()) * (allSeries.getShapeAt(0).getSizeScale() / 100.0f);
        // The pixel radius converts into axis units; 25 pixels over 400 pixels on a range of 0 to
        // 100 gives a pad of 6.25.
        double xPad = (bubbleRadius * (xMax - xMin)) / plotArea.getWidth();
        double yPad = (bubbleRadius * (yMax - yMin)) / plotArea.getHeight();
        // A logarithmic y axis is left unchanged.
        if (!yAxis.isLogarithmic()) {
            ArrayList yTicks = yAxis.tickValues;
            boolean yChanged = false;
            // Example: yMin 0, unit 20, lowest value 3 and pad 6.25 give -3.25, which is at or
            // below the minimum. yMin becomes -20, appended as the new last and smallest tick, and
            // the pad is recomputed on the wider span.
            if (yMinAuto && dataMinY - yPad <= yMin) {
                yMin = MathUtil.subtract(yMin, yUnit);
                ListHelper.add(yTicks, Double.valueOf(yMin));
                yPad = (bubbleRadius * (yMax - yMin)) / plotArea.getHeight();
                yChanged = true;
            }
            // The new maximum is inserted at index 0 to keep the list ordered from largest to
            // smallest.
            if (yMaxAuto && dataMaxY + yPad >= yMax) {
                double newMax = MathUtil.add(yMax, yUnit);
                yTicks.add(0, Double.valueOf(newMax));
                yPad = (bubbleRadius * (newMax - yMin)) / plotArea.getHeight();
                yChanged = true;
            }
            if (yMajorAuto && yAxis.tickValues.size() > 11) {
                double margin = yUnit * 0.35d;
                // The rebuild happens only when a bubble edge lies within 0.35 of a major unit of
                // either end tick.
                if (dataMinY - yPad - ((Double) yTicks.get(yTicks.size() - 1)).doubleValue() < margin || ((Double) yTicks.get(0)).doubleValue() - (dataMaxY + yPad) < margin) {
                    // too many ticks and bubbles too close to the edge: double the unit and rebuild the ticks
                    yChanged = true;
                    yUnit *= 2.0d;
                    double first = ((Double) yTicks.get(0)).doubleValue();
                    double last = ((Double) yTicks.get(yTicks.size() - 1)).doubleValue();
                    double step = yUnit;
                    int decimals = MathUtil.getDecimals(step);
                    yTicks.clear();
                    // Each loop rounds a tick to the step's decimals and continues from the
                    // rounded value, so rounding errors do not build up over the steps.
                    int direction = chooseFillDirection(yMaxAuto, yMinAuto, first, last);
                    if (direction == 1) {
                        // Descends from the first tick until one tick reaches or passes the last;
                        // first 100, last 0 and step 40 give 100, 60, 20, -20.
                        for (double tick = first; tick > last || MathUtil.subtract(last, tick) < step; tick -= step) {
                            double rounded = MathUtil.round(tick, decimals);
                            ListHelper.add(yTicks, Double.valueOf(rounded));
                            tick = rounded;
                        }
                    } else if (direction == 2) {
                        // Ascends from the last tick; last 0, first 100 and step 40 give 0, 40,
                        // 80, 120, reversed to keep the largest first.
                        for (double tick = last; tick <= first || MathUtil.subtract(tick, first) < step; tick += step) {
                            double rounded = MathUtil.round(tick, decimals);
                            ListHelper.add(yTicks, Double.valueOf(rounded));
                            tick = rounded;
                        }
                        Collections.reverse(yTicks);
                    } else {
                        // Zero is always a tick here. The loop counts up from zero past the first
                        // value, reverses, then counts down past the last. First 50, last -30 and
                        // step 40 give 80, 40, 0, -40.
                        for (double tick = 0.0d; tick <= first || MathUtil.subtract(tick, first) < step; tick += step) {
                            double rounded = MathUtil.round(tick, decimals);
                            ListHelper.add(yTicks, Double.valueOf(rounded));
                            tick = rounded;
                        }
                        Collections.reverse(yTicks);
                        for (double tick = -step; tick > last || MathUtil.subtract(last, tick) < step; tick -= step) {
                            double rounded = MathUtil.round(tick, decimals);
                            ListHelper.add(yTicks, Double.valueOf(rounded));
                            tick = rounded;
                        }
                    }
                }
            }
            // The end ticks become the automatic limits only when at least two ticks exist; the
            // minor unit is a fifth of the major.
            if (yChanged) {
                if (yTicks.size() >= 2) {
                    if (yMaxAuto) {
                        yAxis.setMaximum(((Double) yTicks.get(0)).doubleValue());
                    }
                    if (yMinAuto) {
                        yAxis.setMinimum(((Double) yTicks.get(yTicks.size() - 1)).doubleValue());
                    }
                    if (yMajorAuto) {
                        yAxis.setMajorUnit(yUnit);
                    }
                    if (yMinorAuto) {
                        yAxis.setMinorUnit(yUnit / 5.0d);
                    }
                }
                AxisScaleMath.recalculate(canvas, yAxis, allSeries.getShapeAt(0), false);
            }
        }
        // A logarithmic x axis is left unchanged.
        if (xAxis.isLogarithmic()) {
            return;
        }
        ArrayList xTicks = xAxis.tickValues;
        boolean xChanged = false;
        if (xMinAuto && dataMinX - xPad <= xMin) {
            xMin = MathUtil.subtract(xMin, xUnit);
            ListHelper.add(xTicks, Double.valueOf(xMin));
            xPad = (bubbleRadius * (xMax - xMin)) / plotArea.getWidth();
            xChanged = true;
        }
        if (xMaxAuto && dataMaxX + xPad >= xMax) {
            xMax = MathUtil.add(xMax, xUnit);
            xTicks.add(0, Double.valueOf(xMax));
            xPad = (bubbleRadius * (xMax - xMin)) / plotArea.getWidth();
            xChanged = true;
        }
        if (padX) {
            if (xMinAuto) {
                int decimals = MathUtil.getDecimals(xUnit);
                // The ratio compares the padded data span with the distance from the far data edge
                // to the axis minimum. Far edge 90, near edge 2 and xMin 0 give 88/90 ≈ 0.98,
                // above 20/21, so one more unit is added below.
                if ((dataMinX - xPad - (dataMaxX + xPad)) / (xMin - (dataMaxX + xPad)) > 0.9523809523809523d) {
                    double newMin = MathUtil.round(xMin - xUnit, decimals);
                    ListHelper.add(xTicks, Double.valueOf(newMin));
                    xMin = newMin;
                    xPad = (bubbleRadius * (xMax - xMin)) / plotArea.getWidth();
                    xChanged = true;
                }
            }
            if (xMaxAuto) {
                int decimals = MathUtil.getDecimals(xUnit);
                // The same test at the maximum end prepends a tick one unit above xMax, rounded to
                // the unit's decimals; that tick becomes the maximum at write-back.
                if ((dataMaxX + xPad - (dataMinX - xPad)) / (xMax - (dataMinX - xPad)) > 0.9523809523809523d) {
                    double newMax = MathUtil.round(xMax + xUnit, decimals);
                    xTicks.add(0, Double.valueOf(newMax));
                    double newPad = (bubbleRadius * (newMax - xMin)) / plotArea.getWidth();
                    xChanged = true;
                }
            }
        }
        // Unlike the y branch, the x ticks are rebuilt whenever there are more than eleven,
        // without the edge-margin test.
        if (xMajorAuto && xTicks.size() > 11) {
            // too many ticks: double the unit and rebuild the ticks
            xChanged = true;
            xUnit *= 2.0d;
            double first = ((Double) xTicks.get(0)).doubleValue();
            double last = ((Double) xTicks.get(xTicks.size() - 1)).doubleValue();
            double step = xUnit;
            int decimals = MathUtil.getDecimals(step);
            xTicks.clear();
            int direction = chooseFillDirection(xMaxAuto, xMinAuto, first, last);
            if (direction == 1) {
                for (double tick = first; tick > last || MathUtil.subtract(last, tick) < step; tick -= step) {
                    double rounded = MathUtil.round(tick, decimals);
                    ListHelper.add(xTicks, Double.valueOf(rounded));
                    tick = rounded;
                }
            } else if (direction == 2) {
                for (double tick = last; tick <= first || MathUtil.subtract(tick, first) < step; tick += step) {
                    double rounded = MathUtil.round(tick, decimals);
                    ListHelper.add(xTicks, Double.valueOf(rounded));
                    tick = rounded;
                }
                Collections.reverse(xTicks);
            } else {
                for (double tick = 0.0d; tick <= first || MathUtil.subtract(tick, first) < step; tick += step) {
                    double rounded = MathUtil.round(tick, decimals);
                    ListHelper.add(xTicks, Double.valueOf(rounded));
                    tick = rounded;
                }
                Collections.reverse(xTicks);
                for (double tick = -step; tick > last || MathUtil.subtract(last, tick) < step; tick -= step) {
                    double rounded = MathUtil.round(tick, decimals);
                    ListHelper.add(xTicks, Double.valueOf(rounded));
                    tick = rounded;
                }
            }
        }
        if (xChanged) {
            if (xTicks.size() >= 2) {
                if (xMaxAuto) {
                    xAxis.setMaximum(((Double) xTicks.get(0)).doubleValue());
                }
                if (xMinAuto) {
                    xAxis.setMinimum(((Double) xTicks.get(xTicks.size() - 1)).doubleValue());
                }
                if (xMajorAuto) {
                    xAxis.setMajorUnit(xUnit);
                }
                if (xMinorAuto) {
                    xAxis.setMinorUnit(xUnit / 5.0d);
                }
            }
            // The x axis is recalculated through the overload that takes the plot area and point
            // count.
            AxisScaleMath.recalculate(canvas, xAxis, plotArea, plotArea, pointCount, false, allSeries.getShapeAt(0));
        }
    }

    // 1 fills the ticks downwards from the first value, 2 upwards from the last value, 3 both ways from zero
    private static int chooseFillDirection(boolean maxAuto, boolean minAuto, double first, double last) {
        int defaultDirection = 2;
        int direction;
        // When both ends are automatic, zero is kept as a tick. If the first tick is 0 the fill
        // ascends from the last, and if the last is 0 it descends from the first; when both are 0
        // the later check wins, giving 1.
        if (maxAuto && minAuto) {
            direction = 3;
            if (first == 0.0d) {
                direction = 2;
            }
            if (last == 0.0d) {
                direction = 1;
            }
        } else if (!maxAuto && minAuto) {
            // When only the minimum is automatic, filling starts from the fixed first tick; in all
            // other cases it starts from the last.
            direction = 1;
        } else {
            direction = 2;
        }
        return direction;
    }

    /**
     * Scans the first pointCount points of every series, bubble or not, and the first qualifying
     * point seeds each extent.
     */
    private static void computeRanges(ShapeCollection2 allSeries, int pointCount, double[] maxX, double[] minX, double[] maxY, double[] minY) {
        boolean hasX = false;
        boolean hasY = false;
        for (int seriesIndex = 0; seriesIndex < allSeries.getCount(); seriesIndex++) {
            DataPointList points = allSeries.getShapeAt(seriesIndex).getPoints();
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                DataPoint point = points.get(pointIndex);
                // The x and y extents are tracked separately, so a point with a category but no
                // value counts for x only.
                if (point != null && !point.isCategoryEmpty()) {
                    if (!hasX) {
                        double x = point.getX();
                        maxX[0] = x;
                        minX[0] = x;
                        hasX = true;
                    } else {
                        if (point.getX() > maxX[0]) {
                            maxX[0] = point.getX();
                        }
                        if (point.getX() < minX[0]) {
                            minX[0] = point.getX();
                        }
                    }
                }
                if (point != null && !point.isValueEmpty()) {
                    if (!hasY) {
                        double y = point.getY();
                        maxY[0] = y;
                        minY[0] = y;
                        hasY = true;
                    } else {
                        if (point.getY() > maxY[0]) {
                            maxY[0] = point.getY();
                        }
                        if (point.getY() < minY[0]) {
                            minY[0] = point.getY();
                        }
                    }
                }
            }
        }
    }
}
