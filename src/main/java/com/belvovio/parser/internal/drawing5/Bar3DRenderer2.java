/*
 * Lays out and draws 3-D bar bodies for a ChartView. Static layout methods walk the categories and
 * series, turn each valid point's value into a signed screen height against the value-axis span,
 * and pass it to drawBarWithShape or drawBar. Those pick flat-faced or ring-shaped geometry from
 * the series' Bar3DShape code and project every corner through computeBarEdgePoint. Stacked
 * layouts first collect BarSegment objects ordered by insertSortedSegment, while two layouts chain
 * BarPoints pairs into shaded ribbons. Each layout records DrawingContext entries that drawLabels
 * turns into placed data labels, and category axis type 1 switches every layout to a
 * date-positioned variant.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.api.presentation.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.core.api.presentation.internal.drawing.SizeF;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.presentation.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.presentation.ms.System.ObjectUtils;

import java.util.Iterator;

/**
 * Has no instance fields. All drawing is done by the static methods, and the overriding members
 * near the end implement copying and equality with nothing to copy or compare.
 */
class Bar3DRenderer2 extends ObservableBase
{
    public Bar3DRenderer2()
    {
    }

    /**
     * Places one bar per series side by side inside each category slot, then draws all data labels
     * in one pass after the last bar. mtxUnitY is the number of slots the plot width is split
     * into. axValOffset is the value-axis position that heights are measured from. mtxUnitDX plays
     * no part in horizontal placement: it becomes drawBarWithShape's fifth argument, which the
     * face-drawing methods take as their baseline, and it is also the baseline given to
     * computeLabelPoint2.
     */
    static void layoutClusteredBars(float mtxUnitDX, double axValOffset, int mtxUnitY, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        int               seriesCount   = allSeries.size();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        // Category axis type 1 hands the whole job to the date-positioned variant, which computes
        // its own slot count from the axis range, so mtxUnitY is not used on that path.
        if (view2d.getPrimaryAxis().getSettings().getCategoryAxisType() == 1)
        {
            layoutClusteredBarsOnCategoryAxis(mtxUnitDX, axValOffset, view2d);
            return;
        }

        List<DrawingContext> invalidSeries = new List<>();
        // Width of one category slot; a 600-unit wide plot with mtxUnitY 4 gives 150 per category.
        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        // computeBarWidth is given the slot count and the number of series, since every series
        // gets its own bar within a slot.
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, seriesCount);
        float depth         = view2d.getPlotArea().getDepth();
        // Gap width comes from the first series' group in the source chart, masked to its unsigned
        // 16-bit value and read as a percentage of one bar width: barWidth 30 with gap width 150
        // gives 45. The chart data needs at least one series for get_Item(0).
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        // Visits every slot once; the slot actually drawn is derived below, so the visiting order
        // can run backwards.
        for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
        {
            int mtxUnitX = itemIdx;
            // Past 180 degrees of rotation slots are visited from last to first, and the series
            // below likewise; only the drawing sequence changes, since each bar's position comes
            // from its index and not from the loop counter.
            if (view2d.getRotationX() > 180) mtxUnitX = mtxUnitY - 1 - itemIdx;

            List<ChartSeries> revSeries  = allSeries;
            // prevSum goes into drawBarWithShape in a one-element box and is read back after each
            // call; it restarts at 1.0 for every slot. drawBarWithShape reads that box only for
            // points whose value is exactly zero, in its stacked and percent-stacked branches.
            double            prevSum    = 1.0;

            for (int seriesPos = 0; seriesPos < revSeries.size(); seriesPos++)
            {
                // serIdx serves as the list index and as the bar's position inside the slot; with
                // three series and rotation above 180, positions 2, 1 and 0 are visited in turn.
                int serIdx = seriesPos;
                if (view2d.getRotationX() > 180) serIdx = revSeries.size() - 1 - seriesPos;

                ChartSeries serie = revSeries.get_Item(serIdx);
                // The series' own index is what drawLabels later uses as a position in
                // getAllSeries, so that index and the list position must agree.
                int seriesIndex = serie.getIndex();
                // Bar left edge: plot left, the whole slots before this one, half the gap, then
                // one bar width per series position. With left 50, categoryWidth 150, slot 2, gap
                // 45, serIdx 1 and barWidth 30 it is 50 + 300 + 22.5 + 30 = 402.5.
                float barLeft = view2d.getPlotArea().getLeft() + (categoryWidth * mtxUnitX + gapSize / 2.0f + serIdx * barWidth);

                List pts = serie.getPoints();
                // A reversed category axis reads the mirror point for this slot, so point 0
                // appears in the last slot; with 5 slots, slot 1 then shows point 3.
                int plotIdx = mtxUnitX;
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    plotIdx = mtxUnitY - 1 - mtxUnitX;

                // Series with fewer points than slots leave the extra slots empty instead of
                // indexing past the end of their point list.
                if (plotIdx > serie.getPoints().size() - 1) continue;

                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(plotIdx);
                // Missing or invalid points get neither a bar nor a label.
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                // Signed screen height: the distance from axValOffset to the scaled value, divided
                // by the value-axis span and multiplied by plot height. Offset 0, value 50, axis
                // 0..100 and height 400 give (0 − 50) / 100 · 400 = −200, so values above the
                // offset produce negative heights.
                float svgY = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                             / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                // A reversed value axis flips the sign, so the bar extends to the other side of
                // its baseline.
                if (valueAxis.getSettings().isPlotOrderReversed()) svgY = -svgY;

                // A fresh box for each bar, seeded with the value carried over from the previous
                // series in this slot.
                double[] boxRatioBox = { prevSum };

                // trgLength is NaN because this layout keeps no running stack length; only the
                // stacked and percent-stacked branches of drawBarWithShape read it.
                drawBarWithShape(pt, barLeft, barWidth, depth, mtxUnitDX, svgY, Double.NaN, boxRatioBox, view2d);
                prevSum = boxRatioBox[0];

                // True for zero or negative heights. computeLabelPoint2 then puts the label 8
                // units beyond the bar end on the negative side, otherwise 8 units beyond on the
                // positive side; a height of −200 gives a label offset of −208.
                boolean isDown = StackedValues.subtractWithPrecision(svgY, 0.0) <= 0.0;
                // The anchor uses the same left, width, baseline and height as the bar, so the
                // label follows the bar's end.
                PointF2 anchor = computeLabelPoint2(view2d, barLeft, barWidth, mtxUnitDX, svgY, isDown).copy();
                // Stores the series index, point index, a copy of the anchor and the direction, so
                // labels can be placed once every bar has been drawn.
                DrawingContext labInfo = new DrawingContext(seriesIndex, plotIdx, anchor.copy(), isDown);
                invalidSeries.addItem(labInfo);
            }
        }
        // One drawLabels call after both loops, so every label comes after the last bar in the
        // drawing sequence.
        drawLabels(invalidSeries, view2d);
    }

    /**
     * Date-positioned counterpart of layoutClusteredBars. The slot count comes from the category
     * axis range in base units, and each group of bars sits in the slot of its own date, so slots
     * for dates with no data stay empty. Labels are again drawn once at the end.
     */
    private static void layoutClusteredBarsOnCategoryAxis(float mtxUnitDX, double axValOffset, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        int               seriesCount   = allSeries.size();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        List<DrawingContext> invalidSeries = new List<>();

        // Axis maximum and minimum are converted to integers so diffDateUnits can count the base
        // units between them.
        int maxDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMaxValue()), 14);
        int minDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14);
        int baseUnitScale = categoryAxis.getSettings().getBaseUnitScale();
        // Slot count is the unit difference between max and min plus one, counting both ends: a
        // difference of 11 units gives 12 slots.
        int mtxUnitY      = AxisLabelLayout3.diffDateUnits(baseUnitScale, maxDate, minDate, false) + 1;

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, seriesCount);
        float depth         = view2d.getPlotArea().getDepth();
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        // One date value per category. Its count drives the loop and is also the point index
        // range, so each series needs at least that many points, since nothing on this path checks
        // the point list size.
        List dateScaleList = CategoryOrder.getDateValues(view2d.getCategories(), false);
        int  dateCount     = dateScaleList.size();

        for (int idx = 0; idx < dateCount; idx++)
        {
            int levelsBelowMonth = idx;
            // Past 180 degrees of rotation dates are visited from last to first.
            if (view2d.getRotationX() > 180) levelsBelowMonth = dateCount - 1 - idx;

            // Slot offset is categoryWidth times the number of units between the axis minimum and
            // this date (converted to units first); plot left and half the gap are then added. A
            // date 3 units after the minimum, with categoryWidth 50, left 40 and gap 20, starts at
            // 150 + 40 + 10 = 200.
            float categoryLeft = categoryWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                    AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(levelsBelowMonth)).intValue(), false),
                    ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false)
                    + (view2d.getPlotArea().getLeft() + gapSize / 2.0f);

            List<ChartSeries> revSeries = allSeries;
            double prevSum = 1.0;

            for (int seriesPos = 0; seriesPos < revSeries.size(); seriesPos++)
            {
                int serIdx = seriesPos;
                if (view2d.getRotationX() > 180) serIdx = revSeries.size() - 1 - seriesPos;

                ChartSeries serie = revSeries.get_Item(serIdx);
                int seriesIndex = serie.getIndex();

                // Bars of one date sit side by side from categoryLeft, one bar width per series
                // position.
                float barLeft = categoryLeft + serIdx * barWidth;

                List pts = serie.getPoints();
                int plotIdx = levelsBelowMonth;
                // A reversed category axis reads the mirror point among the date values.
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    plotIdx = dateCount - 1 - levelsBelowMonth;

                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(plotIdx);
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                // Same signed height formula as the non-date path.
                float svgY = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                             / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                if (valueAxis.getSettings().isPlotOrderReversed()) svgY = -svgY;

                double[] boxRatioBox = { prevSum };

                drawBarWithShape(pt, barLeft, barWidth, depth, mtxUnitDX, svgY, Double.NaN, boxRatioBox, view2d);
                prevSum = boxRatioBox[0];

                // Strict less-than: a zero height does not count as down here, whereas
                // layoutClusteredBars uses <=.
                boolean isDown = StackedValues.subtractWithPrecision(svgY, 0.0) < 0.0;
                PointF2 anchor = computeLabelPoint2(view2d, barLeft, barWidth, mtxUnitDX, svgY, isDown).copy();
                DrawingContext labInfo = new DrawingContext(seriesIndex, plotIdx, anchor.copy(), isDown);
                invalidSeries.addItem(labInfo);
            }
        }
        // Labels are drawn once after all bars, as on the non-date path.
        drawLabels(invalidSeries, view2d);
    }

    /**
     * Builds one column per category from every series' segment, all sharing the same left edge
     * and width. A category's segments are collected, ordered by insertSortedSegment and drawn in
     * that sequence; that category's labels are drawn before the next category starts. The
     * baseline computed here from the origin mode is also handed to the date-positioned variant
     * for category axis type 1.
     */
    static void layoutStackedBars(double axValOffset, int mtxUnitY, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        List<ChartSeries> revSeries = allSeries;
        // getOriginMode decides where stacking starts: mode 1 uses the value-axis minimum, mode 2
        // the maximum, and any other result keeps 0.
        int originMode = CategoryOrder.getOriginMode(revSeries);
        double origin = 0.0;
        if      (originMode == 1) origin = valueAxis.getMinValue();
        else if (originMode == 2) origin = valueAxis.getMaxValue();

        float baseline;
        // The baseline is the plot bottom raised by the origin's distance from the axis end, as a
        // fraction of the span. Axis −50..150, origin 0, height 400 and bottom 500 give |−50 − 0|
        // / 200 · 400 = 100, so the baseline is 400. With origin mode 1 that distance is zero and
        // the baseline is the bottom itself. A reversed axis measures from the maximum instead.
        if (valueAxis.getSettings().isPlotOrderReversed())
        {
            baseline = view2d.getPlotArea().getBottom()
                       - (float) MathHelper.abs((valueAxis.getMaxValue() - origin)
                               / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()))
                         * view2d.getPlotArea().getHeight();
        }
        else
        {
            baseline = view2d.getPlotArea().getBottom()
                       - (float) MathHelper.abs((valueAxis.getMinValue() - origin)
                               / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()))
                         * view2d.getPlotArea().getHeight();
        }

        if (view2d.getPrimaryAxis().getSettings().getCategoryAxisType() == 1)
        {
            layoutStackedBarsOnCategoryAxis(baseline, axValOffset, view2d);
            return;
        }

        List<DrawingContext> invalidSeries = new List<>();

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        // A series count of 1 gives each category one full bar width, since all series share one
        // column.
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, 1);
        float depth         = view2d.getPlotArea().getDepth();
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        // Each pass handles one category: it collects that category's segments, draws them, then
        // draws their labels.
        for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
        {
            int mtxUnitX = itemIdx;
            // Past 180 degrees of rotation categories are visited from last to first.
            if (view2d.getRotationX() > 180) mtxUnitX = mtxUnitY - 1 - itemIdx;

            // Column left edge for this category, shared by all of its segments.
            float left2 = view2d.getPlotArea().getLeft() + categoryWidth * mtxUnitX + gapSize / 2.0f;
            // Holds this category's segments only; it is cleared after they are drawn.
            List<BarSegment> segments = new List<>();

            // Series always run in list order here; only the category loop reverses with rotation.
            for (int seriesPos = 0; seriesPos < revSeries.size(); seriesPos++)
            {
                ChartSeries serie       = revSeries.get_Item(seriesPos);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();
                int pointInd2 = mtxUnitX;
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    pointInd2 = mtxUnitY - 1 - mtxUnitX;

                // No size check on the point list, so each series must hold a point at every
                // category index.
                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pointInd2);
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                // distributeWithinBounds reads valueBox and prevBox and writes new values into
                // them, using the series list, this position, the point index and the axis max and
                // min. Its boolean result decides whether the point produces a segment and a label
                // at all.
                double[] valueBox = { pt.getValue4() };
                double[] prevBox  = { 0.0 };

                boolean result = StackedValues.distributeWithinBounds(valueBox, prevBox, revSeries,
                        seriesPos, pointInd2,
                        valueAxis.getMaxValue(), valueAxis.getMinValue());
                double trgLength     = valueBox[0];
                double prevTrgLength = prevBox[0];

                if (result)
                {
                    // Only the first series in the list has the origin taken off its length, in
                    // either origin mode; with any other mode the origin is 0 and nothing changes.
                    if (originMode == 1 && seriesPos == 0) trgLength -= origin;
                    else if (originMode == 2 && seriesPos == 0) trgLength -= origin;

                    // Both lengths become pixels by dividing by the value-axis span and
                    // multiplying by plot height; prevTop also has the origin subtracted.
                    float top     = (float) trgLength / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue())
                                    * view2d.getPlotArea().getHeight();
                    float prevTop = (float) (prevTrgLength - origin) / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue())
                                    * view2d.getPlotArea().getHeight();

                    // segmentTop is the baseline moved by prevTop − top, and on a normal axis the
                    // size is negated. Baseline 400, span 200, height 400, trgLength 30,
                    // prevTrgLength 80 and origin 0 give top 60, prevTop 160, segmentTop 400 − 100
                    // = 300 and size −60. A reversed axis adds the difference and keeps the size
                    // positive.
                    float segmentTop;
                    if (valueAxis.getSettings().isPlotOrderReversed())
                        segmentTop = baseline + (prevTop - top);
                    else
                    {
                        segmentTop = baseline - (prevTop - top);
                        top = -top;
                    }

                    // The segment stores prevTrgLength as its value, which later reaches
                    // drawBarWithShape as trgLength; trgLength itself is used here only to break
                    // ties in the ordering.
                    insertSortedSegment(trgLength, new BarSegment(pt, left2, segmentTop, top, prevTrgLength), segments, valueAxis);

                    // The label anchor comes from the column's left edge, width and depth plus the
                    // segment's start and signed size; the three-argument DrawingContext carries
                    // no direction.
                    PointF2 gg = computeAnchorPoint(view2d, left2, barWidth, depth, segmentTop, top).copy();
                    DrawingContext labInfo = new DrawingContext(seriesIndex, pointInd2, gg.copy());
                    invalidSeries.addItem(labInfo);
                }
            }

            // Segments are drawn in their sorted sequence, with a fresh carry value for each
            // category.
            double prevSum5 = 1.0;
            for (int segIdx = 0; segIdx < segments.size(); segIdx++)
            {
                BarSegment labels2 = segments.get_Item(segIdx);
                double[] prevSum5Box = { prevSum5 };
                // The BarSegment top goes into the fifth argument, which drawBarWithShape forwards
                // as the baseline of drawBarFaces or drawCylinderSurface, and the size becomes the
                // height.
                drawBarWithShape(labels2.getPoint(), labels2.getLeft(), barWidth, depth,
                        labels2.getTop(), labels2.getSize(), labels2.getValue(), prevSum5Box, view2d);
                prevSum5 = prevSum5Box[0];
            }
            // Clearing both lists per category keeps one column's segments and labels from being
            // drawn again with the next column.
            segments.clear();
            drawLabels(invalidSeries, view2d);
            invalidSeries.clear();
        }
    }

    /**
     * Date-positioned counterpart of layoutStackedBars, using the baseline computed there. Unlike
     * that path it subtracts no origin from the first series' length or from prevTop, so both
     * lengths are measured from zero. Each series must hold a point for every date value.
     */
    private static void layoutStackedBarsOnCategoryAxis(float baseline, double axValOffset, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        List<DrawingContext> invalidSeries = new List<>();

        int maxDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMaxValue()), 14);
        int minDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14);
        int baseUnitScale = categoryAxis.getSettings().getBaseUnitScale();
        int mtxUnitY      = AxisLabelLayout3.diffDateUnits(baseUnitScale, maxDate, minDate, false) + 1;

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, 1);
        float depth         = view2d.getPlotArea().getDepth();
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        // The date values drive both the loop and the point index.
        List dateScaleList = CategoryOrder.getDateValues(view2d.getCategories(), false);
        int  dateCount     = dateScaleList.size();

        for (int idx = 0; idx < dateCount; idx++)
        {
            int levelsBelowMonth = idx;
            if (view2d.getRotationX() > 180) levelsBelowMonth = dateCount - 1 - idx;

            // Offset of this date's slot: categoryWidth times the units from the axis minimum. The
            // column then starts half a gap further right.
            float dateOffset = categoryWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                    AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(levelsBelowMonth)).intValue(), false),
                    ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
            float left2 = view2d.getPlotArea().getLeft() + gapSize / 2.0f + dateOffset;

            List<BarSegment> segments = new List<>();
            List<ChartSeries> seriesList = allSeries;

            for (int seriesPos = 0; seriesPos < seriesList.size(); seriesPos++)
            {
                ChartSeries serie       = seriesList.get_Item(seriesPos);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                int pointInd2 = levelsBelowMonth;
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    pointInd2 = dateCount - 1 - levelsBelowMonth;

                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pointInd2);
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                double[] valueBox = { pt.getValue4() };
                double[] prevBox  = { 0.0 };

                // Same stacking call as on the non-date path, with seriesList as the stack.
                boolean result = StackedValues.distributeWithinBounds(valueBox, prevBox, seriesList,
                        seriesPos, pointInd2,
                        valueAxis.getMaxValue(), valueAxis.getMinValue());
                double trgLength     = valueBox[0];
                double prevTrgLength = prevBox[0];

                if (result)
                {
                    // Pixel lengths without any origin correction, unlike layoutStackedBars.
                    float top     = (float) trgLength / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue())
                                    * view2d.getPlotArea().getHeight();
                    float prevTop = (float) prevTrgLength / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue())
                                    * view2d.getPlotArea().getHeight();

                    float segmentTop;
                    if (valueAxis.getSettings().isPlotOrderReversed())
                        segmentTop = baseline + (prevTop - top);
                    else
                    {
                        segmentTop = baseline - (prevTop - top);
                        top = -top;
                    }

                    insertSortedSegment(trgLength, new BarSegment(pt, left2, segmentTop, top, prevTrgLength), segments, valueAxis);

                    PointF2 gg = computeAnchorPoint(view2d, left2, barWidth, depth, segmentTop, top).copy();
                    DrawingContext labInfo = new DrawingContext(seriesIndex, pointInd2, gg.copy());
                    invalidSeries.addItem(labInfo);
                }
            }

            double prevSum5 = 1.0;
            for (int segIdx = 0; segIdx < segments.size(); segIdx++)
            {
                BarSegment labels2 = segments.get_Item(segIdx);
                double[] prevSum5Box = { prevSum5 };
                drawBarWithShape(labels2.getPoint(), labels2.getLeft(), barWidth, depth,
                        labels2.getTop(), labels2.getSize(), labels2.getValue(), prevSum5Box, view2d);
                prevSum5 = prevSum5Box[0];
            }
            segments.clear();
            drawLabels(invalidSeries, view2d);
            invalidSeries.clear();
        }
    }

    /**
     * Draws one column per category in which each series' segment is its share of the category
     * total, expressed as a percentage and scaled against the value axis. The baseline depends
     * only on the axis ends, not on an origin mode. Segments are sorted and drawn, and the
     * category's labels follow before the next category starts.
     */
    static void layoutPercentStackedBars(double axValOffset, int mtxUnitY, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        float baseline;
        // The baseline sits |min| / span of the plot height above the bottom: axis −20..100 on a
        // 480-high plot with bottom 500 gives 20 / 120 · 480 = 80, so the baseline is 420. A
        // reversed axis uses |max| instead.
        if (view2d.getPrimaryValueAxis().getSettings().isPlotOrderReversed())
        {
            baseline = view2d.getPlotArea().getBottom()
                       - (float) MathHelper.abs(valueAxis.getMaxValue()
                               / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()))
                         * view2d.getPlotArea().getHeight();
        }
        else
        {
            baseline = view2d.getPlotArea().getBottom()
                       - (float) MathHelper.abs(valueAxis.getMinValue()
                               / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()))
                         * view2d.getPlotArea().getHeight();
        }

        if (view2d.getPrimaryAxis().getSettings().getCategoryAxisType() == 1)
        {
            layoutPercentStackedBarsOnCategoryAxis(baseline, axValOffset, view2d);
            return;
        }

        List<DrawingContext> invalidSeries = new List<>();

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, 1);
        float depth         = view2d.getPlotArea().getDepth();
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
        {
            int mtxUnitX = itemIdx;
            if (view2d.getRotationX() > 180) mtxUnitX = mtxUnitY - 1 - itemIdx;

            float left2 = view2d.getPlotArea().getLeft() + categoryWidth * mtxUnitX + gapSize / 2.0f;
            List<BarSegment> segments = new List<>();

            List<ChartSeries> revSeries2 = allSeries;
            for (int seriesPos = 0; seriesPos < revSeries2.size(); seriesPos++)
            {
                ChartSeries serie       = revSeries2.get_Item(seriesPos);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();
                int pointInd2 = mtxUnitX;
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    pointInd2 = mtxUnitY - 1 - mtxUnitX;

                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pointInd2);
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                // Category total from sumSeriesValues at this point index. A zero total would make
                // the height formulas below divide by zero, so such points are skipped.
                double total = StackedValues.sumSeriesValues(revSeries2, pointInd2);
                if (total == 0.0) continue;

                double value = pt.getValue4();
                // Both boxes start at the point's value before distributeWithinAxis rewrites them.
                double[] valueBox = { value };
                double[] prevBox  = { value };

                // Unlike the plain stacked call, this one receives the category total and the
                // whole value axis rather than its max and min.
                boolean result = StackedValues.distributeWithinAxis(valueBox, prevBox, revSeries2,
                        seriesPos, pointInd2,
                        total, valueAxis);
                double trgLength     = valueBox[0];
                double prevTrgLength = prevBox[0];

                if (result)
                {
                    // The length becomes a percentage of the total, then pixels. trgLength 25 with
                    // total 200 is 12.5 percent; on a 0..100 axis with height 400 that is 12.5 /
                    // 100 · 400 = 50.
                    float top     = (float) trgLength * 100.0f / (float) total
                                    / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    float prevTop = (float) prevTrgLength * 100.0f / (float) total
                                    / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();

                    float segmentTop;
                    if (valueAxis.getSettings().isPlotOrderReversed())
                        segmentTop = baseline + (prevTop - top);
                    else
                    {
                        segmentTop = baseline - (prevTop - top);
                        top = -top;
                    }

                    insertSortedSegment(trgLength, new BarSegment(pt, left2, segmentTop, top, prevTrgLength), segments, valueAxis);

                    PointF2 gg = computeAnchorPoint(view2d, left2, barWidth, depth, segmentTop, top).copy();
                    DrawingContext labInfo = new DrawingContext(seriesIndex, pointInd2, gg.copy());
                    invalidSeries.addItem(labInfo);
                }
            }

            double prevSum5 = 1.0;
            for (int segIdx = 0; segIdx < segments.size(); segIdx++)
            {
                BarSegment labels2 = segments.get_Item(segIdx);
                double[] prevSum5Box = { prevSum5 };
                drawBarWithShape(labels2.getPoint(), labels2.getLeft(), barWidth, depth,
                        labels2.getTop(), labels2.getSize(), labels2.getValue(), prevSum5Box, view2d);
                prevSum5 = prevSum5Box[0];
            }
            segments.clear();
            drawLabels(invalidSeries, view2d);
            invalidSeries.clear();
        }
    }

    /**
     * Date-positioned counterpart of layoutPercentStackedBars with the same share arithmetic. Only
     * the column position differs: it is taken from each date's unit distance to the axis minimum.
     */
    private static void layoutPercentStackedBarsOnCategoryAxis(float baseline, double axValOffset, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        List<DrawingContext> invalidSeries = new List<>();

        int maxDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMaxValue()), 14);
        int minDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14);
        int baseUnitScale = categoryAxis.getSettings().getBaseUnitScale();
        int mtxUnitY      = AxisLabelLayout3.diffDateUnits(baseUnitScale, maxDate, minDate, false) + 1;

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        float barWidth      = view2d.getPlotArea().computeBarWidth(false, mtxUnitY, 1);
        float depth         = view2d.getPlotArea().getDepth();
        float gapSize       = barWidth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        List dateScaleList = CategoryOrder.getDateValues(view2d.getCategories(), false);
        int  dateCount     = dateScaleList.size();

        for (int idx = 0; idx < dateCount; idx++)
        {
            int levelsBelowMonth = idx;
            if (view2d.getRotationX() > 180) levelsBelowMonth = dateCount - 1 - idx;

            float dateOffset = categoryWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                    AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(levelsBelowMonth)).intValue(), false),
                    ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
            float left2 = view2d.getPlotArea().getLeft() + gapSize / 2.0f + dateOffset;

            List<BarSegment> segments = new List<>();

            List<ChartSeries> revSeries2 = allSeries;
            for (int seriesPos = 0; seriesPos < revSeries2.size(); seriesPos++)
            {
                ChartSeries serie       = revSeries2.get_Item(seriesPos);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                int pointInd2 = levelsBelowMonth;
                if (categoryAxis.getSettings().isPlotOrderReversed())
                    pointInd2 = dateCount - 1 - levelsBelowMonth;

                ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pointInd2);
                if (pt == null) continue;
                if (pt.isInvalid()) continue;

                // Zero totals are skipped for the same division reason as on the non-date path.
                double total = StackedValues.sumSeriesValues(revSeries2, pointInd2);
                if (total == 0.0) continue;

                double value = pt.getValue4();
                double[] valueBox = { value };
                double[] prevBox  = { value };

                boolean result = StackedValues.distributeWithinAxis(valueBox, prevBox, revSeries2,
                        seriesPos, pointInd2,
                        total, valueAxis);
                double trgLength     = valueBox[0];
                double prevTrgLength = prevBox[0];

                if (result)
                {
                    float top     = (float) trgLength * 100.0f / (float) total
                                    / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    float prevTop = (float) prevTrgLength * 100.0f / (float) total
                                    / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();

                    float segmentTop;
                    if (valueAxis.getSettings().isPlotOrderReversed())
                        segmentTop = baseline + (prevTop - top);
                    else
                    {
                        segmentTop = baseline - (prevTop - top);
                        top = -top;
                    }

                    insertSortedSegment(trgLength, new BarSegment(pt, left2, segmentTop, top, prevTrgLength), segments, valueAxis);

                    PointF2 gg = computeAnchorPoint(view2d, left2, barWidth, depth, segmentTop, top).copy();
                    DrawingContext labInfo = new DrawingContext(seriesIndex, pointInd2, gg.copy());
                    invalidSeries.addItem(labInfo);
                }
            }

            double prevSum5 = 1.0;
            for (int segIdx = 0; segIdx < segments.size(); segIdx++)
            {
                BarSegment labels2 = segments.get_Item(segIdx);
                double[] prevSum5Box = { prevSum5 };
                drawBarWithShape(labels2.getPoint(), labels2.getLeft(), barWidth, depth,
                        labels2.getTop(), labels2.getSize(), labels2.getValue(), prevSum5Box, view2d);
                prevSum5 = prevSum5Box[0];
            }
            segments.clear();
            drawLabels(invalidSeries, view2d);
            invalidSeries.clear();
        }
    }

    /**
     * Draws every series in its own depth strip instead of side by side, with one column per
     * category per series, and draws each label right after its column. Rotation picks the
     * nesting: series outside and categories inside for 0–90 and 180–270 degrees, categories
     * outside and series inside for 90–180 and 270–360. baseline is passed unchanged to drawBar
     * and computeSegmentPoint.
     */
    static void layoutDepthClusteredBars(float baseline, double axValOffset, int mtxUnitY, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        if (view2d.getPrimaryAxis().getSettings().getCategoryAxisType() == 1)
        {
            layoutDepthClusteredBarsOnCategoryAxis(baseline, axValOffset, view2d);
            return;
        }

        // Depth percent and the group's gap depth and gap width become fractions; the gap values
        // are read from the first series' group and masked to unsigned 16 bits.
        float depthPercent = view2d.getDepthPercent() / 100.0f;
        float gapDepth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        float gapWidth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        List<DrawingContext> invalidSeries = new List<>();
        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        // Column width leaves room for the gap: categoryWidth 100 with gap width 150 percent gives
        // 100 / 2.5 = 40, and startCol 60 is the whole gap, half of which goes before the column.
        float columnWidth   = categoryWidth / (1.0f + gapWidth);
        float startCol      = columnWidth * gapWidth;
        // Column depth shrinks the same way: categoryWidth 100, depth percent 100 and gap depth
        // 150 percent give 40.
        float columnDepth   = categoryWidth * depthPercent / (1.0f + gapDepth);

        List<ChartSeries> revSeries2 = allSeries;

        // Rotations outside 0–359 match neither branch, so nothing is drawn.
        if (view2d.getRotationX() >= 0 && view2d.getRotationX() < 90
                || view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
        {
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                // Series default to last-to-first. The 180–270 band flips that back to
                // first-to-last, and a reversed series axis flips it once more. With 3 series at
                // 30 degrees and no reversal, indexes 2, 1 and 0 are drawn in turn.
                int serInd2 = revSeries2.size() - 1 - seriesInd;
                if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
                {
                    // Categories run first to last, reversed in the 180–270 band.
                    int mtxUnitX2 = itemIdx;
                    if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                    {
                        mtxUnitX2 = mtxUnitY - 1 - mtxUnitX2;
                    }

                    // Column left edge: slot start plus half the gap. categoryWidth 100, slot 2,
                    // startCol 60 and plot left 20 give 20 + 200 + 30 = 250.
                    float leftCol = view2d.getPlotArea().getLeft() + (categoryWidth * mtxUnitX2 + startCol / 2.0f);

                    int pi = mtxUnitX2;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = mtxUnitY - 1 - mtxUnitX2;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    // Same signed height formula as in layoutClusteredBars.
                    float height = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    // seriesIndex + 1 is a 1-based series number; together with the series count
                    // it tells the shape methods which depth strip the column occupies.
                    drawBar(pt, baseline, height, leftCol, columnWidth, columnDepth, seriesIndex + 1,
                            revSeries2.size(), view2d);

                    boolean isDown = StackedValues.subtractWithPrecision(height, 0.0) < 0.0;
                    // The label anchor comes from the same geometry, moved 8 units past the column
                    // end and placed in depth according to the rotation sector.
                    PointF2 anchor = computeSegmentPoint(baseline, height, leftCol, columnWidth, columnDepth,
                            seriesIndex + 1, revSeries2.size(),
                            isDown, view2d).copy();
                    // The list holds only this point, so each label is drawn directly after its
                    // column and before the next one.
                    invalidSeries.clear();
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi, anchor.copy(), isDown));
                    drawLabels(invalidSeries, view2d);
                }
            }
        }
        else if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 180
                || view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
        {
            // Categories outside, series inside; in the 270–360 band categories run last to first.
            for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
            {
                int mtxUnitX2 = itemIdx;
                if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                {
                    mtxUnitX2 = mtxUnitY - 1 - mtxUnitX2;
                }

                for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
                {
                    // Series default to first-to-last here. The 270–360 band reverses them, and a
                    // reversed series axis reverses them again.
                    int serInd2 = seriesInd;
                    if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                    {
                        serInd2 = revSeries2.size() - 1 - serInd2;
                    }
                    if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                    {
                        serInd2 = revSeries2.size() - 1 - serInd2;
                    }

                    ChartSeries serie       = revSeries2.get_Item(serInd2);
                    int         seriesIndex = serie.getIndex();
                    float leftCol = view2d.getPlotArea().getLeft() + (categoryWidth * mtxUnitX2 + startCol / 2.0f);

                    List pts = serie.getPoints();
                    int pi = mtxUnitX2;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = mtxUnitY - 1 - mtxUnitX2;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    float height = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    drawBar(pt, baseline, height, leftCol, columnWidth, columnDepth, seriesIndex + 1,
                            revSeries2.size(), view2d);

                    boolean isDown = StackedValues.subtractWithPrecision(height, 0.0) < 0.0;
                    PointF2 anchor = computeSegmentPoint(baseline, height, leftCol, columnWidth, columnDepth,
                            seriesIndex + 1, revSeries2.size(),
                            isDown, view2d).copy();
                    invalidSeries.clear();
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi, anchor.copy(), isDown));
                    drawLabels(invalidSeries, view2d);
                }
            }
        }
    }

    /**
     * Date-positioned counterpart of layoutDepthClusteredBars. The slot count comes from the
     * category axis range in base units and column left edges from each date's unit distance to
     * the axis minimum; the rotation nesting and per-column labels are the same.
     */
    private static void layoutDepthClusteredBarsOnCategoryAxis(float baseline, double axValOffset, ChartView view2d)
    {
        List<ChartSeries> srsGrp        = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();
        ChartAxis         serieAxis     = view2d.getSeriesAxis2();

        float depthPercent = view2d.getDepthPercent() / 100.0f;
        float gapDepth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        float gapWidth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapWidth() & 0xFFFF) / 100.0f;

        List<DrawingContext> invalidSeries = new List<>();

        int maxDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMaxValue()), 14);
        int minDate       = ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14);
        int baseUnitScale = categoryAxis.getSettings().getBaseUnitScale();
        int mtxUnitY      = AxisLabelLayout3.diffDateUnits(baseUnitScale, maxDate, minDate, false) + 1;

        float categoryWidth = view2d.getPlotArea().getWidth() / mtxUnitY;
        float columnWidth   = categoryWidth / (1.0f + gapWidth);
        float startCol      = columnWidth * gapWidth;
        float columnDepth   = categoryWidth * depthPercent / (1.0f + gapDepth);

        List<ChartSeries> revSeries2 = srsGrp;
        List dateScaleList = CategoryOrder.getDateValues(view2d.getCategories(), false);
        // idxInter counts the date values, and each series must hold at least that many points.
        int  idxInter      = dateScaleList.size();

        if (view2d.getRotationX() >= 0 && view2d.getRotationX() < 90
                || view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
        {
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                int serInd2 = revSeries2.size() - 1 - seriesInd;
                if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (serieAxis.getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int dateInd = 0; dateInd < idxInter; dateInd++)
                {
                    int levelsBelowMonth = dateInd;
                    if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                    {
                        levelsBelowMonth = idxInter - 1 - levelsBelowMonth;
                    }
                    // Slot offset for this date; the column then starts half the total gap further
                    // right.
                    float dateOffset = categoryWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(levelsBelowMonth)).intValue(), false),
                            ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
                    float leftCol = view2d.getPlotArea().getLeft() + dateOffset + startCol / 2.0f;

                    int pi = levelsBelowMonth;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = idxInter - 1 - levelsBelowMonth;
                    }

                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    float height = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    drawBar(pt, baseline, height, leftCol, columnWidth, columnDepth, seriesIndex + 1,
                            revSeries2.size(), view2d);

                    boolean isDown = StackedValues.subtractWithPrecision(height, 0.0) < 0.0;
                    PointF2 anchor = computeSegmentPoint(baseline, height, leftCol, columnWidth, columnDepth,
                            seriesIndex + 1, revSeries2.size(),
                            isDown, view2d).copy();
                    invalidSeries.clear();
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi, anchor.copy(), isDown));
                    drawLabels(invalidSeries, view2d);
                }
            }
        }
        else if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 180
                || view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
        {
            // In this band dates form the outer loop, so the slot offset is computed once per date
            // for all series.
            for (int dateInd = 0; dateInd < idxInter; dateInd++)
            {
                int dateValue = dateInd;
                if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                {
                    dateValue = idxInter - 1 - dateValue;
                }
                float dateOffset = categoryWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                        AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(dateValue)).intValue(), false),
                        ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
                float leftCol = view2d.getPlotArea().getLeft() + dateOffset + startCol / 2.0f;

                for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
                {
                    int serInd2 = seriesInd;
                    if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                    {
                        serInd2 = revSeries2.size() - 1 - serInd2;
                    }
                    if (serieAxis.getSettings().isPlotOrderReversed())
                    {
                        serInd2 = revSeries2.size() - 1 - serInd2;
                    }

                    ChartSeries serie       = revSeries2.get_Item(serInd2);
                    int         seriesIndex = serie.getIndex();
                    List        pts         = serie.getPoints();
                    int pi = dateValue;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = idxInter - 1 - dateValue;
                    }

                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    float height = (float) StackedValues.subtractWithPrecision(axValOffset, valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    drawBar(pt, baseline, height, leftCol, columnWidth, columnDepth, seriesIndex + 1,
                            revSeries2.size(), view2d);

                    boolean isDown = StackedValues.subtractWithPrecision(height, 0.0) < 0.0;
                    PointF2 anchor = computeSegmentPoint(baseline, height, leftCol, columnWidth, columnDepth,
                            seriesIndex + 1, revSeries2.size(),
                            isDown, view2d).copy();
                    invalidSeries.clear();
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi, anchor.copy(), isDown));
                    drawLabels(invalidSeries, view2d);
                }
            }
        }
    }

    /**
     * For each series, computes a two-point cross-section at every category's value, joins
     * neighbouring cross-sections into shaded ribbons through connectAdjacentFaces, then draws
     * that series' labels. Series are visited in an order set by rotation and series-axis
     * direction. No column width is used; positions sit on the slot edge, or on its centre in
     * between-category layout.
     */
    static void layoutOverlappedBars(float baseline, double axValOffset, int mtxUnitY, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        if (view2d.getPrimaryAxis().getSettings().getCategoryAxisType() == 1)
        {
            layoutOverlappedBarsOnCategoryAxis(baseline, axValOffset, view2d);
            return;
        }

        // Depth fraction and gap depth fraction; the gap depth is read from the first series'
        // group and masked to 16 bits.
        float depthPercent = view2d.getDepthPercent() / 100.0f;
        float gapDepth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        List<DrawingContext> invalidSeries = new List<>();
        // The first rotation branch divides heights by actual max minus actual min, the second by
        // getMaxValue minus getMinValue. On a logarithmic axis axValOffset is converted with
        // toLogScale before use.
        double actualMax = valueAxis.getActualMaxValue();
        double actualMin = valueAxis.getActualMinValue();
        double offset    = valueAxis.getSettings().isLogarithmic() ? valueAxis.toLogScale(axValOffset) : axValOffset;

        // categories sit between tick marks unless the axis crosses on them without a data table
        int betweenCategories = !categoryAxis.isBetweenCategories() && !view2d.getSourceChart().hasDataTable() ? 0 : 1;
        // Between-category layout gives one slot per category; otherwise there is one fewer slot,
        // with a floor of 1. Five categories on a 400-wide plot give 80 per slot in the first case
        // and 100 in the second; a single category gets the whole width either way.
        int slotCount;
        if (betweenCategories != 0)
        {
            slotCount = mtxUnitY;
        }
        else
        {
            slotCount = mtxUnitY - 1;
            if (slotCount == 0) slotCount = 1;
        }
        float slotWidth   = view2d.getPlotArea().getWidth() / slotCount;
        // Ribbon depth from the slot width: slot 80, depth percent 100 and gap depth 100 percent
        // give 40.
        float columnDepth = slotWidth * depthPercent / (1.0f + gapDepth);
        // One entry per category for the current series, null where the point is missing; cleared
        // after each series.
        List<BarPoints> segs2 = new List<>();

        List<ChartSeries> revSeries2 = allSeries;

        if (view2d.getRotationX() >= 0 && view2d.getRotationX() < 90
                || view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
        {
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                // Series order as in layoutDepthClusteredBars: last-to-first by default, flipped
                // in 180–270 and flipped again for a reversed series axis.
                int serInd2 = revSeries2.size() - 1 - seriesInd;
                if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
                {
                    int mtxUnitX2 = itemIdx;
                    if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                    {
                        mtxUnitX2 = mtxUnitY - 1 - mtxUnitX2;
                    }

                    // Position on the slot edge, moved to the slot centre in between-category
                    // layout: slot 80, index 2 and plot left 20 give 180, or 220 when centred.
                    float leftCol = view2d.getPlotArea().getLeft() + slotWidth * mtxUnitX2;
                    if (betweenCategories != 0)
                        leftCol += slotWidth / 2.0f;

                    int pi = mtxUnitX2;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = mtxUnitY - 1 - mtxUnitX2;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt != null && !pt.isInvalid())
                    {
                        // Height measured against the possibly log-converted offset and divided by
                        // the actual axis span.
                        float height = (float) (offset - valueAxis.scaleValue(pt.getValue4()))
                                       / (float) (actualMax - actualMin) * view2d.getPlotArea().getHeight();
                        if (valueAxis.getSettings().isPlotOrderReversed())
                        {
                            height = -height;
                        }
                        // computeBarSidePoints returns two points at this value in the series'
                        // depth strip; BarPoints pairs them with the data point for the ribbon
                        // step.
                        BarPoints segs = new BarPoints(pt,
                                computeBarSidePoints(baseline, height, leftCol, columnDepth, seriesIndex + 1,
                                        revSeries2.size(), view2d));
                        segs2.addItem(segs);

                        // Rotations from 90 up to 270 anchor the label on the second point of the
                        // pair, all others on the first.
                        int ptIndexInArray = 0;
                        if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 270)
                        {
                            ptIndexInArray = 1;
                        }

                        invalidSeries.addItem(new DrawingContext(seriesIndex, pi,
                                segs.getPoints()[ptIndexInArray].copy()));
                    }
                    else
                    {
                        // The null keeps later entries aligned with their categories and makes
                        // connectAdjacentFaces break the ribbon at this gap.
                        segs2.addItem(null);
                    }
                }

                // This series' ribbons are drawn first, then its labels; both lists are cleared
                // before the next series.
                connectAdjacentFaces(view2d, segs2);
                segs2.clear();
                drawLabels(invalidSeries, view2d);
                invalidSeries.clear();
            }
        }
        else if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 180
                || view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
        {
            // In this rotation range series run first to last, reversed for 270–360 and reversed
            // again for a reversed series axis.
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                int serInd2 = seriesInd;
                if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int itemIdx = 0; itemIdx < mtxUnitY; itemIdx++)
                {
                    int mtxUnitX2 = itemIdx;
                    if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                    {
                        mtxUnitX2 = mtxUnitY - 1 - mtxUnitX2;
                    }
                    float leftCol = view2d.getPlotArea().getLeft() + slotWidth * mtxUnitX2;
                    if (betweenCategories != 0)
                        leftCol += slotWidth / 2.0f;

                    int pi = mtxUnitX2;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = mtxUnitY - 1 - mtxUnitX2;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    // Here missing points are skipped without a null entry, so the points on
                    // either side of a gap become neighbours in segs2 and are joined directly.
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    // This branch divides by getMaxValue − getMinValue rather than by the actual
                    // range.
                    float height = (float) (offset - valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    BarPoints segs = new BarPoints(pt,
                            computeBarSidePoints(baseline, height, leftCol, columnDepth, seriesIndex + 1,
                                    revSeries2.size(), view2d));
                    segs2.addItem(segs);

                    int ptIndexInArray = 0;
                    if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 270)
                    {
                        ptIndexInArray = 1;
                    }
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi,
                            segs.getPoints()[ptIndexInArray].copy()));
                }

                connectAdjacentFaces(view2d, segs2);
                segs2.clear();
                drawLabels(invalidSeries, view2d);
                invalidSeries.clear();
            }
        }
    }

    /**
     * Date-positioned counterpart of layoutOverlappedBars. Slot width is the plot width over the
     * axis category count, and each point sits at its date's unit distance from the axis minimum
     * times that width, centred in between-category layout. Heights use axValOffset directly,
     * without log conversion.
     */
    private static void layoutOverlappedBarsOnCategoryAxis(float baseline, double axValOffset, ChartView view2d)
    {
        List<ChartSeries> allSeries     = view2d.getAllSeries();
        ChartAxis         categoryAxis  = view2d.getPrimaryAxis();
        ChartAxis         valueAxis     = view2d.getPrimaryValueAxis();

        float depthPercent = view2d.getDepthPercent() / 100.0f;
        float gapDepth     = (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                              .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        List<DrawingContext> invalidSeries = new List<>();

        int baseUnitScale     = categoryAxis.getSettings().getBaseUnitScale();
        int categoryCount     = categoryAxis.getCategoryCount();
        int betweenCategories = !categoryAxis.isBetweenCategories() && !view2d.getSourceChart().hasDataTable() ? 0 : 1;

        // Slot width from getCategoryCount: 400 over 8 categories is 50, so a date 3 units after
        // the minimum sits 150 past plot left, or 175 when centred.
        float slotWidth   = view2d.getPlotArea().getWidth() / categoryCount;
        float columnDepth = slotWidth * depthPercent / (1.0f + gapDepth);
        List<BarPoints> segs2 = new List<>();

        List<ChartSeries> revSeries2    = allSeries;
        List              dateScaleList = CategoryOrder.getDateValues(view2d.getCategories(), false);
        int               idxInter      = dateScaleList.size();

        if (view2d.getRotationX() >= 0 && view2d.getRotationX() < 90
                || view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
        {
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                int serInd2 = revSeries2.size() - 1 - seriesInd;
                if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int dateInd = 0; dateInd < idxInter; dateInd++)
                {
                    int dateValue = dateInd;
                    if (view2d.getRotationX() >= 180 && view2d.getRotationX() < 270)
                    {
                        dateValue = idxInter - 1 - dateValue;
                    }
                    float dateOffset = slotWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(dateValue)).intValue(), false),
                            ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
                    float leftCol = view2d.getPlotArea().getLeft() + dateOffset;
                    if (betweenCategories != 0)
                        leftCol += slotWidth / 2.0f;

                    int pi = dateValue;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = idxInter - 1 - dateValue;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    if (pt != null && !pt.isInvalid())
                    {
                        float height = (float) (axValOffset - valueAxis.scaleValue(pt.getValue4()))
                                       / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                        if (valueAxis.getSettings().isPlotOrderReversed())
                        {
                            height = -height;
                        }
                        BarPoints segs = new BarPoints(pt,
                                computeBarSidePoints(baseline, height, leftCol, columnDepth, seriesIndex + 1,
                                        revSeries2.size(), view2d));
                        segs2.addItem(segs);

                        int ptIndexInArray = 0;
                        if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 270)
                        {
                            ptIndexInArray = 1;
                        }

                        invalidSeries.addItem(new DrawingContext(seriesIndex, pi,
                                segs.getPoints()[ptIndexInArray].copy()));
                    }
                    else
                    {
                        // A null placeholder breaks the ribbon at a missing date in this rotation
                        // branch.
                        segs2.addItem(null);
                    }
                }

                connectAdjacentFaces(view2d, segs2);
                segs2.clear();
                drawLabels(invalidSeries, view2d);
                invalidSeries.clear();
            }
        }
        else if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 180
                || view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
        {
            for (int seriesInd = 0; seriesInd < revSeries2.size(); seriesInd++)
            {
                int serInd2 = seriesInd;
                if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }
                if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
                {
                    serInd2 = revSeries2.size() - 1 - serInd2;
                }

                ChartSeries serie       = revSeries2.get_Item(serInd2);
                int         seriesIndex = serie.getIndex();
                List        pts         = serie.getPoints();

                for (int dateInd = 0; dateInd < idxInter; dateInd++)
                {
                    int dateValue = dateInd;
                    if (view2d.getRotationX() >= 270 && view2d.getRotationX() < 360)
                    {
                        dateValue = idxInter - 1 - dateValue;
                    }
                    float dateOffset = slotWidth * AxisLabelLayout3.diffDateUnits(baseUnitScale,
                            AxisLabelLayout3.toDateUnits(baseUnitScale, ((Integer) dateScaleList.get_Item(dateValue)).intValue(), false),
                            ObjectCasts.toInt32(Double.valueOf(categoryAxis.getMinValue()), 14), false);
                    float leftCol = view2d.getPlotArea().getLeft() + dateOffset;
                    if (betweenCategories != 0)
                        leftCol += slotWidth / 2.0f;

                    int pi = dateValue;
                    if (categoryAxis.getSettings().isPlotOrderReversed())
                    {
                        pi = idxInter - 1 - dateValue;
                    }
                    ChartDataPoint pt = (ChartDataPoint) pts.get_Item(pi);
                    // In this branch missing points are skipped, so ribbons join across the gap.
                    if (pt == null) continue;
                    if (pt.isInvalid()) continue;

                    float height = (float) (axValOffset - valueAxis.scaleValue(pt.getValue4()))
                                   / (float) (valueAxis.getMaxValue() - valueAxis.getMinValue()) * view2d.getPlotArea().getHeight();
                    if (valueAxis.getSettings().isPlotOrderReversed())
                    {
                        height = -height;
                    }
                    BarPoints segs = new BarPoints(pt,
                            computeBarSidePoints(baseline, height, leftCol, columnDepth, seriesIndex + 1,
                                    revSeries2.size(), view2d));
                    segs2.addItem(segs);

                    int ptIndexInArray = 0;
                    if (view2d.getRotationX() >= 90 && view2d.getRotationX() < 270)
                    {
                        ptIndexInArray = 1;
                    }
                    invalidSeries.addItem(new DrawingContext(seriesIndex, pi,
                            segs.getPoints()[ptIndexInArray].copy()));
                }

                connectAdjacentFaces(view2d, segs2);
                segs2.clear();
                drawLabels(invalidSeries, view2d);
                invalidSeries.clear();
            }
        }
    }

    // Keeps the segments ordered by their rounded screen position so they are drawn back to front.
    private static void insertSortedSegment(double height, BarSegment newSegment,
                                             List<BarSegment> segments, ChartAxis valueAxis)
    {
        // The elevation of the view behind the value axis sets which way the order runs, and the
        // value axis direction resolves ties.
        ChartView view2d = valueAxis.getView();
        // The sort key is the segment's far end, top plus size, with 0.5 added before integer
        // conversion; top 300 and size −60 give 240.5. Because keys are integers, segments whose
        // ends differ only by a fraction can compare equal and go through the tie rules.
        int mtxUnitX = ObjectCasts.toInt32(Float.valueOf(newSegment.getTop() + newSegment.getSize() + 0.5f), 13);

        if (segments.size() == 0)
        {
            // The first segment of a category goes straight in.
            segments.addItem(newSegment);
        }
        else
        {
            for (int i = 0; i < segments.size(); i++)
            {
                BarSegment bs    = segments.get_Item(i);
                int        bsMtx = ObjectCasts.toInt32(Float.valueOf(bs.getTop() + bs.getSize() + 0.5f), 13);

                if (view2d.getElevation() >= 0)
                {
                    // With non-negative elevation keys stay descending: the new segment goes
                    // before the first one with a smaller key. Keys [250, 180] and a new key of
                    // 200 give [250, 200, 180].
                    if (mtxUnitX > bsMtx)
                    {
                        segments.insertItem(i, newSegment);
                        break;
                    }
                    else if (mtxUnitX == bsMtx)
                    {
                        // On equal keys with a reversed value axis, a positive length goes before
                        // the match and anything else after it; on a normal axis a negative length
                        // goes before.
                        if (valueAxis.getSettings().isPlotOrderReversed())
                        {
                            if (height > 0.0) segments.insertItem(i, newSegment);
                            else segments.insertItem(i + 1, newSegment);
                        }
                        else
                        {
                            if (height < 0.0) segments.insertItem(i, newSegment);
                            else segments.insertItem(i + 1, newSegment);
                        }
                        break;
                    }
                    else
                    {
                        // When every segment has been passed without an insertion, the new one is
                        // appended, so the smallest key ends up last.
                        if (i == segments.size() - 1) { segments.addItem(newSegment); break; }
                        continue;
                    }
                }
                else
                {
                    // Negative elevation keeps keys ascending, and the tie rules swap which axis
                    // direction puts positive lengths first.
                    if (mtxUnitX < bsMtx)
                    {
                        segments.insertItem(i, newSegment);
                        break;
                    }
                    else if (mtxUnitX == bsMtx)
                    {
                        if (!valueAxis.getSettings().isPlotOrderReversed())
                        {
                            if (height > 0.0) segments.insertItem(i, newSegment);
                            else segments.insertItem(i + 1, newSegment);
                        }
                        else
                        {
                            if (height < 0.0) segments.insertItem(i, newSegment);
                            else segments.insertItem(i + 1, newSegment);
                        }
                        break;
                    }
                    else
                    {
                        if (i == segments.size() - 1) { segments.addItem(newSegment); break; }
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Anchor for a clustered bar's label. mtxUnitX is the bar's left edge and mtxUnitY its width,
     * while baseline and height give its vertical extent. The result is the bar's horizontal
     * centre at baseline + height, moved 8 units past the end and projected with zero depth
     * through computeBarEdgePoint.
     */
    private static PointF2 computeLabelPoint2(ChartView view2d, float mtxUnitX, float mtxUnitY,
                                               float baseline, float height, boolean isDown)
    {
        float halfWidth = mtxUnitY / 2.0f;
        float margin    = 8.0f;
        float labelY;
        // isDown picks the side: height −200 gives −208 and height 150 gives 158.
        if (isDown)
            labelY = height - margin;
        else
            labelY = height + margin;
        float centerX = view2d.getPlotArea().getCenterX();
        float x       = mtxUnitX + halfWidth;
        // computeBarEdgePoint centres its edge on the plot, so the distance to the centre is
        // doubled as the span, and corner 0 (left of centre) or 1 (right of it) is taken. In
        // rotation sectors 0, 7 and 8 with zero depth those corners land exactly on x: x 250 and
        // centre 300 give span 100 and corner 0 at 300 − 50 = 250.
        if (x <= centerX)
        {
            return computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (centerX - x), 0.0f, 0);
        }
        return computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (x - centerX), 0.0f, 1);
    }

    /**
     * Label anchor for a stacked segment. mtxUnitX is the column's left edge, mtxUnitY its width,
     * mtxUnitDX its depth, mtxUnitX2 the segment start and mtxWidth its signed size; the vertical
     * position is the segment's middle, mtxUnitX2 + mtxWidth / 2. The 45-degree rotation sector
     * chooses a horizontal offset across the width, may drop the depth, and selects which corner
     * of computeBarEdgePoint is returned.
     */
    static PointF2 computeAnchorPoint(ChartView view2d, float mtxUnitX, float mtxUnitY, float mtxUnitDX, float mtxUnitX2, float mtxWidth)
    {
        // Sector index: rotation 100 gives 2 and rotation 360 gives 8.
        int   dir     = view2d.getRotationX() / 45;
        float offsetX = 0.0f;
        int   posId   = 0;

        // Sectors 0, 7 and 8 aim at the centre of the width, 1 and 2 at the right edge, 5 and 6 at
        // the left edge; sectors 1, 2, 5 and 6 also zero the depth. Sectors 3 and 4 aim at the
        // centre and set posId to 1 or 2, which switches to corners 3 and 2 below.
        switch (dir)
        {
            case 0:
            case 8:
                offsetX = mtxUnitY / 2.0f;
                break;
            case 1:
                offsetX = mtxUnitY;
                mtxUnitDX = 0.0f;
                break;
            case 2:
                offsetX = mtxUnitY;
                mtxUnitDX = 0.0f;
                break;
            case 3:
                offsetX = mtxUnitY / 2.0f;
                posId = 1;
                break;
            case 4:
                offsetX = mtxUnitY / 2.0f;
                posId = 2;
                break;
            case 5:
                offsetX = 0.0f;
                mtxUnitDX = 0.0f;
                break;
            case 6:
                offsetX = 0.0f;
                mtxUnitDX = 0.0f;
                break;
            case 7:
                offsetX = mtxUnitY / 2.0f;
                break;
            default:
                break;
        }

        float centerX = view2d.getPlotArea().getCenterX();
        float x = mtxUnitX + offsetX;
        // Left of the plot centre the result is corner 0, or 3 when posId is set; right of it
        // corner 1, or 2. The doubled distance is passed as the span, matching
        // computeBarEdgePoint's centring.
        if (x <= centerX)
        {
            float span = 2.0f * (centerX - x);
            int edge;
            if (posId == 0)
                edge = 0;
            else
                edge = 3;
            // A segment starting at 300 with size −60 gives a vertical anchor of 270.
            return computeBarEdgePoint(view2d, mtxUnitX2 + mtxWidth / 2.0f, span, mtxUnitDX, edge);
        }
        float span = 2.0f * (x - centerX);
        int edge;
        if (posId == 0)
            edge = 1;
        else
            edge = 2;
        return computeBarEdgePoint(view2d, mtxUnitX2 + mtxWidth / 2.0f, span, mtxUnitDX, edge);
    }

    /**
     * Places and draws one data label per DrawingContext. Each entry supplies a series index and a
     * point index (read through getWidth and getHeight), an anchor point and two flags. The label
     * is measured through LabelFactory.renderDataLabel, centred horizontally on the anchor and
     * placed vertically by the flags, then positioned and drawn. The series index is used as a
     * position in getAllSeries.
     */
    static void drawLabels(List<DrawingContext> invalidSeries, ChartView view2d)
    {
        List<ChartSeries> allSeries = view2d.getAllSeries();

        for (int i = 0; i < invalidSeries.size(); i++)
        {
            DrawingContext label = invalidSeries.get_Item(i);

            int     seriesIdx = label.getWidth();
            int     pointIdx  = label.getHeight();
            PointF2 anchor    = label.getPath().copy();

            boolean animationVector4 = label.isOptionSet();
            boolean animationVector5 = label.isOption();

            // The data label object is fetched from the point itself; it later receives the
            // computed position.
            DataLabelRenderer lab = ((ChartDataPoint) view2d.getAllSeries().get_Item(seriesIdx).getPoints().get_Item(pointIdx)).getDataLabel();
            // Size of the rendered label; the plot width, converted to an integer, is passed along
            // with it.
            SizeF rect3 = LabelFactory.renderDataLabel(allSeries, seriesIdx, pointIdx,
                    ObjectCasts.toInt32(Float.valueOf(view2d.getPlotArea().getWidth()), 13), view2d,
                    view2d.getPrimaryAxis()).getSize();

            // Centred on the anchor by default: a 40 × 16 label at (200, 300) gets left 180 and
            // top 292.
            float left = anchor.getX() - rect3.getWidth() / 2.0f;
            float top  = anchor.getY() - rect3.getHeight() / 2.0f;

            // When isOptionSet is true the label hangs off the anchor instead of being centred:
            // with isOption its bottom edge sits on the anchor (top 284 in that example),
            // otherwise its top edge does (top 300).
            if (animationVector4)
            {
                if (animationVector5)
                {
                    top = anchor.getY() - rect3.getHeight();
                }
                else
                {
                    top = anchor.getY();
                }
            }

            // The position is stored on the label before drawing, and drawDataLabel receives a
            // deepClone of the label's format.
            LabelFactory.positionLabel(left, top, lab, rect3.copy(), view2d);
            LabelFactory.drawDataLabel(allSeries, seriesIdx, pointIdx, lab.labelFormat.value.deepClone(), view2d,
                    view2d.getPrimaryAxis());
        }
    }

    /**
     * Draws one bar body for a point, choosing the geometry from the series' Bar3DShape code. The
     * floats are, in order, left, width, depth, baseline and height, followed by the running
     * length trgLength and a one-element carry box. Codes 0, 4 and 5 go to drawBarFaces and codes
     * 1, 2 and 3 to drawCylinderSurface; any other code draws nothing.
     */
    private static void drawBarWithShape(ChartDataPoint pt, float mtxUnitX, float mtxUnitY, float tck2,
                                          float mtxUnitDX, float mtxUnitX2, double trgLength, double[] prevSum3,
                                          ChartView view2d)
    {
        ChartSeries group = pt.getSeriesContext();
        // Both scales default to 1, meaning full width at each end.
        double mtxUnitMax4 = 1.0;
        double mtxUnitMax3 = 1.0;

        switch (group.getSeries().getBar3DShape())
        {
            // Code 0 draws flat faces with both scales at 1.
            case 0:
                drawBarFaces(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) mtxUnitMax4, (float) mtxUnitMax3);
                break;
            case 1:
            {
                double topRatio;
                // Not stacked: a top scale of 0 collapses the top ring to its centre, so the sides
                // meet in one point, while the bottom keeps scale 1.
                if (!ChartTypeCharacterizer.isStacked(group.getSeries().getType())
                        && !ChartTypeCharacterizer.isPercentStacked(group.getSeries().getType()))
                {
                    topRatio = 0.0;
                }
                else
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    // Stacked or percent-stacked: sums of this category's positive and negative
                    // values.
                    accumulateSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    // A zero-valued point takes both scales from the carry box.
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        mtxUnitMax3 = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        // Scales shrink as the running length grows. Positive sum 100, trgLength
                        // 60 and value 20 give a top scale of (100 − 60) / 100 = 0.4 and a bottom
                        // scale of (100 − 40) / 100 = 0.6. A zero sum falls back to 1 and so
                        // avoids dividing by zero.
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        mtxUnitMax3 = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        // Negative values use the negative sum the same way: sum −100, trgLength
                        // −60 and value −20 give the same 0.4 and 0.6.
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        mtxUnitMax3 = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                drawCylinderSurface(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) topRatio, (float) mtxUnitMax3);
                break;
            }
            case 2:
            {
                double topRatio;
                double bottomRatio;
                // Stacked code 2 divides by the largest stack over all categories, taken from
                // findMaxSums, so its scales are relative to the tallest stack rather than to this
                // category's own total.
                if (ChartTypeCharacterizer.isStacked(group.getSeries().getType()))
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    findMaxSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox, view2d);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        bottomRatio = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        bottomRatio = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        bottomRatio = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                else if (ChartTypeCharacterizer.isPercentStacked(group.getSeries().getType()))
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    // Percent stacking uses this category's own sums instead.
                    accumulateSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        bottomRatio = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        bottomRatio = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        bottomRatio = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                else
                {
                    // Not stacked: the top scale comes from computeNormalizedValue and the bottom
                    // stays full.
                    topRatio = (float) computeNormalizedValue(pt, view2d);
                    bottomRatio = 1.0;
                }
                drawCylinderSurface(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) topRatio, (float) bottomRatio);
                break;
            }
            case 3:
                // Code 3 draws a ring body with both scales at 1.
                drawCylinderSurface(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) mtxUnitMax4, (float) mtxUnitMax3);
                break;
            case 4:
            {
                double topRatio;
                // Stacked code 4 measures from the stacking origin: the first series in
                // getAllSeries has the origin removed from its value, and both denominators
                // subtract it as well.
                if (ChartTypeCharacterizer.isStacked(group.getSeries().getType()))
                {
                    List<ChartSeries> allSeries  = view2d.getAllSeries();
                    ChartSeries       series     = allSeries.get_Item(0);
                    int               oType      = CategoryOrder.getOriginMode(allSeries);
                    double            axisOffset = 0.0;

                    // Origin mode 1 takes the value-axis minimum, mode 2 the maximum, and any
                    // other mode 0.
                    if (oType == 1)
                        axisOffset = view2d.getPrimaryValueAxis().getMinValue();
                    else if (oType == 2)
                        axisOffset = view2d.getPrimaryValueAxis().getMaxValue();

                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    accumulateSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        mtxUnitMax3 = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        // With origin 10, positive sum 110, trgLength 60 and a first-series value
                        // of 50: adjusted becomes 40, the top scale (110 − 60) / 100 = 0.5 and the
                        // bottom scale (110 − 20) / 100 = 0.9.
                        double adjusted = pt.getValue4();
                        if (group == series) adjusted -= axisOffset;
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / (positiveSum - axisOffset);
                        mtxUnitMax3 = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - adjusted)) / (positiveSum - axisOffset);
                    }
                    else
                    {
                        double adjusted = pt.getValue4();
                        if (group == series) adjusted -= axisOffset;
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / (negativeSum - axisOffset);
                        mtxUnitMax3 = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - adjusted)) / (negativeSum - axisOffset);
                    }
                }
                else if (ChartTypeCharacterizer.isPercentStacked(group.getSeries().getType()))
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    accumulateSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        mtxUnitMax3 = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        mtxUnitMax3 = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        mtxUnitMax3 = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                else
                {
                    // Not stacked: a top scale of 0 brings the four top corners together, while
                    // the bottom scale stays 1.
                    topRatio = 0.0;
                }
                drawBarFaces(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) topRatio, (float) mtxUnitMax3);
                break;
            }
            case 5:
            {
                double topRatio;
                double bottomRatio;
                // Code 5 uses the same scale rules as code 2 but draws flat faces through
                // drawBarFaces.
                if (ChartTypeCharacterizer.isStacked(group.getSeries().getType()))
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    findMaxSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox, view2d);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        bottomRatio = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        bottomRatio = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        bottomRatio = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                else if (ChartTypeCharacterizer.isPercentStacked(group.getSeries().getType()))
                {
                    double[] positiveBox = { 0.0 };
                    double[] negativeBox = { 0.0 };
                    accumulateSums(group.getChart().getAllSeries(), pt.getIndex(), positiveBox, negativeBox);
                    double positiveSum = positiveBox[0];
                    double negativeSum = negativeBox[0];
                    if (pt.getValue4() == 0.0)
                    {
                        topRatio = prevSum3[0];
                        bottomRatio = prevSum3[0];
                    }
                    else if (pt.getValue4() > 0.0)
                    {
                        topRatio    = positiveSum == 0.0 ? 1.0 : (positiveSum - trgLength) / positiveSum;
                        bottomRatio = positiveSum == 0.0 ? 1.0 : (positiveSum - (trgLength - pt.getValue4())) / positiveSum;
                    }
                    else
                    {
                        topRatio    = negativeSum == 0.0 ? 1.0 : (negativeSum - trgLength) / negativeSum;
                        bottomRatio = negativeSum == 0.0 ? 1.0 : (negativeSum - (trgLength - pt.getValue4())) / negativeSum;
                    }
                }
                else
                {
                    topRatio = (float) computeNormalizedValue(pt, view2d);
                    bottomRatio = 1.0;
                }
                drawBarFaces(pt, view2d, mtxUnitX, mtxUnitY, tck2, mtxUnitDX, mtxUnitX2,
                        (float) topRatio, (float) bottomRatio);
                break;
            }
            // Other codes draw nothing.
            default:
                break;
        }
    }

    /**
     * Projects a horizontal edge into four corners and returns one of them. mtxUnitX is the
     * vertical screen position, mtxUnitY the edge length (callers pass twice their distance from
     * the plot centre), and mtxUnitDX a depth amount. The edge is centred on the plot's horizontal
     * middle; the rotation sector and the elevation shift a parallel copy of it, and posId 0–3
     * picks the corner.
     */
    static PointF2 computeBarEdgePoint(ChartView view2d, float mtxUnitX, float mtxUnitY,
                                        float mtxUnitDX, int posId)
    {
        // Reference point: the plot's horizontal centre at the requested vertical position.
        PointF2 d0 = new PointF2(view2d.getPlotArea().getLeft() + view2d.getPlotArea().getWidth() / 2.0f, mtxUnitX);
        // Rotation within its 90-degree quarter, folded into 0–45: 70 becomes 20, 30 stays 30 and
        // 135 becomes 45.
        int mtxUnitY2 = view2d.getRotationX() % 90;
        if (mtxUnitY2 >= 45)
        {
            mtxUnitY2 = 90 - mtxUnitY2;
        }
        // Sectors 0, 3, 4, 7 and 8 lay the span along x and project the depth amount; sectors 1,
        // 2, 5 and 6 swap the two roles.
        int   dir = view2d.getRotationX() / 45;
        float mtxUnitMax;
        float mtxWidth;
        switch (dir)
        {
            case 0:
            case 3:
            case 4:
            case 7:
            case 8:
                mtxUnitMax = mtxUnitY;
                mtxWidth   = mtxUnitDX;
                break;
            default:
                mtxUnitMax = mtxUnitDX;
                mtxWidth   = mtxUnitY;
                break;
        }

        // Projected offsets: z1 is horizontal, from the folded rotation, and z2 vertical, from the
        // elevation. A depth of 40 at rotation 20 and elevation 15 gives z1 ≈ 13.68 and z2 ≈
        // 10.35.
        float z1 = mtxWidth * (float) MathHelper.sin(mtxUnitY2 * Math.PI / 180.0);
        float z2 = mtxWidth * (float) MathHelper.sin(view2d.getElevation() * Math.PI / 180.0);
        PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 4));
        switch (dir)
        {
            // Sectors 0 and 8: corners 0 and 1 form the lower edge, and 2 and 3 are shifted right
            // by z1 and up by z2. Centre 300, y 200, span 100 and the offsets above give x values
            // 243.16, 343.16, 356.84 and 256.84 and y values 205.18, 205.18, 194.82 and 194.82.
            // Corner 0 therefore lies at x − z1/2 for the x whose doubled distance was passed.
            case 0:
            case 8:
                points[0].setX(d0.getX() - (mtxUnitMax + z1) / 2.0f);
                points[1].setX(points[0].getX() + mtxUnitMax);
                points[2].setX(points[1].getX() + z1);
                points[3].setX(points[0].getX() + z1);
                points[0].setY(d0.getY() + z2 / 2.0f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - z2);
                points[3].setY(points[2].getY());
                break;
            case 1:
                points[0].setX(d0.getX() - (mtxUnitMax + z1) / 2.0f);
                points[1].setX(points[0].getX() + z1);
                points[2].setX(points[1].getX() + mtxUnitMax);
                points[3].setX(points[0].getX() + mtxUnitMax);
                points[0].setY(d0.getY() - z2 / 2.0f);
                points[1].setY(points[0].getY() + z2);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 2:
                points[1].setX(d0.getX() - (mtxUnitMax + z1) / 2.0f);
                points[0].setX(points[1].getX() + z1);
                points[2].setX(points[1].getX() + mtxUnitMax);
                points[3].setX(points[0].getX() + mtxUnitMax);
                points[0].setY(d0.getY() - z2 / 2.0f);
                points[1].setY(points[0].getY() + z2);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            // Sectors 3 and 4 swap corners 0 and 1 in x, so the same index lands on the opposite
            // side of the centre from where it lands in sector 0.
            case 3:
                points[1].setX(d0.getX() - (mtxUnitMax + z1) / 2.0f);
                points[0].setX(points[1].getX() + mtxUnitMax);
                points[2].setX(points[1].getX() + z1);
                points[3].setX(points[2].getX() + mtxUnitMax);
                points[0].setY(d0.getY() - z2 / 2.0f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + z2);
                points[3].setY(points[2].getY());
                break;
            case 4:
                points[0].setX(d0.getX() + (mtxUnitMax + z1) / 2.0f);
                points[1].setX(points[0].getX() - mtxUnitMax);
                points[2].setX(points[1].getX() - z1);
                points[3].setX(points[2].getX() + mtxUnitMax);
                points[0].setY(d0.getY() - z2 / 2.0f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + z2);
                points[3].setY(points[2].getY());
                break;
            case 5:
                points[0].setX(d0.getX() + (mtxUnitMax + z1) / 2.0f);
                points[1].setX(points[0].getX() - z1);
                points[2].setX(points[1].getX() - mtxUnitMax);
                points[3].setX(points[0].getX() - mtxUnitMax);
                points[0].setY(d0.getY() + z2 / 2.0f);
                points[1].setY(points[0].getY() - z2);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 6:
                points[1].setX(d0.getX() + (mtxUnitMax + z1) / 2.0f);
                points[0].setX(points[1].getX() - z1);
                points[2].setX(points[1].getX() - mtxUnitMax);
                points[3].setX(points[0].getX() - mtxUnitMax);
                points[0].setY(d0.getY() + z2 / 2.0f);
                points[1].setY(points[0].getY() - z2);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 7:
                points[1].setX(d0.getX() + (mtxUnitMax + z1) / 2.0f);
                points[0].setX(points[1].getX() - mtxUnitMax);
                points[2].setX(points[1].getX() - z1);
                points[3].setX(points[2].getX() - mtxUnitMax);
                points[0].setY(d0.getY() + z2 / 2.0f);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - z2);
                points[3].setY(points[2].getY());
                break;
            // A sector outside 0–8 (rotation below 0 or from 405 upwards) leaves the corners as
            // they were created.
            default:
                break;
        }

        // posId must be 0 to 3.
        return points[posId];
    }

    /**
     * Returns two points at the bar's value level in one series' depth strip, both at baseline +
     * height and at left: one at the strip's z and one a doubled depth further along. seriesNumber
     * is 1-based out of seriesCount, and the plot's depth span is split into seriesCount strips.
     */
    static PointF2[] computeBarSidePoints(float baseline, float height, float left,
                                           float depth, int seriesNumber, int seriesCount,
                                           ChartView view2d)
    {
        // Gap depth is a percentage of this bar's depth: depth 20 with gap depth 100 gives 20.
        float gapDepth = depth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        PointF2[] points = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 2));
        float centerX   = view2d.getPlotArea().getCenterX();
        float stripBase = view2d.getPlotArea().getDepthSpan() / seriesCount;
        float halfCount = seriesCount / 2.0f;

        // A reversed series axis mirrors the number, so 1 becomes seriesCount.
        if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
            seriesNumber = seriesCount + 1 - seriesNumber;

        // Series in the first half use the first formula; the rest, and every series when the
        // series axis is reversed, take the second. With 4 series, depth span 200 (strip 50),
        // depth 20 and gap 20, series 1 gets z = (1·50 + 10 + 20)·2 = 160 and 120 for its second
        // point, while series 3 gets z = (50 − 30)·2 = 40 and 80.
        if (seriesNumber <= halfCount && !view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
        {
            // z is doubled because computeBarEdgePoint applies half of the depth term on each side
            // of the edge.
            float z = ((halfCount - seriesNumber) * stripBase + gapDepth / 2.0f + depth) * 2.0f;
            if (left <= centerX)
            {
                float span = 2.0f * (centerX - left);
                computeBarEdgePoint(view2d, baseline + height, span, z, 0).copyTo(points[0]);
                computeBarEdgePoint(view2d, baseline + height, span, z - depth * 2.0f, 0).copyTo(points[1]);
            }
            else
            {
                float span = 2.0f * (left - centerX);
                computeBarEdgePoint(view2d, baseline + height, span, z, 1).copyTo(points[0]);
                computeBarEdgePoint(view2d, baseline + height, span, z - depth * 2.0f, 1).copyTo(points[1]);
            }
        }
        else
        {
            float z = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth) * 2.0f;
            if (left <= centerX)
            {
                float span = 2.0f * (centerX - left);
                computeBarEdgePoint(view2d, baseline + height, span, z, 3).copyTo(points[0]);
                computeBarEdgePoint(view2d, baseline + height, span, z + depth * 2.0f, 3).copyTo(points[1]);
            }
            else
            {
                float span = 2.0f * (left - centerX);
                computeBarEdgePoint(view2d, baseline + height, span, z, 2).copyTo(points[0]);
                computeBarEdgePoint(view2d, baseline + height, span, z + depth * 2.0f, 2).copyTo(points[1]);
            }
        }

        return points;
    }

    /**
     * Sends a depth-strip column to drawBarShape or drawCylinderShape according to its Bar3DShape
     * code: 0 flat faces, 1 a ring body with top scale 0, 3 a ring body at full width at both
     * ends, 4 flat faces with top scale 0. Other codes, including 2 and 5, draw nothing on this
     * path.
     */
    private static void drawBar(ChartDataPoint pt, float baseline, float height, float left,
                                 float width, float depth, int seriesNumber, int seriesCount,
                                 ChartView view2d)
    {
        switch (pt.getSeriesContext().getSeries().getBar3DShape())
        {
            case 0:
                drawBarShape(pt, baseline, height, left, width, depth, seriesNumber, seriesCount, 1.0f, view2d);
                break;
            case 1:
                drawCylinderShape(pt, baseline, height, left, width, depth, seriesNumber, seriesCount, 0.0f, view2d);
                break;
            case 3:
                drawCylinderShape(pt, baseline, height, left, width, depth, seriesNumber, seriesCount, 1.0f, view2d);
                break;
            case 4:
                drawBarShape(pt, baseline, height, left, width, depth, seriesNumber, seriesCount, 0.0f, view2d);
                break;
            default:
                break;
        }
    }

    /**
     * Builds eight corners for a flat-faced column in one depth strip and passes them to
     * drawFaceEdges. Corners 0–3 lie at the baseline in the order left at the strip's z, right at
     * that z, right one doubled depth further, left one doubled depth further; corners 4–7 follow
     * the same order raised by height. topScale 0 makes all four top corners meet.
     */
    private static void drawBarShape(ChartDataPoint pt, float baseline, float height, float left,
                                      float width, float depth, int seriesNumber, int seriesCount,
                                      float topScale, ChartView view2d)
    {
        float gapDepth = depth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        PointF2[] mtxUnits = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 8));
        float centerX   = view2d.getPlotArea().getCenterX();
        float bottomX   = left;
        // Left x of the top face: width 40 with topScale 0 gives left + 20 for both top corners.
        float topX      = left + width * (1.0f - topScale) / 2.0f;
        float stripBase = view2d.getPlotArea().getDepthSpan() / seriesCount;
        float halfCount = seriesCount / 2.0f;
        if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
            seriesNumber = seriesCount + 1 - seriesNumber;
        // Same strip rule as computeBarSidePoints: first-half series take corner 0 left of the
        // plot centre and corner 1 right of it, the rest take 3 and 2.
        boolean isFront = seriesNumber <= halfCount && !view2d.getSeriesAxis2().getSettings().isPlotOrderReversed();
        // z of the first face for the strip: with the earlier numbers series 1 gets 160 after
        // negation, and its other face 160 − 40 = 120.
        float zOffset = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth) * 2.0f;
        int nearPos;
        int farPos;
        if (isFront)
        {
            zOffset = -zOffset;
            nearPos = 0;
            farPos  = 1;
        }
        else
        {
            nearPos = 3;
            farPos  = 2;
        }
        // backOffset is 3 on the first pass and 1 on the second, so the left pass fills corners 0
        // and 3 and the right pass fills 1 and 2.
        int backOffset = 3;
        PointF2 p11 = PointF2.EMPTY.copy();
        // Pass 0 handles the left edge and pass 1 the right edge, after x has moved by one width.
        for (int repeater2 = 0; repeater2 < 2; repeater2++)
        {
            if (bottomX <= centerX)
            {
                float span = 2.0f * (centerX - bottomX);
                computeBarEdgePoint(view2d, baseline, span, zOffset, nearPos).copyTo(mtxUnits[repeater2]);
                float minusZ;
                if (isFront)
                    minusZ = zOffset - depth * 2.0f;
                else
                    minusZ = zOffset + depth * 2.0f;
                computeBarEdgePoint(view2d, baseline, span, minusZ, nearPos).copyTo(mtxUnits[repeater2 + backOffset]);
            }
            else
            {
                float span = 2.0f * (bottomX - centerX);
                computeBarEdgePoint(view2d, baseline, span, zOffset, farPos).copyTo(mtxUnits[repeater2]);
                float minusZ;
                if (isFront)
                    minusZ = zOffset - depth * 2.0f;
                else
                    minusZ = zOffset + depth * 2.0f;
                computeBarEdgePoint(view2d, baseline, span, minusZ, farPos).copyTo(mtxUnits[repeater2 + backOffset]);
            }

            // The top z starts from the same strip position.
            float topZ = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth) * 2.0f;
            if (isFront)
            {
                topZ = -topZ;
            }

            if (topX <= centerX)
            {
                float span = 2.0f * (centerX - topX);
                // offsetForFraction pulls the top face inward by depth · (1 − topScale): topScale
                // 0 moves z 160 to 140, the middle of the strip's depth.
                computeBarEdgePoint(view2d, baseline, span, offsetForFraction(topZ, isFront, depth, topScale),
                        nearPos).copyTo(p11);
                mtxUnits[repeater2 + 4].setX(p11.getX());
                mtxUnits[repeater2 + 4].setY(p11.getY() + height);

                // Only a full top face moves its far corners by twice the depth. With topScale 0
                // the far top corner keeps the same z, so all top corners meet in one point.
                if (topScale == 1.0f)
                {
                    if (isFront)
                        topZ -= depth * 2.0f;
                    else
                        topZ += depth * 2.0f;
                }
                computeBarEdgePoint(view2d, baseline, span, offsetForFraction(topZ, isFront, depth, topScale),
                        nearPos).copyTo(p11);
                mtxUnits[repeater2 + backOffset + 4].setX(p11.getX());
                mtxUnits[repeater2 + backOffset + 4].setY(p11.getY() + height);
            }
            else
            {
                float span = 2.0f * (topX - centerX);
                computeBarEdgePoint(view2d, baseline, span, offsetForFraction(topZ, isFront, depth, topScale),
                        farPos).copyTo(p11);
                mtxUnits[repeater2 + 4].setX(p11.getX());
                mtxUnits[repeater2 + 4].setY(p11.getY() + height);

                if (topScale == 1.0f)
                {
                    if (isFront)
                        topZ -= depth * 2.0f;
                    else
                        topZ += depth * 2.0f;
                }
                computeBarEdgePoint(view2d, baseline, span, offsetForFraction(topZ, isFront, depth, topScale),
                        farPos).copyTo(p11);
                mtxUnits[repeater2 + backOffset + 4].setX(p11.getX());
                mtxUnits[repeater2 + backOffset + 4].setY(p11.getY() + height);
            }

            // Second pass: the bottom x advances one width, the top x advances width · topScale,
            // and z is reset.
            backOffset = 1;
            bottomX += width;
            topX += width * topScale;
            zOffset = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth) * 2.0f;
            if (isFront)
            {
                zOffset = -zOffset;
            }
        }

        drawFaceEdges(view2d, pt, mtxUnits, height);
    }

    /**
     * Samples a ring at the baseline and a second ring raised by height for a column in one depth
     * strip, one point per degree keyed 0–360, and passes both rings to applySurfaceFill. topScale
     * 0 shrinks the top ring to a single point, and 1 keeps it at full size.
     */
    private static void drawCylinderShape(ChartDataPoint pt, float baseline, float height, float left,
                                           float width, float depth, int seriesNumber, int seriesCount,
                                           float topScale, ChartView view2d)
    {
        float centerX = view2d.getPlotArea().getCenterX();
        Dictionary<Integer, PointF2> bottomPoints = new Dictionary<>();
        Dictionary<Integer, PointF2> topPoints    = new Dictionary<>();
        float middleX  = left + width / 2.0f;
        float gapDepth = depth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        float stripBase = view2d.getPlotArea().getDepthSpan() / seriesCount;
        float halfCount = seriesCount / 2.0f;
        if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
            seriesNumber = seriesCount + 1 - seriesNumber;
        boolean isFront = seriesNumber <= halfCount && !view2d.getSeriesAxis2().getSettings().isPlotOrderReversed();
        // Strip centre in z: with 4 series, strip 50, depth 20 and gap 20, series 1 gets 140 after
        // negation, and the ring spans 120 to 160.
        float zOffset = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth / 2.0f) * 2.0f;
        int nearPos;
        int farPos;
        if (isFront)
        {
            zOffset = -zOffset;
            nearPos = 0;
            farPos  = 1;
        }
        else
        {
            nearPos = 3;
            farPos  = 2;
        }

        // i runs from 0 to 180, and each step fills keys i and 360 − i with the same x and
        // opposite depth sides, so the 181 steps cover keys 0–360. The containsKey checks keep key
        // 180, produced twice when i is 180, from being added a second time.
        for (int i = 0; i <= 180; i++)
        {
            double angle = i * Math.PI / 180.0;
            // x follows a cosine across the width and depth follows a sine: at i = 90, x is the
            // centre and the depth offset is the full depth.
            float  zPart = (float) (depth * MathHelper.sin(angle));
            float  xPos  = (float) (middleX + width / 2.0f * MathHelper.cos(angle));
            if (xPos <= centerX)
            {
                float span = 2.0f * (centerX - xPos);
                if (!bottomPoints.containsKey(360 - i))
                    bottomPoints.addItem(Integer.valueOf(360 - i), computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(360 - i, isFront, zOffset, zPart), nearPos).copy());
                if (!bottomPoints.containsKey(i))
                    bottomPoints.addItem(Integer.valueOf(i), computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(i, isFront, zOffset, zPart), nearPos).copy());
            }
            else
            {
                float span = 2.0f * (xPos - centerX);
                if (!bottomPoints.containsKey(360 - i))
                    bottomPoints.addItem(Integer.valueOf(360 - i), computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(360 - i, isFront, zOffset, zPart), farPos).copy());
                if (!bottomPoints.containsKey(i))
                    bottomPoints.addItem(Integer.valueOf(i), computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(i, isFront, zOffset, zPart), farPos).copy());
            }

            // The top ring uses the same angles scaled by topScale in both width and depth, and is
            // then moved by height.
            float topXPos  = (float) (middleX + width / 2.0f * topScale * MathHelper.cos(angle));
            float topZPart = (float) (depth * topScale * MathHelper.sin(angle));
            if (topXPos <= centerX)
            {
                float span = 2.0f * (centerX - topXPos);
                if (!topPoints.containsKey(360 - i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(360 - i, isFront, zOffset, topZPart), nearPos).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(360 - i), gg.copy());
                }
                if (!topPoints.containsKey(i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(i, isFront, zOffset, topZPart), nearPos).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(i), gg.copy());
                }
            }
            else
            {
                float span = 2.0f * (topXPos - centerX);
                if (!topPoints.containsKey(360 - i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(360 - i, isFront, zOffset, topZPart), farPos).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(360 - i), gg.copy());
                }
                if (!topPoints.containsKey(i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span,
                            offsetForAngle(i, isFront, zOffset, topZPart), farPos).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(i), gg.copy());
                }
            }
        }

        // The bottom ring, the top ring and the signed height go to applySurfaceFill.
        applySurfaceFill(pt, bottomPoints, topPoints, height);
    }

    /**
     * Moves offset by depth to one side for angles up to 180 and to the other side beyond 180;
     * isLayoutV swaps the sides. With offset 140 and depth 20 and isLayoutV true, angle 90 gives
     * 120 and angle 270 gives 160.
     */
    private static float offsetForAngle(int angle, boolean isLayoutV, float offset, float depth)
    {
        if (isLayoutV)
        {
            if (angle <= 180) return offset - depth;
            else return offset + depth;
        }
        else
        {
            if (angle <= 180) return offset + depth;
            else return offset - depth;
        }
    }

    /**
     * Shifts mtxUnitMax by mtxUnitMin · (1 − mtxUnitMin3), subtracting when isLayoutV is true and
     * adding otherwise. The inputs 160, true, 20 and 0 give 140; a fraction of 1 returns
     * mtxUnitMax unchanged.
     */
    private static float offsetForFraction(float mtxUnitMax, boolean isLayoutV, float mtxUnitMin, float mtxUnitMin3)
    {
        float result;
        if (isLayoutV)
            result = mtxUnitMax - mtxUnitMin * (1.0f - mtxUnitMin3);
        else
            result = mtxUnitMax + mtxUnitMin * (1.0f - mtxUnitMin3);
        return result;
    }

    /**
     * Joins each non-null cross-section to the previous non-null one through connectFaces,
     * starting over after a null. For [A, B, null, C, D] the ribbons are A–B and C–D, and B and C
     * are not joined.
     */
    private static void connectAdjacentFaces(ChartView view2d, List<BarPoints> segs2)
    {
        // Fewer than two entries cannot form a ribbon.
        if (segs2.size() <= 1) return;
        PointF2[] prevPnts = null;
        ChartDataPoint pt;
        PointF2[] mtxUnites;

        int j = 0;

        // Finds the first non-null entry to start from. If none exists, prevPnts stays null and
        // every later call returns early.
        for (; j < segs2.size(); j++)
        {
            if (segs2.get_Item(j) != null)
            {
                prevPnts = segs2.get_Item(j).getPoints();
                break;
            }
        }

        // Steps past the starting entry, so the second loop begins with its neighbour.
        j++;

        for (; j < segs2.size(); j++)
        {
            if (segs2.get_Item(j) != null)
            {
                BarPoints segs = segs2.get_Item(j);
                pt = segs.getDataPoint();
                mtxUnites = segs.getPoints();

                connectFaces(view2d, pt, prevPnts, mtxUnites);

                prevPnts = mtxUnites;
            }
            else
                prevPnts = null;
        }
    }

    /**
     * Fills and outlines the quadrilateral prevPnts[0], mtxUnites[0], mtxUnites[1], prevPnts[1]
     * between two neighbouring cross-sections, using a shade of 1.0 or 0.6666667 chosen from the
     * rotation and the points' positions, then adds its four edges to the point. Any null argument
     * skips the face entirely.
     */
    private static void connectFaces(ChartView view2d, ChartDataPoint pt, PointF2[] prevPnts,
                                      PointF2[] mtxUnites)
    {
        if (prevPnts == null || mtxUnites == null || pt == null) return;

        GraphicsPath2 face = new GraphicsPath2();

        face.addPolygon(new PointF2[] {
            prevPnts[0], mtxUnites[0], mtxUnites[1], prevPnts[1]
        });

        face.closeFigure();

        // The default shade is 1.0; the tests below can darken the face to 0.6666667.
        float mtxUnitMax3 = 1.0f;
        if (view2d.getRotationX() != 0 && view2d.getRotationX() != 360 && view2d.getRotationX() != 180)
        {
            // At exactly 90 or 270 degrees the face is darkened unless the current first point's y
            // exceeds the previous one's.
            if (view2d.getRotationX() == 90 || view2d.getRotationX() == 270)
            {
                if (!(mtxUnites[0].getY() > prevPnts[0].getY())) mtxUnitMax3 = 0.6666667f;
            }
            else if (prevPnts[1].getX() != mtxUnites[1].getX() && prevPnts[1].getY() != mtxUnites[1].getY())
            {
                // At other rotations, when the two second points differ in both x and y, a line
                // through them is built with y negated and the current first point is tested
                // against it. prev[1] (100, 200) and cur[1] (200, 150) give slope 0.5 and
                // intercept −250; cur[0] (200, 160) then gives pointY −160 against lineY −150. If
                // the two points share x or y, the shade stays 1.0.
                float zero      = 0.0f;
                float slope     = (zero - prevPnts[1].getY() - (zero - mtxUnites[1].getY())) / (prevPnts[1].getX() - mtxUnites[1].getX());
                float intercept = zero - mtxUnites[1].getY() - slope * mtxUnites[1].getX();
                float pointY    = zero - mtxUnites[0].getY();
                float lineY     = slope * mtxUnites[0].getX() + intercept;

                // Between 0 and 90 or between 270 and 360 a point above the line darkens the face;
                // between 90 and 270 a point below it does. In the example at 30 degrees, −160 is
                // not above −150, so the shade stays 1.0.
                if (view2d.getRotationX() > 0 && view2d.getRotationX() < 90
                        || view2d.getRotationX() > 270 && view2d.getRotationX() < 360)
                {
                    if (pointY > lineY) mtxUnitMax3 = 0.6666667f;
                }
                else if (view2d.getRotationX() > 90 && view2d.getRotationX() < 270)
                {
                    if (pointY < lineY) mtxUnitMax3 = 0.6666667f;
                }
            }
        }
        else if (mtxUnites[1].getY() > mtxUnites[0].getY())
        {
            // At 0, 180 or 360 degrees: when the second point's y exceeds the first's, only 0 and
            // 360 darken the face; otherwise only 180 does.
            if (view2d.getRotationX() == 0 || view2d.getRotationX() == 360)
                mtxUnitMax3 = 0.6666667f;
        }
        else if (view2d.getRotationX() != 0 && view2d.getRotationX() != 360)
            mtxUnitMax3 = 0.6666667f;

        // The face is filled first, then its four outline edges are added in order around it.
        pt.fillShaded(face, mtxUnitMax3);
        pt.addEdge(prevPnts[0].copy(), mtxUnites[0].copy());
        pt.addEdge(mtxUnites[0].copy(), mtxUnites[1].copy());
        pt.addEdge(mtxUnites[1].copy(), prevPnts[1].copy());
        pt.addEdge(prevPnts[1].copy(), prevPnts[0].copy());
    }

    /**
     * Label anchor for a depth-strip column: the bar end at baseline + height, moved 8 units
     * beyond it and placed across the width and into the strip's depth according to the 45-degree
     * rotation sector. The strip and gap arithmetic matches computeBarSidePoints, so the anchor
     * stays within the column's z range.
     */
    private static PointF2 computeSegmentPoint(float baseline, float height, float left, float width,
                                                float depth, int seriesNumber, int seriesCount, boolean isDown,
                                                ChartView view2d)
    {
        int   dir     = view2d.getRotationX() / 45;
        float offsetX = 0.0f;
        float offsetZ = 0.0f;

        // Sectors 0, 7 and 8 aim at the centre of the width on the strip's first face; 1 and 2 at
        // the right edge halfway through the depth; 3 and 4 at the centre on the far face; 5 and 6
        // at the left edge halfway.
        switch (dir)
        {
            case 0:
            case 8:
                offsetX = width / 2.0f;
                break;
            case 1:
                offsetX = width;
                offsetZ = depth / 2.0f;
                break;
            case 2:
                offsetX = width;
                offsetZ = depth / 2.0f;
                break;
            case 3:
                offsetX = width / 2.0f;
                offsetZ = depth;
                break;
            case 4:
                offsetX = width / 2.0f;
                offsetZ = depth;
                break;
            case 5:
                offsetX = 0.0f;
                offsetZ = depth / 2.0f;
                break;
            case 6:
                offsetX = 0.0f;
                offsetZ = depth / 2.0f;
                break;
            case 7:
                offsetX = width / 2.0f;
                break;
            default:
                break;
        }

        float centerX = view2d.getPlotArea().getCenterX();
        float x       = left + offsetX;
        float margin  = 8.0f;
        float labelY;
        if (isDown)
            labelY = height - margin;
        else
            labelY = height + margin;
        PointF2 point = new PointF2();
        float gapDepth  = depth * (view2d.getSourceChart().getChartData().getSeries().get_Item(0)
                .getParentSeriesGroup().getGapDepth() & 0xFFFF) / 100.0f;
        float stripBase = view2d.getPlotArea().getDepthSpan() / seriesCount;
        float halfCount = seriesCount / 2.0f;
        if (view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
            seriesNumber = seriesCount + 1 - seriesNumber;
        if (seriesNumber <= halfCount && !view2d.getSeriesAxis2().getSettings().isPlotOrderReversed())
        {
            // offsetZ moves z back into the column. With 4 series, strip 50, depth 20 and gap 20,
            // series 1 gets 160 in sectors 0, 7 and 8, 140 in sectors 1, 2, 5 and 6, and 120 in
            // sectors 3 and 4.
            float z = ((halfCount - seriesNumber) * stripBase + gapDepth / 2.0f + depth - offsetZ) * 2.0f;
            if (x <= centerX)
                computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (centerX - x), z, 0).copyTo(point);
            else
                computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (x - centerX), z, 1).copyTo(point);
        }
        else
        {
            float z = ((seriesNumber - halfCount) * stripBase - gapDepth / 2.0f - depth + offsetZ) * 2.0f;
            if (x <= centerX)
                computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (centerX - x), z, 3).copyTo(point);
            else
                computeBarEdgePoint(view2d, baseline + labelY, 2.0f * (x - centerX), z, 2).copyTo(point);
        }
        return point;
    }

    /**
     * Returns how far a point's value falls short of the largest distance from the crossing value
     * on its side, as a fraction of that distance. Crossing at 0, a largest value above of 80 and
     * a scaled value of 20 give (80 − 20) / 80 = 0.75, and the largest value itself gives 0. A
     * side with no values returns 1.
     */
    static double computeNormalizedValue(ChartDataPoint pt, ChartView view2d)
    {
        double maxAbove = 0.0;
        double maxBelow = 0.0;
        double crossesAt = view2d.getPrimaryValueAxis().getCrossesAt();

        List<ChartSeries> seriesList = view2d.getAllSeries();
        // Scans every series at every index of this point's own series, so each series needs at
        // least as many points; null entries are ignored.
        for (int i = 0; i < pt.getSeriesContext().getPoints().size(); i++)
        {
            for (int j = 0; j < seriesList.size(); j++)
            {
                ChartDataPoint other = (ChartDataPoint) seriesList.get_Item(j).getPoints().get_Item(i);
                if (other != null)
                {
                    double value = other.getValue4();
                    if (value > crossesAt && maxAbove < value - crossesAt) maxAbove = value - crossesAt;
                    if (value < crossesAt && maxBelow < crossesAt - value) maxBelow = crossesAt - value;
                }
            }
        }

        double scaled = view2d.getPrimaryValueAxis().scaleValue(pt.getValue4());

        // Values at or above the crossing use the maximum above it, all others the maximum below
        // it.
        if (pt.getValue4() >= crossesAt)
            return (maxAbove == 0.0) ? 1.0 : (maxAbove - (scaled - crossesAt)) / maxAbove;
        return (maxBelow == 0.0) ? 1.0 : (maxBelow - (crossesAt - scaled)) / maxBelow;
    }

    /**
     * Adds up the positive values and, separately, the negative values of every series at one
     * point index; zeros count in neither sum. Values 30, −10, 0 and 20 give 50 and −10. Every
     * series needs a non-null point at that index.
     */
    static void accumulateSums(List<ChartSeries> Series, int index, double[] positiveSum,
                                double[] negativeSum)
    {
        positiveSum[0] = 0.0;
        negativeSum[0] = 0.0;

        for (int i = 0; i < Series.size(); i++)
        {
            double value = ((ChartDataPoint) Series.get_Item(i).getPoints().get_Item(index)).getValue4();
            if (value > 0.0)
            {
                positiveSum[0] += value;
            }
            if (value < 0.0)
                negativeSum[0] += value;
        }
    }

    /**
     * Finds the largest positive category sum and the most negative category sum over all
     * categories. Positive sums 30, 70, 50 and negative sums −10, 0, −40 give 70 and −40. Both
     * results start at 0, so a chart with no positive values leaves the positive result at 0.
     */
    static void findMaxSums(List<ChartSeries> Series, int index, double[] mtUnitBox, double[] snd20Box,
                             ChartView view2d)
    {
        mtUnitBox[0] = 0.0;
        snd20Box[0] = 0.0;

        // The category count comes from getMaxCategoryCount over the series list, and
        // accumulateSums then needs every series to reach that many points.
        int categoryCount = ChartView.getMaxCategoryCount(Series);

        for (int i = 0; i < categoryCount; i++)
        {
            double[] positiveBox = { 0.0 };
            double[] negativeBox = { 0.0 };

            accumulateSums(Series, i, positiveBox, negativeBox);
            double positiveSum = positiveBox[0];
            double negativeSum = negativeBox[0];

            if (positiveSum > mtUnitBox[0])
                mtUnitBox[0] = positiveSum;
            if (negativeSum < snd20Box[0])
                snd20Box[0] = negativeSum;
        }
    }

    /**
     * Builds eight corners for a flat-faced body centred on its own depth and passes them to
     * drawFaceEdges, with corners numbered as in drawBarShape: 0–3 at the baseline and 4–7 raised
     * by height. bottomScale and topScale shrink the bottom and top faces toward their centres in
     * both width and depth, so scales below 1 give a narrowing body.
     */
    private static void drawBarFaces(ChartDataPoint pt, ChartView view2d, float left, float width,
                                      float depth, float baseline, float height, float topScale,
                                      float bottomScale)
    {
        PointF2[] mtxUnites = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 8));
        float centerX    = view2d.getPlotArea().getCenterX();
        int   backOffset = 3;
        PointF2 p11 = PointF2.EMPTY.copy();
        // Scaled faces stay centred: left 100, width 40 and topScale 0.5 put the top corners at
        // 110 and 130, while bottomScale 1 keeps the bottom at 100 and 140.
        float topX    = left + width * (1.0f - topScale) / 2.0f;
        float bottomX = left + width * (1.0f - bottomScale) / 2.0f;

        for (int repeater2 = 0; repeater2 < 2; repeater2++)
        {
            if (bottomX <= centerX)
            {
                float span = 2.0f * (centerX - bottomX);
                // Corners 0 and 3 (or 1 and 2 right of the plot centre) differ only in which side
                // of the depth term they take; in sector 0 the doubled-span convention puts them
                // at x ∓ z1/2 around the requested x, with the depth scaled by bottomScale.
                computeBarEdgePoint(view2d, baseline, span, depth * bottomScale, 0).copyTo(mtxUnites[repeater2]);
                computeBarEdgePoint(view2d, baseline, span, depth * bottomScale, 3).copyTo(mtxUnites[repeater2 + backOffset]);
            }
            else
            {
                float span = 2.0f * (bottomX - centerX);
                computeBarEdgePoint(view2d, baseline, span, depth * bottomScale, 1).copyTo(mtxUnites[repeater2]);
                computeBarEdgePoint(view2d, baseline, span, depth * bottomScale, 2).copyTo(mtxUnites[repeater2 + backOffset]);
            }

            if (topX <= centerX)
            {
                float span = 2.0f * (centerX - topX);
                computeBarEdgePoint(view2d, baseline, span, depth * topScale, 0).copyTo(p11);
                mtxUnites[repeater2 + 4].setX(p11.getX());
                mtxUnites[repeater2 + 4].setY(p11.getY() + height);

                computeBarEdgePoint(view2d, baseline, span, depth * topScale, 3).copyTo(p11);
                mtxUnites[repeater2 + backOffset + 4].setX(p11.getX());
                mtxUnites[repeater2 + backOffset + 4].setY(p11.getY() + height);
            }
            else
            {
                float span = 2.0f * (topX - centerX);
                computeBarEdgePoint(view2d, baseline, span, depth * topScale, 1).copyTo(p11);
                mtxUnites[repeater2 + 4].setX(p11.getX());
                mtxUnites[repeater2 + 4].setY(p11.getY() + height);

                computeBarEdgePoint(view2d, baseline, span, depth * topScale, 2).copyTo(p11);
                mtxUnites[repeater2 + backOffset + 4].setX(p11.getX());
                mtxUnites[repeater2 + backOffset + 4].setY(p11.getY() + height);
            }

            // The second pass moves to the right edge: the bottom x advances width · bottomScale,
            // the top x advances width · topScale, and backOffset 1 fills corners 1, 2, 5 and 6.
            backOffset = 1;
            bottomX += width * bottomScale;
            topX += width * topScale;
        }

        drawFaceEdges(view2d, pt, mtxUnites, height);
    }

    /**
     * Outlines and fills a flat-faced body from its eight corners; mtxUnitMax is the signed
     * height. A non-zero height adds the top outline, the four vertical edges, two side faces
     * chosen by rotation band, and one end face chosen by the signs of the elevation and the
     * height. A zero height only outlines and shades the baseline face.
     */
    private static void drawFaceEdges(ChartView view2d, ChartDataPoint pt, PointF2[] mtxUnites, float mtxUnitMax)
    {
        new GraphicsPath2().addPolygon(mtxUnites);

        // Outline of the baseline quadrilateral, added for every height.
        pt.addEdge(mtxUnites[0].copy(), mtxUnites[1].copy());
        pt.addEdge(mtxUnites[1].copy(), mtxUnites[2].copy());
        pt.addEdge(mtxUnites[2].copy(), mtxUnites[3].copy());
        pt.addEdge(mtxUnites[0].copy(), mtxUnites[3].copy());

        // Outline of the top face and the four vertical edges, added only when the body has
        // height.
        if (mtxUnitMax != 0.0f)
        {
            pt.addEdge(mtxUnites[4].copy(), mtxUnites[5].copy());
            pt.addEdge(mtxUnites[5].copy(), mtxUnites[6].copy());
            pt.addEdge(mtxUnites[6].copy(), mtxUnites[7].copy());
            pt.addEdge(mtxUnites[4].copy(), mtxUnites[7].copy());

            pt.addEdge(mtxUnites[0].copy(), mtxUnites[4].copy());
            pt.addEdge(mtxUnites[1].copy(), mtxUnites[5].copy());
            pt.addEdge(mtxUnites[2].copy(), mtxUnites[6].copy());
            pt.addEdge(mtxUnites[3].copy(), mtxUnites[7].copy());
        }

        if (mtxUnitMax != 0.0f)
        {
            // the two visible side faces depend on the rotation sector
            if (view2d.getRotationX() <= 45 || view2d.getRotationX() == 360)
            {
                // In every band side1 is registered with addRegion and outlined, while side2 is
                // shaded at 0.5 and outlined. Up to 45 degrees, or at exactly 360, these are faces
                // 0-1-5-4 and 1-2-6-5.
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[0],
                    mtxUnites[1],
                    mtxUnites[5],
                    mtxUnites[4]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[1],
                    mtxUnites[2],
                    mtxUnites[6],
                    mtxUnites[5]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 45 && view2d.getRotationX() <= 90)
            {
                // Between 45 and 90 degrees the same two faces are used with their roles
                // exchanged.
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[1],
                    mtxUnites[2],
                    mtxUnites[6],
                    mtxUnites[5]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[0],
                    mtxUnites[1],
                    mtxUnites[5],
                    mtxUnites[4]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 90 && view2d.getRotationX() <= 135)
            {
                // Between 90 and 135 degrees the faces are 1-2-6-5 and 2-3-7-6; each later band
                // moves one face further around the body.
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[1],
                    mtxUnites[2],
                    mtxUnites[6],
                    mtxUnites[5]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[2],
                    mtxUnites[3],
                    mtxUnites[7],
                    mtxUnites[6]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 135 && view2d.getRotationX() <= 180)
            {
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[2],
                    mtxUnites[3],
                    mtxUnites[7],
                    mtxUnites[6]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[1],
                    mtxUnites[2],
                    mtxUnites[6],
                    mtxUnites[5]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 180 && view2d.getRotationX() <= 225)
            {
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[2],
                    mtxUnites[3],
                    mtxUnites[7],
                    mtxUnites[6]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[3],
                    mtxUnites[0],
                    mtxUnites[4],
                    mtxUnites[7]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 225 && view2d.getRotationX() <= 270)
            {
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[3],
                    mtxUnites[0],
                    mtxUnites[4],
                    mtxUnites[7]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[2],
                    mtxUnites[3],
                    mtxUnites[7],
                    mtxUnites[6]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 270 && view2d.getRotationX() <= 315)
            {
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[3],
                    mtxUnites[0],
                    mtxUnites[4],
                    mtxUnites[7]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[0],
                    mtxUnites[1],
                    mtxUnites[5],
                    mtxUnites[4]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }
            else if (view2d.getRotationX() > 315 && view2d.getRotationX() < 360)
            {
                GraphicsPath2 side1 = new GraphicsPath2();
                side1.addPolygon(new PointF2[]
                {
                    mtxUnites[0],
                    mtxUnites[1],
                    mtxUnites[5],
                    mtxUnites[4]
                });
                pt.addRegion(side1);
                GraphicsPath2 side2 = new GraphicsPath2();
                side2.addPolygon(new PointF2[]
                {
                    mtxUnites[3],
                    mtxUnites[0],
                    mtxUnites[4],
                    mtxUnites[7]
                });
                pt.fillShaded(side2, 0.5f);
                pt.drawPath(side1);
                pt.drawPath(side2);
            }

            // Positive elevation shades one end face at 0.6666667: the raised face 4–7 when the
            // height is zero or negative, otherwise the baseline face 0–3.
            if (view2d.getElevation() > 0)
            {
                if (mtxUnitMax <= 0.0f)
                {
                    GraphicsPath2 side1 = new GraphicsPath2();
                    side1.addPolygon(new PointF2[]
                    {
                        mtxUnites[4],
                        mtxUnites[5],
                        mtxUnites[6],
                        mtxUnites[7]
                    });
                    pt.fillShaded(side1, 0.6666667f);
                    pt.drawPath(side1);
                }
                else
                {
                    GraphicsPath2 side1 = new GraphicsPath2();
                    side1.addPolygon(new PointF2[]
                    {
                        mtxUnites[0],
                        mtxUnites[1],
                        mtxUnites[2],
                        mtxUnites[3]
                    });
                    pt.fillShaded(side1, 0.6666667f);
                    pt.drawPath(side1);
                }
            }
            else if (view2d.getElevation() < 0)
            {
                // Negative elevation reverses that choice and shades at 0.33333334. Zero elevation
                // shades no end face.
                if (mtxUnitMax <= 0.0f)
                {
                    GraphicsPath2 side1 = new GraphicsPath2();
                    side1.addPolygon(new PointF2[]
                    {
                        mtxUnites[0],
                        mtxUnites[1],
                        mtxUnites[2],
                        mtxUnites[3]
                    });
                    pt.fillShaded(side1, 0.33333334f);
                    pt.drawPath(side1);
                }
                else
                {
                    GraphicsPath2 side1 = new GraphicsPath2();
                    side1.addPolygon(new PointF2[]
                    {
                        mtxUnites[4],
                        mtxUnites[5],
                        mtxUnites[6],
                        mtxUnites[7]
                    });
                    pt.fillShaded(side1, 0.33333334f);
                    pt.drawPath(side1);
                }
            }
        }
        else
        {
            // Flat body: the baseline face alone, shaded 0.6666667 for positive elevation and
            // 0.33333334 otherwise.
            GraphicsPath2 side1 = new GraphicsPath2();
            side1.addPolygon(new PointF2[]
            {
                mtxUnites[0],
                mtxUnites[1],
                mtxUnites[2],
                mtxUnites[3]
            });
            if (view2d.getElevation() > 0)
                pt.fillShaded(side1, 0.6666667f);
            else
                pt.fillShaded(side1, 0.33333334f);

            pt.drawPath(side1);
        }
    }

    /**
     * Ring counterpart of drawBarFaces. It samples a bottom ring and a top ring at every degree,
     * centred on the body's own depth, with bottomScale and topScale shrinking each ring in width
     * and depth, and passes both rings to applySurfaceFill.
     */
    private static void drawCylinderSurface(ChartDataPoint pt, ChartView view2d,
                                             float left, float width, float depth, float baseline,
                                             float height, float topScale, float bottomScale)
    {
        float centerX = view2d.getPlotArea().getCenterX();
        Dictionary<Integer, PointF2> bottomPoints = new Dictionary<>();
        Dictionary<Integer, PointF2> topPoints    = new Dictionary<>();
        float middleX = left + width / 2.0f;

        for (int i = 0; i <= 180; i++)
        {
            double angle = i * Math.PI / 180.0;
            float  zPart = (float) (depth * MathHelper.sin(angle));
            // Bottom ring x is the centre plus half the scaled width times the cosine: width 40,
            // bottomScale 1 and angle 0 give centre + 20.
            float  xPos  = (float) (middleX + width * bottomScale / 2.0f * MathHelper.cos(angle));
            if (xPos <= centerX)
            {
                float span = 2.0f * (centerX - xPos);
                // Keys 360 − i use corner 0 or 1 and keys i use corner 3 or 2, so the two halves
                // of the ring fall on opposite sides of the depth term.
                if (!bottomPoints.containsKey(360 - i))
                    bottomPoints.addItem(Integer.valueOf(360 - i), computeBarEdgePoint(view2d, baseline,
                            span, zPart * bottomScale, 0).copy());
                if (!bottomPoints.containsKey(i))
                    bottomPoints.addItem(Integer.valueOf(i), computeBarEdgePoint(view2d, baseline, span,
                            zPart * bottomScale, 3).copy());
            }
            else
            {
                float span = 2.0f * (xPos - centerX);
                if (!bottomPoints.containsKey(360 - i))
                    bottomPoints.addItem(Integer.valueOf(360 - i), computeBarEdgePoint(view2d, baseline,
                            span, zPart * bottomScale, 1).copy());
                if (!bottomPoints.containsKey(i))
                    bottomPoints.addItem(Integer.valueOf(i), computeBarEdgePoint(view2d, baseline, span,
                            zPart * bottomScale, 2).copy());
            }

            // The top ring uses topScale for both x and depth, and is then moved by height.
            float topXPos = (float) (middleX + width * topScale / 2.0f * MathHelper.cos(angle));
            if (topXPos <= centerX)
            {
                float span = 2.0f * (centerX - topXPos);
                if (!topPoints.containsKey(360 - i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span, zPart * topScale, 0).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(360 - i), gg.copy());
                }

                if (!topPoints.containsKey(i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span, zPart * topScale, 3).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(i), gg.copy());
                }
            }
            else
            {
                float span = 2.0f * (topXPos - centerX);
                if (!topPoints.containsKey(360 - i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span, zPart * topScale, 1).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(360 - i), gg.copy());
                }

                if (!topPoints.containsKey(i))
                {
                    PointF2 gg = computeBarEdgePoint(view2d, baseline, span, zPart * topScale, 2).copy();
                    gg.setY(gg.getY() + height);
                    topPoints.addItem(Integer.valueOf(i), gg.copy());
                }
            }
        }

        applySurfaceFill(pt, bottomPoints, topPoints, height);
    }

    /**
     * Draws a ring body from its bottom ring snd9, its top ring snd8 (both keyed 0–360) and its
     * signed height mtxUnitMax. It finds each ring's leftmost and rightmost points, fills an
     * outline polygon with a rotation-dependent gradient over the point's colour, shades and
     * outlines one ring according to elevation and height sign, and draws the two side lines
     * joining the rings.
     */
    private static void applySurfaceFill(ChartDataPoint pt, Dictionary<Integer, PointF2> snd9,
                                          Dictionary<Integer, PointF2> snd8, float mtxUnitMax)
    {
        ChartView view2d   = pt.getSeriesContext().getChart();
        int       rotation = view2d.getRotationX();

        PointF2 bottomMax = new PointF2();
        PointF2 bottomMin = new PointF2();
        PointF2[] bottomMaxBox   = { bottomMax };
        PointF2[] bottomMinBox   = { bottomMin };
        int[]     bottomMaxAngle = { 0 };
        int[]     bottomMinAngle = { 0 };
        // Extreme points and their angle keys for the bottom ring; those keys are later used on
        // either ring.
        findExtremePoints(snd9, bottomMaxBox, bottomMinBox, bottomMaxAngle, bottomMinAngle);
        bottomMaxBox[0].copyTo(bottomMax);
        bottomMinBox[0].copyTo(bottomMin);
        int mtxUnitX = bottomMaxAngle[0];
        int mtxUnitY = bottomMinAngle[0];

        PointF2 topMax = new PointF2();
        PointF2 topMin = new PointF2();
        PointF2[] topMaxBox   = { topMax };
        PointF2[] topMinBox   = { topMin };
        int[]     topMaxAngle = { 0 };
        int[]     topMinAngle = { 0 };
        findExtremePoints(snd8, topMaxBox, topMinBox, topMaxAngle, topMinAngle);
        topMaxBox[0].copyTo(topMax);
        topMinBox[0].copyTo(topMin);
        int topMaxIdx = topMaxAngle[0];
        int topMinIdx = topMinAngle[0];

        // Outline polygon of 360 points, filled from both ends.
        PointF2[] outline = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 360));

        int index = 0;
        // Walks 181 keys from 180 + rotation to 360 + rotation, wrapped by % 360; rotation 20
        // walks 200..359 and then 0..20. The top ring's point fills the outline from the front and
        // the bottom ring's point from the back, so the polygon runs along half of the top ring
        // and returns along the bottom ring.
        for (float angle = 180.0f + rotation; angle <= 360.0f + rotation; angle += 1.0f)
        {
            int     key         = ObjectCasts.toInt32(Float.valueOf(angle % 360.0f), 13);
            PointF2 bottomPoint = snd9.get_Item(key).copy();
            snd8.get_Item(key).copy().copyTo(outline[index]);
            bottomPoint.copyTo(outline[outline.length - 1 - index]);
            index++;
        }

        GraphicsPath2 mtxUnites = new GraphicsPath2();
        mtxUnites.addPolygon(outline);

        // The outline is registered on the point as its region before anything is drawn.
        pt.addRegion(mtxUnites);

        GraphicsPath2 surface = new GraphicsPath2();
        surface.addPolygon(outline);
        // Gradient fill built on the point's format, with a linear gradient angle of 0.
        FillFormat fill = new FillFormat(pt.getPoint());
        fill.setFillType((byte) 2);
        fill.getGradientFormat().setGradientShape((byte) 0);
        fill.getGradientFormat().setLinearGradientAngle(0.0f);

        Color2 baseColor = pt.getPoint().getColor().copy();

        // Gradient stops depend on the rotation band: a dark stop (black at alpha 143, 170 or
        // 200), the point's colour at alpha 130, and fully transparent white. The 30–160 band
        // places them at 1.0, 0.36 and 0.0; all other bands at 0.0, 0.64 and 1.0. A rotation of
        // exactly 240 matches no band test and takes the final branch.
        if (rotation >= 0 && rotation < 30)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(143, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else if (rotation >= 30 && rotation < 160)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(143, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.36f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else if (rotation >= 160 && rotation < 200)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(143, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else if (rotation >= 200 && rotation < 240)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(170, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else if (rotation > 240 && rotation < 320)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(200, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else if (rotation >= 320 && rotation < 340)
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(170, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }
        else
        {
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.0f, Color2.fromArgb(143, 0, 0, 0).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(0.64f, Color2.fromArgb(130, baseColor.getR() & 0xff, baseColor.getG() & 0xff,
                            baseColor.getB() & 0xff).copy());
            ((GradientStopCollection) fill.getGradientFormat().getGradientStops())
                    .addStop(1.0f, Color2.fromArgb(0, 255, 255, 255).copy());
        }

        // Fills the outline polygon with that gradient.
        LineStyleRenderer.fillPath(Color2.EMPTY.copy(), pt.getSeriesContext().getChart(), surface, fill,
                1.0f, null);

        GraphicsPath2 snd19 = new GraphicsPath2();
        GraphicsPath2 snd18 = new GraphicsPath2();

        // The arrays are sized from the bottom ring, which holds the 361 keys 0–360 produced by
        // the ring samplers, so the copy loop covers every key in order; the top ring must hold
        // the same keys.
        PointF2[] snd15 = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), snd9.size()));
        PointF2[] snd14 = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), snd9.size()));

        for (int x = 0; x <= 360; x++)
        {
            snd9.get_Item(x).copyTo(snd15[x]);
            snd8.get_Item(x).copyTo(snd14[x]);
        }

        // Open polylines for each full ring.
        snd19.addLines(snd15);
        snd18.addLines(snd14);

        // Positive elevation: a negative height shades the top ring at 0.7 and draws the bottom
        // ring's arc between its extreme angles; a positive height does the reverse; a zero height
        // shades only the bottom ring.
        if (view2d.getElevation() > 0)
        {
            if (mtxUnitMax < 0.0f)
            {
                pt.fillShaded(snd18, 0.7f);
                pt.drawPath(snd18);
                addSurfaceRange(pt, mtxUnitX, mtxUnitY, snd9);
            }
            else if (mtxUnitMax > 0.0f)
            {
                pt.fillShaded(snd19, 0.7f);
                pt.drawPath(snd19);
                addSurfaceRange(pt, mtxUnitX, mtxUnitY, snd8);
            }
            else
            {
                pt.fillShaded(snd19, 0.7f);
                pt.drawPath(snd19);
            }
        }
        else if (view2d.getElevation() < 0)
        {
            // Negative elevation mirrors that choice with a shade of 0.33333334.
            if (mtxUnitMax < 0.0f)
            {
                pt.fillShaded(snd19, 0.33333334f);
                pt.drawPath(snd19);
                addSurfaceRange(pt, mtxUnitX, mtxUnitY, snd8);
            }
            else if (mtxUnitMax > 0.0f)
            {
                pt.fillShaded(snd18, 0.33333334f);
                pt.drawPath(snd18);
                addSurfaceRange(pt, mtxUnitX, mtxUnitY, snd9);
            }
            else
            {
                pt.fillShaded(snd19, 0.33333334f);
                pt.drawPath(snd19);
            }
        }
        else
        {
            // Zero elevation draws each ring as a straight line between its leftmost and rightmost
            // points.
            GraphicsPath2 snd6 = new GraphicsPath2();
            snd6.addLine(bottomMin.getX(), bottomMin.getY(), bottomMax.getX(), bottomMax.getY());
            snd6.addLine(topMin.getX(), topMin.getY(), topMax.getX(), topMax.getY());

            pt.drawPath(snd6);
        }

        // Bodies with height get the two side lines, leftmost to leftmost and rightmost to
        // rightmost, each as its own figure.
        if (mtxUnitMax != 0.0f)
        {
            GraphicsPath2 snd6 = new GraphicsPath2();
            snd6.startFigure();
            snd6.addLine(bottomMin.getX(), bottomMin.getY(), topMin.getX(), topMin.getY());

            snd6.startFigure();
            snd6.addLine(bottomMax.getX(), bottomMax.getY(), topMax.getX(), topMax.getY());

            pt.drawPath(snd6);
        }
    }

    /**
     * Finds the points with the largest and smallest x, together with their keys. Both outputs
     * start as PointF2.EMPTY with key 0, and EMPTY marks them as unset so the first entry seeds
     * both. The comparisons are strict, so among equal x values the first entry iterated is kept.
     */
    private static void findExtremePoints(Dictionary<Integer, PointF2> points, PointF2[] maxPoint,
                                           PointF2[] minPoint, int[] maxAngleBox, int[] minAngleBox)
    {
        PointF2.EMPTY.copyTo(maxPoint[0]);
        PointF2.EMPTY.copyTo(minPoint[0]);
        maxAngleBox[0] = 0;
        minAngleBox[0] = 0;

        Iterator iterator = points.iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair set = (KeyValuePair) iterator.next();
                if (PointF2.areEqual(maxPoint[0], PointF2.EMPTY)
                        || ((PointF2) set.getValue()).getX() > maxPoint[0].getX())
                {
                    ((PointF2) set.getValue()).copyTo(maxPoint[0]);
                    maxAngleBox[0] = (Integer) set.getKey();
                }

                if (PointF2.areEqual(minPoint[0], PointF2.EMPTY)
                        || ((PointF2) set.getValue()).getX() < minPoint[0].getX())
                {
                    ((PointF2) set.getValue()).copyTo(minPoint[0]);
                    minAngleBox[0] = (Integer) set.getKey();
                }
            }
        }
        finally
        {
            // The iterator is disposed afterwards if it implements IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Draws the ring arc from startAngle to endAngle inclusive as one polyline, wrapping past 360.
     * A start of 300 and an end of 60 become 300 to 420: 121 points, keys 300..359 followed by
     * 0..60.
     */
    static void addSurfaceRange(ChartDataPoint pt, int endAngle, int startAngle,
                                Dictionary<Integer, PointF2> points)
    {
        // Wraps around when the start key lies after the end key.
        if (startAngle > endAngle) endAngle += 360;

        // Array length endAngle − startAngle + 1, one point per degree.
        PointF2[] path = (PointF2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), MathHelper.abs(endAngle - startAngle + 1)));

        int index = 0;
        for (int angle = startAngle; angle <= endAngle; angle++)
        {
            // Keys are taken modulo 360, so key 360 is never read here.
            points.get_Item(angle % 360).copyTo(path[index]);
            index++;
        }

        GraphicsPath2 snd30 = new GraphicsPath2();
        snd30.addLines(path);
        pt.drawPath(snd30);
    }

    /**
     * Nothing to copy, since the class has no fields.
     */
    public void copyTo(Bar3DRenderer2 target)
    {
    }

    /**
     * Returns a new instance, which compares equal to this one because there is no state.
     */
    public Bar3DRenderer2 deepCopy()
    {
        Bar3DRenderer2 target = new Bar3DRenderer2();
        copyTo(target);
        return target;
    }

    /**
     * clone and Clone both return deepCopy.
     */
    @Override
    public Object clone()
    {
        return deepCopy();
    }

    /**
     * Always true, so any two instances that reach this point compare equal.
     */
    private boolean isEqualTo(Bar3DRenderer2 other)
    {
        return true;
    }

    /**
     * Null gives false, the same reference gives true, and any object that is not a Bar3DRenderer2
     * gives false; all remaining cases defer to isEqualTo.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        if (!(obj instanceof Bar3DRenderer2))
        {
            return false;
        }
        return isEqualTo((Bar3DRenderer2) obj);
    }

    @Override
    public Object Clone()
    {
        return deepCopy();
    }

    /**
     * Casts target, so an argument that is not a Bar3DRenderer2 raises ClassCastException.
     */
    @Override
    public void CloneTo(Object target)
    {
        copyTo((Bar3DRenderer2) target);
    }

    /**
     * Pairs a data point with the two points computeBarSidePoints returned for it. The
     * ribbon-building layouts keep one per category (null at gaps in some branches), and
     * connectAdjacentFaces joins neighbouring pairs.
     */
    private static class BarPoints
    {
        private ChartDataPoint dataPoint;
        /**
         * Index 0 is the point at the strip's z and index 1 the one a doubled depth away; the
         * layouts anchor labels on one of them depending on rotation.
         */
        private PointF2[] points;

        public BarPoints(ChartDataPoint dataPoint, PointF2[] points)
        {
            this.dataPoint = dataPoint;
            this.points = points;
        }

        public final ChartDataPoint getDataPoint()
        {
            return dataPoint;
        }

        public final PointF2[] getPoints()
        {
            return points;
        }
    }

    /**
     * One stacked segment waiting to be drawn: the point, the column's left edge, the segment
     * start, the signed size, and the running length that drawBarWithShape receives as trgLength.
     * insertSortedSegment orders segments by top plus size.
     */
    private static class BarSegment
    {
        private ChartDataPoint point;
        private float left;
        private float top;
        private float size;
        private double value;

        public BarSegment(ChartDataPoint point, float left, float top, float size, double value)
        {
            this.point = point;
            this.left = left;
            this.top = top;
            this.size = size;
            this.value = value;
        }

        public final ChartDataPoint getPoint()
        {
            return point;
        }

        public final float getLeft()
        {
            return left;
        }

        public final float getTop()
        {
            return top;
        }

        public final float getSize()
        {
            return size;
        }

        public final double getValue()
        {
            return value;
        }
    }
}
