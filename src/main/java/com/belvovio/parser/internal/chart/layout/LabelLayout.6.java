package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.render.layout.shape.geometry.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.PointF;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.RectangleF;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes label anchors, error bars, high-low lines and up/down bars for the line-type series
 * (types 38 and 41) in one axis group, and places stacked column segments for type 16 series.
 */
final class LabelLayout {
    /**
     * Returns a list of {series index, point index, anchor PointF, category axis} arrays, one for
     * each labelled point of seriesPoint. Returns null when isLightLabel is true, because only
     * error bars are produced then.
     */
    private static ArrayList layoutSeriesPoints(Canvas canvas, AxisElement seriesPoint, Bounds bounds,
                                               float origin, boolean isLightLabel) throws Exception {
        ChartModel chart = seriesPoint.getChart();
        int[] seriesTypes = {38, 41};
        int groupType = seriesPoint.getGroupType();
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        float gapWidth = seriesPoint.getGapWidthPercent() / 100.0f;

        Axis categoryAxis;
        Axis valueAxis;
        PointIndexList pointIndexList;
        if (groupType == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            pointIndexList = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            pointIndexList = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }
        // Pixel row of the value zero. For example, with max 100, min -50 and height 300, zero
        // lies 100/150*300 = 200 px below the top. On a reversed axis it lies 200 px above the
        // bottom.
        float originY = 0;
        if (!valueAxis.isReversed()) {
            originY = bounds.getTop() + (float) valueAxis.getMaximum() /
                    (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
        } else {
            originY = bounds.getBottom() - (float) valueAxis.getMaximum() /
                    (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
        }
        double maximum = valueAxis.getMaximum();
        double minimum = valueAxis.getMinimum();


        boolean showStart = seriesPoint.isShowStart();
        LineSegment startLine = seriesPoint.getStartLine();
        LineSegment endLine = seriesPoint.getEndLine();
        LayoutContext startRenderer = seriesPoint.getStartRenderer();
        LayoutContext endRenderer = seriesPoint.getEndRenderer();

        int pnCount = pointIndexList.size();
        int type = categoryAxis.getAxisId();
        int origin2 = (int) categoryAxis.getMinimum();
        int displayUnit = (int) categoryAxis.getMaximum();

        float minimalMajorUnit = 0;
        // Between-tick placement needs one more slot than the unit count, because each category is
        // centred in its own slot.
        if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
            minimalMajorUnit = AxisScaleMath.countUnits(type, displayUnit, origin2, chart.isAutoTitle()) + 1;
        } else {
            minimalMajorUnit = AxisScaleMath.countUnits(type, displayUnit, origin2, chart.isAutoTitle());
            // Keeps the divisor for step non-zero when the axis spans a single unit.
            if (minimalMajorUnit == 0) {
                minimalMajorUnit = 1;
            }

            if (categoryAxis.halfOffset) {
                minimalMajorUnit += 0.5f;
            }
        }

        // Pixel width of one category slot. For example, a width of 400 over 4 slots gives a step
        // of 100.
        double step = (double) bounds.getWidth() / minimalMajorUnit;
        float stepCoef = 0;
        // Width of one category step, used for the up/down bars
        float someStep = 0;

        ArrayList result = new ArrayList();

        ArrayList seriesRow = new ArrayList();
        ArrayList/* <PointF> */ labelsInfo = new ArrayList();
        List/* <AxisElement> */ axisSeriesList = seriesCollection.findByTypesAndIndex(groupType, seriesTypes);


        for (int i = 0; i < axisSeriesList.size(); i++) {
            AxisElement currentSeries = (AxisElement) axisSeriesList.get(i);
            // While the chart is rendering, only the requested series is laid out. The other rows
            // stay out of seriesRow, so the high-low pass below sees fewer rows.
            if (chart.isRendering() && !currentSeries.equals(seriesPoint)) {
                continue;
            }
            // Position of this series among the matching series. Every series before it adds to
            // its stacked value.
            int indexAUpper = seriesCollection.indexOfInTypes(currentSeries,
                    groupType, seriesTypes);
            int index = currentSeries.getIndex();
            ArrayList/* <PointF> */ row = new ArrayList();
            PointIndexList leftBuckets = new PointIndexList();
            PointIndexList rightBuckets = new PointIndexList();

            // Iterates over the shared category index list, not over this series' own point count.
            // Each series must therefore supply a slot, possibly null, for every category.
            for (int i1 = 0; i1 < pnCount; i1++) {
                DataPoint currentDataPoint = (DataPoint) currentSeries.getDataPoints().get(i1);

                if (currentDataPoint != null) {
                    int idx2 = pointIndexList.get(i1);
                    int axisValue = AxisScaleMath.toAxisValue(type, idx2, chart.isAutoTitle());
                    // X offset from the axis start, measured in whole units of step.
                    float coordinate = (float) (step * AxisScaleMath.countUnits(type, axisValue, origin2, chart.isAutoTitle()));
                    someStep = (float) (step * AxisScaleMath.countUnits(type,
                            AxisScaleMath.alignToStep(categoryAxis.getAxisId(), categoryAxis.getStep(), (int) categoryAxis.getOrigin(),
                                    axisValue, chart.isAutoTitle()), axisValue, chart.isAutoTitle()));

                    if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
                        // Moves the point to the middle of its slot, to match the +1 slot count
                        // used above.
                        coordinate += (float) (step / 2);
                    }

                    if (categoryAxis.isReversed()) {
                        // Mirrors the x position on a reversed category axis.
                        stepCoef = bounds.getLeft() + bounds.getWidth() - coordinate;
                    } else {
                        stepCoef = bounds.getLeft() + coordinate;
                    }

                    double valueWithLastValues = 0;
                    double value = currentDataPoint.getValue();

                    // Starts from this point's value and then adds the values of the earlier
                    // series at the same category to form the stack total.
                    valueWithLastValues = value;

                    for (int j = 0; j < indexAUpper; j++) {
                        AxisElement upperSeries = (AxisElement) axisSeriesList.get(j);
                        DataPoint upperDataPoint = (DataPoint) upperSeries.getDataPoints().get(i1);
                        if (upperDataPoint != null) {
                            double upperValue = upperDataPoint.getValue();
                            valueWithLastValues += upperValue;
                        }
                    }
                    // The height is unsigned. The sign of the stacked total picks the direction
                    // from originY in the branches below.
                    float stackHeight = (float) (Math.abs(valueWithLastValues) / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * bounds.getHeight());

                    DataLabelSet axisSeriesErrorBar = seriesPoint.getErrorBar();
                    // Error bar type 2 is not drawn from here. Error bars are drawn only for
                    // seriesPoint's own visible, non-placeholder points.
                    if (axisSeriesErrorBar != null && axisSeriesErrorBar.getType() != 2) {
                        if (currentSeries.equals(seriesPoint) && !currentDataPoint.isPlaceholder() && !currentDataPoint.isExcluded()) {
                            PointF anchor = new PointF(stepCoef, originY);
                            double sumOfNegativesOut = 0;
                            double sumOfPositivesOut = 0;
                            float errLowPt = 0;
                            float errHighPt = 0;
                            if (axisSeriesErrorBar != null) {
                                double[] negSum = new double[]{0};
                                double[] posSum = new double[]{0};
                                DataPointStatistics.calculate(valueAxis, axisSeriesErrorBar, value, i1,
                                        seriesPoint.getDataPoints(), pnCount, negSum, posSum);

                                double totalNegativesDb = negSum[0];
                                double totalPositivesDb = posSum[0];
                                // Converts the error sums from value units to pixels using the
                                // same scale as stackHeight.
                                errLowPt = (float) (totalNegativesDb) / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                                        * bounds.getHeight();
                                errHighPt = (float) totalPositivesDb / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                                        * bounds.getHeight();

                                // Moves the error bar anchor from the zero line to the top of this
                                // point's stack.
                                if (!valueAxis.isReversed()) {
                                    if (valueWithLastValues < 0) {
                                        anchor.setY(anchor.getY() + stackHeight);
                                    } else {
                                        anchor.setY(anchor.getY() - stackHeight);
                                    }
                                } else {
                                    if (valueWithLastValues < 0) {
                                        anchor.setY(anchor.getY() - stackHeight);
                                    } else {
                                        anchor.setY(anchor.getY() + stackHeight);
                                    }
                                }
                            }

                            if (currentSeries.equals(seriesPoint)) {
                                axisSeriesErrorBar.apply(anchor, errLowPt, errHighPt);
                            }
                        }
                    }

                    // In light mode only error bars are needed, so label and line geometry is
                    // skipped for each point.
                    if (isLightLabel) {
                        continue;
                    }
                    float pointY;
                    if (!valueAxis.isReversed()) {
                        if (valueWithLastValues < 0) {
                            pointY = originY + stackHeight;
                        } else {
                            pointY = originY - stackHeight;
                        }
                    } else {
                        if (valueWithLastValues < 0) {
                            pointY = originY - stackHeight;
                        } else {
                            pointY = originY + stackHeight;
                        }
                    }

                    PointF startPoint = new PointF(stepCoef, pointY);

                    // Excluded points are collected separately so that resolve can handle them
                    // after the row is complete.
                    if (currentDataPoint.isExcluded()) {
                        rightBuckets.add(i1);
                    }

                    ExtentCalculator.place(startPoint, row, leftBuckets, i1, categoryAxis.isReversed());

                    if (currentSeries.equals(seriesPoint)) {
                        if (!currentDataPoint.isExcluded()) {
                            ListHelper.add(labelsInfo, startPoint);
                            Object[] objects = {index, i1, startPoint, categoryAxis};
                            // Only points whose value lies within the axis range, and whose
                            // category lies within the visible window, get a label entry.
                            if (isValueInRange(currentDataPoint, maximum, minimum) &&
                                    idx2 >= origin2 &&
                                            axisValue <= displayUnit) {
                                ListHelper.add(result, (Object) objects);
                            }
                        }
                    }

                } else {
                    // Null points still occupy a slot so that row positions stay aligned with
                    // category indexes. On a reversed axis the slot is put at the front, to match
                    // the mirrored order that place uses.
                    if (categoryAxis.isReversed()) {
                        row.add(0, null);
                        leftBuckets.insert(0, i1);
                    } else {
                        ListHelper.add(row, (Object) null);
                        leftBuckets.add(i1);
                    }

                    if (currentSeries.equals(seriesPoint)) {
                        // The null entry keeps labelsInfo index-aligned with the categories for
                        // DataLabelLayouter.
                        ListHelper.add(labelsInfo, (Object) null);
                    }
                }
            }

            // Resolves the recorded gaps and exclusions in the row before the line is connected.
            ExtentCalculator.resolve(row, leftBuckets, rightBuckets);

            if (currentSeries.equals(seriesPoint)) {
                // Only seriesPoint's own line is drawn, although every series' row is kept for the
                // high-low pass below.
                connectPoints(canvas, currentSeries, row, leftBuckets, bounds);
            }
            ListHelper.add(seriesRow, (Object) row);
        }

        if (isLightLabel) {
            return null;
        }

        if (!chart.isRendering()) {
            ArrayList arrayList2 = labelsInfo;
            DataLabelLayouter.layout(canvas, seriesPoint, arrayList2, bounds);
        }

        // Draw start and end lines now.
        if (!chart.isRendering() && (seriesPoint.isShowEnd() || seriesPoint.isShowStart() || seriesPoint.isShowBars())) {
            // For each category, finds the extreme y values across all series rows, plus the y
            // values of the first and last series.
            for (int i = 0; i < pnCount; i++) {
                boolean hasMax = false;
                boolean has2MaxOr3 = false;
                // maxY ends as the largest y, the lowest point on screen. secondMaxY ends as the
                // smallest y, the highest point, despite its name.
                float maxY = 0;
                float secondMaxY = 0;
                float xCoordOfLastAB = 0;
                boolean hasA = false;
                boolean hasB = false;
                float bcY = 0;
                float bY = 0;

                for (int j = 0; j < seriesRow.size(); j++) {
                    ArrayList currentRow = (ArrayList) seriesRow.get(j);
                    DataPoint currentDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j)).
                            getDataPoints().get(i);
                    // Null points pass this test, but their row slot is null, so they are still
                    // skipped by the slot check.
                    if ((currentDataPoint == null || (!currentDataPoint.isMissing() && !currentDataPoint.isHidden())) &&
                            currentRow.size() > i && currentRow.get(i) != null) {
                        PointF currentPoint = (PointF) currentRow.get(i);
                        // Every series shares the category x, so the last one seen gives the x for
                        // the lines and bars.
                        xCoordOfLastAB = currentPoint.getX();
                        if (!hasMax) {
                            hasMax = true;
                            maxY = currentPoint.getY();
                            secondMaxY = currentPoint.getY();
                        } else if (!has2MaxOr3) {
                            if (maxY < currentPoint.getY()) {
                                has2MaxOr3 = true;
                                secondMaxY = maxY;
                                maxY = currentPoint.getY();
                            } else {
                                has2MaxOr3 = true;
                                secondMaxY = currentPoint.getY();
                            }
                        } else {
                            if (maxY < currentPoint.getY()) {
                                maxY = currentPoint.getY();
                            }

                            if (secondMaxY > currentPoint.getY()) {
                                secondMaxY = currentPoint.getY();
                            }
                        }

                        // bcY belongs to the first series and bY to the last. The up/down bars
                        // need both.
                        if (j == 0) {
                            hasA = true;
                            bcY = currentPoint.getY();
                        } else {
                            if (j == (seriesRow.size() - 1)) {
                                hasB = true;
                                bY = currentPoint.getY();
                            }
                        }
                    }
                }

                // Lines are drawn only once, when seriesPoint is the last matching series. This
                // stops each series in the group from drawing them again.
                if (seriesPoint.equals(axisSeriesList.get(axisSeriesList.size() - 1))) {
                    // A high-low line needs at least two visible points. If there is only one, a
                    // drop line from the highest point to origin is drawn instead.
                    if (seriesPoint.isShowEnd() && hasMax && has2MaxOr3) {
                        endLine.draw(xCoordOfLastAB, maxY, xCoordOfLastAB, secondMaxY);
                    } else if (showStart && hasMax) {
                        startLine.draw(xCoordOfLastAB, secondMaxY, xCoordOfLastAB, origin);
                    }
                }


                if (seriesPoint.isShowBars() && hasA && hasB) {
                    // Bar width is the slot width divided by (1 + gap). For example, someStep 100
                    // with a gap of 150% gives 40 px.
                    int width = (int) (someStep / (1 + gapWidth));
                    RectangleF pixelRect = new RectangleF();
                    // A smaller y is higher on screen. When the first series sits above the last,
                    // the end renderer is used; otherwise the start renderer is used.
                    if (bcY <= bY) {
                        pixelRect.setWidth(width);
                        pixelRect.setHeight(bY - bcY);
                        pixelRect.setX(xCoordOfLastAB - pixelRect.getWidth() / 2);
                        pixelRect.setY(bcY);

                        addSeriesItem(canvas, endRenderer, pixelRect);
                    } else {
                        pixelRect.setWidth(width);
                        pixelRect.setHeight(bcY - bY);
                        pixelRect.setX(xCoordOfLastAB - pixelRect.getWidth() / 2);
                        pixelRect.setY(bY);
                        addSeriesItem(canvas, startRenderer, pixelRect);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Lays out 100% stacked column segments for seriesPoint. It returns label entries of the form
     * {series index, point index, clipped bar, category axis, label above zero}.
     */
    static ArrayList layoutBarPoints(Canvas canvas, AxisElement seriesPoint, Bounds bounds,
                                    int gcount) throws Exception {
        ChartModel chart = seriesPoint.getChart();
        int groupType = seriesPoint.getGroupType();
        int seriesType = 16;
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();

        Axis categoryAxis;
        Axis valueAxis;
        int barCountJava;
        if (groupType == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            barCountJava = seriesCollection.countByTypeAndIndex(1, seriesType);
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            barCountJava = seriesCollection.countByTypeAndIndex(2, seriesType);
        }

        // Axis type 2 is handled entirely by layoutBars2.
        if (categoryAxis.getAxisType() == 2) {
            return layoutBars2(canvas, seriesPoint, bounds);
        }

        float originY = 0;
        if (!valueAxis.isReversed()) {
            originY = bounds.getTop() +
                    (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * bounds.getHeight();
        } else {
            originY = bounds.getBottom() -
                    (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * bounds.getHeight();
        }
        float overlap = seriesPoint.getOverlapPercent() / 100.0f;
        float gapWidth = seriesPoint.getGapWidthPercent() / 100.0f;

        ArrayList result = new ArrayList();


        float minimalMajorUnit = 0;
        float stepCoef = 0;
        // The number of categories comes from the axis maximum when useMaximum is set. Otherwise
        // it comes from gcount.
        int count = categoryAxis.useMaximum ? (int) categoryAxis.getMaximum() : gcount;

        if (categoryAxis.isOnTick() || chart.isLegendVisible()) {
            minimalMajorUnit = count;
        } else {
            // With between-tick placement the first and last categories sit on the edges, so there
            // is one slot fewer. A single category still gets one slot.
            minimalMajorUnit = count - 1;
            if (minimalMajorUnit == 0) {
                minimalMajorUnit = 1;
            }
            if (categoryAxis.halfOffset) {
                minimalMajorUnit += 0.5f;
            }
        }

        double step = (double) bounds.getWidth() / minimalMajorUnit;
        float barLeft = 0;

        ArrayList row = null;
        List/* <AxisElement> */ axisSeriesList = seriesCollection.findQualifiedByIndex(groupType, seriesType);
        int indexA = seriesCollection.indexOfByType(seriesPoint, groupType, seriesType);
        // A series that is not among the qualifying type 16 series produces no labels.
        if (indexA == -1) {
            return result;
        }

        int index = seriesPoint.getIndex();
        DataPointList listOfDataPoints = seriesPoint.getDataPoints();
        // Bar and label position of the previous category, for the connector lines
        ArrayList labelsInfo = new ArrayList();
        for (int i = 0; i < listOfDataPoints.getCount(); i++) {
            DataPoint currentDataPoint = (DataPoint) listOfDataPoints.get(i);
            // The slot holds barCount bars minus their overlap, plus one gap width. For example,
            // step 120 with 3 bars, no overlap and a gap of 150% gives 120 / 4.5 = 26.67 px.
            float barWidth = (float) step / (barCountJava - overlap * (barCountJava - 1) + gapWidth);
            // Adds half the gap on the left, then shifts by one bar width, less the overlap, for
            // each series before this one. For the example above, series 1 starts at 120*i + 20 +
            // 26.67.
            barLeft = (float) step * i + barWidth * gapWidth / 2.0f + indexA * (barWidth - barWidth * overlap);
            if (!categoryAxis.isOnTick() && !chart.isLegendVisible()) {
                // Between ticks, category centres fall on slot edges, so the bar group is shifted
                // back by half a slot.
                barLeft -= (float) (step / 2);
            }

            if (categoryAxis.isReversed()) {
                // On a reversed axis the bar's right edge is mirrored, so the width is subtracted
                // as well.
                stepCoef = bounds.getLeft() + bounds.getWidth() - barLeft - barWidth;
            } else {
                stepCoef = bounds.getLeft() + barLeft;
            }

            row = new ArrayList();
            if (currentDataPoint != null) {
                double value = currentDataPoint.getValue();
                double valueWithLastValues = value;
                double fullValue = 0;

                // Positive values stack only on earlier positive values, and negative values stack
                // only on earlier non-positive values, so the two sides grow apart from zero.
                if (value >= 0) {
                    for (int j = 0; j < indexA; j++) {
                        DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
                                .getDataPoints().get(i);
                        if (upperDataPoint != null) {
                            double upperValue = upperDataPoint.getValue();
                            if (upperValue > 0) {
                                valueWithLastValues = valueWithLastValues + upperValue;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < indexA; j++) {
                        DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
                                .getDataPoints().get(i);
                        if (upperDataPoint != null) {
                            double upperValue = upperDataPoint.getValue();
                            if (upperValue <= 0) {
                                valueWithLastValues = valueWithLastValues + upperValue;
                            }
                        }
                    }
                }

                // The total magnitude of the category across all series. Dividing by it makes
                // every stack span the same full height.
                for (int j = 0; j < axisSeriesList.size(); j++) {
                    DataPoint upperDataPoint = (DataPoint) ((AxisElement) axisSeriesList.get(j))
                            .getDataPoints().get(i);
                    if (upperDataPoint != null) {
                        double upperValue = upperDataPoint.getValue();
                        fullValue += Math.abs(upperValue);
                    }
                }
                float someStep = 0;
                float barHeight = 0;
                // A category whose values are all zero keeps zero heights, which marks the bar as
                // zero-height below.
                if (fullValue != 0) {
                    barHeight = (float) (Math.abs(value) / fullValue / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * bounds.getHeight());
                    someStep = (float) (Math.abs(valueWithLastValues) / fullValue / (valueAxis.getMaximum() - valueAxis.getMinimum())
                            * bounds.getHeight());
                }

                boolean isZeroHeight = false;
                if (barHeight == 0) {
                    isZeroHeight = true;
                }

                DataLabelSet axisSeriesErrorBar = seriesPoint.getErrorBar();
                if (axisSeriesErrorBar != null && axisSeriesErrorBar.getType() != 2) {
                    if (!currentDataPoint.isPlaceholder()) {
                        PointF anchor = new PointF(stepCoef + barWidth / 2, originY);
                        double sumOfNegativesOut = 0;
                        double sumOfPositivesOut = 0;
                        float errLowPt = 0;
                        float errHighPt = 0;
                        if (axisSeriesErrorBar != null) {
                            double[] negSum = new double[]{0};
                            double[] posSum = new double[]{0};
                            DataPointStatistics.calculate(valueAxis, axisSeriesErrorBar, value, i,
                                    seriesPoint.getDataPoints(), gcount, negSum,posSum);

                            double totalNegativesDb = negSum[0];
                            // Both error sums are normalised by fullValue, like the bar heights.
                            // Here the positive sum is divided first and the negative sum below.
                            double totalPositivesDb = posSum[0] / fullValue;
                            errLowPt = (float) (totalNegativesDb / fullValue)
                                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                            errHighPt = (float) totalPositivesDb
                                    / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();

                            if (!valueAxis.isReversed()) {
                                if (value <= 0) {
                                    // Moves the error bar anchor to the outer end of the stack, on
                                    // the side that matches the value's sign.
                                    anchor.setY(anchor.getY() + someStep);
                                } else {
                                    anchor.setY(anchor.getY() - someStep);
                                }
                            } else {
                                if (value <= 0) {
                                    anchor.setY(anchor.getY() - someStep);
                                } else {
                                    anchor.setY(anchor.getY() + someStep);
                                }
                            }
                        }
                        axisSeriesErrorBar.apply(anchor, errLowPt, errHighPt);
                    }
                }

                float originY1;
                if (!valueAxis.isReversed()) {
                    if (value < 0) {
                        // For a negative value on a normal axis, the bar's top lies barHeight
                        // above the outer end of its stack.
                        originY1 = originY + someStep - barHeight;
                    } else {
                        originY1 = originY - someStep;
                    }
                } else {
                    if (value < 0) {
                        originY1 = originY - someStep;
                    } else {
                        originY1 = originY + someStep - barHeight;
                    }
                }

                RectangleF bar = new RectangleF(stepCoef, originY1, barWidth, barHeight);
                // An unclipped copy of the bar, used to decide whether a label is shown.
                RectangleF pureBar = new RectangleF(bar.getX(), bar.getY(), bar.getWidth(), bar.getHeight());

                if (bar.getY() < bounds.getTop()) {
                    bar.setHeight((float)(bar.getHeight() - (bounds.getTop() - bar.getY())));
                    bar.setY(bounds.getTop());
                }

                // A 1 px overshoot past the bottom is tolerated before clipping.
                if (bar.getBottom() > bounds.getBottom() + 1) {
                    bar.setHeight((float)(bar.getHeight() - (bar.getBottom() - bounds.getBottom())));
                }

                // A bar that lies entirely outside the plot horizontally yields no label and no
                // connector, and the previous connector row is kept.
                if (bar.getRight() < bounds.getLeft() || bar.getLeft() > bounds.getRight()) {
                    continue;
                }

                if (bar.getX() < bounds.getLeft()) {
                    bar.setWidth((float)(bar.getWidth() - (bounds.getLeft() - bar.getX())));
                    bar.setX(bounds.getLeft());
                } else {
                    if (bar.getRight() > bounds.getRight()) {
                        bar.setWidth((float)(bar.getWidth() - (bar.getRight() - bounds.getRight())));
                    }
                }

                // A bar clipped to well under about a third of its width is dropped.
                if ((bar.getWidth() + 1) < (barWidth - 1)/3) {
                    continue;
                }

                if (!isZeroHeight)   // Bars of zero height get no data label.
                {
                    positionDataLabel(canvas, currentDataPoint, bar, originY, valueAxis, bounds);
                }

                Object[] labelInfo;
                boolean posOfLabel;
                // The label goes above when the bar's centre is above the zero line. At zero the
                // side depends only on whether the value axis is reversed.
                if (bar.getY() + bar.getHeight() / 2 < originY) {
                    posOfLabel = true;
                } else {
                    if (value == 0) {
                        posOfLabel = valueAxis.isReversed() ? false : true;
                    } else {
                        posOfLabel = false;
                    }
                }

                labelInfo = new Object[]{index, i, bar, categoryAxis, posOfLabel};
                if (!currentDataPoint.isExcluded() && shouldRenderLabel(pureBar, bounds, currentDataPoint.getLabel(), isZeroHeight)) {
                    ListHelper.add(result, (Object) labelInfo);
                }

                // The row stays empty unless the series has connectors, so connectSegments then
                // keeps the previous row.
                if (seriesPoint.hasConnector()) {
                    ListHelper.add(row, bar);
                    ListHelper.add(row, Boolean.valueOf(posOfLabel));
                }

            }

            ArrayList[] arrayLists = {labelsInfo};
            // A null point leaves row empty. The previous bar is then kept, and the next connector
            // bridges the gap.
            connectSegments(canvas, seriesPoint, arrayLists, row);
            labelsInfo = arrayLists[0];
        }


        return result;
    }

    /**
     * lastRow[0] and currentRow hold [RectangleF, Boolean]. Only the first two entries are read.
     */
    private static void connectSegments(Canvas canvas, AxisElement seriesPoint, ArrayList[] lastRow, ArrayList currentRow) {
        if (lastRow[0].size() > 0 && currentRow.size() > 0 && seriesPoint.hasConnector()) {
            RectangleF lastRect = (RectangleF) lastRow[0].get(0);
            boolean lastPosOfLabel = (Boolean) lastRow[0].get(1);
            RectangleF currentRect = (RectangleF) currentRow.get(0);
            boolean currentPosOfLabel = (Boolean) currentRow.get(1);
            PointF startPoint;
            PointF endPoint;
            // The connector runs between the facing edges of the two bars, whichever bar lies
            // further left.
            if (lastRect.getX() < currentRect.getX()) {
                // The top edge is used when the label sits above zero. Otherwise the bottom edge
                // is used, which is the outer end for a bar below zero.
                if (lastPosOfLabel) {
                    startPoint = new PointF((float) lastRect.getRight(), (float) lastRect.getTop());
                } else {
                    startPoint = new PointF((float)lastRect.getRight(), (float) lastRect.getBottom());
                }
                if (currentPosOfLabel) {
                    endPoint = new PointF((float)currentRect.getLeft(), (float) currentRect.getTop());
                } else {
                    endPoint = new PointF((float)currentRect.getLeft(), (float) currentRect.getBottom());
                }
            } else {
                if (lastPosOfLabel) {
                    startPoint = new PointF((float) lastRect.getLeft(), (float) lastRect.getTop());
                } else {
                    startPoint = new PointF((float) lastRect.getLeft(), (float) lastRect.getBottom());
                }
                if (currentPosOfLabel) {
                    endPoint = new PointF((float)currentRect.getRight(), (float) currentRect.getTop());
                } else {
                    endPoint = new PointF((float)currentRect.getRight(), (float) currentRect.getBottom());
                }
            }

            // The current bar's point is passed first, then the previous bar's point.
            seriesPoint.getConnector().connect(endPoint, startPoint);
        }
        // The previous row is replaced only when the current category drew a connectable bar.
        if (currentRow.size() > 0) {
            lastRow[0] = currentRow;
        }
    }

}
