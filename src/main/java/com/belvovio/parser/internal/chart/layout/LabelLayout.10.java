package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.render.drawing.common.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

// Places the bars of bar charts and collects the anchor points of their data labels.
final class LabelLayout {

    /**
     * Lays out stacked bars per category and returns one entry per visible bar as {seriesIndex,
     * categoryIndex, barAnchor, startAnchor, endAnchor}. Bars are also rendered to the canvas as a
     * side effect. categoryCount must be non-zero, because the plot width is divided by it.
     */
    static ArrayList layoutCategoryBars(Canvas canvas, ChartModel chart, double crossValue, int categoryCount) throws Exception {
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();

        Axis secondaryAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        // Screen Y of the value-axis zero line inside the plot band. Example: max 100, min -50,
        // height 150, bottom 300 gives a ratio of 100/150. Not reversed: 300 - 150 + 0.667*150 =
        // 250. Reversed: 300 - 0.667*150 = 200.
        float autoTitle = 0.0F;
        if (chart.getSecondaryAxis().isReversed()) {
            autoTitle = chart.getCategoryLabels().getBottom() - (float)Math.abs(secondaryAxis.getMaxValue()
                    / (float)(secondaryAxis.getMaxValue() - secondaryAxis.getMinValue())) * chart.getCategoryLabels().getHeight();
        } else {
            autoTitle = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()
                    + (float)Math.abs(secondaryAxis.getMaxValue() / (float)(secondaryAxis.getMaxValue() - secondaryAxis.getMinValue()))
                    * chart.getCategoryLabels().getHeight();
        }

        // An axis type of 2 places categories by unit offsets rather than equal slots, so it takes
        // its own path.
        if (categoryAxis.getAxisType() == 2) {
            return layoutBarsByCategory(canvas, chart, autoTitle, crossValue);
        }

        ArrayList labels = new ArrayList();

        // Each category gets an equal horizontal slot. Example: width 400 with 4 categories gives
        // 100 per slot.
        float seriesCount2 = chart.getCategoryLabels().getWidth() / categoryCount;

        // On a logarithmic axis the range ends are compared in log space, so bar heights are
        // proportional there too.
        double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
        double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
        double axisY = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;

        float seriesCount3 = chart.getCategoryLabels().computeBarWidth(false, categoryCount, 1);

        float axisX = chart.getCategoryLabels().getDepth();

        // The half gap added to each slot's left edge centres the bar. Example: bar width 40 with
        // a 150% gap gives 60, so the bar starts 30 into its slot.
        float axisY2 = (seriesCount3 * (float)chart.getSeriesGap()) / 100.0F;

        List shapes = seriesCollection.getSortedItems();

        for (int l = 0; l < categoryCount; ++l) {
            int adjustedL = l;
            // Offsets above 180 walk the categories right to left, which changes the order in
            // which bars are drawn and collected.
            if (chart.getLabelOffset() > 180) {
                adjustedL = categoryCount - 1 - l;
            }

            float axisX2 = chart.getCategoryLabels().getLeft() + adjustedL * seriesCount2 + (axisY2 / 2.0F);
            ArrayList preparedLabels = new ArrayList();
            for (int j = 0; j < shapes.size(); ++j) {
                ChartPoint item = (ChartPoint) shapes.get(j);
                int seriesIndex = item.getSeriesIndex();
                DataPointList dataPoints = item.getDataPoints();
                int adjustedI = adjustedL;
                // A reversed category axis maps the screen slot to the opposite data index, so the
                // slot position and the data index are kept apart.
                if (categoryAxis.isReversed()) {
                    adjustedI = categoryCount - 1 - adjustedL;
                }

                DataPoint dataPoint = dataPoints.getPoint(adjustedI);
                // Missing or empty points produce no bar and no label entry.
                if (dataPoint != null && !dataPoint.isEmpty()) {
                    double extent = ExtentCalculator.computeExtent(shapes, adjustedI);

                    // A zero extent is skipped because it is the divisor in the height scaling
                    // below.
                    if (extent != 0.0d) {
                        double value = dataPoint.getValue();

                        // Single-element arrays act as out parameters. The first array returns the
                        // bar's own value and the second returns its stack reference.
                        double[] adjustedVal = { value };
                        double[] baseValue = { value };
                        boolean isVisible = ExtentCalculator.resolveStackValues(adjustedVal, baseValue, shapes, j, adjustedI, secondaryAxis, extent);
                        double barValue = adjustedVal[0];
                        value = baseValue[0];

                        if (isVisible) {
                            // Height in pixels is value / extent / axis range * plot height.
                            // Example: 30 / 1 / 150 * 150 = 30 px.
                            float length1 = (float)(barValue / extent / (secondaryAxis2 - baseVal)
                                    * chart.getCategoryLabels().getHeight());
                            float length2 = (float)(value / extent / (secondaryAxis2 - baseVal)
                                    * chart.getCategoryLabels().getHeight());

                            float barStart;
                            // Screen Y grows downward. A reversed axis grows bars down from the
                            // zero line; otherwise the offset is subtracted and the length negated
                            // so bars grow up.
                            if (secondaryAxis.isReversed()) {
                                barStart = autoTitle + (length2 - length1);
                            } else {
                                barStart = autoTitle - (length2 - length1);
                                length1 = -length1;
                            }

                            float length3 = barStart + length1;

                            // Both ends are clamped to the band [bottom - height, bottom] before
                            // the length is recomputed, so bars beyond the axis range are cut off,
                            // not drawn outside.
                            if (barStart > chart.getCategoryLabels().getBottom()) {
                                barStart = chart.getCategoryLabels().getBottom();
                            }
                            if (barStart < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
                                barStart = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
                            }
                            if (length3 > chart.getCategoryLabels().getBottom()) {
                                length3 = chart.getCategoryLabels().getBottom();
                            }
                            if (length3 < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
                                length3 = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
                            }
                            float length = length3 - barStart;

                            // Queued in value order so the segments below render after all series
                            // of this category are known.
                            insertLabelSorted(barValue, new Object[] { dataPoint, axisX2, barStart, length, value }, preparedLabels, secondaryAxis);
                            PointF2 barAnchor = computeRotatedAnchor(chart, axisX2, seriesCount3, axisX, barStart, length);
                            float labelOffsetY = axisX;

                            // Flat series sit on the front plane with no depth offset.
                            if (item.isFlat()) { labelOffsetY = 0.0F; }

                            PointF2 startAnchor = computeAnchorPoint(chart, axisX2, labelOffsetY, autoTitle + length / 2.0F);
                            PointF2 endAnchor = computeAnchorPoint(chart, axisX2 + seriesCount3, labelOffsetY, autoTitle
                                    + length / 2.0F);

                            ListHelper.add(labels, (Object) new Object[] { seriesIndex, adjustedI, barAnchor, startAnchor, endAnchor });
                        }
                    }
                }
            }
            // The accumulator is threaded through each render call through a one-element array and
            // starts at 1 for every category.
            double accumulated = 1.0f;
            for (int k = 0; k < preparedLabels.size(); ++k) {
                Object[] data = (Object[]) preparedLabels.get(k);
                DataPoint dataPoint = (DataPoint)data[0];
                double[] baseValue = { accumulated };
                renderSegmentsByType(canvas, dataPoint, chart, ((Float)data[1]).floatValue(), seriesCount3, axisX, ((Float)data[2]).floatValue(), ((Float)data[3]).floatValue(), ((Double)data[4]).doubleValue(), baseValue);
                accumulated = baseValue[0];
            }
            // The queue is per category; clearing it keeps segments from leaking into the next
            // slot.
            preparedLabels.clear();
        }

        return labels;
    }

