/*
 * Draws 3-D stacked and 100% stacked column charts one category at a time. For each category both
 * renderers walk every series and let StackedValues adjust the point's value and stacking offset.
 * They turn these into a pixel top and height against the value axis, insert the bar into a list
 * ordered by addSorted, and queue a label at the bar's centre. The category's bars are then drawn
 * as closed rectangles through each point's drawShape, its labels are rendered, and both
 * per-category lists are cleared. Y rotation above 180 mirrors the category order, and reversed
 * axes flip indices and vertical direction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.lib.office.slides.Collections.Generic.List;
import com.belvovio.parser.internal.lib.office.slides.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.lib.office.slides.internal.drawing.PointF;
import com.belvovio.parser.internal.lib.office.slides.ms.System.MathHelper;

class StackedColumn3DRenderer {

    /**
     * @param Categories    The number of categories
     */
    static void renderStacked3D(double chartAreaRect, int Categories, ChartLayoutBuilder builder) {
        // Category axis type 1 is not supported; the exception message names date or time
        // rendering.
        if (builder.getPrimaryAxis().getScaling().getCategoryAxisType() == 1) {

            throw new NotImplementedException("Not Implemented rendering date or time for 3-D Stacked Column Chart");
        }

        List<ChartSeries> allSeries = builder.getAllSeries();
        ChartAxis _categoryAxis = builder.getPrimaryAxis();
        ChartAxis _valueAxis = builder.getPrimaryValueAxis();

        // minValue is the value-axis minimum with one series group and the maximum with two; any
        // other count leaves it at 0. It is subtracted from every stacking offset below and, for
        // the first series only, from the bar value.
        int count = CategoryOrder.countSeriesGroups(allSeries);
        double minValue = 0;
        if (count == 1) {
            minValue = _valueAxis.getMinimum();
        } else if (count == 2) {
            minValue = _valueAxis.getMaximum();
        }

        float scale = builder.getPlotLayout().getWidth();
        // A value v maps to v / axisScale * scale pixels, with scale the plot layout's width and
        // axisScale the value span.
        float axisScale = (float) (_valueAxis.getMaximum() - _valueAxis.getMinimum());
        float baseLine = 0;
        // The ratio is rounded before multiplying, so the baseline sits a whole multiple of scale
        // above the bottom. Example: axis 0 to 100, one group, so minValue is 0. Normal order
        // gives round(0/100) = 0 and baseline = bottom, while reversed order gives round(100/100)
        // = 1 and baseline = bottom - scale.
        if (_valueAxis.getScaling().isPlotOrderReversed()) {
            baseLine = builder.getPlotLayout().getBottom()
                    - (float) MathHelper.round((_valueAxis.getMaximum() - minValue) / axisScale) * scale;
        } else {
            baseLine = builder.getPlotLayout().getBottom()
                    - (float) MathHelper.round((_valueAxis.getMinimum() - minValue) / axisScale) * scale;
        }

        List<DrawingContext> labels = new List<>();

        // get rotation properties
        IRotation3D rotation = builder.getChart().getRotation3D();

        // width of the category slot in the grid
        float categoryWidth = builder.getPlotLayout().getLength() / Categories;
        float barWidthPx = builder.getPlotLayout().getSlotSize(false, Categories, 1);
        // Depth percent, gap width and gap depth are masked with 0xFFFF and read as unsigned
        // 16-bit values. A depth percent of 100 keeps the full layout depth, and a gap width of
        // 150 gives gapWidthPx = 1.5 * barWidthPx.
        float columnDepth = builder.getPlotLayout().getDepth()
                * ((rotation.getDepthPercents() & 0xFFFF) / 100f);
        // Gap width and gap depth come from the first series' parent group and apply to every
        // category and series.
        float gapWidthPx = barWidthPx
                * (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth()
                & 0xFFFF)
                / 100f;
        float columnDepthPx = columnDepth
                * ((builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth()
                & 0xFFFF)
                / 100f);
        float rotationY = (float) (rotation.getRotationY() & 0xFFFF);
        float rotationX = rotation.getRotationX();

        for (int i = 0; i < Categories; i++) {
            int category = i;

            // With Y rotation above 180 the categories are visited right to left: with 5
            // categories, i = 0 lands on category 4.
            if (rotationY > 180f) {
                category = (Categories - 1 - category);
            }

            // Half the gap is added to the slot's left edge, so each bar starts gapWidthPx / 2
            // into its category slot.
            float left = builder.getPlotLayout().getLeft() + category * categoryWidth + gapWidthPx / (float) 2;
            List<BarBounds> bounds = new List<>();

            int limit = allSeries.size();
            for (int j = 0; j < limit; j++) {
                ChartSeries series = (ChartSeries) allSeries.get_Item(j);
                int seriesGroupOrder = series.getIndex();
                List<ChartDataPoint> points = series.getPoints();
                // A reversed category axis reads the mirrored data point; together with the
                // Y-rotation flip the two reversals cancel and pt equals i.
                int pt = category;
                if (_categoryAxis.getScaling().isPlotOrderReversed()) {
                    pt = Categories - 1 - category;
                }
                ChartDataPoint point = (ChartDataPoint) points.get_Item(pt);
                if (point != null && !point.isInvalid()) {
                    // Single-element arrays act as in/out parameters: distributeWithinBounds gets
                    // the point value and an offset of 0, may replace both, and returns whether
                    // the bar is drawn at all.
                    double[] tmpValue1 = new double[1];
                    double[] tmpValue2 = new double[1];

                    tmpValue1[0] = point.getValue4();
                    tmpValue2[0] = 0;

                    boolean fit = StackedValues.distributeWithinBounds(tmpValue1, tmpValue2, allSeries, j, pt,
                            _valueAxis.getMaximum(), _valueAxis.getMinimum());
                    double value1 = tmpValue1[0];
                    double value2 = tmpValue2[0];


                    if (fit) {
                        // Both branches do the same thing: with one or two groups, only the first
                        // series has its value measured from minValue. Example: one group, axis
                        // minimum 20 and value 50 give value1 = 30.
                        if (count == 1 && j == 0) {
                            value1 -= minValue;
                        } else if (count == 2 && j == 0) {
                            value1 -= minValue;
                        }

                        float barHeight = (float) value1 / axisScale * scale;
                        // Example: baseLine 300, axisScale 100, scale 200, value1 30, value2 50
                        // and minValue 0 give barHeight 60 and offset 100. In normal order top =
                        // 300 - (100 - 60) = 260 and barHeight becomes -60.
                        float offset = (float) (value2 - minValue) / axisScale * scale;
                        float top = 0;
                        if (_valueAxis.getScaling().isPlotOrderReversed()) {
                            top = baseLine + (offset - barHeight);
                        } else {
                            top = baseLine - (offset - barHeight);
                            barHeight = -barHeight;
                        }
                        // addSorted places the bar by its getOffset() + getSize() key, so the
                        // drawing below follows that order rather than series order.
                        addSorted(value1, new BarBounds(point, left, top, barHeight, value2), bounds, _valueAxis);
                        PointF center = new com.belvovio.parser.internal.lib.office.slides.internal.drawing.PointF(
                                left + barWidthPx / (float) 2,
                                top + barHeight / (float) 2);
                        // With right-angle axes labels sit at columnDepth plus half the gap depth,
                        // otherwise at minus half the gap depth; the bar's value depth below uses
                        // the same rule.
                        float depthOffset = columnDepth + columnDepthPx / 2;
                        if (!rotation.getRightAngleAxes()) {
                            depthOffset = -columnDepthPx / 2;
                        }
                        labels.addItem(new DrawingContext(seriesGroupOrder, pt, center.getLocation(), depthOffset));
                    }
                }
            }

            for (int j = 0; j < bounds.size(); j++) {
                // with a non-positive X rotation the bars are drawn in reverse order
                BarBounds bar = (BarBounds) bounds.get_Item(j);
                // Reversal is by index, so for rotationX <= 0 the bars are drawn from the
                // last-sorted to the first.
                if (rotationX <= 0) {
                    bar = (BarBounds) bounds.get_Item(bounds.size() - 1 - j);
                }
                com.belvovio.parser.internal.lib.office.slides.internal.graphics3.GraphicsPath path = new com.belvovio.parser.internal.lib.office.slides.internal.graphics3.GraphicsPath();
                // The path is disposed in finally, so it is released even if transforming or
                // drawing throws.
                try {
                    // Vertically the rectangle starts at getOffset() + getSize() with height
                    // -getSize(), each converted to int on its own.
                    path.addClosedRectangle(new com.belvovio.parser.internal.lib.office.slides.internal.drawing.Rectangle(
                            ObjectCasts.InternalToInt32(Float.valueOf(left), 13),
                            ObjectCasts.InternalToInt32(Float.valueOf(bar.getOffset() + bar.getSize()), 13),
                            ObjectCasts.InternalToInt32(Float.valueOf(barWidthPx), 13),
                            -ObjectCasts.InternalToInt32(Float.valueOf(bar.getSize()), 13)));
                    float filldepth = columnDepth;
                    float valDepth = columnDepth + columnDepthPx / 2;
                    if (!rotation.getRightAngleAxes()) {
                        valDepth = -columnDepthPx / 2;
                    }
                    PointTransformer transformer = new PointTransformer(bar.getPoint(), builder, bar.getValue());
                    PointVector colShape = new PointVector((float) transformer.getX(), (float) transformer.getY());
                    bar.getPoint().drawShape(path, filldepth, valDepth, colShape);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }
            // Labels are rendered only after all of this category's bars; clearing both lists
            // keeps bars and labels from carrying into the next category.
            bounds.clear();
            ChartRenderHelper.renderLabels(labels, builder);
            labels.clear();
        }
    }

    /**
     * Follows renderStacked3D, but each value is scaled to a percentage of its category total and
     * no minValue adjustment is made.
     */
    static void renderPercentStacked3D(double chartAreaRect, int Categories, ChartLayoutBuilder builder) {
        if (builder.getPrimaryAxis().getScaling().getCategoryAxisType() == 1) {
            throw new NotImplementedException(
                    "Not Implemented rendering date or time for 3-D 100% Stacked Column Chart");
        }

        List<ChartSeries> allSeries = builder.getAllSeries();
        ChartAxis _categoryAxis = builder.getPrimaryAxis();
        ChartAxis _valueAxis = builder.getPrimaryValueAxis();

        float top = 0;
        float left = 0;
        float barHeight = 0;
        float barWidth = 0;
        float columnDepth = 0;
        float columnDepthPx = 0;

        float groundBounds = builder.getPlotLayout().getBottom();

        // scaling factors
        float scale = builder.getPlotLayout().getWidth();
        float axisScale = (float) (_valueAxis.getMaximum() - _valueAxis.getMinimum());
        // The zero line uses the rounded ratio of the axis maximum (reversed) or minimum to the
        // span. With a 0 to 100 axis in normal order, round(0) = 0 puts it at the plot bottom.
        float zeroLine = 0;
        if (builder.getPrimaryValueAxis().getScaling().isPlotOrderReversed()) {
            zeroLine = groundBounds
                    - (float) MathHelper.round(_valueAxis.getMaximum() / axisScale) * scale;
        } else {
            zeroLine = groundBounds
                    - (float) MathHelper.round(_valueAxis.getMinimum() / axisScale) * scale;
        }

        // get rotation properties
        IRotation3D rotation = builder.getChart().getRotation3D();

        // width of the category slot in the grid
        float categoryWidth = builder.getPlotLayout().getLength() / Categories;
        barWidth = builder.getPlotLayout().getSlotSize(false, Categories, 1);

        columnDepth = builder.getPlotLayout().getDepth()
                * ((rotation.getDepthPercents() & 0xFFFF) / 100f);
        float gapWidthPx = barWidth
                * (builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth()
                        & 0xFFFF)
                / 100f;
        columnDepthPx = columnDepth
                * ((builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth()
                        & 0xFFFF)
                        / 100f);
        float rotationY = (float) (rotation.getRotationY() & 0xFFFF);
        float rotationX = rotation.getRotationX();

        float plotLeft = builder.getPlotLayout().getLeft();

        List<DrawingContext> labels = new List<>();

        for (int i = 0; i < Categories; i++) {
            int category = i;

            if (rotationY > 180f) {
                category = (Categories - 1 - category);
            }

            left = plotLeft + category * categoryWidth + gapWidthPx / (float) 2;

            List<BarBounds> bounds = new List<>();

            int limit = allSeries.size();

            for (int j = 0; j < limit; j++) {
                ChartSeries series = (ChartSeries) allSeries.get_Item(j);
                int seriesGroupOrder = series.getIndex();
                List<ChartDataPoint> points = series.getPoints();
                int pt = category;
                if (_categoryAxis.getScaling().isPlotOrderReversed()) {
                    pt = Categories - 1 - category;
                }
                ChartDataPoint point = (ChartDataPoint) points.get_Item(pt);
                if (point != null && !point.isInvalid()) {
                    // This sums all series at this data point; a total of 0 skips the point, which
                    // keeps the percentage divisions below from dividing by zero.
                    double category_total = StackedValues.sumSeriesValues(allSeries, pt);
                    if (category_total != 0) {
                        double value1 = point.getValue4();
                        // Value and offset both start at the point's value before
                        // distributeWithinAxis may adjust them.
                        double value2 = value1;

                        double[] tmpValue1 = new double[1];
                        double[] tmpValue2 = new double[1];
                        tmpValue1[0] = value1;
                        tmpValue2[0] = value2;
                        boolean fit = StackedValues.distributeWithinAxis(tmpValue1, tmpValue2, allSeries, j, pt,
                                category_total, _valueAxis);
                        value1 = tmpValue1[0];
                        value2 = tmpValue2[0];

                        if (fit) {
                            // Value 25 of total 200 is 12.5 percent; with axisScale 100 and scale
                            // 400 the height is 12.5 / 100 * 400 = 50.
                            barHeight = (float) value1 * 100 / (float) category_total / axisScale * scale;
                            float offset = (float) value2 * 100 / (float) category_total / axisScale * scale;
                            if (_valueAxis.getScaling().isPlotOrderReversed()) {
                                top = zeroLine + (offset - barHeight);
                            } else {
                                top = zeroLine - (offset - barHeight);
                                barHeight = -barHeight;
                            }
                            addSorted(value1, new BarBounds(point, left, top, barHeight, value2), bounds, _valueAxis);

                            PointF center = new com.belvovio.parser.internal.lib.office.slides.internal.drawing.PointF(
                                    left + barWidth / 2,
                                    top + barHeight / 2);
                            float depth = columnDepth + columnDepthPx / 2;
                            if (!rotation.getRightAngleAxes()) {
                                depth = -columnDepthPx / 2;
                            }
                            labels.addItem(new DrawingContext(seriesGroupOrder, pt, center.getLocation(), depth));
                        }
                    }
                }
            }
            // Draw order, path disposal and per-category label rendering match renderStacked3D.
            for (int j = 0; j < bounds.size(); j++) {
                // with a non-positive X rotation the bars are drawn in reverse order
                BarBounds bar = (BarBounds) bounds.get_Item(j);
                if (rotationX <= 0) {
                    bar = (BarBounds) bounds.get_Item(bounds.size() - 1 - j);
                }
                com.belvovio.parser.internal.lib.office.slides.internal.graphics3.GraphicsPath path = new com.belvovio.parser.internal.lib.office.slides.internal.graphics3.GraphicsPath();
                try {
                    path.addClosedRectangle(new com.belvovio.parser.internal.lib.office.slides.internal.drawing.Rectangle(
                            ObjectCasts.InternalToInt32(Float.valueOf(left), 13),
                            ObjectCasts.InternalToInt32(Float.valueOf(bar.getOffset() + bar.getSize()), 13),
                            ObjectCasts.InternalToInt32(Float.valueOf(barWidth), 13),
                            -ObjectCasts.InternalToInt32(Float.valueOf(bar.getSize()), 13)));
                    float filldepth = columnDepth;
                    float valDepth = columnDepth + columnDepthPx / 2;
                    if (!rotation.getRightAngleAxes()) {
                        valDepth = -columnDepthPx / 2;
                    }

                    PointTransformer transform = new PointTransformer(bar.getPoint(), builder, bar.getValue());
                    PointVector colShape = new PointVector((float) transform.getX(), (float) transform.getY());
                    bar.getPoint().drawShape(path, filldepth, valDepth, colShape);

                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            }

            bounds.clear();
            ChartRenderHelper.renderLabels(labels, builder);
            labels.clear();
        }
    }

    /**
     * Keeps collection in descending order of the key int(getOffset() + getSize() + 0.5). A new
     * bar goes before the first bar with a smaller key, and is appended when no bar's key is
     * smaller or equal. Example: keys [300, 200] and a new key 250 give [300, 250, 200].
     */
    private static void addSorted(double value, BarBounds bounds, List<BarBounds> collection, ChartAxis axis) {
        // An empty list takes the bar directly, since the loop below would never run.
        if (collection.size() == 0) {
            collection.addItem(bounds);
            return;
        }

        // 0.5 is added before the int conversion, and each existing bar's key is built the same
        // way so they compare alike.
        int test = ObjectCasts
                .InternalToInt32(Float.valueOf(bounds.getOffset() + bounds.getSize() + (float) .5), 13);
        for (int i = 0; i < collection.size(); i++) {
            BarBounds bb = collection.get_Item(i);
            int test2 = ObjectCasts
                    .InternalToInt32(Float.valueOf(bb.getOffset() + bb.getSize() + (float) .5), 13);
            if (test > test2) {
                collection.insertItem(i, bounds);
                break;
            } else if (test == test2) {
                // --------------------------------------------------------
                // reverse the plot order for an axis with reversed plot order.
                // --------------------------------------------------------
                if (axis.getScaling().isPlotOrderReversed()) {
                    // On a tie only the first equal bar counts. With a reversed axis a positive
                    // value goes before it, otherwise after; with a normal axis a negative value
                    // goes before it, otherwise after.
                    if (value > 0) {
                        collection.insertItem(i, bounds);
                    } else {
                        collection.insertItem(i + 1, bounds);
                    }
                } else {
                    if (value < 0) {
                        collection.insertItem(i, bounds);
                    } else {
                        collection.insertItem(i + 1, bounds);
                    }
                }
                break;
            }

            // Reached on the last element only when no bar had a smaller or equal key, so the new
            // bar is appended.
            if (i == collection.size() - 1) {
                collection.addItem(bounds);
                break;
            }
        }
    }

}
