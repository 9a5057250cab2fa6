package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.drawing.core.AngleConverter;
import com.belvovio.parser.internal.render.chart.layout.drawing.core.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import java.util.ArrayList;
import java.util.List;

// Places series points, bars and their data labels on a chart canvas.
final class LabelLayout {

    /**
     * Each item is an Object[] of {series index, point index, screen point, category axis}, the
     * same layout that layoutBarSeries puts into its result list.
     */
    static void processPendingItems(Canvas canvas, ChartModel chart, ArrayList items) throws Exception {
        for (int itemPos = 0; itemPos < items.size(); ++itemPos) {
            Object[] item = (Object[]) items.get(itemPos);
            int seriesIndex = (Integer) item[0];
            int pointIndex = (Integer) item[1];
            PointF2 point = (PointF2) item[2];
            Axis axis = (Axis) item[3];
            // Labels get a fifth of the chart width; a 500-wide chart gives 100.
            int labelWidth = (int) (chart.getWidth() * 0.2F);
            SeriesPositioner.applyPosition(chart, seriesIndex, pointIndex);
            positionLabel(canvas, axis, seriesIndex, pointIndex, point, labelWidth);
        }

    }

    /**
     * Lays out one series together with the other series of its group, and returns the label items
     * for this series. Returns null when measureOnly is set, because in that mode only error bars
     * are placed and nothing is collected.
     */
    static ArrayList layoutBarSeries(Canvas canvas, AxisElement series, Bounds bounds
            , float baseline, double baseValue, boolean measureOnly) throws Exception {
        ChartModel chart = series.getChart();
        int[] seriesTypes = new int[]{37, 40};
        int axisType = series.getAxisType();
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        float overlap = series.getOverlapPercent() / 100.0F;
        Axis categoryAxis;
        Axis valueAxis;
        PointIndexList pointIndexes;
        if (axisType == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            pointIndexes = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            pointIndexes = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }

        double scaledMax = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double scaledMin = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double scaledBase = valueAxis.isLogScale() ? valueAxis.toLog(baseValue) : baseValue;
        boolean hasTopLine = series.hasTopLine();
        SeriesLines topLine = series.getTopLine();
        SeriesLines bottomLine = series.getBottomLine();
        LayoutContext leftLayout = series.getLeftLayout();
        LayoutContext rightLayout = series.getRightLayout();
        int pointCount = pointIndexes.size();
        int divisionCount = categoryAxis.getDivisionCount();
        int minCategory = (int) categoryAxis.getMinimum();
        int maxCategory = (int) categoryAxis.getMaximum();
        float startOffset = 0.0F;
        float categorySpan;
        // Points that sit on the ticks span one division fewer than the category count, so the
        // span comes from the scale alone. Between-tick placement, or a visible legend, adds one
        // slot so each category gets a full cell.
        if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
            categorySpan = AxisScaleMath.computeScale(divisionCount, maxCategory, minCategory, chart.isAutoTitle());
            // A single category gives a span of zero, and the width division below would then be
            // infinite.
            if (categorySpan == 0.0F) {
                categorySpan = 1.0F;
            }

            if (categoryAxis.halfOffset) {
                categorySpan += 0.5F;
            }
        } else {
            categorySpan = AxisScaleMath.computeScale(divisionCount, maxCategory, minCategory, chart.isAutoTitle()) + 1;
        }

        // With a width of 400 and a span of 4, each category is 100 wide.
        double categoryWidth = (double) bounds.getWidth() / categorySpan;
        double barSpacing = 0.0;

        ArrayList result = new ArrayList();
        ArrayList seriesPoints = new ArrayList();
        ArrayList labelPoints = new ArrayList();
        List groupSeries = new ArrayList();
        // Outside rendering, bottom lines and right segments need the screen points of every
        // series of the group, not just this one.
        if (!chart.isRendering() && (series.hasBottomLine() || series.hasRightSegment())) {
            groupSeries = seriesCollection.findByTypesAndIndex(axisType, seriesTypes);
        } else {
            groupSeries.add(series);
        }

