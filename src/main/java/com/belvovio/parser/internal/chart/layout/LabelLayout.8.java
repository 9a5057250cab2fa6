package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.rendering.layout.drawing.core.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.emfplus.Pen2;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes the positions of chart series points, bars and data labels.
 */
final class LabelLayout {

    /**
     * Computes the stacked positions of the points of {@code point} and of the series stacked with it,
     * and records the error bar ranges of {@code point}. Unless {@code measureOnly} is set, it also
     * connects the points, lays out the data labels and adds the edge lines and range bars.
     *
     * <p>Returns the label placements ({series index, point index, position, axis}) of
     * {@code point}, or {@code null} when {@code measureOnly} is set.</p>
     */
    private static ArrayList layoutSeries(Canvas canvas, ChartPoint point, Bounds bounds, float minimumY, boolean measureOnly) throws Exception {
        ChartDefinition chart = point.getChart();
        ArrayList items = new ArrayList();
        SeriesCollection seriesCollection = chart.getSeriesCollection();
        seriesCollection.getCount();
        int[] types = new int[]{0x27, 0x2a};

        float overlap = point.getOverlapPercent() / 100f;
        float gapWidth = point.getGapWidthPercent() / 100f;
        int altAxisGroup = point.getAxisGroup();
        Axis axis = null;
        Axis valueAxis = null;

        IntList indexFactory = null;
        if (altAxisGroup == 1) {
            axis = chart.getCategoryAxis();
            valueAxis = chart.getSecondaryAxis();

            indexFactory = PointIndexFactory.create(chart.getSeriesCollection().getPrimaryList(), chart.isAutoTitle());
        }
        else {
            axis = chart.getValueAxis();
            valueAxis = chart.getSecondaryValueAxis();

            indexFactory = PointIndexFactory.create(chart.getSeriesCollection().getSecondaryList(), chart.isAutoTitle());
        }
        float y_zero = 0;
        if (!valueAxis.isReversed()) {
            // Pixel row of value zero on the value axis. It is measured from the top, or from the
            // bottom when the axis is reversed. Example: min -50, max 150, height 200 gives
            // 150/200*200 = 150 px below the top.
            y_zero = bounds.getY() + (float)valueAxis.getMaximum() / (float)((valueAxis.getMaximum() - valueAxis.getMinimum())) * bounds.getHeight();
        }
        else {
            y_zero = bounds.getBottom() - (float)valueAxis.getMaximum() / (float)((valueAxis.getMaximum() - valueAxis.getMinimum())) * bounds.getHeight();
        }
        double axis_min = valueAxis.getMinimum();
        double axis_max = valueAxis.getMaximum();

        boolean drawTo = point.isDrawBottomEdge();
        LineSegment lowerLine = point.getLowerLine();
        LineSegment upperLine = point.getUpperLine();
        BarRenderer lowerRenderer = point.getLowerRenderer();
        BarRenderer upperRenderer = point.getUpperRenderer();

        int count_scaled = indexFactory.size();
        int count_orig = axis.getStepCount();

        int start = (int)(axis.getMinimum());
        int end = (int)(axis.getMaximum());

        float count = 0;
        // Between-tick placement (or a visible legend) adds one extra slot so that each point can
        // sit in the middle of its slot. Line 136 applies that half-step shift.
        if (axis.isBetweenTicks() || chart.isLegendVisible()) {
            count = 1;
            count += AxisScaleMath.countSteps(count_orig, end, start, chart.isAutoTitle());
        }
        else {
            count = AxisScaleMath.countSteps(count_orig, end, start, chart.isAutoTitle());
            // A zero step count is raised to 1 so that the division on line 90 has a non-zero
            // divisor.
            if (count == 0) {
                count = 1;
            }

            if (axis.offsetByHalf) {
                count = (float)count + 0.5f;
            }
        }
        // Horizontal pixels per category slot. Example: width 400 and count 4 give 100 px per
        // slot.
        double categories_step = (double)bounds.getWidth() / count;

        float paintWidth = 0f;
        Object[] rec;

        ArrayList itemsValues = new ArrayList();
        ArrayList cumulatives = new ArrayList();
        ArrayList series_values;
        List points = seriesCollection.findByTypesAndIndex(altAxisGroup, types);

        for (int j = 0; j < points.size(); j++) {
            ChartPoint serie_point = (ChartPoint)points.get(j);
            // While the chart is rendering, only the series of point is positioned. The others are
            // skipped, so cumulatives then holds that single series.
            if (chart.isRendering() && !serie_point.equals(point)) {
                continue;
            }

            // Stacking position of this series among the series of the same types and axis group.
            // Only series before it add to its running sum.
            int _sub_series_index = seriesCollection.indexOfInTypes(serie_point, altAxisGroup, types);

            int series_index = serie_point.getSeriesIndex();
            series_values = new ArrayList();
            IntList missings = new IntList();
            IntList cumulative_missings = new IntList();

            for (int i_scaled = 0; i_scaled < count_scaled; i_scaled++) {
                DataPoint pointValue = (DataPoint)serie_point.getDataPoints().get(i_scaled);
                if (pointValue == null) {
                    // keep a gap at the position of the absent point
                    if (axis.isReversed()) {
                        // On a reversed axis, gaps are inserted at the front so that the list
                        // keeps the same order as the positions inserted by
                        // ExtentCalculator.addPoint.
                        series_values.add(0, null);
                        cumulative_missings.insert(0, i_scaled);
                    }
                    else {
                        ListHelper.add(series_values, (Object)null);
                        cumulative_missings.add(i_scaled);
                    }
                    if (serie_point.equals(point)) {
                        // itemsValues keeps one entry per category of point, including null gaps,
                        // so that its indices match the data point indices.
                        ListHelper.add(itemsValues, (Object)null);
                    }
                    continue;
                }
                int i_orig = indexFactory.get(i_scaled);
                int i_scaled_cat = AxisScaleMath.mapIndex(count_orig, i_orig, chart.isAutoTitle());

                float intersection_scaled = (float)(categories_step * AxisScaleMath.countSteps(count_orig, i_scaled_cat, start, chart.isAutoTitle()));
                paintWidth = (float)(categories_step * AxisScaleMath.countSteps(count_orig, AxisScaleMath.mapIndexRange(axis.getStepCount(), axis.getCrossIndex(), (int)axis.getCrossValue(), i_scaled_cat, chart.isAutoTitle()), i_scaled_cat, chart.isAutoTitle()));
                if (axis.isBetweenTicks() || chart.isLegendVisible()) {
                    intersection_scaled += (float)((double)(categories_step / 2D));
                }

                float x = 0;
                if (axis.isReversed()) {
                    x = bounds.getX() + bounds.getWidth() - intersection_scaled;
                }
                else {
                    x = bounds.getX() + intersection_scaled;
                }

                double value = pointValue.getValue();
                double sum_above = value;
                double sum = 0;
                // Positive values stack only on the positive values of earlier series, and
                // negative ones only on the non-positive ones. The two directions grow apart from
                // zero.
                if (value >= 0.0d) {
                    for (int upper_index = 0; upper_index < _sub_series_index; upper_index++) {
                        DataPoint point_upper1 = (DataPoint)((ChartPoint)points.get(upper_index)).getDataPoints().get(i_scaled);
                        if (point_upper1 != null) {
                            double value_upper = point_upper1.getValue();
                            if (value_upper > 0.0d) {
                                sum_above += value_upper;
                            }
                        }
                    }
                }
                else {
                    for (int upper_index = 0; upper_index < _sub_series_index; upper_index++) {
                        DataPoint point_upper2 = (DataPoint)((ChartPoint)points.get(upper_index)).getDataPoints().get(i_scaled);
                        if (point_upper2 != null) {
                            double value_upper = point_upper2.getValue();
                            if (value_upper <= 0.0d) {
                                sum_above += value_upper;
                            }
                        }
                    }
                }

                // Total of absolute values of all series at this category. Each stack height is a
                // share of this total.
                for (int j1 = 0; j1 < points.size(); j1++) {
                    DataPoint point_upper = (DataPoint)((ChartPoint)points.get(j1)).getDataPoints().get(i_scaled);
                    if (point_upper != null) {
                        sum += Math.abs(point_upper.getValue());
                    }
                }

                float relative_above = 0;
                // A category whose values are all zero or absent stays on the baseline, which
                // avoids a division by zero.
                if (sum == 0.0d) {
                    relative_above = 0;
                }
                else {
                    // Share of the total, scaled by the value axis range and the plot height.
                    // Example: sum_above 50, sum 100, range 1, height 200 gives 0.5/1*200 = 100
                    // px.
                    relative_above = (float)Math.abs(sum_above) / (float)sum / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                }
                ErrorBar errorBar = point.getErrorBar();
                // Error ranges are recorded only for visible, present values of point itself, and
                // never for error bar type 2.
                if ((errorBar != null && errorBar.getType() != 2) && (serie_point.equals(point) && !pointValue.isHidden() && !pointValue.isMissing())) {
                    PointF2 bottom_point = new PointF2(x, y_zero);

                    double positiveValue = 0;
                    double negativeValue = 0;
                    float minValue = 0;
                    float maxValue = 0;

                    // One-element arrays serve as out parameters for the positive and negative
                    // error amounts.
                    double[] throwAwayParameter1 = new double[]{ 0.0d };
                    double[] throwAwayParameter2 = new double[]{ 0.0d };
                    DataPointStatistics.accumulate(valueAxis, errorBar, value, i_scaled, point.getDataPoints(), count_scaled, throwAwayParameter1, throwAwayParameter2);
                    positiveValue = throwAwayParameter1[0];
                    negativeValue = throwAwayParameter2[0];

                    // Error amounts are expressed as a percentage of the category total, matching
                    // the percentage scale of the stack.
                    double positive = positiveValue * 100 / sum;
                    double negative = negativeValue * 100 / sum;

                    minValue = (float)(positive) / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();
                    maxValue = (float)negative / (float)(valueAxis.getMaximum() - valueAxis.getMinimum()) * bounds.getHeight();

                    // Moves the bar anchor to the stacked top, using the same sign and reversal
                    // rules as top_y below.
                    if (!valueAxis.isReversed()) {
                        if (value < 0d) {
                            bottom_point.setY(bottom_point.getY() + relative_above);
                        }
                        else {
                            bottom_point.setY(bottom_point.getY() - relative_above);
                        }
                    }
                    else {
                        if (value < 0d) {
                            bottom_point.setY(bottom_point.getY() - relative_above);
                        }
                        else {
                            bottom_point.setY(bottom_point.getY() + relative_above);
                        }
                    }

                    errorBar.addRange(bottom_point, minValue, maxValue);
                }

                if (!measureOnly) {
                    float top_y = 0;

                    if (!valueAxis.isReversed()) {
                        if (value < 0d) {
                            top_y = y_zero + relative_above;
                        }
                        else {
                            top_y = y_zero - relative_above;
                        }
                    }
                    else {
                        if (value < 0d) {
                            top_y = y_zero - relative_above;
                        }
                        else {
                            top_y = y_zero + relative_above;
                        }
                    }

                    PointF2 top_point = new PointF2(x, top_y);

                    if (pointValue.isMissing()) {
                        missings.add(i_scaled);
                    }

                    // Records the stacked top of this category in series_values, in axis order.
                    ExtentCalculator.addPoint(top_point, series_values, cumulative_missings, i_scaled, axis.isReversed());

                    if (serie_point.equals(point) && !pointValue.isMissing()) {
                        ListHelper.add(itemsValues, top_point);
                        rec = new Object[]{ series_index, i_scaled, top_point, axis };
                        // Range limits are the axis limits times 100, compared against the point
                        // value. Points outside the range, or outside the category window
                        // start..end, still get a position but no label record.
                        if (isValueInRange(pointValue, axis_max * 100d, axis_min * 100d) && i_orig >= start && i_scaled_cat <= end) {
                            ListHelper.add(items, (Object)rec);
                        }
                    }
                }
            }

            // Runs after all categories are added, so it sees the complete list, including gaps
            // and missing points.
            ExtentCalculator.computeExtents(series_values, cumulative_missings, missings);

            if (serie_point.equals(point)) {
                // Only the series of point is drawn here. The other series are positioned only so
                // that the edge lines can use them.
                connectPoints(canvas, serie_point, series_values, cumulative_missings, bounds);
            }
            ListHelper.add(cumulatives, (Object)series_values);
        }

        // In measure-only mode, only the error bar ranges are kept. Nothing is drawn or laid out.
        if (measureOnly) {
            return null;
        }

        if (!chart.isRendering()) {
            DataLabelLayouter.layout(canvas, point, itemsValues, bounds);
        }

        if (!chart.isRendering()) {
            if (point.isDrawTopEdge() || point.isDrawBottomEdge() || point.isDrawRange()) {
                for (int i = 0; i < count_scaled; i++) {
                    int count1 = 0;
                    int count2 = 0;
                    float min = 0;
                    float max = 0;
                    float x = 0;
                    int count3 = 0;
                    int count4 = 0;
                    float v_first = 0;
                    float v_last = 0;
                    // Scans the stacked positions of all series in this category. It tracks min
                    // and max pixel rows, the first series (v_first) and the last series (v_last).
                    // count2 becomes non-zero only when at least two positions exist.
                    for (int j = 0; j < cumulatives.size(); j++) {
                        series_values = (ArrayList)cumulatives.get(j);

                        DataPoint pt = (DataPoint)((ChartPoint)points.get(j)).getDataPoints().get(i);
                        // Skipped and outlier points take no part in the edges or range bars.
                        if (pt != null && (pt.isSkipped() || pt.isOutlier())) {
                            continue;
                        }
                        if (series_values.size() > i) {
                            PointF2 item_pos = (PointF2)series_values.get(i);
                            if (item_pos == null) {
                                continue;
                            }
                            x = item_pos.getX();
                            if (count1 == 0) {
                                max = (float)item_pos.getY();
                                min = (float)item_pos.getY();
                                count1++;
                            }
                            else {
                                if (count2 == 0) {
                                    if (max < item_pos.getY()) {
                                        min = max;
                                        max = (float)item_pos.getY();
                                        count2++;
                                    }
                                    else {
                                        min = (float)item_pos.getY();
                                        count2++;
                                    }
                                }
                                else {
                                    if (max < item_pos.getY()) {
                                        max = (float)item_pos.getY();
                                    }
                                    if (min > item_pos.getY()) {
                                        min = (float)item_pos.getY();
                                    }
                                }
                            }

                            if (j == 0) {
                                v_first = (float)item_pos.getY();
                                count3++;
                            }
                            else if (j == cumulatives.size() - 1) {
                                v_last = (float)item_pos.getY();
                                count4++;
                            }
                        }
                    }
                    // Edge lines are added only when point is the last stacked series, so each
                    // category gets one edge segment. Without two stacked positions, a bottom edge
                    // is drawn down to minimumY instead.
                    if (point.equals(points.get(points.size() - 1))) {
                        if (point.isDrawTopEdge() && count1 != 0 && count2 != 0) {
                            upperLine.addSegment(x, max, x, min);
                        }
                        else {
                            if (drawTo && count1 != 0) {
                                lowerLine.addSegment(x, min, x, minimumY);
                            }
                        }
                    }
                    if (point.isDrawRange() && count3 != 0 && count4 != 0) {
                        // Range bar width is the slot paint width without the gap. Example:
                        // paintWidth 100 and gap 150% give 100/2.5 = 40.
                        float width = (float)(paintWidth / (float)(1 + gapWidth));
                        RectangleF2 r = new RectangleF2();
                        // A range whose last series lies lower on screen than the first uses the
                        // upper renderer. The opposite direction uses the lower renderer.
                        if (v_first <= v_last) {
                            r.setWidth((int)width);
                            r.setHeight((float)(v_last - v_first));
                            r.setX((float)(x - r.getWidth() / 2));
                            r.setY((float)(v_first));
                            addSeriesItem(canvas, upperRenderer, r);
                        }
                        else {
                            r.setWidth((int)width);
                            r.setHeight((float)(v_first - v_last));
                            r.setX((float)(x - r.getWidth() / 2));
                            r.setY((float)(v_last));
                            addSeriesItem(canvas, lowerRenderer, r);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Lays out the bars of {@code point} as running totals starting at {@code bottomY}, positions their
     * data labels and draws the connector lines between consecutive bars.
     *
     * <p>Returns the label placements ({series index, point index, label rectangle, axis,
     * non-negative value flag}) of the bars whose labels are to be rendered.</p>
     */
    static ArrayList layoutLabels(Canvas canvas, ChartPoint point, Bounds bounds, float bottomY, double value0, int index) throws Exception {
        ChartDefinition chart = point.getChart();
        SeriesCollection sub_series = chart.getSeriesCollection();
        int altAxisGroup = point.getAxisGroup();
        Axis axis = null;
        Axis value_axis = null;

        if (altAxisGroup == 1) {
            axis = chart.getCategoryAxis();
            value_axis = chart.getSecondaryAxis();
        }
        else {
            axis = chart.getValueAxis();
            value_axis = chart.getSecondaryValueAxis();
        }

        // On a logarithmic axis, the limits and the zero value are converted to scale units before
        // any pixel math.
        double axis_max = value_axis.isLogarithmic() ? value_axis.toScale(value_axis.getMaximum()) : value_axis.getMaximum();
        double minimum2 = value_axis.isLogarithmic() ? value_axis.toScale(value_axis.getMinimum()) : value_axis.getMinimum();
        double zeroY = value_axis.isLogarithmic() ? value_axis.toScale(value0) : value0;

        float overlap = point.getOverlapPercent() / 100f;
        float gapWidth = point.getGapWidthPercent() / 100f;
        ArrayList items = new ArrayList();

        float count_categories = 0;

        // With useMaxIndex, the axis maximum replaces the given category count.
        if (axis.useMaxIndex) {
            index = (int)axis.getMaximum();
        }

        // Between ticks, there are index slots. On ticks, there are index-1 intervals, at least 1,
        // plus an optional half slot.
        if (axis.isBetweenTicks() || chart.isLegendVisible()) {
            count_categories = index;
        }
        else {
            count_categories = (index - 1);

            if (count_categories == 0) {
                count_categories = 1;
            }

            if (axis.offsetByHalf) {
                count_categories = (float)count_categories + 0.5f;
            }
        }

        double categories_step = (double)bounds.getWidth() / (double)count_categories;

        // Returns no labels when point is not of type 0x4e in its axis group. Otherwise n is its
        // position, which offsets the bar inside the slot.
        int n = sub_series.indexOfByType(point, altAxisGroup, 0x4e);
        if (n == -1) {
            return items;
        }

        int series_index = point.getSeriesIndex();
        DataPointList values = point.getDataPoints();
        double total = 0;
        float x = 0;
        float y = 0;
        float width = 0;
        float height = 0;

        Object[] rec;
        float intersection_scaled = 0;

        PointF2 prev_bottom_center = PointF2.empty();

        int _series_count = 1;
        for (int i = 0; i < values.getCount(); i++) {
            DataPoint pointValue = values.get(i);
            // Bar width with a single series is step/(1+gap). Example: step 100 and gap 150% give
            // 40, with 30 px of margin on each side (line 455).
            width = (float)categories_step / (_series_count - overlap * (_series_count - 1) + gapWidth);
            intersection_scaled = (float)categories_step * i + width * gapWidth / 2f;
            intersection_scaled += n * (width - width * overlap);

            if (!(axis.isBetweenTicks() || chart.isLegendVisible())) {
                // On-tick placement centres the bar on the tick by moving it back half a step.
                intersection_scaled -= (float)(categories_step / 2);
            }

            if (axis.isReversed()) {
                // On a reversed axis, x is still the left edge, so the width is subtracted as
                // well.
                x = bounds.getX() + bounds.getWidth() - intersection_scaled - width;
            }
            else {
                x = bounds.getX() + intersection_scaled;
            }

            if (pointValue != null && !pointValue.isMissing()) {
                // Running total of all present values. A reset point restarts the total at its own
                // value.
                total += pointValue.getValue();

                if (pointValue.isResetPoint()) {
                    total = pointValue.getValue();
                }

                double value = pointValue.getValue();
                height = (float)(Math.abs(value) / (axis_max - minimum2) * bounds.getHeight());
                // The top of the bar sits at the running total, measured from bottomY relative to
                // zeroY. A negative value places its rectangle above that level.
                y = bottomY + (float)(((zeroY - total) / (axis_max - minimum2)) * bounds.getHeight());

                if (value < 0f) {
                    y -= height;
                }

                RectangleF2 rect = new RectangleF2(x, y, width, height);
                RectangleF2 layoutRect = new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());

                SizeF2 size = LabelLayoutUtil.measureLabel(canvas, axis, sub_series, series_index, i, (int)(chart.getWidth() * 0.2f));

                // Clips the bar to the plot top while keeping its bottom edge. The label rectangle
                // gets the same top.
                if (rect.getY() < bounds.getY()) {
                    rect.setHeight(rect.getHeight() - (bounds.getY() - rect.getY()));
                    rect.setY(bounds.getY());

                    layoutRect.setY(bounds.getY());
                }
                // One pixel of overshoot below the plot is tolerated before the bar is cut.
                if (rect.getBottom() > bounds.getBottom() + 1) {
                    rect.setHeight(rect.getHeight() - (rect.getBottom() - bounds.getBottom()));
                    layoutRect.setHeight(rect.getHeight());
                }

                // Labels of negative bars that would fall more than 3 px below the plot are moved
                // up to fit above the bottom.
                if (value < 0f && layoutRect.getBottom() + size.getHeight() > bounds.getBottom() + 3) {
                    layoutRect.setY(layoutRect.getY() - (layoutRect.getBottom() + size.getHeight() - bounds.getBottom() - LabelLayoutUtil.GAP - 3));
                }

                if (rect.getHeight() > 0) {
                    // Very short bars are kept visible with a minimum height, which is thinner
                    // when printing. Negative heights from clipping become zero.
                    float minHeight = chart.isPrinting() ? 0.1f : 0.2f;
                    if (rect.getHeight() < minHeight) {
                        rect.setHeight(minHeight);
                    }
                }
                else if (rect.getHeight() < 0) {
                    rect.setHeight(0);
                }

                // Bars wholly outside the plot horizontally produce no label and no connector, and
                // do not update prev_bottom_center.
                if (rect.getRight() < bounds.getX() || rect.getLeft() > bounds.getRight()) {
                    continue;
                }

                if (rect.getX() < bounds.getX()) {
                    rect.setWidth(rect.getWidth() - (bounds.getX() - rect.getX()));
                    rect.setX(bounds.getX());
                }
                else if (rect.getRight() > bounds.getRight()) {
                    rect.setWidth(rect.getWidth() - (rect.getRight() - bounds.getRight()));
                }

                // Bars with about a third or less of their width left after clipping get no label
                // and no connector.
                if (rect.getWidth() + 1 >= (width - 1) / 3f) {
                    positionDataLabel(canvas, pointValue, rect, bottomY, value_axis, bounds);

                    PointF2 prev = prev_bottom_center;
                    PointF2 curr = null;

                    // A reset bar connects at its top (or bottom when negative). Other bars
                    // connect where they meet the previous running total.
                    if (pointValue.isResetPoint()) {
                        if (value >= 0d) {
                            curr = new PointF2(rect.getX(), y);
                        }
                        else {
                            curr = new PointF2(rect.getX(), rect.getBottom());
                        }
                    }
                    else {
                        if (value >= 0d) {
                            curr = new PointF2(rect.getX(), rect.getBottom());
                        }
                        else {
                            curr = new PointF2(rect.getX(), rect.getY());
                        }
                    }

                    if (!prev.isEmpty() && point.getSeries().getShowConnectorLines()) {
                        if (point.getConnector().isDisabled() || point.getConnector().getLinePoints().isEmpty()) {
                            // Without explicit connector geometry, a line is drawn directly in a
                            // lightened text colour, unless the line style is 0.
                            if (point.getConnector().getLineStyle() != 0) {
                                Color tx1Color = chart.getColorPalette().getScheme().getColor("tx1");
                                Color connectorColor = Color.withAlpha(0xff, chart.getColorPalette().getScheme().lighten(tx1Color, 0.75d));

                                canvas.drawLine(new Pen2(connectorColor), prev, curr);
                            }
                        }
                        else {
                            point.getConnector().addConnector(prev, curr);
                        }
                    }

                    // Right edge of this bar at the new running total level. It is the start of
                    // the next connector.
                    if (value >= 0d) {
                        prev_bottom_center = new PointF2(rect.getRight(), rect.getY());
                    }
                    else {
                        prev_bottom_center = new PointF2(rect.getRight(), rect.getBottom());
                    }

                    // The final flag tells whether the value is non-negative, so the placement can
                    // tell the label's side.
                    rec = new Object[]{ series_index, i, layoutRect, axis, value >= 0d };
                    if (shouldRenderLabel(layoutRect, bounds, pointValue.getDataLabel(), false)) {
                        ListHelper.add(items, (Object)rec);
                    }
                }
            }
        }

        return items;
    }

    /**
     * Lays out the points of {@code point} as nested rectangles grouped by category level and places
     * the data label of each point (and of each parent group) inside its rectangle.
     */
    static void layoutCategoryLabels(Canvas canvas, ChartPoint point, Bounds bounds) throws Exception {
        GroupLayout layout = new GroupLayout();
        layout.setWidth(bounds.getWidth());
        layout.setHeight(bounds.getHeight());
        ArrayList items = null;

        ArrayList primary_series = point.getChart().getSeriesCollection().getPrimaryList();
        boolean hasMultiLevelLabels = point.getChart().getSourceChart().getCategoryAxis().hasMultiLevelLabels() && primary_series.size() > 0;

        if (hasMultiLevelLabels) {
            // Multi-level category labels group the points by level. Otherwise all points form one
            // group.
            items = layout.flattenGroups(layout.groupBy(primary_series, point.getGroupKey()));
        }
        else {
            items = layout.flatten(layout.groupAll(point.getGroupKey()));
        }

        // for layout purposes we don't care about top levels
        ArrayList flat = items;
        // With more than one level, only the children of each top entry are laid out as leaves.
        if (layout.levelCount > 1) {
            flat = new ArrayList();

            for (int i = 0; i < items.size(); i++) {
                LabelEntry e = (LabelEntry)items.get(i);
                ListHelper.add(flat, e.getChildren());
            }
        }

        new LayoutNotifier(null, false);

        // apply layout bounds for top levels
        if (layout.levelCount > 1) {
            // Parent rectangles are given to the parent data point's label and leader line before
            // the leaves are handled.
            for (int i = 0; i < flat.size(); i++) {
                LabelEntry e = (LabelEntry)flat.get(i);
                if (e.parent != null) {
                    double x = e.getX() + bounds.getX();
                    double y = e.getY() + bounds.getY();
                    double width = e.getWidth();
                    double height = e.getHeight();

                    RectangleF2 rect = new RectangleF2((float)x, (float)y, (float)width, (float)height);

                    DataPoint dataPoint = point.getDataPoints().get(e.parent.getIndex());
                    LabelBounds label = dataPoint.getLabelBounds();
                    LineSegment line = dataPoint.getLeaderLine();

                    label.setBounds(rect);
                    line.addSegment(rect);
                }
            }
        }

        // apply layout bounds for leafs (current data labels)
        LabelEntry last = null;
        for (int i = 0; i < flat.size(); i++) {
            LabelEntry e = (LabelEntry)flat.get(i);

            double x = e.getX() + bounds.getX();
            double y = e.getY() + bounds.getY();
            double width = e.getWidth();
            double height = e.getHeight();
            int catIndex = e.getIndex();
            DataPoint dataPoint = point.getDataPoints().get(catIndex);

            RectangleF2 rect = new RectangleF2((float)x, (float)y, (float)width, (float)height);

            // Inset in pixels between a rectangle edge and its label.
            final int labelOffset = 4;
            if (layout.levelCount > 1 && e.parent != null) {
                DataPoint parentDataPoint = point.getDataPoints().get(e.parent.getIndex());
                DataLabel2 parentLabel = null;

                // The parent label is measured and placed only when the parent changes.
                // Consecutive leaves share one parent label.
                if (e.parent != last) {
                    last = e.parent;
                    parentLabel = parentDataPoint.getDataLabel();

                    int lblWidth = (int)last.getWidth() - 2 * labelOffset;
                    SizeF2 measureSize = new SizeF2((float)last.getWidth(), (float)last.getHeight());
                    SizeF2 size = LabelLayoutUtil.measureLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, lblWidth, measureSize, true);

                    Bounds parentBounds = new Bounds(MathUtil.round(bounds.getX() + last.getX() + labelOffset), MathUtil.round(bounds.getY() + last.getY() + labelOffset), MathUtil.toInt((double)size.getWidth()), MathUtil.toInt((double)size.getHeight()));
                    parentLabel.getElement().bounds = parentBounds;
                    parentLabel.getElement().refresh();

                    LabelLayoutUtil.layoutLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, parentLabel.getElement().size, true);
                }
            }
            else {
                LabelBounds label = dataPoint.getLabelBounds();
                LineSegment line = dataPoint.getLeaderLine();

                label.setBounds(rect);
                line.addSegment(rect);
            }

            DataLabel2 label2 = dataPoint.getDataLabel();
            int labelWidth = (int)rect.getWidth() - 2 * labelOffset;
            SizeF2 size = LabelLayoutUtil.measureLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, labelWidth, new SizeF2((float)width, (float)height));

            // Leaf labels anchor at the bottom-left of their rectangle, inset by labelOffset.
            Bounds labelBounds = new Bounds(MathUtil.round(x + labelOffset), MathUtil.round((double)(rect.getBottom() - labelOffset - size.getHeight())), MathUtil.toInt((double)size.getWidth()), MathUtil.toInt((double)size.getHeight()));

            // A label wider than its rectangle is widened to the full rectangle and moved left by
            // the inset. The label position records the new width.
            if (labelBounds.getWidth() > width - labelOffset) {
                labelBounds.setWidth((int)width);
                labelBounds.setX(labelBounds.getX() - labelOffset);
                label2.position.setX(labelBounds.getWidth());
            }

            // A label taller than its rectangle takes the full height, and the position records
            // it.
            if (labelBounds.getHeight() > height - labelOffset) {
                labelBounds.setHeight((int)height);
                labelBounds.setY(labelBounds.getY() + labelOffset);
                label2.position.setY(labelBounds.getHeight());
            }

            label2.getElement().bounds = labelBounds;
            label2.getElement().refresh();

            LabelLayoutUtil.layoutLabel(canvas, point.getChart().getCategoryAxis(), point.getSeriesCollection(), point.getSeriesIndex(), catIndex, label2.getElement().size);
        }
    }

}
