/*
 * Measures the label extents of a chart's category, value and secondary series axes so the plot
 * layout can reserve room for them. layoutSeries is the entry point: it fills single-element
 * output arrays with the right, left and bottom label sizes and a stacked-label offset, calling
 * measureCategoryLabels, measureValueLabels and measureAxisLabels in that order. measureAxisLabels
 * sends a category axis to one of three measurers according to its transposed flag and rotation.
 * Two of those measurers loop, measuring again while they raise the axis step count, rotate labels
 * or narrow the text box, until the labels fit. Results are returned and also written back onto
 * the ChartAxis objects: label size, width, height, extents, spacing, centres, step count and
 * rotation. The axes therefore carry changed state after layout runs.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/**
 * Holds only static routines and no fields; every routine works through its arguments and writes
 * results into the ChartAxis objects or single-element arrays it is given.
 */
class ChartAxisLayout3 {
    /**
     * Each array argument is an out-parameter read and written at index 0 only, and values are
     * copied into the Size2 objects already there. Callers must therefore pass arrays of length at
     * least one holding non-null Size2 objects. lseries[0] must hold at least one series, and its
     * first entry drives both the value and the category measurements.
     */
    public static void layoutSeries(ChartView chartView, List<ChartSeries>[] lseries, Rectangle2 rect, Size2[] leftSize, Size2[] bottomSize, Size2[] rightSize, int[] stackLabelBaseOffset) {
        // Outputs start at zero; each is then overwritten by its measurer's result, which is
        // itself (0, 0) for an axis that is hidden or has no options.
        Size2.EMPTY.copyTo(leftSize[0]);
        Size2.EMPTY.copyTo(bottomSize[0]);
        Size2.EMPTY.copyTo(rightSize[0]);
        stackLabelBaseOffset[0] = 0;
        ChartAxis ca = chartView.getPrimaryAxis();
        ChartAxis va = chartView.getPrimaryValueAxis();
        boolean horz = ChartTypeCharacterizer.isChartTypeBar(chartView.getChart().getType());
        ChartAxis xSecA = chartView.getSeriesAxis2();
        // The secondary series axis is measured against the plot rectangle, and its size becomes
        // the right-hand reservation; xSecA is dereferenced directly, so it must be non-null.
        Size2 xS2Size = measureCategoryLabels(xSecA.values, rect.getPlotRect(), xSecA);
        xS2Size.copyTo(rightSize[0]);
        // Value-axis labels set the left reservation and are also stored as the value axis's label
        // size.
        Size2 vs = measureValueLabels(va, lseries[0].get_Item(0), horz);
        vs.copyTo(leftSize[0]);
        va.setLabelSize(leftSize[0].copy());
        // catCount from ChartView.getMaxCategoryCount over every series is the divisor the
        // category measurers use to split the plot into slots.
        int catCount = ChartView.getMaxCategoryCount(chartView.getAllSeries());
        Size2 sz = measureAxisLabels(ca, rect.getPlotRect(), catCount, horz, lseries[0].get_Item(0));
        sz.copyTo(bottomSize[0]);
        ca.setLabelSize(bottomSize[0].copy());
        // df stays 0 when the axis has no options, so the tick sizes below are then computed for a
        // zero font size.
        float df = 0;
        if (ca.getAxisOptions() != null)
            df = ca.getTextFormat().getFontSize();
        // The offset is base offset + large tick + small tick, with 0.5 added before the integer
        // conversion; for example, a base of 10 with ticks of 5 and 3 gives 18.5 going into the
        // conversion.
        stackLabelBaseOffset[0] = ObjectCasts.toInt(Double.valueOf(ca.getBaseOffset() + AxisLabelLayout3.getLargeTickSize(df) + AxisLabelLayout3.getSmallTickSize(df) + .5), 14);
        // Each multi-level category row adds another copy of the single-row offset: an offset of
        // 18 with 2 levels becomes 18 + 18 * 2 = 54.
        if (chartView.getPrimaryLevels() != null) stackLabelBaseOffset[0] += stackLabelBaseOffset[0] * chartView.getPrimaryLevels().length;
    }

    /**
     * Returns the largest width and height among the axis's formatted labels and records them as
     * labelWidth and labelHeight on the axis. It returns (0, 0) and changes no axis state when the
     * axis has no options, its tick label position is 3, or values is empty.
     */
    static Size2 measureCategoryLabels(List<Object> values, Rectangle2 rect, ChartAxis sa) {
        if (sa.getAxisOptions() == null || sa.getAxisOptions().getTickLabelPosition() == 3 || values.size() == 0) return new Size2(0, 0);
        int axisLabelDigitDistance = 250;
        SizeF2 rc = new SizeF2(0, 0);
        int catCount = values.size();
        // Each label may use one category slot times the step count in width and half the plot
        // height in height; for example, a 400-wide plot with 8 categories and step 2 gives 100.
        rc.setWidth((((float) rect.getWidth() / catCount) * sa.getStepCount()));
        rc.setHeight((rect.getHeight() * 0.5f));
        int maxTxtWidth = 0;
        int maxTxtHeight = 0;
        String lbl = "";
        for (int catIdx = 0; catIdx < values.size(); catIdx++) {
            // The loop bound comes from values but the labels are read from sa.values;
            // layoutSeries passes the same list for both.
            lbl = AxisLabelLayout3.formatObjectLabelForAxis(sa.values.get_Item(catIdx), sa);
            Size2 sz = TextMeasurer2.measureRotated(lbl, sa.getRotation(), sa.getTextFormat(), rc.copy(), 1, 1).toSize();
            if (sz.getWidth() > maxTxtWidth) maxTxtWidth = sz.getWidth();
            if (sz.getHeight() > maxTxtHeight) maxTxtHeight = sz.getHeight();
            if (catIdx == 0) {
                // Label spacing is set once, on the first label: the rotated width of "a" in the
                // label area, times the axis label scale, divided by 250.
                sa.setLabelSpacing(TextMeasurer2.measureRotated("a", sa.getRotation(), sa.getTextFormat(), rect.getLabelArea().toSize(), 1, 1).toSize().getWidth() * sa.getLabelScale() / axisLabelDigitDistance);
            }
        }
        sa.labelWidth = maxTxtWidth;
        sa.labelHeight = maxTxtHeight;
        return new Size2(maxTxtWidth, maxTxtHeight);
    }