        for (int seriesPos = 0; seriesPos < groupSeries.size(); ++seriesPos) {
            AxisElement current = (AxisElement) groupSeries.get(seriesPos);
            int seriesIndex = current.getSeriesIndex();
            // While rendering, only this series is laid out, even if the group holds more.
            if (chart.isRendering() && !current.equals(series)) {
                continue;
            }

            ArrayList points = new ArrayList();
            PointIndexList indexes = new PointIndexList();
            PointIndexList hiddenIndexes = new PointIndexList();

            for (int pointPos = 0; pointPos < pointCount; ++pointPos) {
                DataPoint point = current.getPoints().get(pointPos);
                if (point != null) {
                    int position = (int) point.getPosition();
                    int originalPosition = position;
                    int offsetPosition = AxisScaleMath.computeOffset(divisionCount, position, chart.isAutoTitle());
                    double pointOffset = categoryWidth * AxisScaleMath.computeScale(divisionCount, offsetPosition, minCategory, chart.isAutoTitle());
                    // The bar spacing is kept from the last non-null point and later sets the
                    // width of the right-segment bars.
                    barSpacing = categoryWidth * AxisScaleMath.computeScale(divisionCount, AxisScaleMath.computeSpan(categoryAxis.getDivisionCount(), categoryAxis.getSpan(), (int) categoryAxis.getStep(), offsetPosition, chart.isAutoTitle()), offsetPosition, chart.isAutoTitle());
                    // In between-tick mode the point moves to the centre of its cell. With a
                    // category width of 100, the first point lands at 50.
                    if (categoryAxis.isBetweenTicks() || chart.isLegendVisible()) {
                        pointOffset += (double) (float) (categoryWidth / 2.0D);
                    }

                    double pointX;
                    // A reversed category axis mirrors the offset from the right edge, so offset
                    // 50 in a 400-wide area lands at left + 350.
                    if (categoryAxis.isReversed()) {
                        pointX = bounds.getLeft() + bounds.getWidth() - pointOffset;
                    } else {
                        pointX = bounds.getLeft() + pointOffset;
                    }

                    double pointY = baseline;
                    double value = point.getValue();
                    // Distance from the base value in pixels. For a value of 50, base 0, axis
                    // 0..100 and a height of 200, this gives 100.
                    double valueOffset = (value - scaledBase) / (scaledMax - scaledMin) * bounds.getHeight();
                    // Limits the offset to ten plot heights either way (±2000 for a height of
                    // 200). Values far outside the axis then still produce finite, bounded floats
                    // for the screen point.
                    double clampedOffset = Math.max(-bounds.getHeight() * 10, Math.min(valueOffset, bounds.getHeight() * 10));
                    ErrorBar errorBar = series.getErrorBar();
                    if (errorBar != null && current.equals(series) && errorBar.getType() != 2 && !point.isEmpty() && !point.isHidden()) {
                        PointF2 errorPoint = new PointF2((float) pointX, baseline);
                        double minusValue = 0.0D;
                        double plusValue = 0.0D;
                        float minusLength = 0.0F;
                        float plusLength = 0.0F;
                        double[] minusOut = new double[]{0.0D};
                        double[] plusOut = new double[]{0.0D};
                        DataPointStatistics.computeRange(valueAxis, errorBar, value, pointPos, series.getPoints(), pointCount, minusOut, plusOut);
                        double minusAmount = minusOut[0];
                        double plusAmount = plusOut[0];
                        float minusOffset;
                        float plusOffset;
                        // On a log axis the error amounts are measured against the value's own
                        // length. So minus becomes the value length minus the lower end, and plus
                        // becomes the upper end minus the value length.
                        if (!valueAxis.isLogScale()) {
                            minusOffset = (float) minusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
                            plusOffset = (float) plusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
                        } else {
                            float valueLength = (float) value / (float) (scaledMax - scaledMin) * bounds.getHeight();
                            minusOffset = valueLength - (float) minusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight();
                            plusOffset = (float) plusAmount / (float) (scaledMax - scaledMin) * bounds.getHeight() - valueLength;
                        }

                        // Screen y grows downward, so on a normal axis a positive offset moves the
                        // point up.
                        if (!valueAxis.isReversed()) {
                            errorPoint.setY(errorPoint.getY() - (float) clampedOffset);
                        } else {
                            errorPoint.setY(errorPoint.getY() + (float) clampedOffset);
                        }

                        errorBar.applyOffset(errorPoint, minusOffset, plusOffset);
                    }

                    if (!measureOnly) {
                        double screenY;
                        if (!valueAxis.isReversed()) {
                            screenY = pointY - clampedOffset;
                        } else {
                            screenY = pointY + clampedOffset;
                        }

                        PointF2 screenPoint = new PointF2((float) pointX, (float) screenY);
                        // Hidden points are still placed, so the indexes stay aligned, but they
                        // are recorded for normalizeExtent.
                        if (point.isHidden()) {
                            hiddenIndexes.add(pointPos);
                        }

                        ExtentCalculator.placePoint(screenPoint, points, indexes, pointPos, categoryAxis.isReversed());
                        if (current.equals(series)) {
                            if (!point.isHidden()) {
                                // labelPoints keeps exactly one entry per point position, with
                                // null for hidden or missing points, so the data labels line up by
                                // index.
                                ListHelper.add(labelPoints, screenPoint);
                            } else {
                                ListHelper.add(labelPoints, (Object) null);
                            }

                            Object[] item = new Object[]{seriesIndex, pointPos
                                    , screenPoint, categoryAxis};
                            // Only visible points inside both the value range and the category
                            // range produce a label item.
                            if (!point.isHidden() && isValueInRange(point, scaledMax, scaledMin) && originalPosition >= minCategory && offsetPosition <= maxCategory) {
                                ListHelper.add(result, (Object) item);
                            }
                        }


                    }
                } else {


                    // On a reversed axis a missing point goes to the front, matching the reversed
                    // order in which points are stored.
                    if (categoryAxis.isReversed()) {
                        points.add(0, null);
                        indexes.insert(0, pointPos);
                    } else {
                        ListHelper.add(points, (Object) null);
                        indexes.add(pointPos);
                    }

                    if (current.equals(series)) {
                        ListHelper.add(labelPoints, (Object) null);
                    }
                }
            }

            // The extent is normalized before connecting, and before the list is kept for
            // group-wide lines.
            ExtentCalculator.normalizeExtent(points, indexes, hiddenIndexes);
            if (current.equals(series)) {
                connectPoints(canvas, series, points, indexes, bounds);
            }

            // seriesPoints holds one list per group series in groupSeries order. The index
            // matching below depends on this, and it holds because that block runs only when not
            // rendering.
            ListHelper.add(seriesPoints, (Object) points);
        }