    /**
     * Date-style variant of layoutCategoryBars. The slot count comes from the number of base units
     * between axis min and max, and each point is placed at its own unit offset. barSlotStart is
     * the zero-line Y computed by the caller.
     */
    private static ArrayList layoutBarsByCategory(Canvas canvas, ChartModel chart, float barSlotStart, double crossValue) throws Exception {
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();

        Axis secondaryAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        ArrayList labels = new ArrayList();

        int seriesCount = (int)categoryAxis.getMaxValue();
        int usedIndex = (int)(categoryAxis.getMinValue());

        int axisOffset = categoryAxis.getBaseUnit();

        // The +1 counts both ends. Example: min 0, max 6 in day units gives 7 slots.
        int usedIndex2 = AxisScaleMath.unitsBetween(axisOffset,
                seriesCount, usedIndex, chart.isAutoTitle()) + 1;

        float seriesCount2 = chart.getCategoryLabels().getWidth() / usedIndex2;

        double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
        double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();

        float seriesCount3 = chart.getCategoryLabels().computeBarWidth(false, usedIndex2, 1);

        float axisY = chart.getCategoryLabels().getDepth();

        float axisY2 = (seriesCount3 * (float)chart.getSeriesGap()) / 100.0F;

        PointIndexList pointIndices = PointIndexFactory.create(chart.getSeriesCollection().getCategoryValues(), chart.isAutoTitle());
        int pointCount = pointIndices.getCount();

        for (int l = 0; l < pointCount; ++l) {
            int actualSeriesIndex = l;
            if (chart.getLabelOffset() > 180) {
                actualSeriesIndex = pointCount - 1 - l;
            }
            // The slot index is the point's unit distance from the axis minimum, so gaps in the
            // dates leave empty slots.
            float axisTick = AxisScaleMath.unitsBetween(axisOffset,
                    AxisScaleMath.toUnitIndex(axisOffset, pointIndices.get(actualSeriesIndex), chart.isAutoTitle())
                    , (int)categoryAxis.getMinValue(), chart.isAutoTitle());

            float axisX = axisTick * seriesCount2;

            float axisX2 = chart.getCategoryLabels().getLeft() + (axisY2 / 2.0F) + axisX;
            ArrayList preparedLabels = new ArrayList();
            List shapes = seriesCollection.getSortedItems();
            for (int j = 0; j < shapes.size(); ++j) {
                ChartPoint item = (ChartPoint) shapes.get(j);
                int seriesIndex = item.getSeriesIndex();
                DataPointList dataPoints = item.getDataPoints();
                int adjustedL = actualSeriesIndex;
                if (categoryAxis.isReversed()) {
                    adjustedL = pointCount - 1 - actualSeriesIndex;
                }

                DataPoint dataPoint = dataPoints.getPoint(adjustedL);
                if (dataPoint != null && !dataPoint.isEmpty()) {
                    double extent = ExtentCalculator.computeExtent(shapes, adjustedL);

                    if (extent != 0.0d) {
                        double value = dataPoint.getValue();

                        double[] baseValue = { value };
                        double[] adjustedVal = { value };

                        // Here the first array returns the bar value and the second the stack
                        // reference used for the offset.
                        boolean isVisible = ExtentCalculator.resolveStackValues(baseValue, adjustedVal, shapes, j, adjustedL, secondaryAxis, extent);
                        double barValue = baseValue[0];
                        double stackTop = adjustedVal[0];

                        if (isVisible) {
                            float length1 = (float)(barValue /
                                    extent / (secondaryAxis2 - baseVal)
                                    * chart.getCategoryLabels().getHeight());
                            // The stack reference replaces the raw value, so the queued entry
                            // carries the stack position.
                            value = stackTop;
                            float length2 = (float)(value /
                                  extent / (secondaryAxis2 - baseVal)
                                     * chart.getCategoryLabels().getHeight());

                            float barStart;
                            if (secondaryAxis.isReversed()) {
                                barStart = barSlotStart + (length2 - length1);
                            } else {
                                barStart = barSlotStart - (length2 - length1);
                                length1 = -length1;
                            }

                            float barEnd = barStart + length1;

                            if (barStart > chart.getCategoryLabels().getBottom()) {
                                barStart = chart.getCategoryLabels().getBottom();
                            }
                            if (barStart < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
                                barStart = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
                            }
                            if (barEnd > chart.getCategoryLabels().getBottom()) {
                                barEnd = chart.getCategoryLabels().getBottom();
                            }
                            if (barEnd < chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight()) {
                                barEnd = chart.getCategoryLabels().getBottom() - chart.getCategoryLabels().getHeight();
                            }
                            float length = barEnd - barStart;

                            insertLabelSorted(barValue, new Object[] { dataPoint, axisX2, barStart, length, value }, preparedLabels, secondaryAxis);
                            PointF2 barAnchor = computeRotatedAnchor(chart, axisX2, seriesCount3, axisY, barStart, length);
                            float labelOffset = axisY;

                            if (item.isFlat()) { labelOffset = 0.0F; }

                            PointF2 startAnchor = computeAnchorPoint(chart, axisX2, labelOffset, barSlotStart + length / 2.0F);
                            PointF2 endAnchor = computeAnchorPoint(chart, axisX2 + seriesCount3, labelOffset, barSlotStart
                                    + length / 2.0F);

                            ListHelper.add(labels, (Object) new Object[] { seriesIndex, adjustedL, barAnchor, startAnchor, endAnchor });
                        }
                    }
                }
            }

            double accumulated = 1.0f;
            for (int k = 0; k < preparedLabels.size(); ++k) {
                Object[] data = (Object[]) preparedLabels.get(k);
                DataPoint dataPoint = (DataPoint)data[0];
                double[] baseValue = { accumulated };
                renderSegmentsByType(canvas, dataPoint, chart, ((Float)data[1]).floatValue(), seriesCount3, axisY, ((Float)data[2]).floatValue(), ((Float)data[3]).floatValue(), ((Double)data[4]).doubleValue(), baseValue);
                accumulated = baseValue[0];
            }
            preparedLabels.clear();
        }

        return labels;
    }

