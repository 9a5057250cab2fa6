package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.runtime.AngleConverter;
import com.belvovio.parser.internal.chart.layout.platform.runtime.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides core data label layout logic and shared layout utilities.
 */
final class LabelLayout {

    /**
     * Layouts a bar or column series element in the chart, creating list items
     * for the category labels.
     *
     * @param canvas The canvas used for rendering calculations.
     * @param element The series element to be laid out.
     * @param bounds The bounds within which to draw the series.
     * @return A list of label item data for the points of the series.
     */
    private static ArrayList layoutBars(Canvas canvas, AxisElement element, Bounds bounds) throws Exception {
        ChartModel chart = element.getChart();
        int axisType = element.getAxisType();
        int shapeType = 15;
        chart.getSeriesCollection().getCount();

        ShapeCollection2 series = chart.getSeriesCollection();

        float relativeWidth = element.getWidthPercent() / 100.0f;
        float relativeGap = element.getGapPercent() / 100.0f;

        Axis axis1;
        Axis axis2;

        int shiftedPosOfCurrentSeries;
        PointIndexList keyIndexes;

        if (axisType == 1) {
            axis1 = chart.getCategoryAxis();
            axis2 = chart.getSecondaryAxis();
            shiftedPosOfCurrentSeries = series.countByTypeAndIndex(1, shapeType);
            keyIndexes = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            axis1 = chart.getValueAxis();
            axis2 = chart.getSecondaryValueAxis();
            shiftedPosOfCurrentSeries = series.countByTypeAndIndex(2, shapeType);
            keyIndexes = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }

        float origin = 0;

        if (!axis2.isReversed()) {
            // The origin is the pixel row of value zero: the distance from the top edge is the
            // share of the range above zero. For example, with minimum -20, maximum 80 and a
            // height of 200, zero lies 80 / 100 * 200 = 160 below the top. Reversing the axis
            // measures the same distance up from the bottom.
            origin = bounds.getTop() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
        } else {
            origin = bounds.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
        }

        double max = (axis2.isLogarithmic()) ? axis2.toLogScale(axis2.getMaximum()) : axis2.getMaximum();
        double min = (axis2.isLogarithmic()) ? axis2.toLogScale(axis2.getMinimum()) : axis2.getMinimum();

        ArrayList result = new ArrayList<>();
        int particularSeriesCount = keyIndexes.size();
        int countOfSeries = axis1.getTickCount();
        int firstPosition = (int) axis1.getMinimum();
        int lastPosition = (int) axis1.getMaximum();

        float stepDivider;

        if (!axis1.isBetweenTicks() && !chart.isLegendVisible()) {
            // The number of category slots comes from the tick span. It is forced to at least one
            // so the width division below cannot divide by zero. A half step adds half a slot of
            // padding.
            stepDivider = AxisScaleMath.computeSpacing(countOfSeries, lastPosition, firstPosition, chart.isAutoTitle());

            if (stepDivider == 0) {
                stepDivider = 1;
            }
            if (axis1.halfStep) {
                stepDivider += 0.5f;
            }
        } else {
            // When bars sit between ticks or the legend is shown, one extra slot is added so every
            // category gets a whole slot.
            stepDivider = AxisScaleMath.computeSpacing(countOfSeries, lastPosition, firstPosition, chart.isAutoTitle()) + 1;
        }

        // Pixel width of one category slot. For example, a width of 600 with 5 slots gives 120.
        double stepFromStepSpan = (double) bounds.getWidth() / stepDivider;

        ArrayList lines = new ArrayList<>();

        for (int keyIndex = 0; keyIndex < particularSeriesCount; keyIndex++) {
            DataPoint point = element.getPoints().getPoint(keyIndex);

            float stepSpanWidth = getAdjustedBarWidth(stepFromStepSpan, shiftedPosOfCurrentSeries, relativeWidth, relativeGap);

            float currentWidth = stepSpanWidth * relativeWidth;
            float currentGap = stepSpanWidth * relativeGap;

            int newKey = keyIndexes.get(keyIndex);
            int keyTemp = newKey;

            newKey = AxisScaleMath.mapIndex(countOfSeries, newKey, chart.isAutoTitle());
            // The slot offset is counted from the axis minimum. Without between-tick placement it
            // is shifted back half a slot so bars centre on their tick.
            float offsetX = (float) (stepFromStepSpan * AxisScaleMath.computeSpacing(countOfSeries, newKey, firstPosition, chart.isAutoTitle()));

            if (!axis1.isBetweenTicks() && !chart.isLegendVisible()) {
                offsetX -= (float) (stepFromStepSpan / 2);
            }

            float originXTmp = 0;
            float originX = 0;

            if (axis1.isReversed()) {
                // On a reversed category axis, x is measured from the right edge. The extra whole
                // slot width places the bar's left edge, and the one-pixel inset mirrors the
                // non-reversed branch.
                originX = bounds.getLeft() + bounds.getWidth() - offsetX - currentGap / 2 - stepSpanWidth - 1;
            } else {
                originX = bounds.getLeft() + offsetX + currentGap / 2 + 1;
            }

            // Series of the same type and axis as the current element
            List<AxisElement> seriesList = series.findQualifiedByIndex(axisType, shapeType);
            int serieIndex = series.indexOfByType(element, axisType, shapeType);      // find current axisElement in list

            // An element not found among series of its own type and axis has no stack position, so
            // the items gathered so far are returned at once.
            if (serieIndex == -1) {
                return result;
            }

            int index = element.getSeriesIndex();

            if (axis1.isReversed()) {
                // Each earlier series of the same type shifts the bar by one bar-free share of the
                // slot, in the direction of the axis.
                originX -= serieIndex * (stepSpanWidth - currentWidth);
                originXTmp = originX;
            } else {
                originX += serieIndex * (stepSpanWidth - currentWidth);
                originXTmp = originX;
            }

            // Lists for Point coordinates
            ArrayList points = new ArrayList();

            if (point != null) {

                // Current Y Value
                double currentValue = point.getValue();

                if (axis2.isLogarithmic()) {
                    // On a logarithmic value axis the height is taken from the converted point
                    // angle, not from the raw value. The same source is used below for the earlier
                    // series, so the stack stays consistent.
                    currentValue = AngleConverter.convert(point.getAngle());
                }

                double currentSerieSum = currentValue;

                double prevSerieSumWithoutOffset = 0;
                double prevSerieValue;

                // When value of current series  is Positive
                if (currentValue >= 0) {
                    for (int j = 0; j < serieIndex; j++) {
                        DataPoint point2 = seriesList.get(j).getPoints().getPoint(keyIndex);
                        if (point2 != null) {
                            prevSerieValue = axis2.isLogarithmic() ? AngleConverter.convert(point2.getAngle()) : point2.getValue();

                            // Add only the positive values of previous series
                            if (prevSerieValue > 0) {
                                currentSerieSum += prevSerieValue;
                                prevSerieSumWithoutOffset += prevSerieValue;
                            }
                        }
                    }
                } // When value of current series  is Negative
                else {
                    for (int j = 0; j < serieIndex; j++) {
                        DataPoint point2 = seriesList.get(j).getPoints().getPoint(keyIndex);
                        if (point2 != null) {
                            prevSerieValue = axis2.isLogarithmic() ? AngleConverter.convert(point2.getAngle()) : point2.getValue();

                            // Add only the non-positive values of previous series
                            if (prevSerieValue <= 0) {
                                currentSerieSum += prevSerieValue;
                                prevSerieSumWithoutOffset += prevSerieValue;
                            }
                        }
                    }
                }

                // Get the length of column
                float currentSerieValueLength = (float) (Math.abs(currentValue) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

                float currentSerieSumLength = (float) (Math.abs(currentSerieSum) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

                if (axis2.isLogarithmic()) {
                    currentSerieValueLength = (float) ((axis2.toLogScale(Math.abs(currentValue)) - min) / (max - min) * bounds.getHeight());
                    currentSerieSumLength = (float) ((axis2.toLogScale(Math.abs(currentSerieSum)) - min) / (max - min) * bounds.getHeight());

                    if (serieIndex != 0) {
                        // On a log axis, lengths are not additive, so a stacked segment is the log
                        // height of the running total minus the log height of the earlier total.
                        // The first series has no earlier total and keeps its own length.
                        currentSerieValueLength = currentSerieSumLength - (float) ((axis2.toLogScale(Math.abs(prevSerieSumWithoutOffset)) - min) / (max - min) * bounds.getHeight());
                    }
                }

                boolean isEmptyVal = false;

                // A zero-length bar still takes part in bounds and top or bottom detection, but
                // gets no positioned label.
                if (currentSerieValueLength == 0) {
                    isEmptyVal = true;
                }

                ErrorBarInfo errorBars = element.getErrorBars();

                if ((errorBars != null) && (errorBars.getMode() != 2) && !point.isHidden()) {

                    PointF2 baseErrorPoint = new PointF2(originXTmp + stepSpanWidth / 2, origin);

                    double plusError = 0;
                    double minusError = 0;

                    float plusErrorLength = 0;
                    float minusErrorLength = 0;

                    if (errorBars != null) {

                        double[] errPoints = new double[]{0};
                        double[] errMinus = new double[]{0};

                        DataPointStatistics.calculate(axis2, errorBars, currentValue, keyIndex, element.getPoints(), particularSeriesCount, errPoints, errMinus);

                        plusError = errPoints[0];
                        minusError = errMinus[0];

                        plusErrorLength = ((float) plusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
                        minusErrorLength = ((float) minusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();

                        if (!axis2.isReversed()) {
                            if (currentValue <= 0) {
                                // The error bar starts from the far end of the stacked bar: below
                                // the origin for non-positive values, above it otherwise, with the
                                // directions flipped on a reversed axis.
                                baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieSumLength);
                            } else {
                                baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieSumLength);
                            }
                        } else {
                            if (currentValue <= 0) {
                                baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieSumLength);
                            } else {
                                baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieSumLength);
                            }
                        }
                    }

                    errorBars.drawErrorBar(baseErrorPoint, plusErrorLength, minusErrorLength);
                }

                float pointY;

                if (!axis2.isReversed()) {
                    if (currentValue < 0) {
                        // With a normal axis a negative bar hangs below the origin. Its top edge
                        // is the end of the earlier stack, which is the total length minus the
                        // bar's own length.
                        pointY = origin + currentSerieSumLength - currentSerieValueLength;
                    } else {
                        // A non-negative bar's top edge lies at the end of the whole stack above
                        // the origin.
                        pointY = origin - currentSerieSumLength;
                    }
                } else {
                    if (currentValue < 0) {
                        pointY = origin - currentSerieSumLength;
                    } else {
                        pointY = origin + currentSerieSumLength - currentSerieValueLength;
                    }
                }

                // Calculation data label bounds
                RectangleF2 dataLabelBounds = new RectangleF2(originX, pointY, stepSpanWidth, currentSerieValueLength);

                // This copy keeps the unclipped rectangle. The label visibility test further down
                // is made against the bar's full extent, not the clipped one.
                RectangleF2 dataLabelBoundsTmp = new RectangleF2(dataLabelBounds.getX(), dataLabelBounds.getY(), dataLabelBounds.getWidth(), dataLabelBounds.getHeight());

                // Y Position checking
                if (dataLabelBounds.getY() < bounds.getTop()) {
                    // The part above the plot is trimmed: the height shrinks by the overflow, then
                    // the top edge moves to the plot top, so the bottom edge stays put.
                    dataLabelBounds.setHeight(dataLabelBounds.getHeight() - (bounds.getTop() - dataLabelBounds.getY()));
                    dataLabelBounds.setY(bounds.getTop());
                }

                // One pixel of slack is allowed before the bottom edge is trimmed to the plot
                // bottom.
                if (dataLabelBounds.getBottom() > (bounds.getBottom() + 1)) {
                    dataLabelBounds.setHeight(dataLabelBounds.getHeight() - (dataLabelBounds.getBottom() - bounds.getBottom()));
                }

                //Bound check
                if (dataLabelBounds.getRight() >= bounds.getLeft() && dataLabelBounds.getLeft() <= bounds.getRight()) {

                    //X position check
                    if (dataLabelBounds.getX() < bounds.getLeft()) {
                        dataLabelBounds.setWidth(dataLabelBounds.getWidth() - (bounds.getLeft() - dataLabelBounds.getX()));
                        dataLabelBounds.setX(bounds.getLeft());
                    } else if (dataLabelBounds.getRight() > bounds.getRight()) {
                        dataLabelBounds.setWidth(dataLabelBounds.getWidth() - (dataLabelBounds.getRight() - bounds.getRight()));
                    }

                    // A bar clipped to narrower than about a third of its slot is treated as too
                    // slim to carry a label.
                    if (dataLabelBounds.getWidth() + 1 >= (stepSpanWidth - 1) / 3) {
                        if (!isEmptyVal) {
                            positionDataLabel(canvas, point, dataLabelBounds, origin, axis2, bounds);
                        }

                        boolean isTopColumn;

                        // The bar counts as top when its midpoint lies above the origin row. A
                        // zero-height bar at the origin falls back on the axis direction.
                        if ((dataLabelBounds.getY() + dataLabelBounds.getHeight() / 2) < origin) {
                            isTopColumn = true;
                        } else {
                            if (currentValue == 0) {
                                if (axis2.isReversed()) {
                                    isTopColumn = false;
                                } else {
                                    isTopColumn = true;
                                }

                            } else {
                                isTopColumn = false;
                            }

                        }

                        Object[] itemData = new Object[]{index,
                            keyIndex, dataLabelBounds, axis1, isTopColumn};

                        if (!point.isEmpty() && shouldRenderLabel(dataLabelBoundsTmp, bounds, point.getLabelElement(), isEmptyVal)) {
                            // Items outside the category axis range from minimum to maximum are
                            // left out of the result, though their bounds are still tracked for
                            // gaps.
                            if (keyTemp >= firstPosition && newKey <= lastPosition) {
                                ListHelper.add(result, (Object) itemData);
                            }
                        }

                        // Gap tracking stores each bar as two entries, its bounds followed by its
                        // isTopColumn flag, so the list always has an even length.
                        if (element.needsGapTracking()) {
                            ListHelper.add(points, dataLabelBounds);
                            ListHelper.add(points, Boolean.valueOf(isTopColumn));
                        }
                    }
                }
            }
            ArrayList segmentLists[] = new ArrayList[]{lines};

            // The segment list is passed in a one-element array so that connectSegments can
            // replace it. The replacement is then read back for the next point.
            connectSegments(canvas, element, segmentLists, points);

            lines = segmentLists[0];
        }

        return result;
    }