        if (measureOnly) {
            return null;
        } else {
            if (!chart.isRendering()) {
                DataLabelLayouter.layout(canvas, series, labelPoints, bounds);
            }

            // Group lines and segments are drawn only outside rendering, because only then were
            // all group series laid out.
            if (!chart.isRendering() && (series.hasBottomLine() || series.hasTopLine() || series.hasRightSegment())) {
                for (int pointPos = 0; pointPos < pointCount; ++pointPos) {
                    boolean hasFirst = false;
                    boolean hasSecond = false;
                    float maxY = 0.0F;
                    float minY = 0.0F;
                    float lineX = 0.0F;
                    boolean hasStart = false;
                    boolean hasEnd = false;
                    float startY = 0.0F;
                    float endY = 0.0F;

                    // Collects the vertical extent of this category over all series of the group.
                    for (int seriesPos = 0; seriesPos < seriesPoints.size(); ++seriesPos) {
                        ArrayList points = (ArrayList) seriesPoints.get(seriesPos);
                        DataPoint point = ((AxisElement) groupSeries.get(seriesPos)).getPoints().get(pointPos);
                        // Skips invalid or excluded points, and positions that have no screen
                        // point in this series.
                        if (point != null && (point.isInvalid() || point.isExcluded()) || points.size() <= pointPos || points.get(pointPos) == null) {
                            continue;
                        }

                        PointF2 screenPoint = (PointF2) points.get(pointPos);
                        lineX = screenPoint.getX();
                        // Tracks the lowest and highest y of this category across the group. With
                        // only one point, minY equals maxY.
                        if (!hasFirst) {
                            maxY = screenPoint.getY();
                            minY = screenPoint.getY();
                            hasFirst = true;
                        } else if (!hasSecond) {
                            if (maxY < screenPoint.getY()) {
                                minY = maxY;
                                maxY = screenPoint.getY();
                                hasSecond = true;
                            } else {
                                minY = screenPoint.getY();
                                hasSecond = true;
                            }
                        } else {
                            if (maxY < screenPoint.getY()) {
                                maxY = screenPoint.getY();
                            }

                            if (minY > screenPoint.getY()) {
                                minY = screenPoint.getY();
                            }
                        }

                        // The start comes only from the first series of the group and the end only
                        // from the last, so a segment needs both.
                        if (seriesPos == 0) {
                            startY = screenPoint.getY();
                            hasStart = true;
                        } else if (seriesPos == seriesPoints.size() - 1) {
                            endY = screenPoint.getY();
                            hasEnd = true;
                        }
                    }

                    // Lines are added only when this series is the last of its group, so each
                    // category line is emitted once for the whole group.
                    if (series.equals(groupSeries.get(groupSeries.size() - 1))) {
                        if (series.hasBottomLine() && hasFirst && hasSecond) {
                            bottomLine.addLine(lineX, maxY, lineX, minY);
                        } else if (hasTopLine && hasFirst) {
                            topLine.addLine(lineX, minY, lineX, baseline);
                        }
                    }

                    if (series.hasRightSegment() && hasStart && hasEnd) {
                        // With a spacing of 30 and an overlap of 50% (0.5), the bar is 30 / 1.5 =
                        // 20 wide.
                        int barWidth = (int) (barSpacing / (1.0F + overlap));
                        RectangleF2 bar = new RectangleF2();
                        // The rectangle always gets a non-negative height. The direction decides
                        // whether it goes to the right layout or the left layout.
                        if (startY <= endY) {
                            bar.setWidth(barWidth);
                            bar.setHeight(endY - startY);
                            bar.setX(lineX - bar.getWidth() / 2.0F);
                            bar.setY(startY);
                            addSeriesItem(canvas, rightLayout, bar);
                        } else {
                            bar.setWidth(barWidth);
                            bar.setHeight(startY - endY);
                            bar.setX(lineX - bar.getWidth() / 2.0F);
                            bar.setY(endY);
                            addSeriesItem(canvas, leftLayout, bar);
                        }
                    }
                }
            }

            return result;
        }

    }

    /**
     * Lays out the stacked bars of one series and returns Object[5] items {series index, category
     * index, clipped rect, category axis, above flag} for the labels.
     */
    static ArrayList layoutDataLabels(Canvas canvas, AxisElement series, Bounds bounds
            , int categoryCount) throws Exception {
        ChartModel chart = series.getChart();
        int barType = 15;
        ShapeCollection2 seriesCollection = chart.getSeriesCollection();
        int seriesCount = seriesCollection.getCount();
        int axisType = series.getAxisType();
        Axis categoryAxis;
        Axis valueAxis;
        int barSeriesCount;
        if (axisType == 1) {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();
            barSeriesCount = seriesCollection.countByTypeAndIndex(1, barType);
        } else {
            categoryAxis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();
            barSeriesCount = seriesCollection.countByTypeAndIndex(2, barType);
        }

        // Axes of kind 2 are handled entirely by layoutBars.
        if (categoryAxis.getKind() == 2) {
            return layoutBars(canvas, series, bounds);
        } else {
            double scaledMax = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMaximum()) : valueAxis.getMaximum();
            double scaledMin = valueAxis.isLogScale() ? valueAxis.toLog(valueAxis.getMinimum()) : valueAxis.getMinimum();
            float labelOffset = 0.0F;
            float zeroLine;
            if (!valueAxis.isReversed()) {
                // The zero line sits max/(max-min) of the height below the top. For an axis of
                // -50..100 and a height of 150, it is top + 100.
                zeroLine = bounds.getTop() + (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
            } else {
                zeroLine = bounds.getBottom() - (float) valueAxis.getMaximum() / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
            }

            float gap = series.getGapPercent() / 100.0F;
            float overlap = series.getOverlapPercent() / 100.0F;
            ArrayList result = new ArrayList();
            float startOffset = 0.0F;
            int count = categoryCount;
            // A fixed-count axis takes its category count from its maximum instead of the
            // argument.
            if (categoryAxis.useFixedCount) {
                count = (int) categoryAxis.getMaximum();
            }

            float categorySpan;
            if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
                categorySpan = count - 1;
                if (categorySpan == 0.0F) {
                    categorySpan = 1.0F;
                }

                if (categoryAxis.halfOffset) {
                    categorySpan += 0.5F;
                }
            } else {
                categorySpan = count;
            }

            double categoryWidth = (double) bounds.getWidth() / categorySpan;
            float barOffset = 0.0F;
            List stackedSeries = seriesCollection.getSeriesOfType(axisType, barType);
            int stackIndex = seriesCollection.indexOfByType(series, axisType, barType);
            // A series that is not in the stack of its type yields no bars.
            if (stackIndex == -1) {
                return result;
            } else {
                int seriesIndex = series.getSeriesIndex();
                DataPointList points = series.getPoints();
                boolean thinBars = false;
                // A series whose whole value span is under one pixel, and which is alone in its
                // stack, is marked thin, so its bars get padded below.
                if (points.getSpan() / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight() < 1.0D && stackedSeries.size() == 1) {
                    thinBars = true;
                }

                ArrayList segments = new ArrayList();

                for (int categoryIndex = 0; categoryIndex < points.getCount(); ++categoryIndex) {
                    DataPoint point = points.get(categoryIndex);
                    // Cell width is shared by all bars of the type, minus the gaps, plus the
                    // overlap. With a width of 90, 3 series, a gap of 0 and no overlap, each bar
                    // is 30 wide.
                    float barWidth = (float) categoryWidth / (barSeriesCount - gap * (barSeriesCount - 1) + overlap);
                    // Each stack position shifts right by one bar width less its gap share.
                    float barStart = (float) categoryWidth * categoryIndex + barWidth * overlap / 2.0F + stackIndex * (barWidth - barWidth * gap);
                    // Tick-aligned categories are centred on the tick, so the cell starts half a
                    // width earlier.
                    if (!categoryAxis.isBetweenTicks() && !chart.isLegendVisible()) {
                        barStart -= (float) (categoryWidth / 2.0D);
                    }

                    float barX;
                    if (categoryAxis.isReversed()) {
                        barX = bounds.getLeft() + bounds.getWidth() - barStart - barWidth;
                    } else {
                        barX = bounds.getLeft() + barStart;
                    }

                    ArrayList categorySegments = new ArrayList();
                    if (point != null) {
                        double value = point.getValue();
                        // On a log axis the raw value is used, normalized, rather than the stored
                        // value.
                        if (valueAxis.isLogScale()) {
                            value = AngleConverter.normalize(point.getRawValue());
                        }

                        double stackedValue = value;
                        double stackBelow = 0.0D;
                        // Stacks the values of the earlier series that share the sign of this value.
                        if (value >= 0.0D) {
                            for (int otherPos = 0; otherPos < stackIndex; ++otherPos) {
                                DataPoint other = ((AxisElement) stackedSeries.get(otherPos)).getPoints().get(categoryIndex);
                                if (other != null) {
                                    double otherValue = other.getValue();
                                    if (valueAxis.isLogScale()) {
                                        otherValue = AngleConverter.normalize(other.getRawValue());
                                    }

                                    if (otherValue > 0.0D) {
                                        stackedValue += otherValue;
                                        stackBelow += otherValue;
                                    }
                                }
                            }
                        } else {
                            for (int otherPos = 0; otherPos < stackIndex; ++otherPos) {
                                DataPoint other = ((AxisElement) stackedSeries.get(otherPos)).getPoints().get(categoryIndex);
                                if (other != null) {
                                    double otherValue = other.getValue();
                                    if (valueAxis.isLogScale()) {
                                        otherValue = AngleConverter.normalize(other.getRawValue());
                                    }

                                    if (otherValue <= 0.0D) {
                                        stackedValue += otherValue;
                                        stackBelow += otherValue;
                                    }
                                }
                            }
                        }

                        float barHeight = (float) (Math.abs(value) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());
                        float stackHeight = (float) (Math.abs(stackedValue) / (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight());
                        labelOffset = 0.0F;
                        if (valueAxis.isLogScale()) {
                            barHeight = (float) ((valueAxis.toLog(Math.abs(value)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
                            stackHeight = (float) ((valueAxis.toLog(Math.abs(stackedValue)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
                            // On a log axis a stacked bar's height is the log height of the total
                            // minus the log height of what lies below it, because log heights do
                            // not add up.
                            if (stackIndex != 0) {
                                barHeight = stackHeight - (float) ((valueAxis.toLog(Math.abs(stackBelow)) - scaledMin) / (scaledMax - scaledMin) * bounds.getHeight());
                            }
                        }

                        // Zero height is recorded before clipping and padding, so it reflects the
                        // value itself.
                        boolean zeroHeight = false;
                        if (barHeight == 0.0F) {
                            zeroHeight = true;
                        }

                        ErrorBar errorBar = series.getErrorBar();
                        if (errorBar != null && errorBar.getType() != 2 && !point.isEmpty()) {
                            PointF2 errorPoint = new PointF2(barX + barWidth / 2.0F, zeroLine);
                            double minusValue = 0.0D;
                            double plusValue = 0.0D;
                            float minusOffset = 0.0F;
                            float plusOffset = 0.0F;
                            if (errorBar != null) {
                                double[] minusOut = new double[]{0.0D};
                                double[] plusOut = new double[]{0.0D};
                                DataPointStatistics.computeRange(valueAxis, errorBar, value, categoryIndex, series.getPoints(), series.getPoints().getCount(), minusOut, plusOut);
                                double minusAmount = minusOut[0];
                                double plusAmount = plusOut[0];
                                minusOffset = (float) minusAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                                plusOffset = (float) plusAmount / (float) (valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                                // The error bar starts at the top of the stack, on the side given
                                // by the sign and the axis direction.
                                if (!valueAxis.isReversed()) {
                                    if (value <= 0.0D) {
                                        errorPoint.setY(errorPoint.getY() + stackHeight);
                                    } else {
                                        errorPoint.setY(errorPoint.getY() - stackHeight);
                                    }
                                } else if (value <= 0.0D) {
                                    errorPoint.setY(errorPoint.getY() - stackHeight);
                                } else {
                                    errorPoint.setY(errorPoint.getY() + stackHeight);
                                }
                            }

                            errorBar.applyOffset(errorPoint, minusOffset, plusOffset);
                        }

                        // On a normal axis, positive bars grow up from the zero line to the stack
                        // top. Negative bars end at the stack bottom, which is zeroLine +
                        // stackHeight.
                        float barY;
                        if (!valueAxis.isReversed()) {
                            if (value < 0.0D) {
                                barY = zeroLine + stackHeight - barHeight;
                            } else {
                                barY = zeroLine - stackHeight;
                            }
                        } else if (value < 0.0D) {
                            barY = zeroLine - stackHeight;
                        } else {
                            barY = zeroLine + stackHeight - barHeight;
                        }

                        RectangleF2 rect = new RectangleF2(barX, barY, barWidth, barHeight);
                        // The unclipped rectangle is kept for the label visibility test below.
                        RectangleF2 original = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
                        // Clips the bar to the plot area.
                        if (rect.getY() < bounds.getTop()) {
                            rect.setHeight(rect.getHeight() - (bounds.getTop() - rect.getY()));
                            rect.setY(bounds.getTop());
                        }

                        // One pixel of overhang below the bottom is tolerated before clipping.
                        if (rect.getMaxY() > bounds.getBottom() + 1) {
                            rect.setHeight(rect.getHeight() - (rect.getMaxY() - bounds.getBottom()));
                        }

                        // Bars lying completely outside the plot horizontally are dropped.
                        if (rect.getMaxX() >= bounds.getLeft() && rect.getMinX() <= bounds.getRight()) {
                            if (rect.getX() < bounds.getLeft()) {
                                rect.setWidth(rect.getWidth() - (bounds.getLeft() - rect.getX()));
                                rect.setX(bounds.getLeft());
                            } else if (rect.getMaxX() > bounds.getRight()) {
                                rect.setWidth(rect.getWidth() - (rect.getMaxX() - bounds.getRight()));
                            }

                            // A clipped bar is kept only while about a third of its width is still
                            // visible. With a width of 31, it needs rect width + 1 ≥ 10.
                            if (rect.getWidth() + 1.0F >= (barWidth - 1.0F) / 3.0F) {
                                Object[] item = new Object[5];
                                boolean above;
                                // A bar is above when its centre lies over the zero line. For a
                                // zero value the axis direction decides instead.
                                if (rect.getY() + rect.getHeight() / 2.0F < zeroLine) {
                                    above = true;
                                } else if (value != 0.0D) {
                                    above = false;
                                } else if (valueAxis.isReversed()) {
                                    above = false;
                                } else {
                                    above = true;
                                }

                                if (!zeroHeight) {
                                    if (thinBars) {
                                        float padding = 0.5F;
                                        if (above) {
                                            rect.setY(rect.getY() - padding);
                                            rect.setHeight(rect.getHeight() + padding);
                                        } else {
                                            rect.setHeight(rect.getHeight() + padding);
                                        }
                                    }

                                    // Only the last series index in the collection gets the
                                    // one-pixel minimum height.
                                    if (rect.getHeight() < 1.0F && stackIndex == seriesCount - 1) {
                                        rect.setHeight(1.0F);
                                    }

                                    // No label is placed for a bar that starts at or below the
                                    // bottom of the plot.
                                    if (rect.getY() < bounds.getBottom()) {
                                        positionDataLabel(canvas, point, rect, zeroLine, valueAxis, bounds);
                                    }
                                }

                                item[0] = seriesIndex;
                                item[1] = categoryIndex;
                                item[2] = rect;
                                item[3] = categoryAxis;
                                item[4] = above;
                                if (!point.isHidden() && shouldRenderLabel(original, bounds, point.getLabel(), zeroHeight)) {
                                    ListHelper.add(result, (Object) item);
                                }

                                // categorySegments holds pairs of (rect, above) for leader lines.
                                if (series.isLeaderEnabled() && !point.isHidden()) {
                                    ListHelper.add(categorySegments, rect);
                                    ListHelper.add(categorySegments, Boolean.valueOf(above));
                                }
                            }
                        }
                    }

                    // The one-element array lets connectSegments replace the segment list that the
                    // next category uses.
                    ArrayList[] segmentHolder = new ArrayList[]{segments};
                    connectSegments(canvas, series, segmentHolder, categorySegments);
                    segments = segmentHolder[0];
                }

                return result;
            }
        }
    }

}