    /**
     * Measures every value-axis tick label and returns the widest and tallest, padded by twice the
     * DPI-scaled font size: the padding goes on the height for bar charts (horz) and on the width
     * otherwise. The result is also stored as labelWidth and labelHeight on the axis. It returns
     * (0, 0) with no state change when options are missing, the axis is hidden, or the tick label
     * position is 3. The series must have at least one point, because that point's formatted value
     * supplies the number format.
     */
    static Size2 measureValueLabels(ChartAxis valueAxis, ChartSeries series, boolean horz) {
        ChartView chartView = valueAxis.getChartView();
        if (valueAxis.getAxisOptions() == null || !valueAxis.getAxisOptions().isVisible() || valueAxis.getAxisOptions().getTickLabelPosition() == 3) return new Size2(0, 0);
        String format = ((ChartDataPoint) series.getPoints().get_Item(0)).getFormattedValue();
        boolean sourceFormatFlag = false;
        int maxTxtWidth = 0;
        int maxTxtHeight = 0;
        List values = valueAxis.values;
        // lastVal is the axis base value, on the log scale when the axis is logarithmic; it is the
        // reference for the closeness test below and is never updated inside the loop.
        double lastVal = valueAxis.getAxisOptions().isLogarithmic() ? valueAxis.toLogScale(valueAxis.getBaseValue()) : valueAxis.getBaseValue();
        double minRatio = 1e-10;
        for (int seriesMederIdx = 0; seriesMederIdx < valueAxis.values.size(); seriesMederIdx++) {
            double rawVal = ObjectCasts.unbox(values.get_Item(seriesMederIdx), double.class).doubleValue();
            // securityVal is the value that gets formatted; rawVal stays unconverted because the
            // closeness test works on raw values.
            double securityVal = valueAxis.getAxisOptions().isLogarithmic() ? valueAxis.toLogValue(rawVal) : rawVal;
            // values too close to a neighbour, relative to the base value, are not measured
            boolean measure;
            // From the third value on, the test compares with the previous value and divides by
            // lastVal, or by minRatio when lastVal is 0. The first two values compare with the
            // next value and always divide by minRatio. In that branch, a value with no next
            // neighbour is always measured. A value is skipped when |lastVal - |rawVal -
            // neighbour||, divided this way, exceeds 1E10.
            if (seriesMederIdx - 1 > 0) measure = !(MathHelper.abs(StackedValues.subtractWithPrecision(lastVal, MathHelper.abs(StackedValues.subtractWithPrecision(rawVal, ObjectCasts.unbox(values.get_Item(seriesMederIdx - 1), double.class).doubleValue())))) / (lastVal == 0 ? minRatio : lastVal) > 1E10);
            else measure = seriesMederIdx + 1 >= values.size() || !(MathHelper.abs(StackedValues.subtractWithPrecision(lastVal, MathHelper.abs(StackedValues.subtractWithPrecision(rawVal, ObjectCasts.unbox(values.get_Item(seriesMederIdx + 1), double.class).doubleValue())))) / minRatio > 1E10);
            if (!measure) continue;
            // Percent-stacked series show fractions as percentages, so the value is divided by 100
            // and the format forced to "0%"; for example, 75 becomes 0.75, shown as 75%. The
            // override stays in force for every later value.
            if (ChartTypeCharacterizer.isPercentStacked(series.getSeries().getType())) {
                securityVal = securityVal / 100;
                format = "0%";
            }
            // Display units scale only linear axes; with display unit 2, a value of 5000 is
            // labelled as 5000 * 0.001 = 5.
            double labelVal = valueAxis.getAxisOptions().isLogarithmic() ? securityVal : securityVal * getDisplayUnitScale(valueAxis);
            // Source-linked axes format with the first point's formatted value as the pattern;
            // other axes use the axis formatter.
            String label = valueAxis.isSourceLinked() ? LabelFactory.formatValue(Double.valueOf(labelVal), format, sourceFormatFlag) : AxisLabelLayout3.formatObjectLabelForAxis(Double.valueOf(labelVal), valueAxis);
            // Labels are measured against the chart rectangle's label area, not the plot
            // rectangle.
            Size2 sz = TextMeasurer2.measureRotated(label, valueAxis.getRotation(), valueAxis.getTextFormat(), chartView.plotLayout.chartRect.getLabelArea().toSize(), 1, 1).toSize();
            if (sz.getWidth() > maxTxtWidth) maxTxtWidth = sz.getWidth();
            if (sz.getHeight() > maxTxtHeight) maxTxtHeight = sz.getHeight();
        }
        // df = fontSize * 0.4 * DPI scale; a 10-point font at scale 1 gives 4, so 8.5 goes into
        // the integer conversion as the padding.
        float df = scaleByDpi(valueAxis.getTextFormat().getFontSize());
        if (horz) maxTxtHeight += ObjectCasts.toInt(Double.valueOf(2.0F * df + 0.5), 14);
        else maxTxtWidth += ObjectCasts.toInt(Double.valueOf(2.0F * df + 0.5), 14);
        valueAxis.labelWidth = maxTxtWidth;
        valueAxis.labelHeight = maxTxtHeight;
        return new Size2(maxTxtWidth, maxTxtHeight);
    }

    /**
     * Routes category-axis label measuring and returns (0, 0) when the axis has no options, is
     * hidden, has tick label position 3, or the plot rectangle is unsized. Transposed axes go to
     * measureCategoryAxisLabels, rotations other than 0 and ±90 go to measureRotatedLabels, and
     * the rest go to measureHorizontalLabels.
     */
    static Size2 measureAxisLabels(ChartAxis ca, Rectangle2 rc, int catCount, boolean horz, ChartSeries s) {
        if (ca.getAxisOptions() == null || !ca.getAxisOptions().isVisible() || ca.getAxisOptions().getTickLabelPosition() == 3 || StackedValues.isUnsized(rc.getPlotRect())) return new Size2(0, 0);
        // Bar charts never take the transposed path. The flag is cleared on the axis itself, so it
        // also stays cleared for any later call.
        if (horz && ca.isTransposed()) ca.setTransposed(false);
        if (ca.isTransposed()) return measureCategoryAxisLabels(ca, rc.getPlotRect(), catCount, horz, s);
        else if (ca.getRotation() != 0 && ca.getRotation() != 90 && ca.getRotation() != -90) return measureRotatedLabels(ca, rc.getPlotRect(), catCount, horz, s);
        else return measureHorizontalLabels(ca, rc.getPlotRect(), catCount, horz, s);
    }