    /**
     * Lays out side-by-side bars and returns entries {seriesIndex, categoryIndex, pointPosition,
     * labelAbove, anchor}. A label offset outside [0, 360) matches neither branch and yields an
     * empty list.
     */
    static ArrayList layoutBarsByValue(Canvas canvas, ChartModel chart, float baseline, double crossValue, int categoryCount) throws Exception {
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();

        Axis secondaryAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        if (categoryAxis.getAxisType() == 2) {
            return layoutBarsByValueOffset(canvas, chart, baseline, crossValue);
        }

        // Percent settings become fractions. Example: a gap of 150 becomes 1.5.
        float seriesGap = chart.getOverlap() / 100.0F;
        float barGapFactor = chart.getSeriesGap() / 100.0F;
        float barWidthFactor = chart.getBarWidth() / 100.0F;
        ArrayList entries = new ArrayList();

        float slotSize = chart.getCategoryLabels().getWidth() / categoryCount;
        double minVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
        double maxVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
        double refValue = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;
        // A slot holds one bar plus its gap. Example: slot 100 with gap 1.5 gives bar 40 and
        // spacing 60.
        float barWidth = slotSize / (1.0F + barGapFactor);
        float barSpacing = barWidth * barGapFactor;
        // Depth shift for this bar, scaled by the overlap fraction and reduced by the width
        // factor. Example: 0.5 * 100 / 2 = 25.
        float bottomY = seriesGap * slotSize / (1.0F + barWidthFactor);

        List shapes = seriesCollection.getSortedItems();

        // Series-major order for these offsets, category-major order for the others.
        if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90)
                || (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
            for (int j = 0; j < shapes.size(); ++j) {
                int seriesPos = shapes.size() - 1 - j;
                if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
                    seriesPos = shapes.size() - 1 - seriesPos;
                }
                if (chart.getSeriesAxis().isReversed()) {
                    seriesPos = shapes.size() - 1 - seriesPos;
                }
                ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
                int seriesIndex = shape.getSeriesIndex();
                DataPointList dataPoints = shape.getDataPoints();
                for (int k = 0; k < categoryCount; ++k) {
                    int adjustedK = k;
                    // In [180, 270) categories are also walked right to left.
                    if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
                        adjustedK = categoryCount - 1 - adjustedK;
                    }

                    float axisX = chart.getCategoryLabels().getLeft() + (adjustedK * slotSize + (barSpacing / 2.0F));
                    int labelIndex = adjustedK;
                    if (categoryAxis.isReversed()) {
                        labelIndex = categoryCount - 1 - adjustedK;
                    }

                    DataPoint dataPoint = dataPoints.getPoint(labelIndex);
                    if (dataPoint != null && !dataPoint.isEmpty()) {
                        double value = dataPoint.getValue();

                        // The length is the signed distance from the crossing value to the scaled
                        // point value, as a fraction of the axis range times plot height.
                        float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
                                / (minVal - maxVal) * chart.getCategoryLabels().getHeight());

                        if (secondaryAxis.isReversed()) {
                            length = -length;
                        }

                        // Series indices are passed 1-based, together with the total series count.
                        renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

                        // The label goes above when the length is not positive, which in screen
                        // coordinates means the bar rises.
                        boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
                        PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

                        PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

                        ListHelper.add(entries, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor });
                    }
                }
            }
        } else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
                || (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
            for (int j = 0; j < categoryCount; ++j) {
                int k = j;
                // In [270, 360) both the category and series orders run backward.
                if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
                    k = categoryCount - 1 - k;
                }
                for (int l = 0; l < shapes.size(); ++l) {
                    int seriesPos = l;
                    if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
                        seriesPos = shapes.size() - 1 - seriesPos;
                    }
                    if (chart.getSeriesAxis().isReversed()) {
                        seriesPos = shapes.size() - 1 - seriesPos;
                    }
                    ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
                    int seriesIndex = shape.getSeriesIndex();

                    float axisX = chart.getCategoryLabels().getLeft()
                            + (k * slotSize + (barSpacing / 2.0F));
                    DataPointList dataPoints = shape.getDataPoints();
                    int labelIndex = k;
                    if (categoryAxis.isReversed()) {
                        labelIndex = categoryCount - 1 - k;
                    }

                    DataPoint dataPoint = dataPoints.getPoint(labelIndex);
                    if (dataPoint != null && !dataPoint.isEmpty()) {
                        double value = dataPoint.getValue();

                        float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
                                / (minVal - maxVal) * chart.getCategoryLabels().getHeight());

                        if (secondaryAxis.isReversed()) {
                            length = -length;
                        }

                        renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

                        boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
                        PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

                        PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

                        ListHelper.add(entries, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor });
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Date-style variant of layoutBarsByValue: slots come from base-unit counts and points sit at
     * their unit offset. Each entry holds the anchor twice, so it has six elements, not five.
     */
    private static ArrayList layoutBarsByValueOffset(Canvas canvas, ChartModel chart, float baseline, double crossValue) throws Exception {
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();

        Axis secondaryAxis = chart.getSecondaryAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        Axis seriesAxis = chart.getSeriesAxis();

        float seriesGap = chart.getOverlap() / 100.0F;
        float barGapFactor = chart.getSeriesGap() / 100.0F;
        float barWidthFactor = chart.getBarWidth() / 100.0F;

        ArrayList shapes2 = new ArrayList();
        int seriesCount = (int)categoryAxis.getMaxValue();
        int usedIndex = (int)categoryAxis.getMinValue();
        int baseUnit = categoryAxis.getBaseUnit();
        // Slot count includes both ends. Example: units 0 to 6 give 7 slots.
        int unitCount = AxisScaleMath.unitsBetween(baseUnit, seriesCount, usedIndex, chart.isAutoTitle()) + 1;

        float seriesCount2 = chart.getCategoryLabels().getWidth() / unitCount;

        double secondaryAxis2 = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMaxValue()) : secondaryAxis.getMaxValue();
        double baseVal = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(secondaryAxis.getMinValue()) : secondaryAxis.getMinValue();
        double refValue = secondaryAxis.isLogarithmic() ? secondaryAxis.toLogScale(crossValue) : crossValue;

        float barWidth = seriesCount2 / (1.0F + barGapFactor);
        float barSpacing = barWidth * barGapFactor;
        float bottomY = seriesGap * seriesCount2 / (1.0F + barWidthFactor);

        List shapes = seriesCollection.getSortedItems();
        PointIndexList pointIndices = PointIndexFactory.create(chart.getSeriesCollection().getCategoryValues(), chart.isAutoTitle());
        int pointCount = pointIndices.getCount();

        // Series-major order for these offsets, category-major order for the others.
        if ((chart.getLabelOffset() >= 0 && chart.getLabelOffset() < 90)
                || (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270)) {
            for (int j = 0; j < shapes.size(); ++j) {
                int seriesPos = shapes.size() - 1 - j;
                if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
                    seriesPos = shapes.size() - 1 - seriesPos;
                }
                if (seriesAxis.isReversed()) {
                    seriesPos = shapes.size() - 1 - seriesPos;
                }
                ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
                int seriesIndex = shape.getSeriesIndex();
                DataPointList dataPoints = shape.getDataPoints();
                for (int k = 0; k < pointCount; ++k) {
                    int adjustedK = k;
                    if (chart.getLabelOffset() >= 180 && chart.getLabelOffset() < 270) {
                        adjustedK = pointCount - 1 - adjustedK;
                    }

                    // The unit distance from the axis minimum picks the slot, so dates that are
                    // not contiguous leave gaps.
                    float unitOffset = AxisScaleMath.unitsBetween(baseUnit, AxisScaleMath.toUnitIndex(baseUnit, pointIndices.get(adjustedK), chart.isAutoTitle()), (int)categoryAxis.getMinValue(), chart.isAutoTitle());
                    float axisX = seriesCount2 * unitOffset + chart.getCategoryLabels().getLeft() + (barSpacing / 2.0F);
                    int labelIndex = adjustedK;
                    if (categoryAxis.isReversed()) {
                        labelIndex = pointCount - 1 - adjustedK;
                    }

                    DataPoint dataPoint = dataPoints.getPoint(labelIndex);
                    if (dataPoint != null && !dataPoint.isEmpty()) {
                        double value = dataPoint.getValue();

                        float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
                                / (secondaryAxis2 - baseVal) * chart.getCategoryLabels().getHeight());

                        if (secondaryAxis.isReversed()) {
                            length = -length;
                        }

                        renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

                        boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
                        PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

                        PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

                        ListHelper.add(shapes2, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor, anchor });
                    }
                }
            }
        } else if ((chart.getLabelOffset() >= 90 && chart.getLabelOffset() < 180)
                || (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360)) {
            // The category offset is computed once per category and shared by every series in it.
            for (int j = 0; j < pointCount; ++j) {
                int adjustedJ = j;
                if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
                    adjustedJ = pointCount - 1 - adjustedJ;
                }
                float axisTick = AxisScaleMath.unitsBetween(baseUnit, AxisScaleMath.toUnitIndex(baseUnit, pointIndices.get(adjustedJ), chart.isAutoTitle()), (int)categoryAxis.getMinValue(), chart.isAutoTitle());

                float axisX = seriesCount2 * axisTick + chart.getCategoryLabels().getLeft() + (barSpacing / 2.0F);
                for (int k = 0; k < shapes.size(); ++k) {
                    int seriesPos = k;
                    if (chart.getLabelOffset() >= 270 && chart.getLabelOffset() < 360) {
                        seriesPos = shapes.size() - 1 - seriesPos;
                    }
                    if (seriesAxis.isReversed()) {
                        seriesPos = shapes.size() - 1 - seriesPos;
                    }
                    ChartPoint shape = (ChartPoint) shapes.get(seriesPos);
                    int seriesIndex = shape.getSeriesIndex();
                    DataPointList dataPoints = shape.getDataPoints();
                    int labelIndex = adjustedJ;
                    if (categoryAxis.isReversed()) {
                        labelIndex = pointCount - 1 - adjustedJ;
                    }
                    DataPoint dataPoint = dataPoints.getPoint(labelIndex);
                    if (dataPoint != null && !dataPoint.isEmpty()) {
                        double value = dataPoint.getValue();

                        float length = (float)(MathUtil.difference(refValue, secondaryAxis.scaleValue(value))
                                / (secondaryAxis2 - baseVal) * chart.getCategoryLabels().getHeight());

                        if (secondaryAxis.isReversed()) {
                            length = -length;
                        }

                        renderSegmentsWithIndices(canvas, dataPoint, chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size());

                        boolean labelAbove = !(MathUtil.difference(length, 0.0d) > 0.0d);
                        PointF2 pointPosition = computePointPosition(chart, baseline, length, axisX, barWidth, bottomY, seriesIndex + 1, shapes.size(), labelAbove);

                        PointF2 anchor = computeAnchorPoint(chart, axisX + barWidth / 2.0F, bottomY, baseline + length);

                        ListHelper.add(shapes2, (Object) new Object[] { seriesIndex, labelIndex, pointPosition, labelAbove, anchor, anchor });
                    }
                }
            }
        }
        return shapes2;
    }
}
