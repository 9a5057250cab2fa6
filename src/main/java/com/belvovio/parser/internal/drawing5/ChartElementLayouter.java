package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.vendor.office.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.vendor.office.presentation.ms.System.FloatHelper;
import com.belvovio.parser.internal.vendor.office.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.office.presentation.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Provides layout arrangement methods for chart elements including plot area, legend, labels, titles, and 3D effects.
 */
class ChartElementLayouter {

    /**
     * Arranges chart elements including plot area, legend, labels, and axes.
     * Computes positions and sizes for all chart components based on the chart type and data.
     *
     * @param chartView the constructed view of the chart
     */
    static void arrangeChartElements(ChartView chartView) {
        // Check if chart has valid data to display
        if (chartView.getAllSeries().size() == 0 || ChartView.getMaxCategoryCount(chartView.getAllSeries()) == 0) {
            return;
        }

        List allSeries = chartView.getAllSeries();
        ChartAxis valueAxis = chartView.getPrimaryAxis();
        ChartAxis verticalAxis = chartView.getPrimaryValueAxis();

        ChartPlotArea plotArea = (ChartPlotArea) chartView.getChart().getPlotArea();

        ChartValueHelper.applyLogScaleToSeries(chartView.getAllSeries(),
                (ChartSeries) chartView.getAllSeries().get_Item(0),
                valueAxis,
                verticalAxis);

        boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());

        ChartSeries firstSeries = (ChartSeries) chartView.getAllSeries().get_Item(0);

        //
        // layout chart
        //
        Rectangle2 chartBounds = new Rectangle2(
                ObjectCasts.toInt32(Float.valueOf(chartView.getChartX()), 13) + 11,
                ObjectCasts.toInt32(Float.valueOf(chartView.getChartY()), 13) + 11,
                ObjectCasts.toInt32(Float.valueOf(chartView.getChartWidth()), 13) - 22,
                ObjectCasts.toInt32(Float.valueOf(chartView.getChartHeight()), 13) - 22);
        // The starting bounds are kept so the value label width can later be scaled by how much
        // the plot height has shrunk.
        RectangleF2 initialBounds = RectangleF2.fromRectangle(chartBounds).copy();

        // Apply a manually positioned plot area
        Rectangle2[] boundsRef = {chartBounds};
        clampPlotAreaBounds(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);
        chartBounds.copyTo(chartView.plotArea.bounds);

        boundsRef[0] = chartBounds;
        CategoryOrder.adjustCategoryLayout(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        // Layout legend
        boundsRef[0] = chartBounds;
        layoutLegend(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);
        ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds.copy());