    /**
     * Layouts a series together with the other series of the same types on
     * its axis.
     *
     * @param canvas The canvas to draw the series on.
     * @param axisElement The series element to layout.
     * @param bounds The bounds within which to draw the series.
     * @param requiredIndex The Y coordinate the start line is drawn to.
     * @param pointCount The point count.
     * @param onlyCalculateLayout Whether only the layout is calculated.
     * @return A list of label item data, or null when only the layout is
     * calculated.
     */
    static ArrayList layoutSeries(Canvas canvas, AxisElement axisElement, Bounds bounds, float requiredIndex, int pointCount, boolean onlyCalculateLayout)
            throws Exception {
        ChartModel chart = axisElement.getChart();
        int[] seriesMode = new int[]{38, 41};
        int secondAxisType = axisElement.getAxisType();

        Axis axis1 = null;
        Axis axis2 = null;

        if (secondAxisType == 1) {
            axis1 = chart.getCategoryAxis();
            axis2 = chart.getSecondaryAxis();
        } else {
            axis1 = chart.getValueAxis();
            axis2 = chart.getSecondaryValueAxis();
        }

        if (axis1.getKind() == 2) {
            // Date category axes follow their own layout path, and the slot logic below is
            // skipped.
            return layoutDateAxisSeries(canvas, axisElement, bounds, requiredIndex, onlyCalculateLayout);
        }

        float originY = 0;

        // Same zero-row computation as for bars: the distance from the top edge is maximum /
        // (maximum - minimum) of the height, or the same distance up from the bottom when the
        // value axis is reversed.
        if (!axis2.isReversed()) {
            originY = bounds.getTop() + (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
        } else {
            originY = bounds.getBottom() - (float) axis2.getMaximum() / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
        }

        ShapeCollection2 seriesList = chart.getSeriesCollection();
        seriesList.getCount();
        float relativeGap = axisElement.getGapPercent() / 100.0f;

        double plotMin = axis2.getMinimum();
        double plotMax = axis2.getMaximum();

        boolean isStartEnabled = axisElement.isStartEnabled();

        LineSegment startLine = axisElement.getStartLine();
        LineSegment endLine = axisElement.getEndLine();

        LayoutContext LowerRenderer = axisElement.getLowerRenderer();
        LayoutContext upperRenderer = axisElement.getUpperRenderer();

        ArrayList result = new ArrayList<>();

        float spaceSize = 0;
        int particularSeriesCount = pointCount;

        // With a fixed count, the number of slots follows the axis maximum, not the number of
        // points passed in.
        if (axis1.fixedCount) {
            particularSeriesCount = (int) axis1.getMaximum();
        }

        // Points sit in slot centres between ticks, giving count slots. On ticks, count points
        // span count - 1 gaps, with at least one gap so a single point does not divide by zero.
        if (axis1.isBetweenTicks() || chart.isLegendVisible()) {
            spaceSize = particularSeriesCount;
        } else {
            spaceSize = particularSeriesCount - 1;
            if (spaceSize == 0) {
                spaceSize = 1;
            }
            if (axis1.halfStep) {
                spaceSize = spaceSize + 0.5f;
            }
        }
        // Horizontal distance between neighbouring points. For example, a width of 600 with 4
        // points on ticks gives 600 / 3 = 200.
        double stepFromStepSpan = (double) bounds.getWidth() / (spaceSize);

        ArrayList columns = new ArrayList<>();
        ArrayList lines = new ArrayList<>();

        List<AxisElement> seriesSelection = seriesList.findByTypesAndIndex(secondAxisType, seriesMode);

        // loop in axisElements...
        for (int k = 0; k < (int) seriesSelection.size(); k++) {

            AxisElement currentAxiselement = seriesSelection.get(k);
            int serieIndex = seriesList.indexOfInTypes(currentAxiselement, secondAxisType, seriesMode);
            int index = currentAxiselement.getSeriesIndex();

            // While rendering, only the current element is laid out
            if (chart.isRendering() && !currentAxiselement.equals(axisElement)) {
                continue;
            }

            ArrayList points = new ArrayList();
            PointIndexList keyIndexes = new PointIndexList();

            DataPointList dataPoints = currentAxiselement.getPoints();

            for (int keyIndex = 0; keyIndex < pointCount; keyIndex++) {
                DataPoint point = dataPoints.getPoint(keyIndex);

                if ((point != null) && !point.isEmpty()) {
                    double originXOffset = (float) stepFromStepSpan * keyIndex;

                    if (axis1.isBetweenTicks() || chart.isLegendVisible()) {
                        originXOffset += (float) (stepFromStepSpan / 2);
                    }

                    double originX = 0.0;

                    if (axis1.isReversed()) {
                        originX = bounds.getLeft() + bounds.getWidth() - originXOffset;
                    } else {
                        originX = bounds.getLeft() + originXOffset;
                    }

                    double currentValue = point.getValue();
                    double currentSerieSum = currentValue;
                    double prevSerieValue = 0.0;

                    // Unlike bars, lines stack every earlier series value regardless of sign. This
                    // yields the cumulative total that stacked lines plot.
                    if (currentValue >= 0) {
                        // When value of current Serie is Positive

                        for (int j = 0; j < serieIndex; j++) {
                            DataPoint point2 = seriesSelection.get(j).getPoints().getPoint(keyIndex);

                            if (point2 != null) {
                                prevSerieValue = point2.getValue();
                                currentSerieSum += prevSerieValue;
                            }
                        }
                    } else {
                        // When value of current Serie is Negative

                        for (int j = 0; j < serieIndex; j++) {
                            DataPoint point2 = seriesSelection.get(j).getPoints().getPoint(keyIndex);

                            if (point2 != null) {
                                prevSerieValue = point2.getValue();
                                currentSerieSum += prevSerieValue;
                            }
                        }
                    }

                    // Get the length of column
                    float currentSerieValueLength = (float) (Math.abs(currentSerieSum) / (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight());

                    ErrorBarInfo errorBars = axisElement.getErrorBars();

                    // Error bars are drawn only for the element being laid out, even though every
                    // series in the selection is walked to build the stacked totals.
                    if ((errorBars != null) && (errorBars.getMode() != 2) && currentAxiselement.equals(axisElement) && !point.isHidden()) {
                        PointF2 baseErrorPoint = new PointF2((float) (originX), originY);

                        double plusError = 0;
                        double minusError = 0;
                        float plusErrorLength = 0;
                        float minusErrorLength = 0;

                        if (errorBars != null) {

                            double[] plus = new double[]{0};
                            double[] minus = new double[]{0};

                            DataPointStatistics.calculate(axis2, errorBars, currentValue, keyIndex, axisElement.getPoints(), pointCount, plus, minus);
                            plusError = plus[0];
                            minusError = minus[0];

                            plusErrorLength = ((float) plusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();
                            minusErrorLength = ((float) minusError) / (float) (axis2.getMaximum() - axis2.getMinimum()) * bounds.getHeight();

                            if (!axis2.isReversed()) {
                                if (currentSerieSum < 0) {
                                    baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieValueLength);
                                } else {
                                    baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieValueLength);
                                }
                            } else {
                                if (currentSerieSum < 0) {
                                    baseErrorPoint.setY(baseErrorPoint.getY() - currentSerieValueLength);
                                } else {
                                    baseErrorPoint.setY(baseErrorPoint.getY() + currentSerieValueLength);
                                }
                            }
                        }

                        if (currentAxiselement.equals(axisElement)) {
                            errorBars.drawErrorBar(baseErrorPoint, plusErrorLength, minusErrorLength);
                        }
                    }

                    if (!onlyCalculateLayout) {
                        float originYOffset = 0.0f;

                        if (!axis2.isReversed()) {
                            if (currentSerieSum < 0) {
                                originYOffset = originY + currentSerieValueLength;
                            } else {
                                originYOffset = originY - currentSerieValueLength;
                            }

                        } else {
                            if (currentSerieSum < 0) {
                                originYOffset = originY - currentSerieValueLength;
                            } else {
                                originYOffset = originY + currentSerieValueLength;
                            }
                        }

                        PointF2 pt = new PointF2((float) originX, originYOffset);

                        ListHelper.add(points, pt);
                        keyIndexes.add(keyIndex);

                        if (currentAxiselement.equals(axisElement)) {
                            ListHelper.add(lines, pt);
                            Object[] itemData = new Object[]{index,
                                keyIndex, pt, axis1};

                            if (isValueInRange(point, plotMax, plotMin)) {
                                ListHelper.add(result, (Object) itemData);
                            }
                        }
                    }
                } else {
                    //if point is missing, null is added
                    ListHelper.add(points, (Object) null);
                    keyIndexes.add(keyIndex);

                    if (currentAxiselement.equals(axisElement)) {
                        ListHelper.add(lines, (Object) null);
                    }

                }
            }

            if (currentAxiselement.equals(axisElement)) {
                connectPoints(canvas, axisElement, points, keyIndexes, bounds);
            }

            ListHelper.add(columns, (Object) points);
        }

        // In layout-only mode the stacked positions are not recorded, and no label items are
        // returned.
        if (onlyCalculateLayout) {
            return null;
        }

        if (!chart.isRendering()) {
            DataLabelLayouter.layout(canvas, axisElement, lines, bounds);
        }

        if (!chart.isRendering()) {
            if (axisElement.isEndEnabled() || axisElement.isStartEnabled() || axisElement.isMiddleEnabled()) {

                // For each category, the highest and lowest y among all stacked series are
                // collected, along with the y values of the first and last series.
                for (int keyIndex = 0; keyIndex < pointCount; keyIndex++) // loop - elements in axisElements list
                {
                    float currentMinOffsetLine = 0;
                    float currentMaxOffsetLine = 0;
                    float currentOffsetXLine = 0;
                    float currentColumnNumber = 0;

                    boolean isStart = false;
                    boolean isEnd = false;

                    float lineStartOffset = 0;
                    float lineEndOffset = 0;

                    for (int k = 0; k < columns.size(); k++) {
                        // get current series elements list
                        ArrayList points = (ArrayList) columns.get(k);

                        DataPoint axisElement2 = seriesSelection.get(k).getPoints().getPoint(keyIndex);

                        // Don't draw connection lines if point is missing or collapsed
                        if (axisElement2 != null && (axisElement2.isMissing() || axisElement2.isCollapsed())) {
                            continue;
                        }

                        if (points.size() > keyIndex) {
                            if (points.get(keyIndex) != null) {
                                PointF2 point = (PointF2) points.get(keyIndex);

                                currentOffsetXLine = point.getX();

                                // The first point seeds both ends of the span. The second point
                                // orders the pair. Later points only widen the range. Larger y
                                // means lower on screen.
                                if (currentColumnNumber == 0) {
                                    currentMinOffsetLine = point.getY();
                                    currentMaxOffsetLine = point.getY();
                                    currentColumnNumber = currentColumnNumber + 1;
                                } else if (currentColumnNumber == 1) {
                                    if (currentMinOffsetLine < point.getY()) {
                                        currentMaxOffsetLine = currentMinOffsetLine;
                                        currentMinOffsetLine = point.getY();
                                    } else {
                                        currentMaxOffsetLine = point.getY();
                                    }
                                    currentColumnNumber = currentColumnNumber + 1;
                                } // General case - more than 2 elements
                                else {
                                    if (currentMinOffsetLine < point.getY()) {
                                        currentMinOffsetLine = point.getY();
                                    }

                                    if (currentMaxOffsetLine > point.getY()) {
                                        currentMaxOffsetLine = point.getY();
                                    }
                                }

                                if (k == 0) {
                                    isStart = true;
                                    lineStartOffset = point.getY();
                                } else if (k == (columns.size() - 1)) {
                                    isEnd = true;
                                    lineEndOffset = point.getY();
                                }
                            }
                        }
                    }

                    // Draw first and last lines
                    if (axisElement.equals(seriesSelection.get(seriesSelection.size() - 1))) {
                        // The end line needs at least two points to span. Otherwise the start line
                        // falls back to joining the single top point with requiredIndex.
                        if (axisElement.isEndEnabled() && (currentColumnNumber != 0)
                                && (currentColumnNumber != 1)) {
                            endLine.draw(currentOffsetXLine, currentMinOffsetLine,
                                    currentOffsetXLine, currentMaxOffsetLine);
                        } else if (isStartEnabled && (currentColumnNumber != 0)) {
                            startLine.draw(currentOffsetXLine, currentMaxOffsetLine,
                                    currentOffsetXLine, requiredIndex);
                        }
                    }

                    //draw the middle line
                    if (axisElement.isMiddleEnabled()) {
                        if (isStart && isEnd) {
                            // The middle band width is the slot width with the gap share removed.
                            // For example, a slot of 120 with a 50% gap gives 80.
                            int columnWidth = (int) (stepFromStepSpan / (1 + relativeGap));
                            RectangleF2 newBounds = new RectangleF2();

                            // The band is drawn from the smaller to the larger of the first and
                            // last series y. The upper renderer is used when the last series lies
                            // below or level with the first on screen, and the lower renderer
                            // otherwise.
                            if (lineStartOffset <= lineEndOffset) {
                                newBounds.setWidth(columnWidth);
                                newBounds.setHeight((lineEndOffset - lineStartOffset));
                                newBounds.setX((currentOffsetXLine - (newBounds.getWidth() / 2)));
                                newBounds.setY((lineStartOffset));
                                addSeriesItem(canvas, upperRenderer, newBounds);
                            } else {
                                newBounds.setWidth(columnWidth);
                                newBounds.setHeight((lineStartOffset - lineEndOffset));
                                newBounds.setX((currentOffsetXLine - (newBounds.getWidth() / 2)));
                                newBounds.setY((lineEndOffset));
                                addSeriesItem(canvas, LowerRenderer, newBounds);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
