/*
 * Lays out clustered, stacked and percent-stacked 3D bar charts. For each visible category and
 * series it turns a data point's value into a start and a length along the value axis and a slot
 * across the category axis, builds the point's box or cylinder faces on the point itself, and
 * collects an anchor for the point's label. Each of the three package-level entry points hands a
 * date-based category axis (type 1) to a private variant that places categories by date-unit
 * distance instead of by index. The stacked variants first gather one category's segments into a
 * list ordered by end position, and draw them only after every series has been placed. Every
 * layout finishes by measuring and drawing the collected labels through addPointShapes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.vendor.lib.charting.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.lib.charting.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.vendor.lib.charting.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.lib.charting.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.lib.charting.ms.System.IDisposable;
import com.belvovio.parser.internal.vendor.lib.charting.ms.System.MathHelper;

import java.util.Iterator;

class BarChartLayout2 {
    /**
     * Places one bar per series side by side inside each category slot. Category k starts
     * catInterval*k back from getTop(), moves on by half the gap, then steps back one bar width
     * per series slot. Example: getBottom() 300 and displayCount 3 give catInterval 100; with bar
     * width 20 and gap width 150, barGap is 30, so category 1, slot 2 starts at getTop() - (100 +
     * 15 + 40) = getTop() - 155. Points are read by category index, so each series is expected to
     * hold at least displayCount points.
     */
    static void layoutClusteredBars(float basePos, double mbxAxisNullLine, int displayCount, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        int mbxSeriesCount = mbxSeries.size();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();

        // category axis type 1 is laid out by date units
        if (builder.getPrimaryAxis().getAxisOptions().getCategoryAxisType() == 1) {
            layoutDateAxisClusteredBars(basePos, mbxAxisNullLine, builder);
            return;
        }

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        float mbxCatInterval = builder.getPlotLayout().getBottom() / displayCount;
        // The series count is passed so that every series gets its own slot in the category; the
        // stacked layouts pass 1 here because their series share a single slot.
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, displayCount, mbxSeriesCount);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        // The gap width comes from the group of the first series in the chart data, so the chart
        // data needs at least one series. It is converted to float and taken as a percentage of
        // one bar width, and half of the resulting gap goes before the first bar of each category.
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;

        List<ChartSeries> mbxOrderedSeries = new List<ChartSeries>(mbxSeries);

        // This reverses a copy of the series list, so the list that getAllSeries() returned
        // keeps its order.
        if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
            mbxOrderedSeries.reverse();
        }

        for (int mbxCatIdx = 0; mbxCatIdx < displayCount; mbxCatIdx++) {
            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                // getIndex() is the series' own index, and it is stored with the label. Labels
                // therefore stay tied to the right series even when the slot order has been
                // reversed.
                int mbxStart = mbxSer.getIndex();
                float mbxLeft = builder.getPlotLayout().getTop() - (mbxCatInterval * mbxCatIdx + mbxBarGap / 2.0f + mbxIdx * mbxBarWidth);
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                // With a reversed category axis the point index is mirrored: with displayCount 4,
                // category 0 reads point 3. The label is recorded with the mirrored index as well.
                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = displayCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                // A missing or invalid point leaves its slot empty. The other bars keep their
                // positions, because left depends only on the slot index and not on how many bars
                // were drawn.
                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                float mbxTop = (float) (mbxValAxis.scaleValue(mbxChartPoint.getValue4()) - mbxAxisNullLine) / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxTop = -mbxTop;
                }

                // Clustered bars have no cumulative stack value, so NaN is passed. drawBarShape
                // reads that argument only in its stacked and percent-stacked branches.
                drawBarShape(mbxChartPoint, mbxLeft, mbxBarWidth, mbxBaseMargin, basePos, mbxTop, Double.NaN, builder);
                // The label anchor sits at the bar's far end along the value axis and halfway
                // across the bar's width and depth.
                PointF2 mbxLabelPosition = computeBarCenter(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, basePos, mbxTop).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }
        }

        // Labels are measured and drawn only after the bars of every category have been built.
        addPointShapes(mbxLabels, builder);
    }

    /**
     * Date-axis form of the clustered layout. The slot count is the number of base units between
     * the axis minimum and maximum, plus one. Each category is placed by its own date distance
     * from the minimum, so categories spread over the whole date range instead of packing by
     * index. The series order is never reversed here, even when the category axis is reversed.
     */
    private static void layoutDateAxisClusteredBars(float basePos, double mbxAxisNullLine, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        PlotLayout mbxPlotLayout = builder.getPlotLayout();
        int mbxSeriesCount = mbxSeries.size();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        // The axis maximum and minimum are converted to int date values before their difference is
        // taken. If diffDateUnits reports 10 base units, mbxDisplayCount is 11.
        int mbxDateEndUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMaximum()), 14);
        int mbxDateStartUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14);
        int mbxUnit = mbxCatAxis.getAxisOptions().getBaseUnitScale();
        int mbxDisplayCount = AxisLabelLayout3.diffDateUnits(mbxUnit, mbxDateEndUnit, mbxDateStartUnit, false) + 1;

        float mbxCatInterval = mbxPlotLayout.getBottom() / mbxDisplayCount;
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, mbxDisplayCount, mbxSeriesCount);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;
        // The loop below runs over this ordered category list, not over mbxDisplayCount, and each
        // entry's value is turned into date units to find its slot.
        List<Integer> mbxOrderedCats = CategoryOrder.getOrderedIndices(builder.getPrimaryCategories(), false);
        int mbxOrderedCatCount = mbxOrderedCats.size();

        for (int mbxCatIdx = 0; mbxCatIdx < mbxOrderedCatCount; mbxCatIdx++) {
            // This category's offset is catInterval times its date distance from the axis minimum,
            // plus half of the gap.
            float mbxLeft = mbxCatInterval * AxisLabelLayout3.diffDateUnits(mbxUnit, AxisLabelLayout3.getDateUnitsValue(mbxUnit, mbxOrderedCats.get_Item(mbxCatIdx), false), ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14), false) + mbxBarGap / 2.0f;
            // starts one bar width ahead because each series steps back by one bar width
            mbxLeft = builder.getPlotLayout().getTop() - mbxLeft + mbxBarWidth;
            List<ChartSeries> mbxOrderedSeries = mbxSeries;

            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                int mbxStart = mbxSer.getIndex();
                // Subtracting before use puts series 0 exactly at getTop() - offset and series k
                // at getTop() - offset - k*barWidth. This matches the index-based clustered
                // layout.
                mbxLeft = mbxLeft - mbxBarWidth;
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                // The point index is mirrored against the ordered category count, while the slot
                // position above stays tied to mbxCatIdx.
                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = mbxOrderedCatCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                // Uses the same value-to-length scaling as the index-based layout, including the
                // sign flip for a reversed value axis.
                float mbxTop = (float) (mbxValAxis.scaleValue(mbxChartPoint.getValue4()) - mbxAxisNullLine) / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxTop = -mbxTop;
                }

                drawBarShape(mbxChartPoint, mbxLeft, mbxBarWidth, mbxBaseMargin, basePos, mbxTop, Double.NaN, builder);
                PointF2 mbxLabelPosition = computeBarCenter(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, basePos, mbxTop).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }
        }

        addPointShapes(mbxLabels, builder);
    }

    /**
     * Stacks every series' value for a category into one bar. The zero position mbxBottom is
     * worked out once here and is also handed to the date-axis variant. For each point,
     * StackedValues.distributeWithinBounds supplies an inner (own) and an outer (cumulative)
     * value, and these become a BarSegment. All segments of a category are drawn in end-position
     * order once the series loop has finished.
     */
    static void layoutStackedBars(double mbxAxisNullLine, int displayCount, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();
        float mbxBottom = 0.0f;

        if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
            // Zero position for a reversed value axis: getLeft() plus the maximum's share of the
            // value range times getRight(). Example: minimum -50, maximum 150, getLeft() 10 and
            // getRight() 400 give 10 + 0.75*400 = 310.
            mbxBottom = builder.getPlotLayout().getLeft() + (float) MathHelper.abs(mbxValAxis.getMaximum() / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum())) * builder.getPlotLayout().getRight();
        } else {
            // On a normal axis the zero position is measured back from the far end. The same axis
            // gives 10 + 400 - 300 = 110, which equals getLeft() plus the 50/200 share of the
            // range that lies below zero.
            mbxBottom = builder.getPlotLayout().getLeft() + builder.getPlotLayout().getRight() - (float) mbxValAxis.getMaximum() / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
        }

        if (builder.getPrimaryAxis().getAxisOptions().getCategoryAxisType() == 1) {
            layoutDateAxisStackedBars(mbxBottom, mbxAxisNullLine, builder);
            return;
        }

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        float mbxCatInterval = builder.getPlotLayout().getBottom() / displayCount;
        // One bar slot per category, because all series stack inside the same slot.
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, displayCount, 1);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;

        for (int mbxCatIdx = 0; mbxCatIdx < displayCount; mbxCatIdx++) {
            List<BarSegment> mbxSegments = new List<BarSegment>();
            List<ChartSeries> mbxOrderedSeries = mbxSeries;

            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                int mbxStart = mbxSer.getIndex();
                // Every series in a category gets the same left, so the stacked segments form one
                // column.
                float mbxLeft = builder.getPlotLayout().getTop() - (mbxCatInterval * mbxCatIdx + mbxBarGap / 2.0f);
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = displayCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                double mbxValInner = mbxChartPoint.getValue4();
                double mbxValOuter = 0.0;
                // One-element arrays serve as out parameters. distributeWithinBounds may rewrite
                // both values, and a false result drops the point with no segment and no label.
                double[] mbxInnerRef = { mbxValInner };
                double[] mbxOuterRef = { mbxValOuter };
                boolean mbxRedistribute = StackedValues.distributeWithinBounds(mbxInnerRef, mbxOuterRef, mbxOrderedSeries, mbxIdx, mbxPoint, mbxValAxis.getMaximum(), mbxValAxis.getMinimum());
                mbxValInner = mbxInnerRef[0];
                mbxValOuter = mbxOuterRef[0];

                if (!mbxRedistribute) {
                    continue;
                }

                // Example: inner 30, outer 80, value range 200 and getRight() 400 give length 60
                // and offset 160, so the segment runs from zero+100 to zero+160. On a reversed
                // axis it starts at zero-100, and the negated length carries it to zero-160.
                float mbxLength = (float) mbxValInner / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxOffset = (float) mbxValOuter / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxStartPos;

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxStartPos = mbxBottom - (mbxOffset - mbxLength);
                    mbxLength = -mbxLength;
                } else {
                    mbxStartPos = mbxBottom + (mbxOffset - mbxLength);

                    // clip the segment at the start of the plot area
                    if (mbxStartPos < builder.getPlotLayout().getLeft()) {
                        // Example: getLeft() 10, start 4 and length 60 become start 10 and length
                        // 54, so the far end stays at 64. Only this non-reversed, index-based
                        // stacked branch clips in this way.
                        mbxLength -= builder.getPlotLayout().getLeft() - mbxStartPos;
                        mbxStartPos = builder.getPlotLayout().getLeft();
                    }
                }

                // The sort uses the inner value to break ties. The segment itself stores the
                // outer, cumulative value, which drawBarShape later uses to taper the face sizes.
                insertSegmentSorted(mbxValInner, new BarSegment(mbxChartPoint, mbxLeft, mbxStartPos, mbxLength, mbxValOuter), mbxSegments, mbxValAxis);
                // A stacked label is anchored at the segment's midpoint along the value axis, not
                // at its end.
                PointF2 mbxLabelPosition = computeBarBase(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, mbxStartPos, mbxLength).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }

            // Drawing happens only after every series of the category has been turned into a
            // segment, and it follows the order that insertSegmentSorted built rather than the
            // series order.
            for (int mbxIdx = 0; mbxIdx < mbxSegments.size(); mbxIdx++) {
                BarSegment mbxSegment = mbxSegments.get_Item(mbxIdx);
                drawBarShape(mbxSegment.getPoint(), mbxSegment.getLeft(), mbxBarWidth, mbxBaseMargin, mbxSegment.getTop(), mbxSegment.getHeight(), mbxSegment.getValue(), builder);
            }

            mbxSegments.clear();
        }

        addPointShapes(mbxLabels, builder);
    }

    /**
     * Date-axis form of the stacked layout. It takes the zero position from layoutStackedBars as
     * mbxSeriesBase and places categories by date distance. Unlike the index-based form, it does
     * not clip a segment at the plot start.
     */
    private static void layoutDateAxisStackedBars(float mbxSeriesBase, double mbxAxisNullLine, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        int mbxDateEndUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMaximum()), 14);
        int mbxDateStartUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14);
        int mbxUnit = mbxCatAxis.getAxisOptions().getBaseUnitScale();
        int mbxDisplayCount = AxisLabelLayout3.diffDateUnits(mbxUnit, mbxDateEndUnit, mbxDateStartUnit, false) + 1;
        float mbxCatInterval = builder.getPlotLayout().getBottom() / mbxDisplayCount;
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, mbxDisplayCount, 1);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;
        List<Integer> mbxOrderedCats = CategoryOrder.getOrderedIndices(builder.getPrimaryCategories(), false);
        int mbxOrderedCatCount = mbxOrderedCats.size();

        for (int mbxCatIdx = 0; mbxCatIdx < mbxOrderedCatCount; mbxCatIdx++) {
            List<BarSegment> mbxSegments = new List<BarSegment>();
            float mbxLeft = mbxCatInterval * AxisLabelLayout3.diffDateUnits(mbxUnit, AxisLabelLayout3.getDateUnitsValue(mbxUnit, mbxOrderedCats.get_Item(mbxCatIdx), false), ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14), false) + mbxBarGap / 2.0f;
            // There is no extra bar-width step here, because all series share the single slot that
            // starts at this position.
            mbxLeft = builder.getPlotLayout().getTop() - mbxLeft;
            List<ChartSeries> mbxOrderedSeries = mbxSeries;

            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                int mbxStart = mbxSer.getIndex();
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = mbxOrderedCatCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                double mbxValInner = mbxChartPoint.getValue4();
                double mbxValOuter = 0.0;
                double[] mbxInnerRef = { mbxValInner };
                double[] mbxOuterRef = { mbxValOuter };
                boolean mbxRedistribute = StackedValues.distributeWithinBounds(mbxInnerRef, mbxOuterRef, mbxOrderedSeries, mbxIdx, mbxPoint, mbxValAxis.getMaximum(), mbxValAxis.getMinimum());
                mbxValInner = mbxInnerRef[0];
                mbxValOuter = mbxOuterRef[0];

                if (!mbxRedistribute) {
                    continue;
                }

                float mbxLength = (float) mbxValInner / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxOffset = (float) mbxValOuter / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxStartPos;

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxStartPos = mbxSeriesBase - (mbxOffset - mbxLength);
                    mbxLength = -mbxLength;
                } else {
                    mbxStartPos = mbxSeriesBase + (mbxOffset - mbxLength);
                }

                insertSegmentSorted(mbxValInner, new BarSegment(mbxChartPoint, mbxLeft, mbxStartPos, mbxLength, mbxValOuter), mbxSegments, mbxValAxis);
                PointF2 mbxLabelPosition = computeBarBase(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, mbxStartPos, mbxLength).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }

            for (int mbxIdx = 0; mbxIdx < mbxSegments.size(); mbxIdx++) {
                BarSegment mbxSegment = mbxSegments.get_Item(mbxIdx);
                drawBarShape(mbxSegment.getPoint(), mbxSegment.getLeft(), mbxBarWidth, mbxBaseMargin, mbxSegment.getTop(), mbxSegment.getHeight(), mbxSegment.getValue(), builder);
            }

            mbxSegments.clear();
        }

        addPointShapes(mbxLabels, builder);
    }

    /**
     * Percent-stacked layout: each point's share of its category total is scaled into the value
     * axis range, which is read as percentages. The structure matches layoutStackedBars. The
     * differences are that points whose category total is zero are skipped, and that the
     * non-reversed zero position adds the minimum's share instead of subtracting the maximum's.
     */
    static void layoutStackedPercentBars(double mbxAxisNullLine, int displayCount, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();
        float mbxBottom = 0.0f;

        if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
            mbxBottom = builder.getPlotLayout().getLeft() + (float) MathHelper.abs(mbxValAxis.getMaximum() / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum())) * builder.getPlotLayout().getRight();
        } else {
            // Example: minimum -20, maximum 100, getLeft() 0 and getRight() 360 give 20/120*360 =
            // 60.
            mbxBottom = builder.getPlotLayout().getLeft() + (float) MathHelper.abs(mbxValAxis.getMinimum() / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum())) * builder.getPlotLayout().getRight();
        }

        if (builder.getPrimaryAxis().getAxisOptions().getCategoryAxisType() == 1) {
            layoutDateAxisPercentBars(mbxBottom, mbxAxisNullLine, builder);
            return;
        }

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        float mbxCatInterval = builder.getPlotLayout().getBottom() / displayCount;
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, displayCount, 1);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;

        for (int mbxCatIdx = 0; mbxCatIdx < displayCount; mbxCatIdx++) {
            List<BarSegment> mbxSegments = new List<BarSegment>();
            List<ChartSeries> mbxOrderedSeries = mbxSeries;

            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                int mbxStart = mbxSer.getIndex();
                float mbxLeft = builder.getPlotLayout().getTop() - (mbxCatInterval * mbxCatIdx + mbxBarGap / 2.0f);
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = displayCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                // Total of all series at this point index. A zero total skips the point, which
                // also keeps the divisions by mbxSum below from dividing by zero.
                double mbxSum = StackedValues.sumSeriesValues(mbxOrderedSeries, mbxPoint);

                if (mbxSum == 0.0) {
                    continue;
                }

                double mbxValInner = mbxChartPoint.getValue4();
                // Here the outer value starts at the point's own value, while the stacked layout
                // starts it at 0. distributeWithinAxis also receives the total and the value axis.
                double mbxValOuter = mbxValInner;
                double[] mbxInnerRef = { mbxValInner };
                double[] mbxOuterRef = { mbxValOuter };
                boolean mbxRedistribute = StackedValues.distributeWithinAxis(mbxInnerRef, mbxOuterRef, mbxOrderedSeries, mbxIdx, mbxPoint, mbxSum, mbxValAxis);
                mbxValInner = mbxInnerRef[0];
                mbxValOuter = mbxOuterRef[0];

                if (!mbxRedistribute) {
                    continue;
                }

                // The value is turned into a percentage of the total and then scaled like the
                // stacked layout. Example: inner 25, total 200, axis 0 to 100 and getRight() 400:
                // 25*100/200 = 12.5, and 12.5/100*400 = 50.
                float mbxLength = (float) mbxValInner * 100.0f / (float) mbxSum / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxOffset = (float) mbxValOuter * 100.0f / (float) mbxSum / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxStartPos;

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxStartPos = mbxBottom - (mbxOffset - mbxLength);
                    mbxLength = -mbxLength;
                } else {
                    mbxStartPos = mbxBottom + (mbxOffset - mbxLength);
                }

                insertSegmentSorted(mbxValInner, new BarSegment(mbxChartPoint, mbxLeft, mbxStartPos, mbxLength, mbxValOuter), mbxSegments, mbxValAxis);
                PointF2 mbxLabelPosition = computeBarBase(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, mbxStartPos, mbxLength).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }

            for (int mbxIdx = 0; mbxIdx < mbxSegments.size(); mbxIdx++) {
                BarSegment mbxSegment = mbxSegments.get_Item(mbxIdx);
                drawBarShape(mbxSegment.getPoint(), mbxSegment.getLeft(), mbxBarWidth, mbxBaseMargin, mbxSegment.getTop(), mbxSegment.getHeight(), mbxSegment.getValue(), builder);
            }

            mbxSegments.clear();
        }

        addPointShapes(mbxLabels, builder);
    }

    /**
     * Date-axis form of the percent-stacked layout. It uses the zero position passed in from
     * layoutStackedPercentBars and the same date-unit category placement as the other date
     * variants.
     */
    private static void layoutDateAxisPercentBars(float mbxSeriesBase, double mbxAxisNullLine, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();
        ChartAxis mbxCatAxis = builder.getPrimaryAxis();
        ChartAxis mbxValAxis = builder.getPrimaryValueAxis();

        List<LabelInfo> mbxLabels = new List<LabelInfo>();
        int mbxDateEndUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMaximum()), 14);
        int mbxDateStartUnit = ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14);
        int mbxUnit = mbxCatAxis.getAxisOptions().getBaseUnitScale();
        int mbxDisplayCount = AxisLabelLayout3.diffDateUnits(mbxUnit, mbxDateEndUnit, mbxDateStartUnit, false) + 1;
        float mbxCatInterval = builder.getPlotLayout().getBottom() / mbxDisplayCount;
        float mbxBarWidth = builder.getPlotLayout().computeBarWidth(true, mbxDisplayCount, 1);
        float mbxBaseMargin = builder.getPlotLayout().computeDepthStep();
        float mbxBarGap = mbxBarWidth * ObjectCasts.toSingle(builder.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth(), 8) / 100.0f;
        List<Integer> mbxOrderedCats = CategoryOrder.getOrderedIndices(builder.getPrimaryCategories(), false);
        int mbxOrderedCatCount = mbxOrderedCats.size();

        for (int mbxCatIdx = 0; mbxCatIdx < mbxOrderedCatCount; mbxCatIdx++) {
            List<BarSegment> mbxSegments = new List<BarSegment>();
            // This category's offset is its date distance from the axis minimum times catInterval,
            // plus half the gap. All series share the resulting slot.
            float mbxLeft = mbxCatInterval * AxisLabelLayout3.diffDateUnits(mbxUnit, AxisLabelLayout3.getDateUnitsValue(mbxUnit, mbxOrderedCats.get_Item(mbxCatIdx), false), ObjectCasts.toInt32(Double.valueOf(mbxCatAxis.getMinimum()), 14), false) + mbxBarGap / 2.0f;
            mbxLeft = builder.getPlotLayout().getTop() - mbxLeft;
            List<ChartSeries> mbxOrderedSeries = mbxSeries;

            for (int mbxIdx = 0; mbxIdx < mbxOrderedSeries.size(); mbxIdx++) {
                ChartSeries mbxSer = mbxOrderedSeries.get_Item(mbxIdx);
                int mbxStart = mbxSer.getIndex();
                List<ChartDataPoint> mbxPoints = mbxSer.getPoints();
                int mbxPoint = mbxCatIdx;

                if (mbxCatAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxPoint = mbxOrderedCatCount - 1 - mbxPoint;
                }

                ChartDataPoint mbxChartPoint = mbxPoints.get_Item(mbxPoint);

                if (mbxChartPoint == null || mbxChartPoint.isInvalid()) {
                    continue;
                }

                double mbxSum = StackedValues.sumSeriesValues(mbxOrderedSeries, mbxPoint);

                if (mbxSum == 0.0) {
                    continue;
                }

                double mbxValInner = mbxChartPoint.getValue4();
                double mbxValOuter = mbxValInner;
                double[] mbxInnerRef = { mbxValInner };
                double[] mbxOuterRef = { mbxValOuter };
                boolean mbxRedistribute = StackedValues.distributeWithinAxis(mbxInnerRef, mbxOuterRef, mbxOrderedSeries, mbxIdx, mbxPoint, mbxSum, mbxValAxis);
                mbxValInner = mbxInnerRef[0];
                mbxValOuter = mbxOuterRef[0];

                if (!mbxRedistribute) {
                    continue;
                }

                float mbxLength = (float) mbxValInner * 100.0f / (float) mbxSum / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxOffset = (float) mbxValOuter * 100.0f / (float) mbxSum / (float) (mbxValAxis.getMaximum() - mbxValAxis.getMinimum()) * builder.getPlotLayout().getRight();
                float mbxStartPos;

                if (mbxValAxis.getAxisOptions().isPlotOrderReversed()) {
                    mbxStartPos = mbxSeriesBase - (mbxOffset - mbxLength);
                    mbxLength = -mbxLength;
                } else {
                    mbxStartPos = mbxSeriesBase + (mbxOffset - mbxLength);
                }

                insertSegmentSorted(mbxValInner, new BarSegment(mbxChartPoint, mbxLeft, mbxStartPos, mbxLength, mbxValOuter), mbxSegments, mbxValAxis);
                PointF2 mbxLabelPosition = computeBarBase(builder, mbxLeft, mbxBarWidth, mbxBaseMargin, mbxStartPos, mbxLength).copy();
                mbxLabels.addItem(new LabelInfo(mbxStart, mbxPoint, mbxLabelPosition.copy(), 0.0f));
            }

            for (int mbxIdx = 0; mbxIdx < mbxSegments.size(); mbxIdx++) {
                BarSegment mbxSegment = mbxSegments.get_Item(mbxIdx);
                drawBarShape(mbxSegment.getPoint(), mbxSegment.getLeft(), mbxBarWidth, mbxBaseMargin, mbxSegment.getTop(), mbxSegment.getHeight(), mbxSegment.getValue(), builder);
            }

            mbxSegments.clear();
        }

        addPointShapes(mbxLabels, builder);
    }

    // keeps segments ordered by their far end so nearer segments are drawn first
    private static void insertSegmentSorted(double mbxValue, BarSegment mbxSegment, List<BarSegment> mbxSegments, ChartAxis mbxAxis) {
        // The sort key is the segment's end position, top plus height. Example: with existing ends
        // 100 and 160, a new end of 130 is inserted at index 1. An end beyond 160 is appended once
        // the loop reaches the last entry.
        float mbxOffset = mbxSegment.getTop() + mbxSegment.getHeight();

        if (mbxSegments.size() == 0) {
            mbxSegments.addItem(mbxSegment);
            return;
        }

        for (int mbxI = 0; mbxI < mbxSegments.size(); mbxI++) {
            BarSegment mbxSeg = mbxSegments.get_Item(mbxI);
            float mbxSegOffset = mbxSeg.getTop() + mbxSeg.getHeight();

            if (mbxOffset < mbxSegOffset) {
                mbxSegments.insertItem(mbxI, mbxSegment);
                return;
            } else if (mbxOffset == mbxSegOffset) {
                if (mbxAxis.getAxisOptions().isPlotOrderReversed()) {
                    if (mbxValue > 0) {
                        mbxSegments.insertItem(mbxI, mbxSegment);
                        return;
                    } else {
                        mbxSegments.insertItem(mbxI + 1, mbxSegment);
                        return;
                    }
                } else {
                    if (mbxValue < 0) {
                        mbxSegments.insertItem(mbxI, mbxSegment);
                        return;
                    } else {
                        mbxSegments.insertItem(mbxI + 1, mbxSegment);
                        return;
                    }
                }
            } else if (mbxI == mbxSegments.size() - 1) {
                mbxSegments.addItem(mbxSegment);
                return;
            }
        }
    }

    /**
     * Returns the label anchor for a clustered bar. mbxNullPos + mbxValueDisplaySize is the bar's
     * end along the value axis, and the side of the plot centre on which that end falls chooses
     * the edge selector given to computeBarEdgePoint.
     */
    private static PointF2 computeBarCenter(ChartLayoutBuilder builder, float mbxBasePos, float mbxIntervalSize, float mbxBaseMargin, float mbxNullPos, float mbxValueDisplaySize) {
        PointF2 mbxLabelPosition = new PointF2();
        float mbxTop = mbxNullPos + mbxValueDisplaySize;
        float mbxCenterX = builder.getPlotLayout().getCenterX();

        // The distance from the centre is doubled before it is passed on. An end at or before the
        // centre uses selector 0 when the bar runs backward from its null position and 3
        // otherwise; an end past the centre uses 1 or 2 in the same way.
        if (mbxTop <= mbxCenterX) {
            float mbxLeft = 2.0f * (mbxCenterX - mbxTop);
            int mbxLeft2;

            if (mbxNullPos > mbxTop) {
                mbxLeft2 = 0;
            } else {
                mbxLeft2 = 3;
            }

            Bar3DRendererUtils.computeBarEdgePoint(builder, mbxBasePos, mbxLeft, mbxBaseMargin, mbxLeft2).setFrom(mbxLabelPosition);
        } else {
            int mbxLeft3;

            if (mbxNullPos > mbxTop) {
                mbxLeft3 = 1;
            } else {
                mbxLeft3 = 2;
            }

            Bar3DRendererUtils.computeBarEdgePoint(builder, mbxBasePos, 2.0f * (mbxTop - mbxCenterX), mbxBaseMargin, mbxLeft3).setFrom(mbxLabelPosition);
        }

        // The Y value comes from a unit-length edge point with selector 0, moved back by half of
        // the bar width plus the depth's projection. Example: width 20, depth 10 and X rotation 30
        // degrees give sin 0.5 and a projection of 5, so Y is 12.5 less than that point's Y.
        PointF2 mbxLn = Bar3DRendererUtils.computeBarEdgePoint(builder, mbxBasePos, 1.0f, mbxBaseMargin, 0).copy();
        float mbxRy3d = mbxBaseMargin * (float) MathHelper.sin(builder.getClampedRotationX() * Math.PI / 180.0);
        return new PointF2(mbxLabelPosition.getX(), mbxLn.getY() - (mbxIntervalSize + mbxRy3d) / 2.0f);
    }

    /**
     * Stacked label anchor at the middle of the segment along the value axis, and half a bar width
     * back across it. Example: start 100 and length 60 give 130. Selector 0 is used at or before
     * the plot centre, 1 past it.
     */
    private static PointF2 computeBarBase(ChartLayoutBuilder builder, float mbxBasePos, float mbxIntervalSize, float mbxBaseMargin, float mbxNullPos, float mbxValueDisplaySize) {
        float mbxLabelPosition = mbxNullPos + mbxValueDisplaySize / 2.0f;
        float mbxCenterX = builder.getPlotLayout().getCenterX();

        if (mbxLabelPosition <= mbxCenterX) {
            return Bar3DRendererUtils.computeBarEdgePoint(builder, mbxBasePos - mbxIntervalSize / 2.0f, 2.0f * (mbxCenterX - mbxLabelPosition), mbxBaseMargin, 0);
        }

        return Bar3DRendererUtils.computeBarEdgePoint(builder, mbxBasePos - mbxIntervalSize / 2.0f, 2.0f * (mbxLabelPosition - mbxCenterX), mbxBaseMargin, 1);
    }

    /**
     * For each collected label, the series index stored as the start offset and the point index
     * stored as the end offset select the label. The label is rendered once to learn its size,
     * then drawn in a normalized rectangle at the anchor with that size. The value extent
     * getRight() is passed as an int.
     */
    private static void addPointShapes(List<LabelInfo> mbxLabels, ChartLayoutBuilder builder) {
        List<ChartSeries> mbxSeries = builder.getAllSeries();

        for (int mbxT = 0; mbxT < mbxLabels.size(); mbxT++) {
            LabelInfo mbxLabel = mbxLabels.get_Item(mbxT);
            int mbxStart = mbxLabel.getStartOffset();
            int mbxEnd = mbxLabel.getEndOffset();
            PointF2 mbxLabelPosition = mbxLabel.getPathData().copy();

            SizeF2 mbxLabelSize = DataLabelHelper.renderDataLabel(mbxSeries, mbxStart, mbxEnd, ObjectCasts.toInt32(Float.valueOf(builder.getPlotLayout().getRight()), 13), builder, builder.getPrimaryAxis()).getSize();
            DataLabelHelper.drawDataLabel(mbxSeries, mbxStart, mbxEnd, new RectangleF2(mbxLabelPosition.getX(), mbxLabelPosition.getY(), mbxLabelSize.getWidth(), mbxLabelSize.getHeight()).normalize(), builder, builder.getPrimaryAxis());
        }
    }

    /**
     * Picks face scales from the series' shape code and passes them to the box or the cylinder
     * builder. The second-to-last argument scales the far face and the last scales the base face.
     * Codes 0 and 3 keep both faces at full size. Codes 1 and 4 shrink the far face to nothing
     * unless the series is stacked. Codes 2 and 5 derive both faces from the stack totals. Any
     * other code adds no geometry.
     */
    private static void drawBarShape(ChartDataPoint mbxPoint, float mbxLeft, float mbxWidth, float mbxDepth, float mbxTop, float mbxHeight, double mbxValue, ChartLayoutBuilder builder) {
        ChartSeries mbxSeries = mbxPoint.getSeriesContext();
        // A scale of 1 keeps a face at the full bar width and depth; both faces start there.
        double mbxPrevVal = 1.0;
        double mbxCurrVal = 1.0;

        switch (mbxSeries.getSeries().getBar3DShape()) {
        case 0:
            buildBoxPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxPrevVal, (float) mbxCurrVal);
            break;

        case 1: {
            double mbxTopScale;

            // For a non-stacked series the far face scale is 0, so that face collapses to a point
            // while the base keeps its full size.
            if (!ChartTypeCharacterizer.isStacked(mbxSeries.getSeries().getType()) && !ChartTypeCharacterizer.isPercentStacked(mbxSeries.getSeries().getType())) {
                mbxTopScale = 0.0;
            } else {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.accumulateSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                // Example: positive total 100, cumulative value 80 and own value 30 give a far
                // scale of (100-80)/100 = 0.2 and a base scale of (100-50)/100 = 0.5. The segment
                // below, which ends at 50, then has a far scale of 0.5, so the taper runs unbroken
                // across the stack. A zero total keeps a scale of 1. Non-positive values use the
                // negative total instead.
                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxCurrVal = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxCurrVal = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            }

            buildCylinderPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxTopScale, (float) mbxCurrVal);
            break;
        }

        case 2: {
            double mbxTopScale;
            double mbxBaseScale;

            // Stacked series take their totals from findMaxSums, and percent-stacked series from
            // accumulateSums. Other series take the far scale from normalizeValue and keep a full
            // base.
            if (ChartTypeCharacterizer.isStacked(mbxSeries.getSeries().getType())) {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.findMaxSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef, builder);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxBaseScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxBaseScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            } else if (ChartTypeCharacterizer.isPercentStacked(mbxSeries.getSeries().getType())) {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.accumulateSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxBaseScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxBaseScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            } else {
                mbxTopScale = (float) Bar3DRendererUtils.normalizeValue(mbxPoint, builder);
                mbxBaseScale = 1.0;
            }

            buildCylinderPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxTopScale, (float) mbxBaseScale);
            break;
        }

        // Code 3 draws a cylinder with both ends at full size.
        case 3:
            buildCylinderPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxPrevVal, (float) mbxCurrVal);
            break;

        // Same scale rules as code 1, but the faces are built as a box.
        case 4: {
            double mbxTopScale;

            if (!ChartTypeCharacterizer.isStacked(mbxSeries.getSeries().getType()) && !ChartTypeCharacterizer.isPercentStacked(mbxSeries.getSeries().getType())) {
                mbxTopScale = 0.0;
            } else {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.accumulateSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxCurrVal = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxCurrVal = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            }

            buildBoxPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxTopScale, (float) mbxCurrVal);
            break;
        }

        // Same scale rules as code 2, but the faces are built as a box.
        case 5: {
            double mbxTopScale;
            double mbxBaseScale;

            if (ChartTypeCharacterizer.isStacked(mbxSeries.getSeries().getType())) {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.findMaxSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef, builder);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxBaseScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxBaseScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            } else if (ChartTypeCharacterizer.isPercentStacked(mbxSeries.getSeries().getType())) {
                double mbxPositiveSum = 0.0;
                double mbxNegativeSum = 0.0;
                double[] mbxPositiveRef = { mbxPositiveSum };
                double[] mbxNegativeRef = { mbxNegativeSum };
                Bar3DRendererUtils.accumulateSums(mbxSeries.getChart().getAllSeries(), mbxPoint.getIndex(), mbxPositiveRef, mbxNegativeRef);
                mbxPositiveSum = mbxPositiveRef[0];
                mbxNegativeSum = mbxNegativeRef[0];

                if (mbxPoint.getValue4() > 0.0) {
                    mbxTopScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - mbxValue) / mbxPositiveSum;
                    mbxBaseScale = mbxPositiveSum == 0.0 ? 1.0 : (mbxPositiveSum - (mbxValue - mbxPoint.getValue4())) / mbxPositiveSum;
                } else {
                    mbxTopScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - mbxValue) / mbxNegativeSum;
                    mbxBaseScale = mbxNegativeSum == 0.0 ? 1.0 : (mbxNegativeSum - (mbxValue - mbxPoint.getValue4())) / mbxNegativeSum;
                }
            } else {
                mbxTopScale = (float) Bar3DRendererUtils.normalizeValue(mbxPoint, builder);
                mbxBaseScale = 1.0;
            }

            buildBoxPolygons(mbxPoint, builder, mbxLeft, mbxWidth, mbxDepth, mbxTop, mbxHeight, (float) mbxTopScale, (float) mbxBaseScale);
            break;
        }

        // Unknown codes leave the point without new paths.
        default:
            break;
        }
    }

    /**
     * Builds eight corners. The base face at mbxTop is scaled by mbxCurrVal and fills slots 0, 3,
     * 4 and 7. The far face at mbxTop + mbxHeight is scaled by mbxPrevVal and fills slots 1, 2, 5
     * and 6. Slots 4 to 7 copy slots 0 to 3, moved in Y by the scaled width. Faces are then added
     * as paths, with a different fill value for each face.
     */
    private static void buildBoxPolygons(ChartDataPoint mbxPoint, ChartLayoutBuilder builder, float mbxLeft, float mbxWidth, float mbxDepth, float mbxTop, float mbxHeight, float mbxPrevVal, float mbxCurrVal) {
        PointF2[] mbxPts = (PointF2[]) ArrayHelper2.cloneArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), 8));
        float mbxCenterX = builder.getPlotLayout().getCenterX();
        float mbxTopLocal = mbxTop;
        int mbxIdxLocal = 3;
        PointF2.unsetMarker.copy();
        float mbxScaledDepth = mbxDepth * mbxCurrVal;
        float mbxScaledWidth = mbxWidth * mbxCurrVal;
        // Centres a narrowed face inside the full width. Example: width 20 and scale 0.5 give a
        // start of left-5, and the face runs from there to left-15.
        float mbxScaledLeft = mbxLeft - mbxWidth * (1.0f - mbxCurrVal) / 2.0f;

        // first pass builds the base face, second pass the far face
        for (int mbxI = 0; mbxI < 2; mbxI++) {
            // Which side of the plot centre this face lies on chooses edge selectors 0 and 3 or 1
            // and 2, and the doubled distance to the centre is passed as the length.
            if (mbxTopLocal <= mbxCenterX) {
                float mbxLnLocal = 2.0f * (mbxCenterX - mbxTopLocal);
                Bar3DRendererUtils.computeBarEdgePoint(builder, mbxScaledLeft, mbxLnLocal, mbxScaledDepth, 0).setFrom(mbxPts[mbxI]);
                mbxPts[mbxI + 4].setX(mbxPts[mbxI].getX());
                mbxPts[mbxI + 4].setY(mbxPts[mbxI].getY() - mbxScaledWidth);
                Bar3DRendererUtils.computeBarEdgePoint(builder, mbxScaledLeft, mbxLnLocal, mbxScaledDepth, 3).setFrom(mbxPts[mbxI + mbxIdxLocal]);
                mbxPts[mbxI + mbxIdxLocal + 4].setX(mbxPts[mbxI + mbxIdxLocal].getX());
                mbxPts[mbxI + mbxIdxLocal + 4].setY(mbxPts[mbxI + mbxIdxLocal].getY() - mbxScaledWidth);
            } else {
                float mbxLnLocal = 2.0f * (mbxTopLocal - mbxCenterX);
                Bar3DRendererUtils.computeBarEdgePoint(builder, mbxScaledLeft, mbxLnLocal, mbxScaledDepth, 1).setFrom(mbxPts[mbxI]);
                mbxPts[mbxI + 4].setX(mbxPts[mbxI].getX());
                mbxPts[mbxI + 4].setY(mbxPts[mbxI].getY() - mbxScaledWidth);
                Bar3DRendererUtils.computeBarEdgePoint(builder, mbxScaledLeft, mbxLnLocal, mbxScaledDepth, 2).setFrom(mbxPts[mbxI + mbxIdxLocal]);
                mbxPts[mbxI + mbxIdxLocal + 4].setX(mbxPts[mbxI + mbxIdxLocal].getX());
                mbxPts[mbxI + mbxIdxLocal + 4].setY(mbxPts[mbxI + mbxIdxLocal].getY() - mbxScaledWidth);
            }

            // Switches to the far face for the second pass: the slots move from 0 and 3 to 1 and
            // 2, the position moves by mbxHeight, and mbxPrevVal becomes the scale.
            mbxIdxLocal = 1;
            mbxTopLocal += mbxHeight;
            mbxScaledLeft = mbxLeft - mbxWidth * (1.0f - mbxPrevVal) / 2.0f;
            mbxScaledDepth = mbxDepth * mbxPrevVal;
            mbxScaledWidth = mbxWidth * mbxPrevVal;
        }

        // A bar of zero length gets no long faces. Otherwise face 0-1-5-4 becomes the point's main
        // path, and face 4-5-6-7 is filled with 0.6666667.
        if (mbxHeight != 0.0f) {
            GraphicsPath2 mbxPath = new GraphicsPath2();
            mbxPath.addPolygon(new PointF2[] { mbxPts[0], mbxPts[1], mbxPts[5], mbxPts[4] });
            mbxPoint.setPath(mbxPath);
            GraphicsPath2 mbxPathBase = new GraphicsPath2();
            mbxPathBase.addPolygon(new PointF2[] { mbxPts[4], mbxPts[5], mbxPts[6], mbxPts[7] });
            mbxPoint.addFillPath(mbxPathBase, 0.6666667f);
            mbxPoint.addPath(mbxPath);
            mbxPoint.addPath(mbxPathBase);
        }

        // End cap: a positive length shows the far face 1-2-6-5 filled with 0.5, a negative length
        // shows the base face 0-3-7-4 filled with 0. A zero length shows the base face filled with
        // 0.5.
        if (mbxHeight > 0.0f) {
            GraphicsPath2 mbxSide = new GraphicsPath2();
            mbxSide.addPolygon(new PointF2[] { mbxPts[1], mbxPts[2], mbxPts[6], mbxPts[5] });
            mbxPoint.addFillPath(mbxSide, 0.5f);
            mbxPoint.addPath(mbxSide);
        } else if (mbxHeight < 0.0f) {
            GraphicsPath2 mbxSide = new GraphicsPath2();
            mbxSide.addPolygon(new PointF2[] { mbxPts[0], mbxPts[3], mbxPts[7], mbxPts[4] });
            mbxPoint.addFillPath(mbxSide, 0.0f);
            mbxPoint.addPath(mbxSide);
        } else {
            GraphicsPath2 mbxSide = new GraphicsPath2();
            mbxSide.addPolygon(new PointF2[] { mbxPts[0], mbxPts[3], mbxPts[7], mbxPts[4] });
            mbxPoint.addFillPath(mbxSide, 0.5f);
            mbxPoint.addPath(mbxSide);
        }
    }

    /**
     * Samples the base ellipse (at mbxTop, scaled by mbxCurrVal) and the far ellipse (at mbxTop +
     * mbxHeight, scaled by mbxPrevVal) into two angle-keyed dictionaries. It then adds shaded side
     * strips from angle 90-N to 270-N, where N is the clamped X rotation. Finally it closes both
     * ellipses as curves and adds outline lines between their extreme points.
     */
    private static void buildCylinderPolygons(ChartDataPoint mbxPoint, ChartLayoutBuilder builder, float mbxLeft, float mbxWidth, float mbxDepth, float mbxTop, float mbxHeight, float mbxPrevVal, float mbxCurrVal) {
        float mbxLnLocal = mbxTop;
        float mbxCenterX = builder.getPlotLayout().getCenterX();
        Dictionary<Integer, PointF2> mbxTopPointsDic = new Dictionary<Integer, PointF2>();
        Dictionary<Integer, PointF2> mbxBottomPointsDic = new Dictionary<Integer, PointF2>();
        // mbxX0 is the middle of the bar across its width; the ellipse points are spread on either
        // side of it.
        float mbxX0 = mbxLeft - mbxWidth / 2.0f;

        // sample both ellipses one degree at a time, four quadrants per step
        for (int mbxI = 0; mbxI <= 90; mbxI++) {
            // X1 is the depth offset, cos(alpha) times depth. X2 and X3 lie on either side of the
            // middle by half the width times sin(alpha). Keys i, 180-i, 180+i and 360-i mean that
            // angles 0 to 90 fill all 361 keys from 0 to 360. The containsKey checks skip the
            // repeats at i=0 (key 180) and at i=90 (keys 90 and 270).
            double mbxAlpha = mbxI * Math.PI / 180.0;
            float mbxX1 = (float) (mbxDepth * mbxCurrVal * MathHelper.cos(mbxAlpha));
            float mbxX2 = (float) (mbxX0 - mbxWidth * mbxCurrVal / 2.0f * MathHelper.sin(mbxAlpha));
            float mbxX3 = (float) (mbxX0 + mbxWidth * mbxCurrVal / 2.0f * MathHelper.sin(mbxAlpha));

            if (mbxLnLocal <= mbxCenterX) {
                float mbxLnLocal2 = 2.0f * (mbxCenterX - mbxLnLocal);

                if (!mbxTopPointsDic.containsKey(180 - mbxI)) {
                    mbxTopPointsDic.addItem(180 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX2, mbxLnLocal2, mbxX1, 0).copy());
                }

                if (!mbxTopPointsDic.containsKey(180 + mbxI)) {
                    mbxTopPointsDic.addItem(180 + mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX3, mbxLnLocal2, mbxX1, 0).copy());
                }

                if (!mbxTopPointsDic.containsKey(mbxI)) {
                    mbxTopPointsDic.addItem(mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX2, mbxLnLocal2, mbxX1, 3).copy());
                }

                if (!mbxTopPointsDic.containsKey(360 - mbxI)) {
                    mbxTopPointsDic.addItem(360 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX3, mbxLnLocal2, mbxX1, 3).copy());
                }
            } else {
                float mbxLnLocal2 = 2.0f * (mbxLnLocal - mbxCenterX);

                if (!mbxTopPointsDic.containsKey(180 - mbxI)) {
                    mbxTopPointsDic.addItem(180 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX2, mbxLnLocal2, mbxX1, 1).copy());
                }

                if (!mbxTopPointsDic.containsKey(180 + mbxI)) {
                    mbxTopPointsDic.addItem(180 + mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX3, mbxLnLocal2, mbxX1, 1).copy());
                }

                if (!mbxTopPointsDic.containsKey(mbxI)) {
                    mbxTopPointsDic.addItem(mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX2, mbxLnLocal2, mbxX1, 2).copy());
                }

                if (!mbxTopPointsDic.containsKey(360 - mbxI)) {
                    mbxTopPointsDic.addItem(360 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxX3, mbxLnLocal2, mbxX1, 2).copy());
                }
            }

            // The far ellipse is sampled the same way, at the bar's other end and with the far
            // scale.
            float mbxFarLn = mbxLnLocal + mbxHeight;
            float mbxFarX1 = (float) (mbxDepth * mbxPrevVal * MathHelper.cos(mbxAlpha));
            float mbxFarX2 = (float) (mbxX0 - mbxWidth * mbxPrevVal / 2.0f * MathHelper.sin(mbxAlpha));
            float mbxFarX3 = (float) (mbxX0 + mbxWidth * mbxPrevVal / 2.0f * MathHelper.sin(mbxAlpha));

            if (mbxFarLn <= mbxCenterX) {
                float mbxLnLocal2 = 2.0f * (mbxCenterX - mbxFarLn);

                if (!mbxBottomPointsDic.containsKey(180 - mbxI)) {
                    mbxBottomPointsDic.addItem(180 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX2, mbxLnLocal2, mbxFarX1, 0).copy());
                }

                if (!mbxBottomPointsDic.containsKey(180 + mbxI)) {
                    mbxBottomPointsDic.addItem(180 + mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX3, mbxLnLocal2, mbxFarX1, 0).copy());
                }

                if (!mbxBottomPointsDic.containsKey(mbxI)) {
                    mbxBottomPointsDic.addItem(mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX2, mbxLnLocal2, mbxFarX1, 3).copy());
                }

                if (!mbxBottomPointsDic.containsKey(360 - mbxI)) {
                    mbxBottomPointsDic.addItem(360 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX3, mbxLnLocal2, mbxFarX1, 3).copy());
                }
            } else {
                float mbxLnLocal2 = 2.0f * (mbxFarLn - mbxCenterX);

                if (!mbxBottomPointsDic.containsKey(180 - mbxI)) {
                    mbxBottomPointsDic.addItem(180 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX2, mbxLnLocal2, mbxFarX1, 1).copy());
                }

                if (!mbxBottomPointsDic.containsKey(180 + mbxI)) {
                    mbxBottomPointsDic.addItem(180 + mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX3, mbxLnLocal2, mbxFarX1, 1).copy());
                }

                if (!mbxBottomPointsDic.containsKey(mbxI)) {
                    mbxBottomPointsDic.addItem(mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX2, mbxLnLocal2, mbxFarX1, 2).copy());
                }

                if (!mbxBottomPointsDic.containsKey(360 - mbxI)) {
                    mbxBottomPointsDic.addItem(360 - mbxI, Bar3DRendererUtils.computeBarEdgePoint(builder, mbxFarX3, mbxLnLocal2, mbxFarX1, 2).copy());
                }
            }
        }

        PointF2 mbxTOP = new PointF2();
        PointF2 mbxBOTTOM = new PointF2();
        int mbxIndHostTOP = 0;
        int mbxIndHostBOTTOM = 0;
        PointF2[] mbxTOPRef = { mbxTOP };
        PointF2[] mbxBOTTOMRef = { mbxBOTTOM };
        int[] mbxIndHostTOPRef = { mbxIndHostTOP };
        int[] mbxIndHostBOTTOMRef = { mbxIndHostBOTTOM };
        // Finds the highest and lowest Y points on the base ellipse, with their keys. The keys are
        // later passed to drawSurfaceSegment.
        findExtremePoints(mbxTopPointsDic, mbxTOPRef, mbxBOTTOMRef, mbxIndHostTOPRef, mbxIndHostBOTTOMRef);
        mbxTOPRef[0].setFrom(mbxTOP);
        mbxBOTTOMRef[0].setFrom(mbxBOTTOM);
        mbxIndHostTOP = mbxIndHostTOPRef[0];
        mbxIndHostBOTTOM = mbxIndHostBOTTOMRef[0];

        PointF2 mbxTop1 = new PointF2();
        PointF2 mbxBottom1 = new PointF2();
        int mbxIndHostTop1 = 0;
        int mbxIndHostBottom1 = 0;
        PointF2[] mbxTop1Ref = { mbxTop1 };
        PointF2[] mbxBottom1Ref = { mbxBottom1 };
        int[] mbxIndHostTop1Ref = { mbxIndHostTop1 };
        int[] mbxIndHostBottom1Ref = { mbxIndHostBottom1 };
        // Does the same for the far ellipse.
        findExtremePoints(mbxBottomPointsDic, mbxTop1Ref, mbxBottom1Ref, mbxIndHostTop1Ref, mbxIndHostBottom1Ref);
        mbxTop1Ref[0].setFrom(mbxTop1);
        mbxBottom1Ref[0].setFrom(mbxBottom1);
        mbxIndHostTop1 = mbxIndHostTop1Ref[0];
        mbxIndHostBottom1 = mbxIndHostBottom1Ref[0];

        if (mbxHeight != 0.0f) {
            // When strips are built, the first strip overwrites mbxBOTTOM and mbxBottom1 and the
            // last strip overwrites mbxTOP and mbxTop1. The outline lines then join the strip ends
            // instead of the Y extremes.
            int mbxGamma = 90;
            int mbxDelta = 270;
            float mbxDeltaA = 0.5f;
            int mbxN = builder.getClampedRotationX();
            float mbxStep0 = 11.75f;
            float mbxStep = 0;

            // side surface strips over the visible half of the cylinder
            for (float mbxI = (float) mbxGamma - mbxN; mbxI <= (float) mbxDelta - mbxN; mbxI = mbxI + (mbxStep - mbxStep0) + mbxStep0) {
                int mbxJ = ObjectCasts.toInt32(Float.valueOf(mbxI % 360.0f), 13);
                PointF2 mbxMlnTop = mbxTopPointsDic.get_Item(mbxJ).copy();
                PointF2 mbxMlnBottom = mbxBottomPointsDic.get_Item(mbxJ).copy();

                if (mbxI == mbxGamma - mbxN) {
                    mbxBOTTOM.setFrom(mbxMlnTop);
                    mbxBottom1.setFrom(mbxMlnBottom);
                }

                // Most strips span 11.75 degrees. Strips at offsets 30 (N up to 30), 75, or 120 (N
                // above 30) from 90 span twice that. A first strip that would not start on that
                // grid takes N % 11.75 instead. Example: N 20 gives a first strip from 70 to
                // 78.25, after which the strips run 90, 101.75 and so on.
                mbxStep = mbxStep0;

                if (mbxI - mbxGamma == 30.0f && mbxN <= 30 || mbxI - mbxGamma == 75.0f || mbxI - mbxGamma == 120.0f && mbxN > 30) {
                    mbxStep = 2.0f * mbxStep0;
                }

                if (mbxI == mbxGamma - mbxN && mbxN % mbxStep0 != 0.0f) {
                    mbxStep = mbxN % mbxStep0;
                }

                // The last strip is clamped to key 270-N. Example: with N 0 the last strip starts
                // at 266.25, so 266.25 + 11.75 would overshoot, and the strip ends at key 270.
                int mbxK = mbxI + mbxStep > mbxDelta - mbxN ? (mbxDelta - mbxN) % 360 : ObjectCasts.toInt32(Float.valueOf((mbxI + mbxStep) % 360.0f), 13);
                PointF2 mbxPlnTop = mbxTopPointsDic.get_Item(mbxK).copy();
                PointF2 mbxPlnBottom = mbxBottomPointsDic.get_Item(mbxK).copy();

                // A strip that reaches the end angle supplies the end points for the outline
                // lines.
                if (mbxI + mbxStep >= mbxDelta - mbxN) {
                    mbxTOP.setFrom(mbxPlnTop);
                    mbxTop1.setFrom(mbxPlnBottom);
                }

                GraphicsPath2 mbxPath = new GraphicsPath2();
                PointF2[] mbxPtsTOP = (PointF2[]) ArrayHelper2.cloneArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), ObjectCasts.toInt32(Float.valueOf(mbxStep), 13) + 1));
                int mbxIk = 0;

                for (int mbxJJ = ObjectCasts.toInt32(Float.valueOf(mbxI), 13); mbxJJ <= ObjectCasts.toInt32(Float.valueOf(mbxI), 13) + ObjectCasts.toInt32(Float.valueOf(mbxStep), 13); mbxJJ++) {
                    mbxTopPointsDic.get_Item(mbxJJ % 360).setFrom(mbxPtsTOP[mbxIk]);
                    mbxIk++;
                }

                mbxPath.addLine(mbxMlnTop.copy(), mbxPlnTop.copy());
                mbxPath.addLine(mbxPlnTop.copy(), mbxPlnBottom.copy());
                PointF2[] mbxPtsBOTTOM = (PointF2[]) ArrayHelper2.cloneArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), ObjectCasts.toInt32(Float.valueOf(mbxStep), 13) + 1));
                int mbxIk2 = 0;

                for (int mbxJJ2 = ObjectCasts.toInt32(Float.valueOf(mbxI), 13) + ObjectCasts.toInt32(Float.valueOf(mbxStep), 13); mbxJJ2 >= ObjectCasts.toInt32(Float.valueOf(mbxI), 13); mbxJJ2--) {
                    mbxBottomPointsDic.get_Item(mbxJJ2 % 360).setFrom(mbxPtsBOTTOM[mbxIk2]);
                    mbxIk2++;
                }

                mbxPath.addLine(mbxPlnBottom.copy(), mbxMlnBottom.copy());
                mbxPath.addLine(mbxMlnBottom.copy(), mbxMlnTop.copy());
                float mbxNorm;

                // shading of the strip depends on its angle and the rotation
                if (mbxN >= 0 && mbxN <= 30) {
                    if (mbxI - mbxGamma <= 30.0f) {
                        mbxNorm = 0.9166667f + mbxDeltaA * ((mbxI - mbxGamma) / 180.0f);
                    } else {
                        mbxNorm = 1.0833334f - mbxDeltaA * ((mbxI - mbxGamma) / 180.0f);
                    }
                } else if (mbxI - mbxGamma <= 120.0f) {
                    mbxNorm = 0.6666666f + mbxDeltaA * ((mbxI - mbxGamma) / 180.0f);
                } else {
                    mbxNorm = 1.3333334f - mbxDeltaA * ((mbxI - mbxGamma) / 180.0f);
                }

                if (mbxNorm == 1.0f) {
                    mbxNorm -= 0.011111111f;
                }

                mbxPoint.addFillPath(mbxPath, mbxNorm);
            }
        }

        // Both arrays hold all 361 sampled points in key order from 0 to 360, so each one closes
        // into a full ellipse curve.
        PointF2[] mbxPArrTOP = (PointF2[]) ArrayHelper2.cloneArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), mbxTopPointsDic.size()));
        PointF2[] mbxPArrBOTTOM = (PointF2[]) ArrayHelper2.cloneArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), mbxBottomPointsDic.size()));

        for (int mbxL = 0; mbxL <= 360; mbxL++) {
            mbxTopPointsDic.get_Item(mbxL).setFrom(mbxPArrTOP[mbxL]);
            mbxBottomPointsDic.get_Item(mbxL).setFrom(mbxPArrBOTTOM[mbxL]);
        }

        GraphicsPath2 mbxPathTOP = new GraphicsPath2();
        mbxPathTOP.addCurve(mbxPArrTOP);
        GraphicsPath2 mbxPathBottom = new GraphicsPath2();
        mbxPathBottom.addCurve(mbxPArrBOTTOM);

        // With a nonzero Y rotation the visible end is filled: the far ellipse with 0.7 for a
        // positive length, the base ellipse with 0 for a negative length, and the base ellipse
        // with 0.7 for zero length. drawSurfaceSegment receives the base ellipse's extreme keys in
        // both signed cases. With no Y rotation, only lines across each ellipse between its
        // extreme points are added.
        if (builder.getClampedRotationY() != 0) {
            if (mbxHeight > 0.0f) {
                mbxPoint.addFillPath(mbxPathBottom, 0.7f);
                mbxPoint.addPath(mbxPathBottom);
                Bar3DRendererUtils.drawSurfaceSegment(mbxPoint, mbxIndHostTOP, mbxIndHostBOTTOM, mbxTopPointsDic);
            } else if (mbxHeight < 0.0f) {
                mbxPoint.addFillPath(mbxPathTOP, 0.0f);
                mbxPoint.addPath(mbxPathTOP);
                Bar3DRendererUtils.drawSurfaceSegment(mbxPoint, mbxIndHostTOP, mbxIndHostBOTTOM, mbxBottomPointsDic);
            } else {
                mbxPoint.addFillPath(mbxPathTOP, 0.7f);
                mbxPoint.addPath(mbxPathTOP);
            }
        } else {
            mbxPoint.addLine(new PointF2(mbxBOTTOM.getX(), mbxBOTTOM.getY()), new PointF2(mbxTOP.getX(), mbxTOP.getY()));
            mbxPoint.addLine(new PointF2(mbxBottom1.getX(), mbxBottom1.getY()), new PointF2(mbxTop1.getX(), mbxTop1.getY()));
        }

        // The two long silhouette edges join the matching end points of the base and far ellipses.
        if (mbxHeight != 0.0f) {
            mbxPoint.addLine(new PointF2(mbxBOTTOM.getX(), mbxBOTTOM.getY()), new PointF2(mbxBottom1.getX(), mbxBottom1.getY()));
            mbxPoint.addLine(new PointF2(mbxTOP.getX(), mbxTOP.getY()), new PointF2(mbxTop1.getX(), mbxTop1.getY()));
        }
    }

    /**
     * Scans every entry and keeps the point with the highest Y and the point with the lowest Y,
     * together with their keys. Both outputs start as the unset marker, so the first entry sets
     * both. Strict comparisons keep the earlier entry on ties. The iterator is disposed in the
     * finally block when it implements IDisposable.
     */
    private static void findExtremePoints(Dictionary<Integer, PointF2> mbxPtsDictionary, PointF2[] mbxMaxPoint, PointF2[] mbxMinPoint, int[] mbxIndHostMax, int[] mbxIndHostMin) {
        PointF2.unsetMarker.setFrom(mbxMaxPoint[0]);
        PointF2.unsetMarker.setFrom(mbxMinPoint[0]);
        mbxIndHostMax[0] = 0;
        mbxIndHostMin[0] = 0;
        Iterator iterator = mbxPtsDictionary.iterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair mbxKv = (KeyValuePair) iterator.next();

                if (PointF2.isUnset(mbxMaxPoint[0], PointF2.unsetMarker) || ((PointF2) mbxKv.getValue()).getY() > mbxMaxPoint[0].getY()) {
                    ((PointF2) mbxKv.getValue()).setFrom(mbxMaxPoint[0]);
                    mbxIndHostMax[0] = (Integer) mbxKv.getKey();
                }

                if (!PointF2.isUnset(mbxMinPoint[0], PointF2.unsetMarker) && !(((PointF2) mbxKv.getValue()).getY() < mbxMinPoint[0].getY())) {
                    continue;
                }

                ((PointF2) mbxKv.getValue()).setFrom(mbxMinPoint[0]);
                mbxIndHostMin[0] = (Integer) mbxKv.getKey();
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * One stacked segment held until drawing: the data point, its cross-axis position, its start
     * along the value axis, its signed length, and the cumulative value used for tapering.
     */
    private static class BarSegment {
        private ChartDataPoint mbxPoint;
        private float mbxLeft;
        private float mbxTop;
        private float mbxHeight;
        private double mbxValue;

        public BarSegment(ChartDataPoint point, float left, float right, float height, double value) {
            this.mbxPoint = point;
            this.mbxLeft = left;
            // The constructor parameter named right is stored as the start position and is read
            // back through getTop().
            this.mbxTop = right;
            this.mbxHeight = height;
            this.mbxValue = value;
        }

        public final ChartDataPoint getPoint() {
            return this.mbxPoint;
        }

        public final float getLeft() {
            return this.mbxLeft;
        }

        public final float getTop() {
            return this.mbxTop;
        }

        public final float getHeight() {
            return this.mbxHeight;
        }

        public final double getValue() {
            return this.mbxValue;
        }
    }
}