        // Reserve space for axis titles
        boundsRef[0] = chartBounds;
        layoutChartTitles(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        // Adjust layout for bar/column overlap
        boundsRef[0] = chartBounds;
        SeriesOverlapLayouter.adjustOverlap(boundsRef, firstSeries);
        boundsRef[0].copyTo(chartBounds);

        // Update plot area layout
        if (plotArea.isLocationAutocalculated()) {
            chartBounds.copyTo(chartView.plotArea.bounds);
        }

        // Compute data range for value axis
        double[] rangeMinRef = new double[1];
        double[] rangeMaxRef = new double[1];
        CategoryOrder.computeRange(allSeries, rangeMinRef, rangeMaxRef, verticalAxis);
        double rangeMin = rangeMinRef[0];
        double rangeMax = rangeMaxRef[0];

        // When the axis object is missing, both ends of the scale count as automatic.
        boolean autoMin = verticalAxis.getAxis() == null || verticalAxis.isMinAuto();
        boolean autoMax = verticalAxis.getAxis() == null || verticalAxis.isMaxAuto();

        CategoryOrder.layoutCategories(rangeMax, rangeMin, verticalAxis.labels,
            chartView.getChart().getType(), chartBounds.copy(), chartTypeBar, (ChartSeries) allSeries.get_Item(0), chartView.getPrimaryValueAxis(), chartView.getPrimaryValueAxis().getFont());

        // Layout value axis labels
        CategoryOrder.layoutCategoryLabels(valueAxis.labels,
            chartBounds.copy(), chartView.getChart().getType(), allSeries, chartTypeBar, valueAxis);

        // Fill the series axis of 3D charts
        populateSeriesValues(chartView);

        boundsRef[0] = chartBounds;
        adjustFor3DWalls(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        boundsRef[0] = chartBounds;
        insetPlotBounds(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        // Apply styles
        LabelStyleHelper.applyStyles(chartView);
        boundsRef[0] = chartBounds;
        LabelStyleHelper.applyStyleBounds(chartView, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        Size2 categorySize = new Size2();
        Size2 seriesSize = new Size2();
        Size2 depthSize = new Size2();

        // Layout chart series
        List[] seriesRef = {allSeries};
        Size2[] categorySizeRef = {categorySize};
        Size2[] seriesSizeRef = {seriesSize};
        Size2[] depthSizeRef = {depthSize};
        int[] depthOffsetRef = {0};
        ChartAxisLayout3.layoutSeries(chartView, seriesRef, chartBounds.copy(),
            categorySizeRef, seriesSizeRef, depthSizeRef, depthOffsetRef);
        allSeries = seriesRef[0];
        categorySizeRef[0].copyTo(categorySize);
        seriesSizeRef[0].copyTo(seriesSize);
        depthSizeRef[0].copyTo(depthSize);
        int depthOffset = depthOffsetRef[0];

        boundsRef[0] = chartBounds;
        adjustLayoutForLabelsAndCategoryAxis(chartView, boundsRef,
            categorySize.copy(), seriesSize.copy(), depthSize.copy(), depthOffset);
        boundsRef[0].copyTo(chartBounds);

        if (verticalAxis.getAxis() != null && verticalAxis.getAxis().isVisible()) {
            float labelWidth = CategoryOrder.computeCategoryWidth(chartTypeBar, (ChartSeries) chartView.getAllSeries().get_Item(0), chartBounds.copy(), chartView.getPrimaryValueAxis(), chartView.getPrimaryValueAxis().getFont());

            int type = chartView.getChart().getType();
            // Type 73 takes its type from the first series, so the depth check below uses the
            // series type.
            if (type == 73) {
                type = chartView.getChart().getChartData().getSeries().get_Item(0).getType();
            }

            // Scale the label width to the current plot height
            if (ChartTypeCharacterizer.isDepthType(type) || chartView.getChart().getType() == 4 || chartView.getChart().getType() == 3) {
                labelWidth *= chartBounds.getHeight() / initialBounds.getHeight();
            }

            int axisLength;
            if (chartTypeBar) {
                axisLength = ChartValueHelper.countDigitsFloor(chartView.getPlotLayout().getWidth());}
            else {
                axisLength = ChartValueHelper.countDigitsFloor(chartView.getPlotLayout().getHeight());
            }

            // Rebuild the value labels when they do not fit along the axis
            if (autoMin && verticalAxis.labels.size() > 3 && labelWidth > axisLength && axisLength != 0) {
                verticalAxis.labels.clear();
                verticalAxis.setMinAuto(autoMin);
                verticalAxis.setMaxAuto(autoMax);

                // The major unit is reset only when the minimum is automatic and the minor unit
                // only when the maximum is automatic, so values the user set are kept.
                if (autoMin) {
                    verticalAxis.setMajorUnit(0.0);
                }
                if (autoMax) {
                    verticalAxis.setMinorUnit(0.0);
                }

                CategoryOrder.layoutCategories(rangeMax, rangeMin, verticalAxis.labels,
                    ((ChartSeries) chartView.getAllSeries().get_Item(0)).getSeries().getType(), chartBounds.copy(), chartTypeBar, (ChartSeries) chartView.getAllSeries().get_Item(0), verticalAxis, verticalAxis.getFont());
            }
        }

        // Hide series axis labels that do not fit the depth of a 3D plot
        thinOutCategoryLabels(chartView, chartTypeBar);

        // Position axis titles
        boundsRef[0] = chartBounds;
        positionAxisTitles(chartView, categorySize.copy(),
            seriesSize.copy(), depthSize.copy(), depthOffset, boundsRef);
        boundsRef[0].copyTo(chartBounds);

        layoutDataTable(chartView);

        // finally layout 3D chart
        applyDepthFrame(chartView, RectangleF2.fromRectangle(chartBounds).copy());

        return;
    }

    /**
     * Reserves space for the series axis labels of 3D charts without right angle axes.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     */
    private static void adjustFor3DWalls(ChartView chartView, Rectangle2[] chartBounds) {
        if (!OrientationHelper.is3D(chartView.getChart()) || chartView.getChart().getRotation3D().getRightAngleAxes()) {
            return;
        }

        // Only wide back walls, more than four times as wide as tall, get room reserved for the
        // series labels; narrower walls return with the bounds unchanged.
        if (chartView.getBackWallLayout().getWidth() <= 4.0F * chartView.getBackWallLayout().getHeight()) {
            return;
        }
        ChartAxis axis = chartView.getSeriesAxis2();
        FontSpec font;
        if (axis.getFont() != null) {
            font = axis.getFont();
        } else {
            font = axis.getDefaultFont();
        }
        Color2 col = axis.getLabelFormat().getColor();

        int count = 1;
        int maxLen = 2;
        // The widest label starts from the axis' existing label extent, so the reserved space
        // never drops below it.
        float maxExtent = axis.labelExtent;
        Iterator iterator = axis.labels.iterator();
        try {
            while (iterator.hasNext()) {
                String label = AxisLabelLayout3.formatObjectLabelForAxis(iterator.next(), axis);
                SizeF2 size = measureTextShape(label, font, col.copy(), axis.getLabelOffset(), count, maxLen, chartView).copy();

                if (maxExtent < size.getWidth()) {
                    maxExtent = size.getWidth();
                }
            }
        } finally {
            // The iterator is disposed in the finally block, so it is released even when
            // formatting or measuring a label throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The rectangle moves right and down by half the widest label and loses its full width but
        // only half its height; for a 40 px label a 400x300 box at (10,10) becomes 360x280 at
        // (30,30).
        chartBounds[0] = new Rectangle2(
            ObjectCasts.toInt32(Float.valueOf(chartBounds[0].getX() + maxExtent / 2.0F), 13),
            ObjectCasts.toInt32(Float.valueOf(chartBounds[0].getY() + maxExtent / 2.0F), 13),
            ObjectCasts.toInt32(Float.valueOf(chartBounds[0].getWidth() - maxExtent), 13),
            ObjectCasts.toInt32(Float.valueOf(chartBounds[0].getHeight() - maxExtent / 2.0F), 13));

        ChartLayoutHelper.layoutChart(chartView, false, chartBounds[0].copy());
    }

    /**
     * Measures the size of a label rendered as a text shape, optionally rotated.
     *
     * @param label the label text
     * @param font the font specification
     * @param col the text color
     * @param rotation the rotation angle in degrees
     * @param count passed on to the text shape factory
     * @param maxLen passed on to the text shape factory
     * @param chartView the constructed view of the chart
     * @return the measured size of the text
     */
    public static SizeF2 measureTextShape(String label, FontSpec font, Color2 col, float rotation, int count, int maxLen, ChartView chartView) {

        AutoShape shape = Chart3DRenderer.createTextShape(label, font, col.copy(), count, maxLen, chartView);

        FrameRefresher.refresh(shape.getTextHolder().textFrame);

        RectangleF2 box = GeometryHelper2.unionRect(FrameRefresher.getFrames(shape.getTextHolder().textFrame)).copy();

        TextFrameFormat format = (TextFrameFormat) shape.getTextHolder().getTextFrameFormat();
        float w = (float) (format.getMargins().left + format.getMargins().right);
        float h = (float) (format.getMargins().top + format.getMargins().bottom);

        // Margins are added only when their sum is a number; NaN margins leave the text box as it
        // is.
        if (!FloatHelper.isNaN(w)) {
            box.setWidth(box.getWidth() + w);
        }

        if (!FloatHelper.isNaN(h)) {
            box.setHeight(box.getHeight() + h);
        }

        Polygon polygon = new Polygon(box.copy());

        // The box is rotated only for non-zero angles, so the returned size is the bounding size
        // of the rotated label.
        if (rotation != 0.0F) {
            polygon.rotate(rotation);
        }

        boolean isVertical = false;

        // Vertical text types 3 to 6 swap width and height on the shape; the size returned is
        // still the unswapped polygon size.
        if (format.getTextVerticalType() == 4 || format.getTextVerticalType() == 3 || format.getTextVerticalType() == 5 ||
            format.getTextVerticalType() == 6) {
            isVertical = true;
        }

        if (isVertical) {
            shape.setWidth((float) MathHelper.round((double) polygon.getHeight()));
            shape.setHeight((float) MathHelper.round((double) polygon.getWidth()));

        } else {

            shape.setWidth((float) MathHelper.round((double) polygon.getWidth()));
            shape.setHeight((float) MathHelper.round((double) polygon.getHeight()));
        }

        // The frame is refreshed again so its text fits the size the shape was just given.
        FrameRefresher.refresh(shape.getTextHolder().textFrame);
        SizeF2 size = new SizeF2(polygon.getWidth(), polygon.getHeight());

        return size;

    }

    /**
     * Applies the depth frame to charts that have depth.
     *
     * @param chartView the constructed view of the chart
     * @param bounds the plot bounds
     */
    private static void applyDepthFrame(ChartView chartView, RectangleF2 bounds) {
        if (OrientationHelper.hasDepth(chartView.getChart())) {
            FrameHelper.applyFrame(chartView, bounds.copy());
        }
    }

    /**
     * Reduces the number of series axis labels to prevent overlapping in 3D charts.
     *
     * @param chartView the constructed view of the chart
     * @param chartTypeBar whether the chart is bar type
     */
    static void thinOutCategoryLabels(ChartView chartView, boolean chartTypeBar) {
        if (chartView.getSeriesAxis2().getAxis() == null || !chartView.getSeriesAxis2().getAxis().isVisible() || chartTypeBar) {
            return;
        }

        // The masks keep the low 16 bits before dividing, so a depth percent of 150 gives a factor
        // of 1.5 and a gap depth of 50 gives 0.5.
        float depthPercent = (float) (chartView.getChart().getRotation3D().getDepthPercents() & 65535) / 100;
        float gapDepth = (float) (chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100;
        // Each series gets depth / (1 + gap); the next line adds the gap back, so with depth 100,
        // factor 1.5 and gap 0.5 a series gets 100 and the available depth is 150.
        float seriesDepth = chartView.getPlotLayout().getDepth() * depthPercent / (1 + gapDepth);
        float availableDepth = seriesDepth + seriesDepth * gapDepth;
        int labelCount = chartView.getSeriesAxis2().labels.size();
        float labelSpacing = 2.5f * chartView.getSeriesAxis2().spacing;
        // Each label is given 2.5 times the axis spacing; thinning starts only when all labels
        // together need more depth than is available.
        if ((labelCount * labelSpacing > availableDepth)) {
            // Keep the first and last labels before the inner ones
            List<Integer> order = new List<>();
            order.addItem(0);
            order.addItem(labelCount - 1);
            for (int i = 1; i < labelCount - 1; i++) {
                order.addItem(i);
            }

            // The loop starts at 1, so the first label is never hidden; the label in slot i is
            // hidden when i + 1 labels would no longer fit.
            for (int i = 1; i < order.size(); i++) {
                if ((i + 1) * labelSpacing >= availableDepth) {
                    // Hidden labels are set to null rather than removed, so the other labels keep
                    // their category positions.
                    chartView.getSeriesAxis2().labels.set_Item((int) order.get_Item(i), null);
                }
            }
        }
    }

    /**
     * Clamps the plot area bounds within the chart boundaries when layout is not auto-calculated.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     */
    static void clampPlotAreaBounds(ChartView chartView, Rectangle2[] chartBounds) {
        ChartPlotArea plotArea = (ChartPlotArea) chartView.getChart().getPlotArea();

        // If not autocalculated, clamp plot area to chart bounds
        if (plotArea.isLocationAutocalculated()) {
            return;
        }
        // correct plot area layout bounds if they are bigger than chart size
        int chartWidth = ObjectCasts.toInt32(Float.valueOf(chartView.getChartWidth()), 13);
        int chartHeight = ObjectCasts.toInt32(Float.valueOf(chartView.getChartHeight()), 13);

        // Plot X and Y are scaled by half the chart width and height, while the width and height
        // add half of X and Y to the plot size; the clamping steps below assume these formulas.
        chartBounds[0].setX(ObjectCasts.toInt32(Float.valueOf(chartView.getChartX() + plotArea.getX() * chartWidth / 2.0F), 13));
        chartBounds[0].setY(ObjectCasts.toInt32(Float.valueOf(chartView.getChartY() + plotArea.getY() * chartHeight / 2.0F), 13));
        chartBounds[0].setWidth(ObjectCasts.toInt32(Float.valueOf(chartWidth * (plotArea.getX() / 2.0F + plotArea.getWidth())), 13));
        chartBounds[0].setHeight(ObjectCasts.toInt32(Float.valueOf(chartHeight * (plotArea.getY() / 2.0F + plotArea.getHeight())), 13));

        // A box that starts above or left of the chart keeps its far edge: its size shrinks by the
        // overhang and its origin snaps to the chart edge.
        if (chartBounds[0].getY() < chartView.getChartY()) {
            chartBounds[0].setHeight(chartBounds[0].getHeight() + chartBounds[0].getY());
            chartBounds[0].setY(ObjectCasts.toInt32(Float.valueOf(chartView.getChartY()), 13));
        }

        if (chartBounds[0].getX() < chartView.getChartX()) {
            chartBounds[0].setWidth(chartBounds[0].getWidth() + chartBounds[0].getX());
            chartBounds[0].setX(ObjectCasts.toInt32(Float.valueOf(chartView.getChartX()), 13));
        }

        // A box that sticks out on the right or bottom is moved back inside first; only if it is
        // still too large after that is its size cut down below.
        if (chartBounds[0].getWidth() + chartBounds[0].getX() > chartView.getChartX() + chartWidth) {
            chartBounds[0].setX((ObjectCasts.toInt32(Float.valueOf(chartView.getChartX()), 13)) + chartWidth - chartBounds[0].getWidth());
        }
        if (chartBounds[0].getHeight() + chartBounds[0].getY() > chartView.getChartY() + chartHeight) {
            chartBounds[0].setY((ObjectCasts.toInt32(Float.valueOf(chartView.getChartY()), 13)) + chartHeight - chartBounds[0].getHeight());
        }

        if (chartBounds[0].getRight() > chartView.getChartX() + chartView.getChartWidth()) {
            chartBounds[0].setWidth(ObjectCasts.toInt32(Float.valueOf(chartView.getChartX()), 13) + ObjectCasts.toInt32(Float.valueOf(chartView.getChartWidth()), 13) - chartBounds[0].getX());
        }

        if (chartBounds[0].getBottom() > chartView.getChartY() + chartView.getChartHeight()) {
            chartBounds[0].setHeight(ObjectCasts.toInt32(Float.valueOf(chartView.getChartY()), 13) + ObjectCasts.toInt32(Float.valueOf(chartView.getChartHeight()), 13) - chartBounds[0].getY());
        }
    }

    /**
     * Computes and applies legend layout to the chart.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     */
    private static void layoutLegend(ChartView chartView, Rectangle2[] chartBounds) {
        // Arrange legend
        if (chartView.getChart().hasLegend()) {
            // Types 30 and 27 and custom legend layouts all use the custom legend path, which
            // reads the first series.
            if (chartView.getChart().getType() != 30
                && chartView.getChart().getType() != 27
                && !chartView.getLegendLayout().isCustom()) {
                ChartLegendLayout.layout(chartBounds, chartView);
            } else {
                ChartLegendLayout.layoutCustom((ChartSeries) chartView.getAllSeries().get_Item(0), chartBounds, chartView);
            }
        }
    }

    /**
     * Reserves space for the axis titles.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     */
    private static void layoutChartTitles(ChartView chartView, Rectangle2[] chartBounds) {
        ChartAxis valueAxis = chartView.getPrimaryAxis();
        ChartAxis verticalAxis = chartView.getPrimaryValueAxis();
        boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());

        if (valueAxis.getAxis() != null && valueAxis.getAxis().hasTitle() && valueAxis.getAxis().isVisible()) {
            layoutAxisTitle(valueAxis, chartBounds, chartTypeBar, chartView);
        }

        if (verticalAxis.getAxis() != null && verticalAxis.getAxis().hasTitle() && verticalAxis.getAxis().isVisible()) {

            // Default rotation of the title
            if (FloatHelper.isNaN(verticalAxis.getTextLayout().getRotation())){
                // A vertical axis title with no rotation set gets 90 degrees before it is
                // measured, so its reserved width matches how it is drawn.
                verticalAxis.getTextLayout().setRotation(90.0F);
            }
            layoutAxisTitle(verticalAxis, chartBounds, chartTypeBar, chartView);
        }

        // Update sizes
        if (chartView.getSeriesAxis2().getAxis() != null && chartView.getSeriesAxis2().getAxis().hasTitle() && chartView.getSeriesAxis2().getAxis().isVisible()) {
            AxisTextLayout textLayout = chartView.getSeriesAxis2().getTextLayout();
            // Titles may use up to 80% of the current bounds; the series axis title takes its
            // width from the right side only.
            SizeF2 available = new SizeF2(0.8f * chartBounds[0].getWidth(), 0.8f * chartBounds[0].getHeight());
            MeasuringResult measuringResult = textLayout.measure(available.copy());
            Size2 size = measuringResult.getSize();
            chartBounds[0].setWidth(chartBounds[0].getWidth() - size.getWidth());
            ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
        }
    }

    /**
     * Shrinks the plot bounds by a small margin on each side.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     */
    private static void insetPlotBounds(ChartView chartView, Rectangle2[] chartBounds) {
        // Unsized bounds are left alone so the 2 px inset cannot make them negative.
        if (!ChartValueHelper.isUnsized(chartBounds[0].copy())) {
            chartBounds[0].setX(chartBounds[0].getX() + 2);
            chartBounds[0].setY(chartBounds[0].getY() + 2);
            chartBounds[0].setWidth(chartBounds[0].getWidth() - 4);
            chartBounds[0].setHeight(chartBounds[0].getHeight() - 4);
            ChartLayoutHelper.layoutChart(chartView, ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType()), chartBounds[0].copy());
        }
    }

    /**
     * Shrinks the plot bounds so that the axis labels fit.
     *
     * @param chartView the constructed view of the chart
     * @param chartBounds the chart bounds rectangle
     * @param categorySize size of the category label
     * @param seriesSize size of the series label
     * @param depthSize size used for depth offset
     * @param depthOffset depth offset value
     */
    private static void adjustLayoutForLabelsAndCategoryAxis(ChartView chartView,
                                                             Rectangle2[] chartBounds,
                                                             Size2 categorySize,
                                                             Size2 seriesSize,
                                                             Size2 depthSize,
                                                             int depthOffset) {
        float rotationX = chartView.getChart().getRotation3D().getRotationX();
        boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());
        boolean locationAutocalculated = ObjectCasts.castTo(chartView.getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated();

        // Manual plot areas give back the space reserved for labels, both in the working bounds
        // and in the stored plot area bounds.
        if (!locationAutocalculated) {
            chartBounds[0].setWidth(chartBounds[0].getWidth() + (depthSize.getWidth() + categorySize.getWidth()));
            chartBounds[0].setHeight(chartBounds[0].getHeight() + seriesSize.getHeight());

            chartView.plotArea.bounds.setWidth(chartView.plotArea.bounds.getWidth() + (depthSize.getWidth() + categorySize.getWidth()));
            chartView.plotArea.bounds.setHeight(chartView.plotArea.bounds.getHeight() + seriesSize.getHeight());
        }

        ChartAxis categoryAxis = chartView.getPrimaryAxis();
        ChartAxis verticalAxis = chartView.getPrimaryValueAxis();
        ChartAxis valueAxis = chartView.getSeriesAxis2();

        // adjust for too long horizontal value axis labels
        if (!ChartValueHelper.isUnsized(chartBounds[0].copy())
            && valueAxis.getAxis() != null
            && valueAxis.getAxis().getTickLabelPosition() != 3
            && valueAxis.getAxis().isVisible()) {
            float plotRight = chartView.getPlotLayout().getLeft() + chartView.getPlotLayout().getWidth();
            // A negative overflow means the plot plus its depth reaches past the bounds, so the
            // width shrinks by that amount.
            float overflow = chartBounds[0].getRight() - plotRight - depthSize.getWidth();

            if (overflow < 0.0F) {
                chartBounds[0].setWidth(ObjectCasts.toInt32(Float.valueOf(chartBounds[0].getWidth() + overflow), 13));
                ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
            }
        }

        // adjust for vertical category axis labels
        if (verticalAxis.getAxis() != null && !ChartValueHelper.isUnsized(chartBounds[0].copy())
            && verticalAxis.getAxis().getTickLabelPosition() != 3
            && verticalAxis.getAxis().isVisible()
            && !chartView.getChart().hasDataTable()) {
            if (!chartTypeBar) {
                // make labels not clip-able at left/right chart edges
                chartBounds[0].setX(chartBounds[0].getX() + categorySize.getWidth());
                chartBounds[0].setWidth(chartBounds[0].getWidth() - categorySize.getWidth());
                ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
            } else {
                float freeSpace = chartBounds[0].getBottom() - (chartView.getPlotLayout().getBottom() + chartView.getPlotLayout().getDepthOffsetY()
                    + categorySize.getHeight());

                // Bar charts only shrink when the labels overflow the bottom and the X rotation is
                // not negative; for positions 3, or 0 with reversed order, the box also moves down
                // by the same amount so the top edge stays clear.
                if (freeSpace < 0.0F && rotationX >= 0.0F) {
                    chartBounds[0].setHeight(chartBounds[0].getHeight() + (int) freeSpace);
                    int position = verticalAxis.getAxis().getPosition();
                    if (position == 3 || position == 0 && categoryAxis.getAxis().isPlotOrderReversed()) {
                        chartBounds[0].setY(chartBounds[0].getY() - (int) freeSpace);
                        if (OrientationHelper.is3D(chartView.getChart())) {
                            chartBounds[0].setHeight(chartBounds[0].getHeight() - categorySize.getHeight() / 2);
                        }
                    }

                    ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
                }
            }
        }

        // adjust for horizontal category axis label layout
        if (categoryAxis.getAxis() != null && !ChartValueHelper.isUnsized(chartBounds[0].copy())
            && categoryAxis.getAxis().getTickLabelPosition() != 3
            && categoryAxis.getAxis().isVisible()
            && !chartView.getChart().hasDataTable()) {
            // This size stays zero, so the free space below uses only the plot bottom and depth
            // offset.
            Size2 q = new Size2(0, 0);

            float axisY = chartView.getPlotLayout().getBottom();
            if (!chartTypeBar) {
                int labelHeight = seriesSize.getHeight() + depthOffset;
                if (rotationX >= 0.0F) {
                    // make labels not clip-able at the bottom chart edge
                    float freeSpace = chartBounds[0].getBottom() - q.getHeight() - axisY - chartView.getPlotLayout().getDepthOffsetY();
                    if (freeSpace < labelHeight) {
                        chartBounds[0].setHeight(chartBounds[0].getHeight() - (int) (labelHeight - freeSpace));
                        ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
                    }
                }
            } else {
                // In 3D bar charts half the depth width is taken from the label width, since the
                // depth already provides that much room.
                int labelWidth = seriesSize.getWidth() + depthOffset -
                    (OrientationHelper.is3D(chartView.getChart()) ? depthSize.getWidth() / 2 : 0);
                float freeSpace = (chartView.getPlotLayout().getLeft() - chartView.getPlotLayout().getDepthOffsetX()) - chartBounds[0].getX();
                if (ObjectCasts.toInt32(Float.valueOf(freeSpace), 13) < labelWidth) {
                    // Manual plot areas with layout target 0 grow to the left to take the labels;
                    // all other cases shrink from the left.
                    if (!locationAutocalculated && (chartView.getChart().getPlotArea().getLayoutTargetType() == 0)) {
                        chartBounds[0].setX(chartBounds[0].getX() - labelWidth);
                        chartBounds[0].setWidth(chartBounds[0].getWidth() + labelWidth);
                    } else {
                        chartBounds[0].setX(chartBounds[0].getX() + labelWidth);
                        chartBounds[0].setWidth(chartBounds[0].getWidth() - labelWidth);
                    }
                }

                // The plot is laid out again only for automatic areas or target type 1; other
                // manual areas keep their earlier plot layout.
                if (locationAutocalculated || (chartView.getChart().getPlotArea().getLayoutTargetType() == 1)) {
                    ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
                }
            }
        }
    }

    /**
     * Positions axis titles based on layout calculations and chart type.
     *
     * @param chartView the constructed view of the chart
     * @param categorySize size of the category axis title
     * @param seriesSize size of the series axis title
     * @param depthSize size used for depth offset
     * @param depthOffset depth offset value
     * @param chartBounds the chart bounds rectangle
     */
    private static void positionAxisTitles(ChartView chartView, Size2 categorySize,
                                           Size2 seriesSize, Size2 depthSize, int depthOffset,
                                           Rectangle2[] chartBounds) {
        boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());
        ChartAxis valueAxis = chartView.getPrimaryAxis();
        ChartAxis verticalAxis = chartView.getPrimaryValueAxis();

        if (valueAxis.getAxis() != null && valueAxis.getAxis().hasTitle()
            && valueAxis.getAxis().isVisible()) {
            positionAxisTitle(valueAxis, chartBounds[0].copy(), chartTypeBar, categorySize.copy(), seriesSize.copy(), depthOffset);
        }

        if (verticalAxis.getAxis() != null && verticalAxis.getAxis().hasTitle()
            && verticalAxis.getAxis().isVisible()) {
            positionAxisTitle(verticalAxis, chartBounds[0].copy(), chartTypeBar, categorySize.copy(), seriesSize.copy(), depthOffset);
        }

        // place the series axis title right of the plot
        if (chartView.getSeriesAxis2().getAxis() != null && chartView.getSeriesAxis2().getAxis().hasTitle()
            && chartView.getSeriesAxis2().getAxis().isVisible()) {
            AxisTextLayout textLayout = chartView.getSeriesAxis2().getTextLayout();
            SizeF2 available = new SizeF2(0.8f * chartBounds[0].getWidth(), 0.8f * chartBounds[0].getHeight());
            MeasuringResult measuringResult = textLayout.measure(available.copy());
            Size2 titleSize = measuringResult.getSize().copy();

            Rectangle2 plotRect = chartView.plotArea.bounds.copy();
            textLayout.labelLayout.box.setX(plotRect.getRight());
            textLayout.labelLayout.box.setY(ObjectCasts.toInt32(Float.valueOf(chartView.getPlotLayout().getBottom() +
                depthSize.getHeight() - titleSize.getHeight() / 2), 13));
            textLayout.labelLayout.box.setSize(titleSize.copy());
        }
    }

    /**
     * Layouts data table of the chart.
     *
     * @param chartView the constructed view of the chart
     */
    private static void layoutDataTable(ChartView chartView) {
        boolean chartTypeBar = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());
        if (!chartView.getChart().hasDataTable()) {
            return;
        }

        DataTableLayout table = chartView.getDataTableLayout();
        Size2 size = table.getCellLayout().getSize();
        int offset = table.getOffset();
        // The table height is the cell height plus the table offset, and for the flat case the
        // table sits that far above the plot bottom.
        int position = size.getHeight() + offset;
        table.bounds.setHeight(position);

        if (!chartTypeBar
            && chartView.getChart().getRotation3D().getRightAngleAxes()) {
            float rotX = chartView.getChart().getRotation3D().getRotationX();
            float plotWidth = chartView.getPlotLayout().getWidth();
            float centerX = chartView.getPlotLayout().getCenterX();
            float y = chartView.getPlotLayout().getBottom();

            PointF2 point1 = new PointF2(centerX - plotWidth / 2.0F, y);
            PointF2 point2 = new PointF2(centerX + plotWidth / 2.0F, y);
            // With right angle axes, the table follows the plot's bottom edge only for positive X
            // rotation; otherwise only its height is set.
            if (rotX > 0.0F) {
                if (point1.getX() < point2.getX()) {
                    table.bounds.setX(ObjectCasts.toInt32(Float.valueOf(point1.getX()), 13));
                    table.bounds.setY(ObjectCasts.toInt32(Float.valueOf(point1.getY()), 13));
                } else {
                    table.bounds.setX(ObjectCasts.toInt32(Float.valueOf(point2.getX()), 13));
                    table.bounds.setY(ObjectCasts.toInt32(Float.valueOf(point2.getY()), 13));
                }

                table.bounds.setWidth(ObjectCasts.toInt32(Float.valueOf(MathHelper.abs(point2.getX() - point1.getX())), 13));
            }
        } else {
            Rectangle2 plotRect = chartView.plotArea.bounds.copy();
            table.bounds.setX(plotRect.getX() + size.getWidth());
            table.bounds.setY(plotRect.getBottom() - position);
            table.bounds.setWidth(plotRect.getWidth() - size.getWidth());
        }
    }

    /**
     * Fills the series axis of 3D charts with the series names and its scale.
     *
     * @param chartView the constructed view of the chart
     */
    private static void populateSeriesValues(ChartView chartView) {
        // Only 3D charts have a series axis
        boolean is3D = OrientationHelper.is3D(chartView.getChart());
        if (!is3D) {
            return;
        }

        ChartAxis valueAxis = chartView.getSeriesAxis2();
        List labels = valueAxis.labels;
        List allSeries = chartView.getAllSeries();

        // Assign series names as labels for the series axis
        for (int i = 0; i < allSeries.size(); i++) {
            // Series names become the series axis labels in series order; the scale runs from 0 to
            // the number of series.
            labels.addItem(((ChartSeries) allSeries.get_Item(i)).getName());
        }

        valueAxis.setMinimum(0.0);
        valueAxis.setMaximum((double) allSeries.size());
        valueAxis.setMajorUnit((double) valueAxis.getCategoryCount());
        valueAxis.setMinorUnit(valueAxis.getPlotSize() / 2.0);
    }

    /**
     * Reserves space for an axis title.
     *
     * @param axis the chart axis to layout title for
     * @param chartBounds the chart bounds rectangle
     * @param chartTypeBar whether the chart is a bar chart
     * @param chartView the constructed view of the chart
     */
    private static void layoutAxisTitle(ChartAxis axis, Rectangle2[] chartBounds, boolean chartTypeBar, ChartView chartView) {

        // Orientation 2 swaps the bar flag, so the title takes width from the left instead of
        // height.
        if (axis.getOrientation() == 2) {
            chartTypeBar = !chartTypeBar;
        }

        AxisTextLayout textLayout = axis.getTextLayout();
        if (chartTypeBar) {
            // Compute titles layout
            SizeF2 available = new SizeF2(0.8f * chartBounds[0].getWidth(), 0.8f * chartBounds[0].getHeight());
            MeasuringResult measuringResult = textLayout.measure(available.copy());
            Size2 size = measuringResult.getSize();

            // Update layout size
            chartBounds[0].setX(chartBounds[0].getX() + size.getWidth());
            chartBounds[0].setWidth(chartBounds[0].getWidth() - size.getWidth());
        } else {
            SizeF2 available = new SizeF2(0.8f * chartBounds[0].getWidth(), 0.7f * chartBounds[0].getHeight());
            Size2 size = axis.getTextLayout().measure(available.copy()).getSize();

            // Update layout size
            if (axis.getAxis().getPosition() == 3) {
                chartBounds[0].setY(chartBounds[0].getY() + (size.getHeight() + 2));
            }
            chartBounds[0].setHeight(chartBounds[0].getHeight() - (size.getHeight() + 2));
        }

        ChartLayoutHelper.layoutChart(chartView, chartTypeBar, chartBounds[0].copy());
    }

    /**
     * Positions axis title at the appropriate location based on chart type and orientation.
     *
     * @param axis the chart axis to position title for
     * @param bounds the chart bounds rectangle
     * @param barChart whether the chart is a bar chart
     * @param categorySize size of the category axis title
     * @param seriesSize size of the series axis title
     * @param depthOffset depth offset value
     */
    private static void positionAxisTitle(ChartAxis axis, Rectangle2 bounds, boolean barChart, Size2 categorySize, Size2 seriesSize, int depthOffset) {

        boolean chartTypeBar = barChart;
        Size2 adjust = Size2.EMPTY.copy();
        ChartView chartView = axis.getView();
        // For orientation 2 the category label size is used as the offset; otherwise the series
        // label size is used, widened by the depth offset unless tick labels are at position 3.
        if (axis.getOrientation() == 2) {
            categorySize.copyTo(adjust);
            chartTypeBar = !barChart;
        } else {
            seriesSize.copyTo(adjust);

            if (axis.getAxis().getTickLabelPosition() != 3) {
                adjust.setWidth(adjust.getWidth() + depthOffset);
            }
        }
        DataLabelLayout layout = axis.getTextLayout().labelLayout;
        if (chartTypeBar) {

            // compute title & tick labels layout for bar charts
            SizeF2 available = new SizeF2(0.8f * bounds.getWidth(), 0.8f * bounds.getHeight());
            MeasuringResult measuringResult = axis.getTextLayout().measure(available.copy());
            Size2 size = measuringResult.getSize();

            layout.box.setSize(size.copy());
            layout.box.setX(ObjectCasts.toInt32(Float.valueOf(chartView.getPlotLayout().getLeft() - adjust.getWidth()), 13));
            layout.box.setY(ObjectCasts.toInt32(Float.valueOf((chartView.getPlotLayout().getBottom() -
                chartView.getPlotLayout().getHeight() / 2.0F - size.getHeight())), 13));
        } else {
            // compute title & tick labels layout other charts
            SizeF2 available = new SizeF2(0.8f * bounds.getWidth(), 0.7f * bounds.getHeight());
            MeasuringResult measuringResult = axis.getTextLayout().measure(available.copy());
            Size2 size = measuringResult.getSize();

            layout.box.setSize(size.copy());

            if (axis.getAxis().getPosition() == 3) {
                // Titles at position 3 sit above the plot, past the labels, twice the depth offset
                // and 4 px; other titles sit below the labels.
                layout.box.setY(ObjectCasts.toInt32(Float.valueOf(chartView.getPlotLayout().getBottom() -
                    chartView.getPlotLayout().getHeight() - adjust.getHeight() - 2 * depthOffset - 4.0F), 13));
            } else {
                layout.box.setY(ObjectCasts.toInt32(Float.valueOf(chartView.getPlotLayout().getBottom() +
                    adjust.getHeight() + depthOffset), 13));
            }

            layout.box.setX(ObjectCasts.toInt32(Float.valueOf(chartView.getPlotLayout().getCenterX() - size.getWidth() / 2), 13));
        }
    }

}