    /**
     * Measures labels at a fixed rotation that is not a right angle, in a single pass that changes
     * neither step nor rotation. It also tracks how far rotated labels near each end reach past
     * the plot edge, and passes those overhangs to applyAxisBounds as the left and right gaps.
     */
    private static Size2 measureRotatedLabels(ChartAxis ca, Rectangle2 rect, int catCount, boolean horz, ChartSeries s) {
        ChartView chartView = ca.getChartView();
        boolean isDateTime = false;
        // Category axis type 1 turns date axis mode off and resets the step to 1; the label count
        // then comes from the values list rather than catCount.
        if (ca.getAxisOptions().getCategoryAxisType() == 1) {
            isDateTime = true;
            ca.setDateAxisMode(false);
            ca.setStepCount(1);
        }
        // Log conversion is applied to logCatValues, the list built from ca.values, and all labels
        // below are formatted from that list.
        List logCatValues = new List(ca.values);
        if (ca.getAxisOptions().isLogarithmic()) {
            for (int i = 0; i < logCatValues.size(); i++) logCatValues.set_Item(i, ca.toLogValue(EnumValueConverter.toDouble(logCatValues.get_Item(i))));
        }
        List categories;
        List[] levels;
        // Axis group 0 reads the primary categories and levels; every other group reads the
        // secondary ones.
        if (ca.getAxisGroup() == 0) {
            categories = chartView.getPrimaryCategories();
            levels = chartView.getPrimaryLevels();
        } else {
            categories = chartView.getSecondaryCategories2();
            levels = chartView.getSecondaryLevels();
        }
        int axisLabelDigitDistance = 300;
        String format = ((ChartDataPoint) s.getPoints().get_Item(0)).getXNumberFormat();
        boolean isSrcLinked = false;
        // Scatter and bubble series follow the axis's own source-link flag. Other chart types are
        // source-linked when categories exist and either the number format is linked to source or
        // multi-level categories are present.
        if (ChartTypeCharacterizer.isChartTypeScatter(s.getSeries().getType()) || ChartTypeCharacterizer.isChartTypeBubble(s.getSeries().getType())) isSrcLinked = ca.isSourceLinked();
        else {
            if (ca.getAxisOptions().isNumberFormatLinkedToSource() && categories.size() > 0) isSrcLinked = true;
            if (levels != null && levels.length > 0 && categories.size() > 0) isSrcLinked = true;
        }
        SizeF2 rc = new SizeF2(0, 0);
        // catCountEx is the number of slots. It is the value count for date axes; catCount - 1
        // with a manual label interval and no data table, raised to 1 when that would be 0; and
        // catCount otherwise. For example, 6 categories with a manual interval give 5 slots.
        int catCountEx = (isDateTime == false) ? ((!ca.isAutoLabelInterval() && !ca.getChartView().getChart().hasDataTable()) ? (((catCount - 1) == 0) ? 1 : (catCount - 1)) : catCount) : logCatValues.size();
        float maxW = 0;
        float maxH = 0;
        int gapsOffsetLeft = 0;
        int gapsOffsetRight = 0;
        float gap = .5f;
        float uiX;
        // uiX is the spacing of one label along the axis. For series placed by x value it is the
        // plot extent over the value count plus the extent of the digit "3"; otherwise it is the
        // extent over catCountEx times the step. For example, width 400 with 8 slots at step 1
        // gives 50.
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType())) {
            SizeF2 size = TextMeasurer2.measureDigit("3", ca.getTextFormat()).copy();
            if (horz) uiX = ((float) rect.getHeight() / logCatValues.size()) + size.getHeight();
            else uiX = ((float) rect.getWidth() / logCatValues.size()) + size.getWidth();
        } else if (horz) uiX = ((float) rect.getHeight() / catCountEx) * ca.getStepCount();
        else uiX = ((float) rect.getWidth() / catCountEx) * ca.getStepCount();
        Size2 sz = new Size2(0, 0);
        // invertIdx counts from the other end, so index 0 of 5 gives 4; it is used when plot order
        // or rotation puts the overhang at the opposite side.
        for (int catIdx = 0; catIdx < logCatValues.size(); catIdx++) {
            int invertIdx = logCatValues.size() - 1 - catIdx;
            SizeF2[] rcRef = new SizeF2[]{rc};
            // placeSeriesLabel fills rc with the box this label may occupy; the result comes back
            // through the one-element array and is copied into rc.
            placeSeriesLabel(ca, rect.getPlotRect(), horz, logCatValues, catIdx, rcRef, gap, uiX, gap);
            rcRef[0].copyTo(rc);
            // Label spacing is set once, on the first label: the width of "a" times the label
            // scale, divided by 300.
            if (catIdx == 0) {
                TextMeasurer2.measure("a", ca.getTextFormat()).copyTo(sz);
                ca.setLabelSpacing(sz.getWidth() * ca.getLabelScale() / axisLabelDigitDistance);
            }
            Size2 sz2 = TextMeasurer2.measureRotated(formatLabelText(ca, s, 0, isSrcLinked, catIdx, categories, logCatValues, format, null), ca.getRotation(), ca.getTextFormat(), rc.copy(), 1, 1).toSize();
            if (sz2.getWidth() > maxW) maxW = sz2.getWidth();
            if (sz2.getHeight() > maxH) maxH = sz2.getHeight();
            // maxWH is the running maximum extent along the axis, not this label's own, so later
            // labels are checked against the largest size seen so far.
            float maxWH = (horz) ? maxH : maxW;
            // Positions 0 and 1 send the overhang of positive rotations to the left gap, and
            // positions 2 and 3 send that of negative ones; the other sign goes to the right gap.
            // The overhang is maxWH minus idx * uiX + uiX / 2, the distance from the edge to the
            // slot centre. For example, uiX 40 at index 0 puts the centre at 20, so a 50-wide
            // label overhangs by 30. Reversed plot order swaps which index counts from the edge,
            // and other positions leave both gaps at 0.
            switch (ca.getAxisOptions().getPosition()) {
                case 0:
                    if (ca.getAxisOptions().isPlotOrderReversed()) {
                        if (ca.getRotation() > 0) {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    } else {
                        if (ca.getRotation() > 0) {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    }
                    break;
                case 1:
                    if (ca.getAxisOptions().isPlotOrderReversed()) {
                        if (ca.getRotation() > 0) {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    } else {
                        if (ca.getRotation() > 0) {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    }
                    break;
                case 2:
                    if (ca.getAxisOptions().isPlotOrderReversed()) {
                        if (ca.getRotation() < 0) {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    } else {
                        if (ca.getRotation() < 0) {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    }
                    break;
                case 3:
                    if (ca.getAxisOptions().isPlotOrderReversed()) {
                        if (ca.getRotation() < 0) {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    } else {
                        if (ca.getRotation() < 0) {
                            if (maxWH > ((catIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((catIdx * uiX) + (uiX / 2))) > gapsOffsetLeft) gapsOffsetLeft = ObjectCasts.toInt(Float.valueOf(maxWH - ((catIdx * uiX) + (uiX / 2))), 13);
                            }
                        } else {
                            if (maxWH > ((invertIdx * uiX) + (uiX / 2))) {
                                if ((maxWH - ((invertIdx * uiX) + (uiX / 2))) > gapsOffsetRight) gapsOffsetRight = ObjectCasts.toInt(Float.valueOf(maxWH - ((invertIdx * uiX) + (uiX / 2))), 13);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // The raw maxima are stored before multi-level rows are added, so maxExtentX and
        // maxExtentY hold the single-row size while the returned size includes the levels.
        ca.maxExtentX = maxW;
        ca.maxExtentY = maxH;
        float[] uiXRef = new float[]{maxW};
        float[] uiYRef = new float[]{maxH};
        // Level rows add to the width for bar charts and to the height otherwise; the
        // single-element arrays carry the sums back.
        accumulateLabelExtents(ca, rect.getPlotRect(), horz, rc.copy(), uiXRef, uiYRef);
        float extentX = uiXRef[0];
        float extentY = uiYRef[0];
        // extentX and extentY become the axis label width and height, and the gaps found above go
        // to the axis only through this call.
        applyAxisBounds(ca, horz, s, extentX, extentY, gapsOffsetLeft, gapsOffsetRight);
        return new Size2(ObjectCasts.toInt(Float.valueOf(extentX), 13), ObjectCasts.toInt(Float.valueOf(extentY), 13));
    }

    /**
     * Computes the box a label at catIdx may fill and writes it into rc[0]. Across the axis, the
     * box takes the gap fraction of the plot. Along the axis, it takes the plot extent minus the
     * distance to the label's slot centre, counted from the end chosen by plot order and rotation
     * sign. For example, width 400, spacing 50 and index 2 give 400 - 100 - 25 = 275.
     */
    private static void placeSeriesLabel(ChartAxis ca, Rectangle2 rect, boolean horz, List<Object> logCatValues, int catIdx, SizeF2[] rc, float gapX, float spacing, float gapY) {
        int invertIdx = logCatValues.size() - 1 - catIdx;
        if (horz) {
            if (ca.getAxisOptions().isPlotOrderReversed()) {
                if (ca.getRotation() > 0) {
                    rc[0].setWidth(rect.getWidth() * gapX);
                    rc[0].setHeight(rect.getHeight() - (catIdx * spacing) - (spacing / 2.0F));
                } else {
                    rc[0].setWidth(rect.getWidth() * gapX);
                    rc[0].setHeight(rect.getHeight() - (invertIdx * spacing) - (spacing / 2.0F));
                }
            } else {
                if (ca.getRotation() > 0) {
                    rc[0].setWidth(rect.getWidth() * gapX);
                    rc[0].setHeight(rect.getHeight() - (invertIdx * spacing) - (spacing / 2.0F));
                } else {
                    rc[0].setWidth(rect.getWidth() * gapX);
                    rc[0].setHeight(rect.getHeight() - (catIdx * spacing) - (spacing / 2.0F));
                }
            }
        } else {
            if (ca.getAxisOptions().isPlotOrderReversed()) {
                if (ca.getRotation() > 0) {
                    rc[0].setWidth(rect.getWidth() - (catIdx * spacing) - (spacing / 2.0F));
                    rc[0].setHeight(rect.getHeight() * gapY);
                } else {
                    rc[0].setWidth(rect.getWidth() - (invertIdx * spacing) - (spacing / 2.0F));
                    rc[0].setHeight(rect.getHeight() * gapY);
                }
            } else {
                if (ca.getRotation() > 0) {
                    rc[0].setWidth(rect.getWidth() - (invertIdx * spacing) - (spacing / 2.0F));
                    rc[0].setHeight(rect.getHeight() * gapY);
                } else {
                    rc[0].setWidth(rect.getWidth() - (catIdx * spacing) - (spacing / 2.0F));
                    rc[0].setHeight(rect.getHeight() * gapY);
                }
            }
        }
        // Both sides are floored at their gap fraction so labels near the far end still get room:
        // index 7 in the example above would give 25, which is raised to 400 * 0.5 = 200.
        if (rc[0].getWidth() < rect.getWidth() * gapX) rc[0].setWidth(rect.getWidth() * gapX);
        if (rc[0].getHeight() < rect.getHeight() * gapY) rc[0].setHeight(rect.getHeight() * gapY);
    }

    /**
     * Whatever the parameter names say, uiX and maxW are the x and y label extents, and they
     * become the axis label width and height. Label centres are set in only two cases. For axes
     * that isCategoryAxisRotated accepts, both centres become half the extent across the axis: y
     * for bar charts, x otherwise. For staggered labels, the centres carry the left and right gaps
     * instead. In every other case the axis keeps its previous centres.
     */
    private static void applyAxisBounds(ChartAxis ca, boolean horz, ChartSeries s, float uiX, float maxW, int gapsOffsetLeft, int gapsOffsetRight) {
        ca.labelWidth = uiX;
        ca.labelHeight = maxW;
        if (isCategoryAxisRotated(ca, s)) {
            if (horz) ca.labelCenterX = maxW / 2;
            else ca.labelCenterX = uiX / 2;
            ca.labelCenterY = ca.labelCenterX;
        } else if (AxisLabelLayout3.isLabelStaggered(ca, s)) {
            ca.labelCenterX = gapsOffsetLeft;
            ca.labelCenterY = gapsOffsetRight;
        }
    }

    /**
     * Measures labels at rotation 0 or ±90 over repeated passes. Each pass may first raise the
     * step until a slot can hold one character, then measures every step-th label, then asks
     * advanceLabelPosition whether to move the step up or down once more. It returns the largest
     * label width and height from the last pass, and unlike the other category measurers it
     * neither adds multi-level rows nor sets label bounds.
     */
    private static Size2 measureHorizontalLabels(ChartAxis ca, Rectangle2 rect, int catCount, boolean horz, ChartSeries s) {
        boolean isDateTime = false;
        if (ca.getAxisOptions().getCategoryAxisType() == 1) {
            isDateTime = true;
            ca.setDateAxisMode(false);
            ca.setStepCount(1);
        }
        List logCatValues = new List(ca.values);
        if (ca.getAxisOptions().isLogarithmic()) {
            for (int i = 0; i < logCatValues.size(); i++) logCatValues.set_Item(i, ca.toLogValue(EnumValueConverter.toDouble(logCatValues.get_Item(i))));
        }
        ChartView chartView = ca.getChartView();
        List categories;
        List[] levels;
        if (ca.getAxisGroup() == 0) {
            categories = chartView.getPrimaryCategories();
            levels = chartView.getPrimaryLevels();
        } else {
            categories = chartView.getSecondaryCategories2();
            levels = chartView.getSecondaryLevels();
        }
        // labelSpacing is a minimum slot multiple derived from gaps in the category list; it
        // widens slots only on the column-chart branch of adjustLabelStep.
        int labelSpacing = computeLabelSpacing(ca);
        int axisLabelDigitDistance2 = 300;
        String format = ((ChartDataPoint) s.getPoints().get_Item(0)).getXNumberFormat();
        boolean isSrcLinked = false;
        if ((ChartTypeCharacterizer.isChartTypeScatter(s.getSeries().getType()) || ChartTypeCharacterizer.isChartTypeBubble(s.getSeries().getType()))) isSrcLinked = ca.isSourceLinked();
        else {
            if (ca.getAxisOptions().isNumberFormatLinkedToSource() && categories.size() > 0) isSrcLinked = true;
            if (levels != null && levels.length > 0 && categories.size() > 0) isSrcLinked = true;
        }
        SizeF2 rc = new SizeF2(0, 0);
        int catCountEx;
        // Non-date axes take the slot count from ChartAxis.computeCategoryCount; date axes use the
        // value count.
        if (isDateTime == false) catCountEx = ChartAxis.computeCategoryCount(ca, catCount);
        else catCountEx = logCatValues.size();
        // The interval is the amount each step adjustment adds or removes: 1, 10 or 100, depending
        // on how crowded the plot is.
        int axisLabelIntervalLocal = computeLabelInterval(rect.getPlotRect(), horz, s, catCountEx);
        float a = .5f;
        float gapBetLabelX = 0f;
        float gapBetLabelY = 0f;
        boolean bGap = false;
        int loop = 0;
        // displayLabels keeps the text formatted on the first pass so later passes reuse it
        // instead of formatting again.
        String[] displayLabels = new String[logCatValues.size()];
        float uiX;
        float maxW;
        int gapsOffsetLeft;
        int gapsOffsetRight;
        // The loop ends when the axis cannot advance its step, after the pass that follows a step
        // decrease (bGap), or when advanceLabelPosition asks for nothing more. Every step increase
        // widens the slots, which limits how many adjustLabelStep restarts can occur.
        while (true) {
            SizeF2[] rcRef = new SizeF2[]{rc};
            boolean bIncrement = adjustLabelStep(ca, rect.getPlotRect(), horz, s, rcRef, logCatValues, a, catCountEx, axisLabelIntervalLocal, labelSpacing);
            rcRef[0].copyTo(rc);
            // A step increase restarts the loop before any measuring and before loop is counted,
            // so the first measuring pass still runs with loop 0.
            if (bIncrement == true) continue;
            // The probes start at zero on every pass, so the maxima reflect only the current step.
            float[] probeX = new float[]{0};
            float[] probeY = new float[]{0};
            int[] probeL = new int[]{0};
            int[] probeR = new int[]{0};
            measureLabelRow(ca, horz, s, logCatValues, loop, axisLabelDigitDistance2, isSrcLinked, categories, format, displayLabels, rc.copy(), probeX, probeY, probeL, probeR);
            uiX = probeX[0];
            maxW = probeY[0];
            gapsOffsetLeft = probeL[0];
            gapsOffsetRight = probeR[0];
            loop++;
            ca.maxExtentY = maxW;
            ca.maxExtentX = uiX;
            if (ca.canAdvanceStep() == false || bGap == true) break;
            float[] gapRefA = new float[]{gapBetLabelX};
            float[] gapRefB = new float[]{gapBetLabelY};
            float[] gapRefC = new float[]{rc.getHeight()};
            boolean[] bGapRef = new boolean[]{bGap};
            // The slot count and the interval are passed as advanceLabelPosition's limit and
            // increment. The last extents are kept between passes so the step is not raised twice
            // for an unchanged layout, while the slot-size entry is rebuilt from rc on each pass.
            boolean bNeedIncrement = advanceLabelPosition(ca, horz, uiX, gapRefA, maxW, rc.copy(), catCountEx, axisLabelIntervalLocal, gapRefB, gapRefC, bGapRef);
            gapBetLabelX = gapRefA[0];
            gapBetLabelY = gapRefB[0];
            bGap = bGapRef[0];
            if (bNeedIncrement == false) break;
        }
        if (ca.getAxisOptions().isPlotOrderReversed() == true) {
            float swapLeft = gapsOffsetLeft;
            ObjectCasts.toInt(Float.valueOf(swapLeft), 13);
        }
        return new Size2(ObjectCasts.toInt(Float.valueOf(uiX), 13), ObjectCasts.toInt(Float.valueOf(maxW), 13));
    }

    /**
     * Measures every stepCount-th label into the running maxima in uiXRef and cyRef. Half the
     * along-axis extent of the first label becomes the left gap, and that of the last index
     * becomes the right gap. The right gap is set only when the step lands on the last index: 10
     * labels at step 3 visit 0, 3, 6 and 9, but at step 4 the loop stops at 8 and the right gap
     * stays 0.
     */
    private static void measureLabelRow(ChartAxis ca, boolean horz, ChartSeries s, List<Object> logCatValues, int loop, int axisLabelDigitDistance2, boolean isSrcLinked, List<CategoryNode> categories, String format, String[] displayLabels, SizeF2 rc, float[] uiXRef, float[] cyRef, int[] gapLeftRef, int[] gapRightRef) {
        ChartView chartView = ca.getChartView();
        Size2 sz = TextMeasurer2.measure("a", ca.getTextFormat()).toSize();
        for (int catIdx = 0; catIdx < logCatValues.size(); catIdx += ca.getStepCount()) {
            // On the first pass, at the first label, unrotated axes get a spacing from the width
            // of "a" times the label scale divided by the digit distance, passed through
            // StackedValues.countDigitsRound; rotated axes get 0.
            if (catIdx == 0 && loop <= 0) {
                if (ca.getRotation() == 0) {
                    ca.setLabelSpacing(StackedValues.countDigitsRound((double) (sz.getWidth() * ca.getLabelScale()) / axisLabelDigitDistance2));
                } else {
                    ca.setLabelSpacing(0);
                }
            }
            String lbl = formatLabelText(ca, s, loop, isSrcLinked, catIdx, categories, logCatValues, format, displayLabels);
            // Cache entries that an earlier pass skipped because of its step are null, and they
            // are measured as empty text.
            if (lbl == null) lbl = "";
            SizeF2 sz2 = new SizeF2();
            // Unrotated labels on a non-bar chart are measured with wrapping inside rc, so long
            // text can grow in height instead of width; every other case uses the rotated measure.
            if (ca.getRotation() == 0 && horz == false) {
                TextMeasurer2.measureWrapped(lbl, ca.getFont(), chartView, rc.copy(), ca.getRotation()).copyTo(sz2);
            } else {
                Size2.from(TextMeasurer2.measureRotated(lbl, ca.getRotation(), ca.getTextFormat(), rc.copy(), 1, 1)).copyTo(sz2);
            }
            if (sz2.getWidth() > uiXRef[0]) uiXRef[0] = sz2.getWidth();
            if (sz2.getHeight() > cyRef[0]) cyRef[0] = sz2.getHeight();
            if (catIdx == 0) {
                if (horz) gapLeftRef[0] = ObjectCasts.toInt(Float.valueOf(sz2.getHeight()), 13) / 2;
                else gapLeftRef[0] = ObjectCasts.toInt(Float.valueOf(sz2.getWidth()), 13) / 2;
            }
            if (catIdx == logCatValues.size() - 1) {
                if (horz) gapRightRef[0] = ObjectCasts.toInt(Float.valueOf(sz2.getHeight()), 13) / 2;
                else gapRightRef[0] = ObjectCasts.toInt(Float.valueOf(sz2.getWidth()), 13) / 2;
            }
        }
    }

    /**
     * Sets rc[0] to the slot one label may use. It returns true after raising the step when that
     * slot is too small for a single "a": the slot height is tested against the height of "a" for
     * unrotated bar-chart labels and against its width at ±90, and column charts test the width
     * the other way round. Series placed by x value never change the step. For example, a 300-wide
     * column plot with 60 slots at step 1 gives 5; if "a" is 7 wide, the step rises by the
     * interval and the caller tries again.
     */
    private static boolean adjustLabelStep(ChartAxis ca, Rectangle2 rect, boolean horz, ChartSeries s, SizeF2[] rc, List<Object> logCatValues, float gap, int catCountEx, int axisLabelIntervalLocal, int labelSpacing) {
        ChartView chartView = ca.getChartView();
        Size2 sz = TextMeasurer2.measure("a", ca.getTextFormat()).toSize();
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType())) {
            SizeF2 size = TextMeasurer2.measureDigit("3", ca.getTextFormat()).copy();
            if (horz == true) {
                rc[0].setHeight((float) rect.getHeight() / logCatValues.size());
                rc[0].setWidth(rect.getWidth() * gap);
                // The along-axis slot grows by the value StackedValues.countDigitsFloor gives for
                // the extent of the digit "3", and the cross size is the gap fraction of the plot.
                rc[0].setHeight(rc[0].getHeight() + StackedValues.countDigitsFloor(size.getHeight()));
            } else {
                rc[0].setWidth((float) rect.getWidth() / logCatValues.size());
                rc[0].setHeight(rect.getHeight() * gap);
                rc[0].setWidth(rc[0].getWidth() + StackedValues.countDigitsFloor(size.getWidth()));
            }
        } else if (horz == true) {
            rc[0].setHeight((float) rect.getHeight() / catCountEx * ca.getStepCount());
            // A manually placed plot area on an auto-scaled view gives labels the whole chart
            // width; otherwise they get the gap fraction of the plot width.
            boolean isAutoLoc = ObjectCasts.castTo(chartView.getChart().getPlotArea(), ChartPlotArea.class).isLocationAutocalculated();
            if (isAutoLoc == false && ca.getChartView().isAutoScaled()) rc[0].setWidth(ca.getChartView().getChartWidth());
            else rc[0].setWidth(rect.getWidth() * gap);
            if (ca.canAdvanceStep() == true) {
                // On the bar-chart branch the step rises only while it is below the slot count;
                // the column-chart branch has no such cap.
                if (MathHelper.abs(ca.getRotation()) == 0 && ca.getStepCount() < catCountEx) {
                    if (rc[0].getHeight() < sz.getHeight()) {
                        ca.setStepCount(ca.getStepCount() + axisLabelIntervalLocal);
                        return true;
                    }
                } else if (MathHelper.abs(ca.getRotation()) == 90 && rc[0].getHeight() < sz.getWidth() && ca.getStepCount() < catCountEx) {
                    ca.setStepCount(ca.getStepCount() + axisLabelIntervalLocal);
                    return true;
                }
            }
        } else {
            // The larger of labelSpacing and the step sets the slot width, so sparse category
            // lists keep wider slots.
            if (labelSpacing > ca.getStepCount()) rc[0].setWidth((float) rect.getWidth() / catCountEx * labelSpacing);
            else rc[0].setWidth((float) rect.getWidth() / catCountEx * ca.getStepCount());
            rc[0].setHeight(rect.getHeight() * gap);
            if (ca.canAdvanceStep() == true) {
                if (MathHelper.abs(ca.getRotation()) == 0) {
                    if (rc[0].getWidth() < sz.getWidth()) {
                        ca.setStepCount(ca.getStepCount() + axisLabelIntervalLocal);
                        return true;
                    }
                } else if (MathHelper.abs(ca.getRotation()) == 90 && rc[0].getWidth() < sz.getHeight()) {
                    ca.setStepCount(ca.getStepCount() + axisLabelIntervalLocal);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the size of each multi-level category row to the extent across the axis: widths for bar
     * charts, heights otherwise. Nothing happens unless both levels and categories exist. In that
     * case the step is forced to 1, and each level is measured in slots equal to the plot extent
     * over that level's own entry count, with text turned 90 degrees for bar charts. For example,
     * a base row 20 high with two levels 15 high gives 50. rc is changed in place, which is why
     * callers pass a copy.
     */
    private static void accumulateLabelExtents(ChartAxis ca, Rectangle2 rect, boolean horz, SizeF2 rc, float[] uiXRef, float[] cyRef) {
        List categories;
        List[] levels;
        if (ca.getAxisGroup() == 0) {
            categories = ca.getChartView().getPrimaryCategories();
            levels = ca.getChartView().getPrimaryLevels();
        } else {
            categories = ca.getChartView().getSecondaryCategories2();
            levels = ca.getChartView().getSecondaryLevels();
        }
        if (levels != null && levels.length > 0 && categories.size() > 0) {
            ca.setStepCount(1);
            int rotation = 0;
            if (horz == true) rotation = 90;
            for (int idx = 0; idx < levels.length; idx++) {
                List levelCat = levels[idx];
                if (horz == true) {
                    rc.setHeight((float) rect.getHeight() / levelCat.size());
                    rc.setWidth(rect.getWidth() * .5f);
                } else {
                    rc.setWidth((float) rect.getWidth() / levelCat.size());
                    rc.setHeight(rect.getHeight() * .5f);
                }
                Size2 szTxt = measureTextBlock(levelCat, rotation, rc.copy(), ca).copy();
                if (horz == true) uiXRef[0] += (float) szTxt.getWidth();
                else cyRef[0] += (float) szTxt.getHeight();
            }
        }
    }

    /**
     * Returns the widest and tallest entry of one level row, each formatted from the node's value,
     * text and visibility. The box is first widened by 4, and that change is made on the rc passed
     * in.
     */
    static Size2 measureTextBlock(List<CategoryNode> levelCat, int rotation, SizeF2 rc, ChartAxis ca) {
        rc.setWidth(rc.getWidth() + 4.0F);
        int maxW = 0;
        int maxH = 0;
        for (int j = 0; j < levelCat.size(); j++) {
            CategoryNode node = levelCat.get_Item(j);
            String tmp = LabelFactory.formatValue(node.getValue(), node.getText(), node.isVisible());
            Size2 sz = TextMeasurer2.measureRotated(tmp, rotation, ca.getTextFormat(), rc.copy(), 1, 1).toSize();
            if (sz.getWidth() > maxW) maxW = sz.getWidth();
            if (sz.getHeight() > maxH) maxH = sz.getHeight();
        }
        return new Size2(maxW, maxH);
    }

    /**
     * Returns the unit for step adjustments. It is 1 in the normal case and always for series
     * placed by x value; 10 when a category gets less than one unit of plot extent; 100 when it
     * gets less than a tenth. For example, width 50 with 200 categories gives 0.25, scaled to 2.5,
     * so 10; with 1000 categories it gives 0.05 and 0.5, so 100.
     */
    private static int computeLabelInterval(Rectangle2 rect, boolean horz, ChartSeries s, int catCount) {
        int axisLabelIntervalLocal = 1;
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType()) == false) {
            if (horz == true) {
                if ((float) rect.getHeight() / catCount < 1.0F) {
                    float scaled = (float) rect.getHeight() / catCount * 10.0F;
                    axisLabelIntervalLocal *= 10;
                    if (scaled < 1.0F) axisLabelIntervalLocal *= 10;
                }
            } else if ((float) rect.getWidth() / catCount < 1.0F) {
                float scaled = (float) rect.getWidth() / catCount * 10.0F;
                axisLabelIntervalLocal *= 10;
                if (scaled < 1.0F) axisLabelIntervalLocal *= 10;
            }
        }
        return axisLabelIntervalLocal;
    }

    /**
     * Turns a font size into a padding unit: a size of 10 at DPI scale 1.5 gives 10 * 0.4 * 1.5 =
     * 6.
     */
    static float scaleByDpi(float pointSize) {
        return (float) (pointSize * (4f / 10) * LineStyleRenderer.getDpiScale());
    }

    /**
     * Returns 10 to the power -(unit + 1) for a non-zero display unit, and 1 for unit 0 or missing
     * options; unit 2 gives 0.001.
     */
    static double getDisplayUnitScale(ChartAxis valueAxis) {
        int exponent = 0;
        if (valueAxis.getAxisOptions() != null) exponent = (valueAxis.getAxisOptions().getDisplayUnit() == 0) ? 0 : valueAxis.getAxisOptions().getDisplayUnit() + 1;
        return (double) MathHelper.pow(10, -exponent);
    }

    /**
     * Decides whether applyAxisBounds centres labels by half their cross extent. The answer is
     * false for hidden axes, missing options or tick label position 3. It is true for axis groups
     * 2 and 3 and for scatter and bubble series. Radar series qualify only with a manual label
     * interval and rotation 0.
     */
    static boolean isCategoryAxisRotated(ChartAxis ca, ChartSeries s) {
        if (ca.getAxisOptions() == null || !ca.getAxisOptions().isVisible() || ca.getAxisOptions().getTickLabelPosition() == 3) return false;
        if (ca.getAxisGroup() == 2
                || ca.getAxisGroup() == 3
                || ChartTypeCharacterizer.isChartTypeScatter(s.getSeries().getType())
                || ChartTypeCharacterizer.isChartTypeBubble(s.getSeries().getType())) return true;
        else if (!ca.isAutoLabelInterval() && ca.getRotation() == 0 && ChartTypeCharacterizer.isChartTypeRadar(s.getSeries().getType())) return true;
        else return false;
    }

    /**
     * Measures transposed category labels over repeated passes. A pass may raise the step, turn
     * labels from 0 to 45 to 90 degrees, narrow the text box, or lower the step once, and passes
     * continue until the labels fit. Unrotated sizes and formatted text are cached on the first
     * pass and reused. It returns the final label size including multi-level rows, and sets the
     * axis extents, label bounds and gaps.
     */
    private static Size2 measureCategoryAxisLabels(ChartAxis ca, Rectangle2 rect, int catCount, boolean horz, ChartSeries s) {
        ChartView chartView = ca.getChartView();
        boolean isDateTime = false;
        if (ca.getAxisOptions().getCategoryAxisType() == 1) {
            isDateTime = true;
            ca.setDateAxisMode(false);
            ca.setStepCount(1);
        }
        List logCatValues = new List(ca.values);
        if (ca.getAxisOptions().isLogarithmic()) {
            for (int i = 0; i < logCatValues.size(); i++) logCatValues.set_Item(i, ca.toLogValue(EnumValueConverter.toDouble(logCatValues.get_Item(i))));
        }
        List categories;
        List[] levels;
        boolean hasCategories;
        if (ca.getAxisGroup() == 0) {
            categories = chartView.getPrimaryCategories();
            levels = chartView.getPrimaryLevels();
            // hasCategories comes from the chart data's category collection for this axis group.
            // Without categories, labels are measured unrotated and cached, and rotation is never
            // tried.
            IChartCategoryCollection category = chartView.getChart().getChartData().getCategories();
            hasCategories = category != null && category.size() > 0;
        } else {
            categories = chartView.getSecondaryCategories2();
            levels = chartView.getSecondaryLevels();
            IChartCategoryCollection category = chartView.getChart().getChartData().getSecondaryCategories();
            hasCategories = category != null && category.size() > 0;
        }
        boolean hasLevels = levels != null && levels.length > 0;
        int labelSpacing = computeLabelSpacing(ca);
        int axisLabelDigitDistance = 300;
        String format = ((ChartDataPoint) s.getPoints().get_Item(0)).getXNumberFormat();
        boolean isSrcLinked = ca.isSourceLinked();
        SizeF2 rc = new SizeF2(0, 0);
        int catCountEx;
        if (isDateTime == false) catCountEx = ChartAxis.computeCategoryCount(ca, catCount);
        else catCountEx = logCatValues.size();
        int axisLabelIntervalLocal = computeLabelInterval(rect.getPlotRect(), horz, s, catCountEx);
        float heightGap = .5f;
        float widthGap = .5f;
        float lastWidth = 0;
        float lastHeight = 0;
        float lastExtent = 0;
        boolean bGap = false;
        boolean is3DChart = ChartTypeCharacterizer.is3DChart(chartView.getChart().getType());
        Size2 charSize = TextMeasurer2.measure("a", ca.getTextFormat()).toSize();
        int loop = 0;
        // Per-label caches, indexed by category: the unrotated width and line length, the plain
        // measured size used when there are no categories, and the formatted text.
        float[][] widthCache = new float[logCatValues.size()][2];
        Size2[] szOrigLblCache = (Size2[]) ArrayHelper2.unwrap(ArrayHelper2.newArray(ObjectCasts.typeOf(Size2.class), logCatValues.size()));
        String[] displayLabels = new String[logCatValues.size()];
        float uiX;
        float cx;
        int gapsOffsetLeft;
        int gapsOffsetRight;
        // Each pass resets the maxima and gaps, so the values left after the loop come from the
        // last complete pass only.
        while (true) {
            uiX = 0;
            cx = 0;
            gapsOffsetLeft = 0;
            gapsOffsetRight = 0;
            SizeF2[] rcRef = new SizeF2[]{rc};
            float[] labelW = new float[]{0};
            boolean bIncrement = adjustLabelStepWithExtent(ca, rect.getPlotRect(), horz, s, rcRef, logCatValues, widthGap, heightGap, catCountEx, axisLabelIntervalLocal, labelSpacing, labelW);
            rcRef[0].copyTo(rc);
            float slotExtent = labelW[0];
            // A step increase restarts the loop before any measuring, so loop keeps its current
            // value.
            if (bIncrement == true) continue;
            float tickSpacing = 0;
            // At 45 degrees each label gets its own box from placeSeriesLabel, built from the
            // plain per-category tick spacing.
            if (ca.getRotation() == 45) tickSpacing = computeTickSpacing(rect.getPlotRect(), horz, s, logCatValues, catCountEx);
            float maxTxtWidth = 0;
            float maxTxtHeight = 0;
            for (int catIdx = 0; catIdx < logCatValues.size(); catIdx++) {
                if (ca.getRotation() == 45) {
                    rcRef[0] = rc;
                    placeSeriesLabel(ca, rect.getPlotRect(), horz, logCatValues, catIdx, rcRef, widthGap, tickSpacing, heightGap);
                    rcRef[0].copyTo(rc);
                }
                if (catIdx == 0 && loop <= 0) ca.setLabelSpacing(charSize.getWidth() * ca.getLabelScale() / axisLabelDigitDistance);
                String lbl = formatLabelText(ca, s, loop, isSrcLinked, catIdx, categories, logCatValues, format, displayLabels);
                float txtWidth;
                float txtHeight;
                // unrotated text extents are measured on the first pass only
                if (loop <= 0) {
                    txtWidth = TextMeasurer2.measureWidth(lbl, ca.getTextFormat(), !is3DChart);
                    // txtHeight is taken from the width that measureLine reports for the label; it
                    // feeds the 45-degree projection in increaseLabelRotation.
                    txtHeight = TextMeasurer2.measureLine(lbl, ca.getTextFormat()).getWidth();
                    widthCache[catIdx][0] = txtWidth;
                    widthCache[catIdx][1] = txtHeight;
                } else {
                    txtWidth = widthCache[catIdx][0];
                    txtHeight = widthCache[catIdx][1];
                }
                if (txtWidth > maxTxtWidth) maxTxtWidth = txtWidth;
                if (txtHeight > maxTxtHeight) maxTxtHeight = txtHeight;
                Size2 sz = new Size2(0, 0);
                // With categories, the label is measured rotated in rc on every pass; without
                // them, its plain size is measured once and then read back from the cache.
                if (hasCategories == true) TextMeasurer2.measureRotated(lbl, ca.getRotation(), ca.getTextFormat(), rc.copy(), 1, 1).copyTo(sz);
                else if (loop <= 0) {
                    TextMeasurer2.measure(lbl, ca.getTextFormat()).copyTo(sz);
                    sz.copyTo(szOrigLblCache[catIdx]);
                } else szOrigLblCache[catIdx].copyTo(sz);
                if (sz.getWidth() > uiX) uiX = sz.getWidth();
                if (sz.getHeight() > cx) cx = sz.getHeight();
                if (catIdx == 0) {
                    // The left gap is half the height for bar charts. For column charts it is the
                    // width minus 0.6 tick spacings at 45 degrees, and 65% of the width otherwise;
                    // for example, width 80 with spacing 50 gives 50.
                    if (horz) gapsOffsetLeft = sz.getHeight() / 2;
                    else gapsOffsetLeft = (ca.getRotation() == 45) ? ObjectCasts.toInt(Double.valueOf(sz.getWidth() - tickSpacing * .6), 14) : ObjectCasts.toInt(Double.valueOf(sz.getWidth() * .65), 14);
                }
                if (catIdx == logCatValues.size() - 1) {
                    if (horz) gapsOffsetRight = sz.getHeight() / 2;
                    else gapsOffsetRight = sz.getWidth() / 2;
                }
            }
            loop++;
            if (ca.getRotation() == 45) {
                // At 45 degrees the slot is recomputed as the plot width left after the widest
                // label, plus one "a", divided by the slot count: (400 - 60 + 8) / 10 = 34.8. The
                // width tested against it becomes that of a rotated "a".
                slotExtent = (rect.getWidth() - uiX + charSize.getWidth()) / catCountEx;
                maxTxtWidth = TextMeasurer2.measureRotated("a", 45, ca.getTextFormat(), rc.copy(), 1, 1).getWidth();
            }
            ca.maxExtentY = cx;
            ca.maxExtentX = uiX;
            // A label wider than 80% of its slot counts as overflow. With categories, overflow
            // first tries a further rotation and restarts if the rotation changed; a failed
            // rotation skips the gap shrinking. Otherwise, bar charts shrink heightGap by 0.8
            // while slots are more than 2.5 labels high, heightGap is above 0.2 and 80% of the box
            // width exceeds the widest label. Column charts not at 45 degrees shrink widthGap by
            // 4/5 while slots are more than twice the widest label and widthGap is above 0.3.
            // Starting from 0.5, that allows five height shrinks and three width shrinks.
            if (hasCategories && maxTxtWidth > slotExtent * .8) {
                if (increaseLabelRotation(ca, horz, cx, charSize.copy(), maxTxtHeight, uiX, hasLevels) == true) continue;
            } else if (horz == true) {
                if (rc.getHeight() / cx > 2.5 && heightGap > 0.2 && rc.getWidth() * 0.8 > maxTxtWidth) {
                    heightGap *= 0.8F;
                    continue;
                }
            } else if (ca.getRotation() != 45 && rc.getWidth() / uiX > 2.0F && widthGap > 0.3) {
                widthGap = widthGap * 4.0F / 5.0F;
                continue;
            }
            // Stepping follows the same rule as in measureHorizontalLabels; lastWidth, lastHeight
            // and lastExtent persist across passes so an unchanged layout can be detected.
            if (ca.canAdvanceStep() == false || bGap == true) break;
            float[] gapsA = new float[]{lastWidth};
            float[] gapsB = new float[]{lastHeight};
            float[] gapsC = new float[]{lastExtent};
            boolean[] gapFlag = new boolean[]{bGap};
            boolean bNeedIncrement = advanceLabelPosition(ca, horz, uiX, gapsA, cx, rc.copy(), catCountEx, axisLabelIntervalLocal, gapsB, gapsC, gapFlag);
            lastWidth = gapsA[0];
            lastHeight = gapsB[0];
            lastExtent = gapsC[0];
            bGap = gapFlag[0];
            if (bNeedIncrement == false) break;
        }
        // Reversed plot order puts the first label at the far end, so the left and right gaps
        // swap.
        if (ca.getAxisOptions().isPlotOrderReversed() == true) {
            int tmp = gapsOffsetLeft;
            gapsOffsetLeft = gapsOffsetRight;
            gapsOffsetRight = tmp;
        }
        float[] extentX = new float[]{uiX};
        float[] extentY = new float[]{cx};
        accumulateLabelExtents(ca, rect.getPlotRect(), horz, rc.copy(), extentX, extentY);
        float extentW = extentX[0];
        float extentH = extentY[0];
        applyAxisBounds(ca, horz, s, extentW, extentH, gapsOffsetLeft, gapsOffsetRight);
        return new Size2(ObjectCasts.toInt(Float.valueOf(extentW), 13), ObjectCasts.toInt(Float.valueOf(extentH), 13));
    }

    /**
     * Works like adjustLabelStep, but without the chart-width case and with separate width and
     * height gap fractions. It also returns in szTxtRef the slot length along the axis, which the
     * caller tests labels against. Only the bar-chart branch raises the step, and when it does,
     * szTxtRef is left unset.
     */
    private static boolean adjustLabelStepWithExtent(ChartAxis ca, Rectangle2 rect, boolean horz, ChartSeries s, SizeF2[] rc, List<Object> nf, float widthGap, float heightGap, int catCountEx, int stepIncrement, int labelSpacing, float[] szTxtRef) {
        Size2 sz = TextMeasurer2.measure("a", ca.getTextFormat()).toSize();
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType())) {
            SizeF2 size = TextMeasurer2.measureDigit("3", ca.getTextFormat()).copy();
            if (horz == true) {
                rc[0].setHeight((float) rect.getHeight() / nf.size());
                rc[0].setWidth(rect.getWidth() * widthGap);
                rc[0].setHeight(rc[0].getHeight() + StackedValues.countDigitsFloor(size.getHeight()));
                szTxtRef[0] = rc[0].getHeight();
            } else {
                rc[0].setWidth((float) rect.getWidth() / nf.size());
                rc[0].setHeight(rect.getHeight() * heightGap);
                rc[0].setWidth(rc[0].getWidth() + StackedValues.countDigitsFloor(size.getWidth()));
                szTxtRef[0] = rc[0].getWidth();
            }
        } else if (horz == true) {
            rc[0].setHeight((float) rect.getHeight() / catCountEx * ca.getStepCount());
            rc[0].setWidth(rect.getWidth() * widthGap);
            if (ca.canAdvanceStep() == true) {
                if (MathHelper.abs(ca.getRotation()) == 0 && ca.getStepCount() < catCountEx) {
                    if (rc[0].getHeight() < sz.getHeight()) {
                        ca.setStepCount(ca.getStepCount() + stepIncrement);
                        return true;
                    }
                } else if (MathHelper.abs(ca.getRotation()) == 90 && rc[0].getHeight() < sz.getWidth() && ca.getStepCount() < catCountEx) {
                    ca.setStepCount(ca.getStepCount() + stepIncrement);
                    return true;
                }
            }
            szTxtRef[0] = rc[0].getHeight();
        } else {
            if (labelSpacing > ca.getStepCount()) rc[0].setWidth((float) rect.getWidth() / catCountEx * labelSpacing);
            else rc[0].setWidth((float) rect.getWidth() / catCountEx * ca.getStepCount());
            rc[0].setHeight(rect.getHeight() * heightGap);
            szTxtRef[0] = rc[0].getWidth();
        }
        return false;
    }

    /**
     * Derives a slot multiple from gaps between non-empty category values. It returns 1 when there
     * are no categories, only one category, or an interval of 1 or less. a starts as the number of
     * empty entries before the first non-empty one, or 100 if index 0 is non-empty, and b counts
     * empty entries after that. At each later non-empty value, b becomes min(a, b / 2), a takes b,
     * and a + 1 + b goes to StackedValues.countDigitsRound; the smallest result is returned. For
     * example, [X, "", "", Y] gives b = min(100, 1) = 1 and passes 3.
     */
    private static int computeLabelSpacing(ChartAxis ca) {
        ChartView chartView = ca.getChartView();
        List catList;
        boolean b2;
        if (ca.getAxisGroup() == 0) {
            catList = chartView.getPrimaryCategories();
            b2 = chartView.getPrimaryCategories().size() > 0;
        } else {
            catList = chartView.getSecondaryCategories2();
            b2 = chartView.getSecondaryCategories2().size() > 0;
        }
        if (b2 == false) return 1;
        if (catList.size() == 1) return 1;
        int axisLabelIntervalLocal2 = Integer.MAX_VALUE;
        float a = 0;
        float b = 0;
        boolean bFirst = true;
        for (int catIdx = 0; catIdx < catList.size(); catIdx++) {
            CategoryNode node = (CategoryNode) catList.get_Item(catIdx);
            if (node.getValue() != null && !node.getValue().equals("")) {
                if (bFirst == true) {
                    if (catIdx == 0) a = 100.0F;
                    if (!(a > 0.0F)) return 1;
                    bFirst = false;
                } else {
                    if (catIdx == catList.size()) b = 100.0F;
                    b = a < b / 2.0F ? a : b / 2.0F;
                    a = b;
                    int interval = StackedValues.countDigitsRound(a + 1.0F + b);
                    if (interval <= 1) return 1;
                    if (interval < axisLabelIntervalLocal2) axisLabelIntervalLocal2 = interval;
                }
            } else if (bFirst == true) a += 1.0F;
            else b += 1.0F;
        }
        return axisLabelIntervalLocal2 == Integer.MAX_VALUE ? 1 : axisLabelIntervalLocal2;
    }

    /**
     * Decides one more step change after a measuring pass; the limit argument receives the slot
     * count and the increment receives the label interval. The step rises, and the new extents and
     * slot size are recorded, when three things hold: the label extent along the slot (height for
     * bar charts, width otherwise) is above the slot size minus 5, the step is below the limit,
     * and the extents or slot have changed since the last recorded increase. Otherwise a step
     * above 1 drops by the increment, clamped at 1, and bGapRef is set so the caller stops after
     * one more pass; for example, step 3 with increment 1 becomes 2. It returns false when neither
     * case applies.
     */
    private static boolean advanceLabelPosition(ChartAxis ca, boolean horz, float uiXRef, float[] gapsARef, float uiYRef, SizeF2 rc, int axisLabelIntervalLocal, int axisLabelDigitDistance2, float[] gapsBRef, float[] gapsCRef, boolean[] bGapRef) {
        if (horz == true) {
            if ((uiXRef != gapsARef[0] || uiYRef != gapsBRef[0] || gapsCRef[0] != rc.getHeight()) && uiYRef > rc.getHeight() - 5.0F && ca.getStepCount() < axisLabelIntervalLocal) {
                gapsARef[0] = uiXRef;
                gapsBRef[0] = uiYRef;
                gapsCRef[0] = rc.getHeight();
                ca.setStepCount(ca.getStepCount() + axisLabelDigitDistance2);
                return true;
            }
            if (ca.getStepCount() > 1) {
                ca.setStepCount(ca.getStepCount() - axisLabelDigitDistance2);
                if (ca.getStepCount() < 1) ca.setStepCount(1);
                bGapRef[0] = true;
                return true;
            }
        } else {
            if ((uiXRef != gapsARef[0] || uiYRef != gapsBRef[0] || gapsCRef[0] != rc.getWidth()) && uiXRef > rc.getWidth() - 5.0F && ca.getStepCount() < axisLabelIntervalLocal) {
                gapsARef[0] = uiXRef;
                gapsBRef[0] = uiYRef;
                gapsCRef[0] = rc.getWidth();
                ca.setStepCount(ca.getStepCount() + axisLabelDigitDistance2);
                return true;
            }
            if (ca.getStepCount() > 1) {
                ca.setStepCount(ca.getStepCount() - axisLabelDigitDistance2);
                if (ca.getStepCount() < 1) ca.setStepCount(1);
                bGapRef[0] = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true after turning labels further. Bar charts go from 0 to 45 degrees when the
     * tallest label exceeds 1.5 heights of "a". They go from 45 to 90 when txtHeight * cos45 +
     * aHeight * sin45 exceeds the widest label: 100 and 12 give about 70.7 + 8.5 = 79.2, which is
     * above 60. Column charts without levels step 0 to 45 to 90, and with levels any other angle
     * jumps straight to 90. At 90 nothing changes, so rotation retries come to an end.
     */
    private static boolean increaseLabelRotation(ChartAxis ca, boolean horz, float maxH, Size2 labelSize, float txtHeight, float maxW, boolean hasLevels) {
        if (horz == true) {
            if (ca.getRotation() == 0 && maxH > labelSize.getHeight() * 1.5F) {
                ca.setRotation(45);
                return true;
            }
            if (ca.getRotation() == 45) {
                double angle = MathHelper.abs(ca.getRotation()) / 180.0 * Math.PI;
                if (txtHeight * MathHelper.cos(angle) + labelSize.getHeight() * MathHelper.sin(angle) > maxW) {
                    ca.setRotation(90);
                    return true;
                }
            }
        } else if (hasLevels == false) {
            switch (ca.getRotation()) {
                case 0: //Horizontal
                    ca.setRotation(45);
                    return true;
                case 45: //Diagonal
                    ca.setRotation(90);
                    return true;
                default:
                    break;
            }
        } else if (ca.getRotation() != 90) {
            ca.setRotation(90);
            return true;
        }
        return false;
    }

    /**
     * Returns the display text for one label. After the first pass, when a cache is given, the
     * cached text is returned as it is, even if null. Otherwise, source-linked axes format with
     * the category's own text as the number format, falling back to the axis format when that text
     * is empty or "General". Series placed by x value instead format the value scaled by display
     * units with the series x format. Axes that are not source-linked use the axis formatter. When
     * a cache is given, the result is stored in it.
     */
    private static String formatLabelText(ChartAxis ca, ChartSeries s, int loop, boolean isSrcLinked, int catIdx, List<CategoryNode> categories, List<Object> logCatValues, String format, String[] displayLabels) {
        String nf;
        if (loop > 0 && displayLabels != null) nf = displayLabels[catIdx];
        else {
            nf = "";
            String lbl = "";
            boolean bVisible = false;
            if (isSrcLinked) {
                if (catIdx < categories.size()) {
                    nf = categories.get_Item(catIdx).getText();
                    bVisible = categories.get_Item(catIdx).isVisible();
                }
                if ("".equals(nf) || "General".equals(nf)) nf = ca.getAxisOptions().getNumberFormat();
                if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType())) lbl = LabelFactory.formatValue(Double.valueOf(ObjectCasts.unbox(logCatValues.get_Item(catIdx), double.class).doubleValue() * getDisplayUnitScale(ca)), format, false);
                else lbl = LabelFactory.formatValue(logCatValues.get_Item(catIdx), nf, bVisible);
            } else lbl = AxisLabelLayout3.formatObjectLabelForAxis(logCatValues.get_Item(catIdx), ca);
            nf = lbl;
            if (displayLabels != null) displayLabels[catIdx] = lbl;
        }
        return nf;
    }

    /**
     * Returns the plot extent along the axis divided by the value count for series placed by x
     * value, or by the slot count otherwise; 400 over 8 gives 50.
     */
    private static float computeTickSpacing(Rectangle2 rect, boolean horz, ChartSeries s, List<Object> logCatValues, int catCountEx) {
        float tickSpacing;
        if (ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(s.getSeries().getType())) {
            if (horz == true) tickSpacing = (float) rect.getHeight() / logCatValues.size();
            else tickSpacing = (float) rect.getWidth() / logCatValues.size();
        } else if (horz == true) tickSpacing = (float) rect.getHeight() / catCountEx;
        else tickSpacing = (float) rect.getWidth() / catCountEx;
        return tickSpacing;
    }
}
