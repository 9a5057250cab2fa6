package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.graphics.GraphicsPath2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.graphics.GraphicsState2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.util.ListHelper;
import java.util.ArrayList;
import java.util.List;

// Lays out bar and column series: sizes and places each bar, stacks or spreads the segments,
// and anchors the labels.
final class LabelLayout {
    /**
     * Lays out one column series against the chosen axis group and returns label entries for bars
     * big enough to carry a label. Date-type category axes go to the centred layout instead.
     */
    static ArrayList layoutSeries(Canvas canvas, ChartPoint point, Bounds bounds, float originY, double baseValue, int plotWidth) throws Exception {
        ChartDefinition chart = point.getChartDefinition();
        SeriesData data = chart.chartData;
        SeriesCollection series = chart.getSeriesCollection();
        series.getCount();
        int axisGroup = point.getAxisGroup();
        LabelStyle axis;
        LabelStyle valueAxis;
        // Axis group 1 pairs the category axis with the secondary axis; any other group uses the
        // value axes.
        if (axisGroup == 1) {
            axis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            series.countVisible(1);
        } else {
            axis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            series.countVisible(2);
        }

        if (axis.getAxisType() == 2) {
            return calculateLayoutItemsCentered(canvas, point, bounds, originY, baseValue);
        } else {
            double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
            double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
            double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(baseValue) : baseValue;
            float gapRatio = (float)point.getGapWidth() / 100.0F;
            float overlapRatio = (float)point.getOverlapPercent() / 100.0F;
            ArrayList results = new ArrayList();
            int categoryCount = data == null ? plotWidth : data.count;
            // A fixed-count axis takes its category count from the axis maximum instead of the
            // data.
            if (axis.fixedCount) {
                categoryCount = (int)axis.getMaximum();
            }

            float categoryDivisor;
            if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
                // When categories sit on the tick marks, n categories span n - 1 intervals. A
                // single category would give a zero divisor, so it is raised to 1 below.
                categoryDivisor = (float)(categoryCount - 1);
                if (categoryDivisor == 0.0F) {
                    categoryDivisor = 1.0F;
                }

                if (axis.halfOffset) {
                    categoryDivisor += 0.5F;
                }
            } else {
                categoryDivisor = (float)categoryCount;
            }

            double categorySlot = (double)bounds.getWidth() / (double)categoryDivisor;
            int seriesCount = series.indexOfByType(point, axisGroup, point.getCategoryIndex());
            // A series with no index among bars of this type and axis group gives no layout items
            // at all.
            if (seriesCount == -1) {
                return results;
            } else {
                int seriesId = point.getSeriesId();
                ArrayList points = point.getPointList().getItems();
                double runningTotal = point.getPointList().getTotal();
                double currentSum = 0.0D;
                ArrayList linePoints = new ArrayList();
                int barCount = 1;
                point.getAxisOptions().isIntervalLeftClosed();
                // With chart data the loop runs over its count, so the point list must hold at
                // least that many items or get() throws.
                int pointCount = data == null ? points.size() : data.count;

                for(int categoryIndex = 0; categoryIndex < pointCount; ++categoryIndex) {
                    DataPoint2 currentPoint = (DataPoint2)points.get(categoryIndex);
                    // Bar width splits the category slot among barCount bars, reduced by the gaps
                    // between them and widened by the overlap ratio. With barCount fixed at 1 the
                    // gap term vanishes: a slot of 90 and overlap 0.5 gives 90 / 1.5 = 60.
                    float barWidth = (float)categorySlot / ((float)barCount - gapRatio * (float)(barCount - 1) + overlapRatio);
                    // The bar starts at its category's slot, shifts by half the overlap share,
                    // then steps over earlier series by one bar width less its gap share. Example:
                    // slot 90, index 2, width 60, overlap 0.5, gap 0.25, series 1 gives 180 + 15 +
                    // 45 = 240.
                    float barX = (float)categorySlot * (float)categoryIndex + barWidth * overlapRatio / 2.0F + (float)seriesCount * (barWidth - barWidth * gapRatio);
                    if (!axis.isBetweenTicks() && !chart.isLegendVisible()) {
                        // On-tick categories are centred on the tick, so the bar moves back half a
                        // slot to straddle it.
                        barX -= (float)(categorySlot / 2.0D);
                    }

                    // A reversed category axis mirrors the bar from the right edge, so the bar's
                    // far side, not its start, sits at barX from the right.
                    float barLeft = axis.isReversed() ? bounds.getLeft() + bounds.getWidth() - barX - barWidth : bounds.getLeft() + barX;
                    if (currentPoint != null && !currentPoint.isEmpty()) {
                        double seriesValue = data == null ? currentPoint.getValue() : data.values[categoryIndex];
                        // Bar height is the value's share of the value-axis span, scaled to the
                        // plot height; the sign is dropped and restored later by the positive
                        // flag. Example: value 30 on a 0..120 axis with height 240 gives 60. An
                        // axis with maximum equal to minimum divides by zero.
                        float heightValue = (float)(Math.abs(seriesValue) / (axisMax - axisMin) * (double)bounds.getHeight());
                        RectangleF2 barRect = new RectangleF2(barLeft, originY - heightValue, barWidth, heightValue);
                        // A copy taken before clipping; the label entry and the render check use
                        // the unclipped rectangle, while the data label is placed against the
                        // clipped one.
                        RectangleF2 barRef = new RectangleF2(barRect.getX(), barRect.getY(), barRect.getWidth(), barRect.getHeight());
                        // Bars running above the plot are cut at the top edge; height shrinks by
                        // the overshoot before Y moves, so the bottom stays put.
                        if (barRect.getY() < bounds.getTop()) {
                            barRect.setHeight(barRect.getHeight() - (bounds.getTop() - barRect.getY()));
                            barRect.setY(bounds.getTop());
                        }

                        // The one-pixel tolerance keeps rounding from trimming bars that end on
                        // the bottom edge.
                        if (barRect.getBottom() > bounds.getBottom() + 1) {
                            barRect.setHeight(barRect.getHeight() - (barRect.getBottom() - bounds.getBottom()));
                        }

                        // Bars wholly outside the plot horizontally get neither clipping nor a
                        // label, but still add to the running sum and the line points below.
                        if (barRect.getRight() >= bounds.getLeft() && barRect.getLeft() <= bounds.getRight()) {
                            if (barRect.getX() < bounds.getLeft()) {
                                barRect.setWidth(barRect.getWidth() - (bounds.getLeft() - barRect.getX()));
                                barRect.setX(bounds.getLeft());
                            } else if (barRect.getRight() > bounds.getRight()) {
                                barRect.setWidth(barRect.getWidth() - (barRect.getRight() - bounds.getRight()));
                            }

                            // Bars too thin for their slot get no label.
                            if (barRect.getHeight() + 1.0F >= (barWidth - 1.0F) / 3.0F) {
                                positionDataLabel(canvas, currentPoint, barRect, originY, valueAxis, bounds);
                                // Label entry layout: series id, label, unclipped bar, category
                                // axis, and whether the value is non-negative.
                                Object[] labelData = new Object[]{seriesId, currentPoint.getLabel(), barRef, axis, seriesValue >= 0.0D};
                                if (shouldRenderLabel(barRef, bounds, currentPoint.getLabelElement(), false)) {
                                    ListHelper.add(results, (Object)labelData);
                                }
                            }
                        }

                        // The running sum turns each category into a cumulative share of the point
                        // list total for the surface line. A zero total would divide by zero, so
                        // the line then stays on the origin.
                        currentSum += seriesValue;
                        float lastPlotY;
                        if (runningTotal == 0.0D) {
                            lastPlotY = 0.0F;
                        } else {
                            lastPlotY = (float)(currentSum / runningTotal * (double)bounds.getHeight());
                        }

                        // Line points sit in the middle of each category slot, whatever the bar
                        // offset.
                        float plotX = bounds.getLeft() + (float)categorySlot * (float)categoryIndex + (float)(categorySlot / 2.0D);
                        ListHelper.add(linePoints, new PointF2(plotX, originY - lastPlotY));
                    }
                }

                // The surface path is drawn inside a saved state so the render hint set here does
                // not leak into later drawing.
                if (point.hasSurface()) {
                    GraphicsState2 graphics = canvas.saveState();
                    canvas.setRenderHint(4, true);
                    GraphicsPath2 path = new GraphicsPath2();
                    path.setPoints(toPointArray(linePoints));
                    point.getDrawing().addPath(path);
                    canvas.restoreState(graphics);
                }

                return results;
            }
        }
    }

    /**
     * Lays out clustered bars: each category gets one bar per sorted series side by side. Returns
     * entries of series id, point index, label anchor, positive flag and a second equal anchor.
     */
    static ArrayList layoutBars(Canvas canvas, ChartDefinition definition, float vAxis, double hAxis, int plotWidth) throws Exception {
        SeriesCollection collection = definition.getSeriesCollection();
        int seriesCount = collection.getCount();
        LabelStyle valueAxis = definition.getSecondaryAxis();
        LabelStyle categoryAxis = definition.getCategoryAxis();
        if (categoryAxis.getAxisType() == 2) {
            return layoutSpreadBars(canvas, definition, vAxis, hAxis);
        } else {
            ArrayList results = new ArrayList();
            float categoryWidth = definition.getCategoryLabels().getLength() / (float)plotWidth;
            double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
            double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
            double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(hAxis) : hAxis;
            float barWidth = definition.getCategoryLabels().getSlotSpan(false, plotWidth, seriesCount);
            float labelGap = definition.getCategoryLabels().getGap();
            float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;

            for(int index = 0; index < plotWidth; ++index) {
                int categoryIndex = index;
                // A label offset past 180 walks categories, and below series, in reverse so
                // drawing order matches the flipped layout.
                if (definition.getLabelOffset() > 180) {
                    categoryIndex = plotWidth - 1 - index;
                }

                List orderedSeries = collection.getSortedItems();
                // prevValue carries the segment state from one series to the next inside a
                // category and restarts at 1 per category.
                double prevValue = 1.0D;

                for(int seriesNo = 0; seriesNo < orderedSeries.size(); ++seriesNo) {
                    int seriesIndex = seriesNo;
                    if (definition.getLabelOffset() > 180) {
                        seriesIndex = orderedSeries.size() - 1 - seriesNo;
                    }

                    ChartPoint seriesPoint = (ChartPoint)orderedSeries.get(seriesIndex);
                    int seriesId = seriesPoint.getSeriesId();
                    float barLeft = definition.getCategoryLabels().getOffset() + (categoryWidth * (float)categoryIndex + seriesGap / 2.0F + (float)seriesIndex * barWidth);
                    PointList pointList = seriesPoint.getPointList();
                    int labelIndex = categoryIndex;
                    // Reversal of the category axis changes which data point is read, not where
                    // the bar is placed.
                    if (categoryAxis.isReversed()) {
                        labelIndex = plotWidth - 1 - categoryIndex;
                    }

                    DataPoint2 point = pointList.getPoint(labelIndex);
                    if (point != null && !point.isEmpty()) {
                        // Bar height is the scaled distance from the base value to the point's
                        // value, as a share of the axis span times the plot extent. A reversed
                        // value axis flips its direction.
                        float barHeight = (float)(MathUtil.difference(scaledBase, valueAxis.scale(point.getValue())) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                        if (valueAxis.isReversed()) {
                            barHeight = -barHeight;
                        }

                        double[] refRef = new double[]{prevValue};
                        renderSegmentsByType(canvas, point, definition, barLeft, barWidth, labelGap, vAxis, barHeight, Double.NaN, refRef);
                        prevValue = refRef[0];
                        boolean isPositive = true;
                        // A positive difference here marks the bar as not positive for the label
                        // entry; zero height keeps it positive.
                        if (MathUtil.difference(barHeight, 0.0D) > 0.0D) {
                            isPositive = false;
                        }

                        PointF2 anchor = computeAnchorPoint(definition, barLeft + barWidth / 2.0F, labelGap, vAxis + barHeight);
                        Object[] layoutData = new Object[]{seriesId, labelIndex, anchor, isPositive, computeAnchorPoint(definition, barLeft + barWidth / 2.0F, labelGap, vAxis + barHeight)};
                        ListHelper.add(results, (Object)layoutData);
                    }
                }
            }

            return results;
        }
    }

    /**
     * Clustered bars on a date-type category axis. Slots come from the axis range, not the point
     * count, so gaps between dates stay empty.
     */
    private static ArrayList layoutSpreadBars(Canvas canvas, ChartDefinition definition, float vAxis, double hAxis) throws Exception {
        SeriesCollection seriesCollection = definition.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        LabelStyle valueAxis = definition.getSecondaryAxis();
        LabelStyle categoryAxis = definition.getCategoryAxis();
        ArrayList layoutData = new ArrayList();
        int axisMaxInt = (int)categoryAxis.getMaximum();
        int axisMinInt = (int)categoryAxis.getMinimum();
        int scaleType = categoryAxis.getScaleType();
        // The slot count is the resolved distance between axis minimum and maximum plus one, so
        // both ends get a slot; with equal ends it is 1.
        int itemCount = LabelPlacer.resolve(scaleType, axisMaxInt, axisMinInt, definition.isAutoTitle()) + 1;
        float categoryWidth = definition.getCategoryLabels().getLength() / (float)itemCount;
        double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double scaledBase = valueAxis.isLogarithmic() ? valueAxis.toLog(hAxis) : hAxis;
        float barWidth = definition.getCategoryLabels().getSlotSpan(false, itemCount, seriesCount);
        float labelGap = definition.getCategoryLabels().getGap();
        float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;
        GapTracker indexTracker = PointIndexFactory.create(seriesCollection.getPrimaryList(), definition.isAutoTitle());
        int pointCount = indexTracker.size();

        for(int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
            int itemIndex = pointIndex;
            if (definition.getLabelOffset() > 180) {
                itemIndex = pointCount - 1 - pointIndex;
            }

            // The tracker maps the running index to the point's own number, which is then
            // normalized and resolved against the axis minimum to find its slot.
            int pointNumber = indexTracker.getAt(itemIndex);
            int mappedNumber = LabelPlacer.normalize(scaleType, pointNumber, definition.isAutoTitle());
            float barLeft = categoryWidth * (float)LabelPlacer.resolve(scaleType, mappedNumber, (int)categoryAxis.getMinimum(), definition.isAutoTitle()) + (definition.getCategoryLabels().getOffset() + seriesGap / 2.0F);
            List sortedSeries = seriesCollection.getSortedItems();
            double prevValue = 1.0D;

            for(int seriesNo = 0; seriesNo < sortedSeries.size(); ++seriesNo) {
                int seriesIndex = seriesNo;
                if (definition.getLabelOffset() > 180) {
                    seriesIndex = sortedSeries.size() - 1 - seriesNo;
                }

                ChartPoint seriesPoint = (ChartPoint)sortedSeries.get(seriesIndex);
                int seriesId = seriesPoint.getSeriesId();
                float barX = barLeft + (float)seriesIndex * barWidth;
                PointList pointList = seriesPoint.getPointList();
                int labelIndex = itemIndex;
                if (categoryAxis.isReversed()) {
                    labelIndex = pointCount - 1 - itemIndex;
                }

                DataPoint2 point = pointList.getPoint(labelIndex);
                if (point != null && !point.isEmpty()) {
                    float barHeight = (float)(MathUtil.difference(scaledBase, valueAxis.scale(point.getValue())) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                    if (valueAxis.isReversed()) {
                        barHeight = -barHeight;
                    }

                    double[] refRef = new double[]{prevValue};
                    renderSegmentsByType(canvas, point, definition, barX, barWidth, labelGap, vAxis, barHeight, Double.NaN, refRef);
                    prevValue = refRef[0];
                    boolean isPositive = true;
                    if (MathUtil.difference(barHeight, 0.0D) > 0.0D) {
                        isPositive = false;
                    }

                    PointF2 anchor = computeAnchorPoint(definition, barX + barWidth / 2.0F, labelGap, vAxis + barHeight);
                    Object[] layoutItem = new Object[]{seriesId, labelIndex, anchor, isPositive, computeAnchorPoint(definition, barX + barWidth / 2.0F, labelGap, vAxis + barHeight)};
                    ListHelper.add(layoutData, (Object)layoutItem);
                }
            }
        }

        return layoutData;
    }

    /**
     * Lays out stacked bars one category at a time. Each segment's position is computed first, and
     * all segments of the category are drawn after the series loop.
     */
    static ArrayList layoutStackedBars(Canvas canvas, ChartDefinition definition, double hAxis, int plotWidth) throws Exception {
        SeriesCollection collection = definition.getSeriesCollection();
        collection.getCount();
        LabelStyle valueAxis = definition.getSecondaryAxis();
        LabelStyle categoryAxis = definition.getCategoryAxis();
        ArrayList stackedSeries = collection.getSortedItems();
        // Stack type 1 anchors the stack at the axis minimum and type 2 at the maximum; other
        // types stack from zero.
        int stackType = PointIndexFactory.classify(stackedSeries);
        double stackOffset = 0.0D;
        if (stackType == 1) {
            stackOffset = valueAxis.getMinimum();
        } else if (stackType == 2) {
            stackOffset = valueAxis.getMaximum();
        }

        float baseY;
        if (definition.getSecondaryAxis().isReversed()) {
            // baseY is the stack's anchor line: the fraction of the axis span between the anchored
            // end and the offset, measured up from the plot bottom. A reversed axis measures from
            // the maximum instead.
            baseY = definition.getCategoryLabels().getBottom() - (float)Math.abs((valueAxis.getMaximum() - stackOffset) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())) * definition.getCategoryLabels().getExtent();
        } else {
            baseY = definition.getCategoryLabels().getBottom() - (float)Math.abs((valueAxis.getMinimum() - stackOffset) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum())) * definition.getCategoryLabels().getExtent();
        }

        if (categoryAxis.getAxisType() == 2) {
            return layoutStackedBarsOffset(canvas, definition, baseY, hAxis, stackType, stackOffset);
        } else {
            ArrayList results = new ArrayList();
            float groupWidth = definition.getCategoryLabels().getLength() / (float)plotWidth;
            double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
            double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
            // One bar slot per category, since all series share the same stacked bar.
            float barWidth = definition.getCategoryLabels().getSlotSpan(false, plotWidth, 1);
            float labelGap = definition.getCategoryLabels().getGap();
            float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;

            for(int index = 0; index < plotWidth; ++index) {
                int categoryIndex = index;
                if (definition.getLabelOffset() > 180) {
                    categoryIndex = plotWidth - 1 - index;
                }

                float barLeft = definition.getCategoryLabels().getOffset() + groupWidth * (float)categoryIndex + seriesGap / 2.0F;
                ArrayList pendingCaps = new ArrayList();

                for(int seriesNo = 0; seriesNo < stackedSeries.size(); ++seriesNo) {
                    ChartPoint seriesPoint = (ChartPoint)stackedSeries.get(seriesNo);
                    int seriesId = seriesPoint.getSeriesId();
                    PointList pointList = seriesPoint.getPointList();
                    int labelIndex = categoryIndex;
                    if (categoryAxis.isReversed()) {
                        labelIndex = plotWidth - 1 - categoryIndex;
                    }

                    DataPoint2 point = pointList.getPoint(labelIndex);
                    if (point != null && !point.isEmpty()) {
                        double seriesValue = point.getValue();
                        double labelValue = 0.0D;
                        double[] valueRef = new double[]{seriesValue};
                        double[] refRef = new double[]{labelValue};
                        // resolveOverlap rewrites the value to this segment's height and the
                        // reference to the stack level below it. A false result skips the point
                        // entirely.
                        boolean isAdjusted = StackCalculator.resolveOverlap(valueRef, refRef, stackedSeries, seriesNo, labelIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
                        seriesValue = valueRef[0];
                        labelValue = refRef[0];
                        if (isAdjusted) {
                            // Only the first segment is moved by the anchor offset; later segments
                            // sit on top of it.
                            if (stackType == 1 && seriesNo == 0) {
                                seriesValue -= stackOffset;
                            } else if (stackType == 2 && seriesNo == 0) {
                                seriesValue -= stackOffset;
                            }

                            float barHeight = (float)(seriesValue / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                            float referenceHeight = (float)((labelValue - stackOffset) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                            float topY;
                            if (valueAxis.isReversed()) {
                                // The top is the anchor plus the level below less the segment
                                // height; on a normal axis screen Y grows downward, so the signs
                                // flip and height is negated.
                                topY = baseY + (referenceHeight - barHeight);
                            } else {
                                topY = baseY - (referenceHeight - barHeight);
                                barHeight = -barHeight;
                            }

                            float segmentBottom = topY + barHeight;
                            // Both ends are clamped into the plot band from bottom - extent to
                            // bottom, then the height is taken again from the clamped ends.
                            if (topY > definition.getCategoryLabels().getBottom()) {
                                topY = definition.getCategoryLabels().getBottom();
                            }

                            if (topY < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
                                topY = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
                            }

                            if (segmentBottom > definition.getCategoryLabels().getBottom()) {
                                segmentBottom = definition.getCategoryLabels().getBottom();
                            }

                            if (segmentBottom < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
                                segmentBottom = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
                            }

                            barHeight = segmentBottom - topY;
                            Object[] stackSegment = new Object[]{point, barLeft, topY, barHeight, labelValue};
                            // Segments are kept ordered by value so the drawing loop below draws
                            // them in that order.
                            insertLabelSorted(seriesValue, stackSegment, pendingCaps, valueAxis);
                            PointF2 labelOffset = computeRotatedAnchor(definition, barLeft, barWidth, labelGap, topY, barHeight);
                            float capOffset = labelGap;
                            // Series with no fill place their side anchors without the label gap.
                            if (seriesPoint.isNoFill()) {
                                capOffset = 0.0F;
                            }

                            PointF2 leftAnchor = computeAnchorPoint(definition, barLeft, capOffset, baseY + barHeight / 2.0F);
                            PointF2 rightAnchor = computeAnchorPoint(definition, barLeft + barWidth, capOffset, baseY + barHeight / 2.0F);
                            Object[] layoutItem = new Object[]{seriesId, labelIndex, labelOffset, leftAnchor, rightAnchor};
                            ListHelper.add(results, (Object)layoutItem);
                        }
                    }
                }

                // The segments are drawn once the whole stack of this category is known.
                double segmentRatio = 1.0D;

                for(int pendingIndex = 0; pendingIndex < pendingCaps.size(); ++pendingIndex) {
                    Object[] pendingItem = (Object[])pendingCaps.get(pendingIndex);
                    DataPoint2 pointData = (DataPoint2)pendingItem[0];
                    float pendingX = (Float)pendingItem[1];
                    float pendingTop = (Float)pendingItem[2];
                    float pendingHeight = (Float)pendingItem[3];
                    double pendingValue = (Double)pendingItem[4];
                    // The ratio flows through renderSegmentsByType from segment to segment and
                    // restarts at 1 for each category.
                    double[] refRef = new double[]{segmentRatio};
                    renderSegmentsByType(canvas, pointData, definition, pendingX, barWidth, labelGap, pendingTop, pendingHeight, pendingValue, refRef);
                    segmentRatio = refRef[0];
                }

                // Cleared so segments of one category never draw with the next.
                pendingCaps.clear();
            }

            return results;
        }
    }

    /**
     * Stacked bars on a date-type category axis: same segment rules as the stacked layout, with
     * slots taken from the axis range and points reached through the tracker.
     */
    private static ArrayList layoutStackedBarsOffset(Canvas canvas, ChartDefinition definition, float baseY, double hAxis, int stackType, double stackOffset) throws Exception {
        SeriesCollection collection = definition.getSeriesCollection();
        collection.getCount();
        LabelStyle valueAxis = definition.getSecondaryAxis();
        LabelStyle categoryAxis = definition.getCategoryAxis();
        ArrayList layoutItems = new ArrayList();
        int axisMaxInt = (int)categoryAxis.getMaximum();
        int axisMinInt = (int)categoryAxis.getMinimum();
        int mappingMode = categoryAxis.getScaleType();
        // One slot per resolved axis position plus one, so both axis ends have room.
        int placements = LabelPlacer.resolve(mappingMode, axisMaxInt, axisMinInt, definition.isAutoTitle()) + 1;
        float groupWidth = definition.getCategoryLabels().getLength() / (float)placements;
        double axisMax = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double axisMin = valueAxis.isLogarithmic() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
        float barWidth = definition.getCategoryLabels().getSlotSpan(false, placements, 1);
        float labelGap = definition.getCategoryLabels().getGap();
        float seriesGap = (float)definition.getSeriesGap() * barWidth / 100.0F;
        GapTracker orderedValues = PointIndexFactory.create(collection.getPrimaryList(), definition.isAutoTitle());
        int valueCount = orderedValues.size();

        for(int index = 0; index < valueCount; ++index) {
            int categoryIndex = index;
            if (definition.getLabelOffset() > 180) {
                categoryIndex = valueCount - 1 - index;
            }

            int pointNumber = orderedValues.getAt(categoryIndex);
            int mappedNumber = LabelPlacer.normalize(mappingMode, pointNumber, definition.isAutoTitle());
            float groupOffset = groupWidth * (float)LabelPlacer.resolve(mappingMode, mappedNumber, (int)categoryAxis.getMinimum(), definition.isAutoTitle());
            float barLeft = definition.getCategoryLabels().getOffset() + seriesGap / 2.0F + groupOffset;
            ArrayList pendingLabels = new ArrayList();
            List sortedSeries = collection.getSortedItems();

            for(int seriesNo = 0; seriesNo < sortedSeries.size(); ++seriesNo) {
                ChartPoint seriesPoint = (ChartPoint)sortedSeries.get(seriesNo);
                int seriesId = seriesPoint.getSeriesId();
                PointList pointList = seriesPoint.getPointList();
                int labelIndex = categoryIndex;
                if (categoryAxis.isReversed()) {
                    labelIndex = valueCount - 1 - categoryIndex;
                }

                DataPoint2 point = pointList.getPoint(labelIndex);
                if (point != null && !point.isEmpty()) {
                    double seriesValue = point.getValue();
                    double labelValue = 0.0D;
                    double[] valueRef = new double[]{seriesValue};
                    double[] refRef = new double[]{labelValue};
                    boolean isAdjusted = StackCalculator.resolveOverlap(valueRef, refRef, sortedSeries, seriesNo, labelIndex, valueAxis.getMaximum(), valueAxis.getMinimum());
                    seriesValue = valueRef[0];
                    labelValue = refRef[0];
                    if (isAdjusted) {
                        if (stackType == 1 && seriesNo == 0) {
                            seriesValue -= stackOffset;
                        } else if (stackType == 2 && seriesNo == 0) {
                            seriesValue -= stackOffset;
                        }

                        float barHeight = (float)(seriesValue / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                        float referenceHeight = (float)((labelValue - stackOffset) / (axisMax - axisMin) * (double)definition.getCategoryLabels().getExtent());
                        float topY;
                        if (valueAxis.isReversed()) {
                            topY = baseY + (referenceHeight - barHeight);
                        } else {
                            topY = baseY - (referenceHeight - barHeight);
                            barHeight = -barHeight;
                        }

                        float segmentBottom = topY + barHeight;
                        if (topY > definition.getCategoryLabels().getBottom()) {
                            topY = definition.getCategoryLabels().getBottom();
                        }

                        if (topY < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
                            topY = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
                        }

                        if (segmentBottom > definition.getCategoryLabels().getBottom()) {
                            segmentBottom = definition.getCategoryLabels().getBottom();
                        }

                        if (segmentBottom < definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent()) {
                            segmentBottom = definition.getCategoryLabels().getBottom() - definition.getCategoryLabels().getExtent();
                        }

                        barHeight = segmentBottom - topY;
                        Object[] pendingData = new Object[]{point, barLeft, topY, barHeight, labelValue};
                        insertLabelSorted(seriesValue, pendingData, pendingLabels, valueAxis);
                        PointF2 labelOffset = computeRotatedAnchor(definition, barLeft, barWidth, labelGap, topY, barHeight);
                        float capOffset = labelGap;
                        if (seriesPoint.isNoFill()) {
                            capOffset = 0.0F;
                        }

                        PointF2 leftAnchor = computeAnchorPoint(definition, barLeft, capOffset, baseY + barHeight / 2.0F);
                        PointF2 rightAnchor = computeAnchorPoint(definition, barLeft + barWidth, capOffset, baseY + barHeight / 2.0F);
                        Object[] layoutItem = new Object[]{seriesId, labelIndex, labelOffset, leftAnchor, rightAnchor};
                        ListHelper.add(layoutItems, (Object)layoutItem);
                    }
                }
            }

            // The segments are drawn once the whole stack of this category is known.
            double segmentRatio = 1.0D;

            for(int pendingIndex = 0; pendingIndex < pendingLabels.size(); ++pendingIndex) {
                Object[] pendingData = (Object[])pendingLabels.get(pendingIndex);
                DataPoint2 pointData = (DataPoint2)pendingData[0];
                float pendingX = (Float)pendingData[1];
                float pendingTop = (Float)pendingData[2];
                float pendingHeight = (Float)pendingData[3];
                double pendingValue = (Double)pendingData[4];
                double[] refRef = new double[]{segmentRatio};
                renderSegmentsByType(canvas, pointData, definition, pendingX, barWidth, labelGap, pendingTop, pendingHeight, pendingValue, refRef);
                segmentRatio = refRef[0];
            }

            pendingLabels.clear();
        }

        return layoutItems;
    }

}
