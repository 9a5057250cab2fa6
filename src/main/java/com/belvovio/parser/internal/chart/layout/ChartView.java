/*
 * Lays out and draws chart elements: bar rectangles with their fill, border and shadow; error
 * bars; data labels; a line series with high-low lines and up-down bars; clustered, stacked and
 * percent-stacked shapes; and the side and faces of an extruded pie segment. Most layout methods
 * walk categories and series. They turn each point value into a pixel height: the value's distance
 * from a baseline, divided by the value-axis span, times the plot height. The result is then
 * clipped to the plot area. Many methods collect Object[] records (series id, point index,
 * geometry) that a later pass consumes, such as drawLabelList or positionItems. Values that must
 * survive a helper call travel in one-element arrays that the helper writes back.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.platform.runtime.Graphics2;
import com.belvovio.parser.internal.chart.layout.platform.runtime.ValueHelper;
import com.belvovio.parser.internal.chart.layout.platform.runtime.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.chart.layout.platform.runtime.drawing.Brush;
import com.belvovio.parser.internal.chart.layout.platform.runtime.drawing.PointF;
import com.belvovio.parser.internal.chart.layout.platform.runtime.drawing.RectangleF;
import com.belvovio.parser.internal.chart.layout.platform.runtime.drawing.SizeF;
import com.belvovio.parser.internal.chart.layout.platform.runtime.drawing.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.chart.layout.rendering.graphics.Pen;
import java.util.ArrayList;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.runtime.system.Boxing;
import com.belvovio.parser.internal.chart.layout.runtime.system.Converter;
import java.util.List;
import com.belvovio.parser.internal.chart.layout.core.lang.Unboxer;
import com.belvovio.parser.internal.chart.layout.core.lang.ValueConverter;
import com.belvovio.parser.internal.chart.layout.core.lang.drawing.LabelBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import java.util.HashMap;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.MapHelper;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.graphics.geometry.BitmapDecoder;

final class ChartView {
    /**
     * Builds one record per usable bar of a clustered series. For each point it derives the bar
     * rectangle from the category slot, the group's gap and overlap ratios, and the point's
     * distance from the baseline valMax. It registers error bars, clips the rectangle to plotArea
     * and draws the bar through drawDataLabel. It returns Object[5] records {series index, point
     * index, unclipped rectangle, category axis, above flag}, which drawLabelList consumes later.
     * The list is empty when the series has no position in its group. Category type 2 is handed
     * over entirely to calculateStackedLabelPositions.
     */
    static ArrayList calculateSeriesLabelPositions(ChartSpace chartSpace, Series series, Bounds plotArea, float originY, double valMax, int category_count) throws Exception {
        ArrayList arrayList = new ArrayList();
        ChartModel2 chartModel = series.getChartModel();
        SeriesGroup serGroup = chartModel.getSeriesGroup();
        int serGroupId = series.getAxisGroup();
        int serGroupSize;
        Axis catAxis;
        Axis valAxis2;
        // Axis group 1 selects the primary category and value axes and the primary series count;
        // any other group value selects the secondary ones.
        if (serGroupId == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis2 = chartModel.getValueAxis();
            serGroupSize = serGroup.getSeriesCount(1);
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis2 = chartModel.getSecondaryValueAxis();
            serGroupSize = serGroup.getSeriesCount(2);
        }
        // For category type 2, slots are found from category values in a filtered category list
        // rather than from point indexes, so the whole computation moves to
        // calculateStackedLabelPositions.
        if (catAxis.getCategoryType() == 2) {
            return calculateStackedLabelPositions(chartSpace, series, plotArea, originY, valMax);
        }
        // On a logarithmic axis the maximum, minimum and baseline go through log10, so the heights
        // computed below are linear in log space; for example, minimum 1 and maximum 1000 give a
        // span of 3.
        double valAxismax = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMaximum()) : valAxis2.getMaximum();
        double valAxismin = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMinimum()) : valAxis2.getMinimum();
        double origin = valAxis2.isLogarithmic() ? MathUtil.log10(valMax) : valMax;
        // Defaults used when the group has no first series: no overlap and a gap of 1.5 bar
        // widths. Otherwise the first series' overlap and gap width, stored as percentages, apply
        // to the whole group.
        float f1OverlapRatio = 0.0f;
        float f1GapRatio = 1.5f;
        Series series2 = chartModel.getSeriesGroup().getFirstSeries(serGroupId);
        if (series2 != null) {
            f1OverlapRatio = series2.getOverlap() / 100.0f;
            f1GapRatio = series2.getGapWidth() / 100.0f;
        }
        // A fixed category-axis maximum replaces the passed category count as the number of slots.
        int category_count2 = category_count;
        double seriesWidth = 0.0d;
        if (catAxis.maximumFixed) {
            category_count2 = (int) catAxis.getMaximum();
        }
        // Between ticks each category gets a full slot. On ticks, n categories span n-1 intervals,
        // clamped to at least 1 so the division stays finite. For example, width 400 and 5
        // categories give 80 per slot between ticks and 100 on ticks.
        if (catAxis.isCrossBetween() || chartModel.hasCategoryPadding()) {
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        } else {
            category_count2--;
            if (category_count2 == 0) {
                category_count2 = 1;
            }
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        }
        // Position of this series among the group's series, with 14 passed as the filter argument;
        // -1 means the series has no place, and the empty list is returned.
        int f1Index = serGroup.getSeriesPosition(series, serGroupId, new int[]{14});
        if (f1Index == -1) {
            return arrayList;
        }
        int serId = series.getIndex();
        PointCollection points = series.getPoints();
        for (int pci = 0; pci < points.getCount(); pci++) {
            DataPoint dataPoint = points.get(pci);
            // Each slot holds serGroupSize bars, where every bar after the first adds only its
            // non-overlapping part, plus one gap. Example: slot 100, 3 series, overlap 0, gap 1.5
            // gives 100 / 4.5 ≈ 22.2.
            float f1Width = (float) seriesWidth / (serGroupSize - f1OverlapRatio * (serGroupSize - 1) + f1GapRatio);
            // Left offset = slot start + half the gap + series position × the non-overlapping bar
            // width. With the numbers above, position 1 at point 2 gives 200 + 16.7 + 22.2 ≈
            // 238.9.
            float f1Offset = (float) seriesWidth * pci + f1Width * f1GapRatio / 2.0f + f1Index * (f1Width - f1Width * f1OverlapRatio);
            // When points sit on the ticks, each slot is centred on its tick, so the offset moves
            // back by half a slot.
            if (!catAxis.isCrossBetween() && !chartModel.hasCategoryPadding()) {
                f1Offset -= (float) (seriesWidth / 2.0d);
            }
            // A reversed category axis mirrors the offset from the right edge; subtracting f1Width
            // keeps x as the rectangle's left edge.
            float barOffset2 = catAxis.isReversed() ? plotArea.getX() + plotArea.getWidth() - f1Offset - f1Width : plotArea.getX() + f1Offset;
            if (dataPoint != null && !dataPoint.isEmpty()) {
                double dataPointValue = dataPoint.getValue();
                // Signed pixel height from the baseline to the value. It is positive when the
                // value lies below the baseline. Example: origin 0, value 50, span 100, plot
                // height 200 gives -100.
                float f1Height = (float) ((origin - dataPointValue) / (valAxismax - valAxismin) * plotArea.getHeight());
                // A point lying exactly on the baseline still gets a record, but its bar is not
                // drawn.
                boolean skipLabel = f1Height == 0.0f;
                SeriesValues errBars = series.getErrorBars();
                // Error bars with bar type 2 are left out. The anchor starts at the bar centre on
                // originY and is moved to the value end of the bar further below.
                if (errBars != null && errBars.getBarType() != 2) {
                    PointF location = new PointF(barOffset2 + f1Width / 2.0f, originY);
                    double errBarUp = 0.0d;
                    double errBarDown = 0.0d;
                    float f1BarUp = 0.0f;
                    float f1BarDown = 0.0f;
                    if (errBars != null) {
                        // Type 0 reads per-point plus and minus values and uses 0 when a list is
                        // shorter than the point index. Type 1 uses the fixed amount in both
                        // directions. Type 2 takes amount × value / 100; for example, amount 10 on
                        // value 50 gives 5. Any other type leaves both lengths at 0.
                        switch (errBars.getValueType()) {
                            case 0:
                                errBarUp = errBars.getPlusValues().size() > pci ? errBars.toDouble(errBars.getPlusValues().get(pci)) : 0.0d;
                                errBarDown = errBars.getMinusValues().size() > pci ? errBars.toDouble(errBars.getMinusValues().get(pci)) : 0.0d;
                                break;
                            case 1:
                                errBarUp = errBars.getAmount();
                                errBarDown = errBarUp;
                                break;
                            case 2:
                                errBarUp = errBars.getAmount() * dataPointValue / 100.0d;
                                errBarDown = errBarUp;
                                break;
                            default:
                                break;
                        }
                        // Lengths convert to pixels with the same span-to-height ratio as the bar;
                        // for example, 5 units on span 100 and height 200 give 10 pixels.
                        f1BarUp = (float) errBarUp / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        f1BarDown = (float) errBarDown / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        // On a normal axis the negative height of a value above the baseline moves
                        // the anchor up; for example, originY 300 and height -100 give 200. A
                        // reversed axis moves it the opposite way.
                        if (!valAxis2.isReversed()) {
                            location.setY(location.getY() + f1Height);
                        } else {
                            location.setY(location.getY() - f1Height);
                        }
                    }
                    // The computed anchor and the up and down lengths are handed to the error-bar
                    // collection of the series.
                    errBars.addErrorBar(location, f1BarUp, f1BarDown);
                }
                // Turns the signed height into a positive height with originValue as the top edge.
                // On a normal axis a negative height lifts the top by that amount; for example,
                // originY 300 and height -100 give top 200 and height 100. On a reversed axis a
                // positive height lifts the top, and a negative one only flips its sign.
                float originValue = originY;
                if (!valAxis2.isReversed()) {
                    if (f1Height < 0.0f) {
                        originValue = originY - (-f1Height);
                        f1Height = -f1Height;
                    }
                } else if (f1Height < 0.0f) {
                    f1Height = -f1Height;
                } else {
                    originValue = originY - f1Height;
                }
                // The rectangle gets one extra pixel of height. The copy taken next stays
                // unclipped and goes into the record, so label placement sees the full bar even
                // where it leaves the plot area.
                RectangleF f1Rect = new RectangleF(barOffset2, originValue, f1Width, f1Height + 1.0f);
                RectangleF f1RectOrig = new RectangleF(f1Rect.getX(), f1Rect.getY(), f1Rect.getWidth(), f1Rect.getHeight());
                // The top is clipped to the plot top, and the height shrinks by the overshoot. The
                // bottom is clipped only when it passes the plot bottom by more than one pixel.
                if (f1Rect.getY() < plotArea.getY()) {
                    f1Rect.setHeight(f1Rect.getHeight() - (plotArea.getY() - f1Rect.getY()));
                    f1Rect.setY(plotArea.getY());
                }
                if (f1Rect.getBottom() > plotArea.getBottom() + 1) {
                    f1Rect.setHeight(f1Rect.getHeight() - (f1Rect.getBottom() - plotArea.getBottom()));
                }
                // Bars lying wholly left or right of the plot area get no record. A bar that
                // sticks out is trimmed on the left first, and on the right only when the left is
                // inside.
                if (f1Rect.getRight() >= plotArea.getX() && f1Rect.getLeft() <= plotArea.getRight()) {
                    if (f1Rect.getX() < plotArea.getX()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (plotArea.getX() - f1Rect.getX()));
                        f1Rect.setX(plotArea.getX());
                    } else if (f1Rect.getRight() > plotArea.getRight()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (f1Rect.getRight() - plotArea.getRight()));
                    }
                    // A bar whose visible width is under about a third of its full width is
                    // dropped. With a full width of 22.2 the threshold is 21.2 / 3 ≈ 7.07, so a
                    // clipped width of 6.07 or more still passes.
                    if (f1Rect.getWidth() + 1.0f >= (f1Width - 1.0f) / 3.0f) {
                        if (!skipLabel) {
                            // Skipped for zero-height bars; the clipped rectangle is passed, and
                            // drawDataLabel changes it in place.
                            drawDataLabel(chartSpace, dataPoint, f1Rect, chartModel.getPalette(series.getColorSchemeIndex()).getColor(serId), originY, valAxis2);
                        }
                        // entry: series index, point index, unclipped bar bounds, category axis, label above the bar
                        Object[] objArr = new Object[5];
                        // Record layout: {series index, point index, unclipped rectangle, category
                        // axis, above flag}; drawLabelList unpacks it in the same order.
                        objArr[0] = Integer.valueOf(serId);
                        objArr[1] = Integer.valueOf(pci);
                        objArr[2] = f1RectOrig;
                        objArr[3] = catAxis;
                        // The above flag is true when the centre of the unclipped bar has a
                        // smaller y than originY. For a point with value zero, it is true on a
                        // normal axis and false on a reversed one.
                        boolean z = false;
                        if (f1RectOrig.getY() + (f1RectOrig.getHeight() - 1.0f) / 2.0f < originY) {
                            z = true;
                        } else if (dataPointValue != 0.0d) {
                            z = false;
                        } else if (valAxis2.isReversed()) {
                            z = false;
                        } else {
                            z = true;
                        }
                        objArr[4] = Boolean.valueOf(z);
                        // Records stay in point order, and drawLabelList processes them in that
                        // order.
                        ListHelper.add(arrayList, (Object) objArr);
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Same bar pipeline as calculateSeriesLabelPositions, used for category type 2. Categories
     * come from the group's primary or secondary series, filtered by PointFilter with the chart's
     * date system. The slot count is the StackIndex distance between the axis minimum and maximum.
     * Each point's slot is the distance from the axis minimum to its category's index. The number
     * of points visited is the filtered category count, and the records have the same five-element
     * layout.
     */
    private static ArrayList calculateStackedLabelPositions(ChartSpace chartSpace, Series series, Bounds plotArea, float originY, double valMax) throws Exception {
        double seriesWidth;
        ChartModel2 chartModel = series.getChartModel();
        chartModel.getSeriesGroup().getCount();
        SeriesGroup serGroup = chartModel.getSeriesGroup();
        int serGroupId = series.getAxisGroup();
        float f1OverlapRatio = 0.0f;
        float f1GapRatio = 1.5f;
        // As in the clustered variant, the first series of the axis group supplies the overlap and
        // gap ratios, with defaults of 0 and 1.5.
        Series series2 = chartModel.getSeriesGroup().getFirstSeries(serGroupId);
        if (series2 != null) {
            f1OverlapRatio = series2.getOverlap() / 100.0f;
            f1GapRatio = series2.getGapWidth() / 100.0f;
        }
        Axis catAxis;
        Axis valAxis2;
        int serSetSize;
        ArrayList chart_arr;
        if (serGroupId == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis2 = chartModel.getValueAxis();
            serSetSize = serGroup.getSeriesCount(1);
            // The filtered list has one entry per category; each entry is later converted to an
            // int and mapped by StackIndex.toIndex to a slot position.
            chart_arr = PointFilter.filter(chartModel.getSeriesGroup().getPrimarySeries(), series.getChartModel().getDateSystem());
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis2 = chartModel.getSecondaryValueAxis();
            serSetSize = serGroup.getSeriesCount(2);
            chart_arr = PointFilter.filter(chartModel.getSeriesGroup().getSecondarySeries(), series.getChartModel().getDateSystem());
        }
        double valAxismax = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMaximum()) : valAxis2.getMaximum();
        double valAxismin = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMinimum()) : valAxis2.getMinimum();
        double origin = valAxis2.isLogarithmic() ? MathUtil.log10(valMax) : valMax;
        ArrayList chart_arr_result = new ArrayList();
        int categories = chart_arr.size();
        // The base unit of the category axis is passed to every StackIndex call, so slot counts
        // and slot positions are measured in the same unit.
        int axisType = catAxis.getBaseUnit();
        int innerCat = (int) catAxis.getMinimum();
        int outerCat = (int) catAxis.getMaximum();
        int category_count2;
        // Between ticks the slot count is the distance plus one. On ticks it is the distance
        // itself, clamped to at least 1 so that seriesWidth stays finite.
        if (catAxis.isCrossBetween() || chartModel.hasCategoryPadding()) {
            category_count2 = StackIndex.countBetween(axisType, outerCat, innerCat, series.getChartModel().getDateSystem()) + 1;
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        } else {
            category_count2 = StackIndex.countBetween(axisType, outerCat, innerCat, series.getChartModel().getDateSystem());
            if (category_count2 == 0) {
                category_count2 = 1;
            }
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        }
        for (int i2 = 0; i2 < categories; i2++) {
            // Points are read by category index i2, so the series is expected to hold at least as
            // many points as the filtered list has entries.
            DataPoint dataPoint = series.getPoints().get(i2);
            // Same width formula as the clustered variant: the slot divided by the bars, the
            // overlaps and one gap.
            float f1Width = (float) (seriesWidth / ((double) (((float) serSetSize) - (f1OverlapRatio * ((float) (serSetSize - 1))) + f1GapRatio)));
            float f1Overlap = f1Width * f1OverlapRatio;
            float f1Gap = f1Width * f1GapRatio;
            // Slot position of this point: entry i2 of the filtered list, turned into an index for
            // the axis base unit and measured from the axis minimum, times the slot width.
            float f1Offset = (float) (seriesWidth * StackIndex.countBetween(axisType, StackIndex.toIndex(axisType, ValueHelper.toInt(Graphics2.fromObject(chart_arr.get(i2))), series.getChartModel().getDateSystem()), innerCat, series.getChartModel().getDateSystem()));
            if (!catAxis.isCrossBetween() && !chartModel.hasCategoryPadding()) {
                f1Offset -= (float) (seriesWidth / 2.0d);
            }
            // Unlike the clustered variant, half the gap plus one pixel is added here, before the
            // series shift. On a reversed axis both are measured from the right edge and the bar
            // width is subtracted.
            float f1Offset2 = catAxis.isReversed() ? plotArea.getX() + plotArea.getWidth() - f1Offset - f1Gap / 2.0f - f1Width - 1.0f : plotArea.getX() + f1Offset + f1Gap / 2.0f + 1.0f;
            // The series position does not depend on i2, so a -1 returns the still empty result on
            // the first pass.
            int serId = serGroup.getSeriesPosition(series, serGroupId, new int[]{14});
            if (serId == -1) {
                return chart_arr_result;
            }
            int serId2 = series.getIndex();
            // Each series position moves the bar by one non-overlapping bar width, to the left on
            // a reversed axis.
            float f1Offset3 = catAxis.isReversed() ? f1Offset2 - serId * (f1Width - f1Overlap) : f1Offset2 + serId * (f1Width - f1Overlap);
            if (dataPoint != null && !dataPoint.isEmpty()) {
                double dataPointValue = dataPoint.getValue();
                // Same signed height as the clustered variant: positive for values below the
                // baseline, scaled by span and plot height.
                float f1Height = (float) ((origin - dataPointValue) / (valAxismax - valAxismin) * plotArea.getHeight());
                boolean skipLabel = f1Height == 0.0f;
                SeriesValues errBars = series.getErrorBars();
                // Error bars follow the same rules as the clustered variant, with i2 indexing the
                // per-point plus and minus lists.
                if (errBars != null && errBars.getBarType() != 2) {
                    PointF location = new PointF(f1Offset3 + f1Width / 2.0f, originY);
                    double errBarUp = 0.0d;
                    double errBarDown = 0.0d;
                    float f1BarUp = 0.0f;
                    float f1BarDown = 0.0f;
                    if (errBars != null) {
                        switch (errBars.getValueType()) {
                            case 0:
                                errBarUp = errBars.getPlusValues().size() > i2 ? errBars.toDouble(errBars.getPlusValues().get(i2)) : 0.0d;
                                errBarDown = errBars.getMinusValues().size() > i2 ? errBars.toDouble(errBars.getMinusValues().get(i2)) : 0.0d;
                                break;
                            case 1:
                                errBarUp = errBars.getAmount();
                                errBarDown = errBarUp;
                                break;
                            case 2:
                                errBarUp = errBars.getAmount() * dataPointValue / 100.0d;
                                errBarDown = errBarUp;
                                break;
                            default:
                                break;
                        }
                        f1BarUp = (float) errBarUp / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        f1BarDown = (float) errBarDown / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        if (!valAxis2.isReversed()) {
                            location.setY(location.getY() + f1Height);
                        } else {
                            location.setY(location.getY() - f1Height);
                        }
                    }
                    errBars.addErrorBar(location, f1BarUp, f1BarDown);
                }
                // Same normalization to a positive height with originValue as the top edge, chosen
                // by axis direction and the sign of the height.
                float originValue = originY;
                if (!valAxis2.isReversed()) {
                    if (f1Height < 0.0f) {
                        originValue = originY - (-f1Height);
                        f1Height = -f1Height;
                    }
                } else if (f1Height < 0.0f) {
                    f1Height = -f1Height;
                } else {
                    originValue = originY - f1Height;
                }
                // As in the clustered variant, the record keeps an unclipped copy, and the clipped
                // rectangle goes to drawDataLabel.
                RectangleF f1Rect = new RectangleF(f1Offset3, originValue, f1Width, f1Height + 1.0f);
                RectangleF f1RectOrig = new RectangleF(f1Rect.getX(), f1Rect.getY(), f1Rect.getWidth(), f1Rect.getHeight());
                if (f1Rect.getY() < plotArea.getY()) {
                    f1Rect.setHeight(f1Rect.getHeight() - (plotArea.getY() - f1Rect.getY()));
                    f1Rect.setY(plotArea.getY());
                }
                if (f1Rect.getBottom() > plotArea.getBottom() + 1) {
                    f1Rect.setHeight(f1Rect.getHeight() - (f1Rect.getBottom() - plotArea.getBottom()));
                }
                if (f1Rect.getRight() >= plotArea.getX() && f1Rect.getLeft() <= plotArea.getRight()) {
                    if (f1Rect.getX() < plotArea.getX()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (plotArea.getX() - f1Rect.getX()));
                        f1Rect.setX(plotArea.getX());
                    } else if (f1Rect.getRight() > plotArea.getRight()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (f1Rect.getRight() - plotArea.getRight()));
                    }
                    if (f1Rect.getWidth() + 1.0f >= (f1Width - 1.0f) / 3.0f) {
                        if (!skipLabel) {
                            drawDataLabel(chartSpace, dataPoint, f1Rect, chartModel.getPalette(series.getColorSchemeIndex()).getColor(serId2), originY, valAxis2);
                        }
                        Object[] objArr = new Object[5];
                        objArr[0] = Integer.valueOf(serId2);
                        objArr[1] = Integer.valueOf(i2);
                        objArr[2] = f1RectOrig;
                        objArr[3] = catAxis;
                        boolean z = false;
                        // Here the above flag compares the unclipped top edge with originY,
                        // instead of the centre used by the clustered variant.
                        if (f1RectOrig.getY() < originY) {
                            z = true;
                        } else if (dataPointValue != 0.0d) {
                            z = false;
                        } else if (valAxis2.isReversed()) {
                            z = false;
                        } else {
                            z = true;
                        }
                        objArr[4] = Boolean.valueOf(z);
                        ListHelper.add(chart_arr_result, (Object) objArr);
                    }
                }
            }
        }
        return chart_arr_result;
    }

    /**
     * Draws one bar in steps. It stores the bounds on the point, fills the bar with a brush that
     * may be inverted for values below the baseline, and draws the border. If enabled, it adds a
     * shadow along the right edge and, for bars reaching below originY, the bottom edge. The
     * method changes f1Rect in place (x, y and height), so callers pass the clipped rectangle and
     * keep their own unclipped copy.
     */
    private static void drawDataLabel(ChartSpace chartSpace, DataPoint dataPoint, RectangleF f1Rect, Color fontCol, float originY, Axis axis) throws Exception {
        // Bounds are stored only for points that have a fill or a visible border. A copy is
        // stored, so the later in-place changes do not reach the stored bounds.
        if (dataPoint.getArea().getFillType() != 0 || dataPoint.getBorder().isVisible()) {
            dataPoint.setBounds(new RectangleF(f1Rect.getX(), f1Rect.getY(), f1Rect.getWidth(), f1Rect.getHeight()));
        }
        // Bars narrower than 10 pixels get their left edge truncated to an integer; for example,
        // 12.7 becomes 12.
        if (f1Rect.getWidth() < 10.0f) {
            f1Rect.setX((int) f1Rect.getX());
        }
        // The owning model's area format gives the default; a point whose area is not inherited
        // uses its own invert setting.
        boolean invertIfNegative = dataPoint.getOwner().getFormat().getArea().isInvertIfNegative();
        if (!dataPoint.getArea().inherited) {
            invertIfNegative = dataPoint.getArea().isInvertIfNegative();
        }
        boolean isInverted = false;
        // Inversion applies when the bar reaches more than 2 pixels past originY on the side of
        // values below the baseline: below originY on a normal axis, above it on a reversed one.
        if ((f1Rect.getBottom() - 2.0f > originY && invertIfNegative && !axis.isReversed()) || (f1Rect.getY() + 2.0f < originY && invertIfNegative && axis.isReversed())) {
            isInverted = true;
        }
        // A fill type of 0 means no fill is drawn, but the border and shadow steps below still
        // run.
        if (dataPoint.getArea().getFillType() != 0) {
            Brush dnBrush = BrushFactory.createBrush(dataPoint.getArea(), f1Rect, isInverted);
            try {
                // The fill rectangle moves up by half a pixel. The change stays in f1Rect, so the
                // border and shadow drawn afterwards use the shifted y.
                f1Rect.setY(f1Rect.getY() - 0.5f);
                chartSpace.fillRectangle(dnBrush, f1Rect);
            } finally {
                if (dnBrush != null) {
                    dnBrush.dispose();
                }
            }
        }
        // A bar whose centre is above originY but whose bottom is below it loses half the border
        // width from its height. The bottom edge moves up, as long as the bar is taller than that
        // half width.
        if (f1Rect.getY() + f1Rect.getHeight() / 2.0f < originY && f1Rect.getBottom() > originY && f1Rect.getHeight() > dataPoint.getBorder().getLine().getWidth() / 2.0d) {
            f1Rect.setHeight(f1Rect.getHeight() - ((float) dataPoint.getBorder().getLine().getWidth() / 2.0f));
        }
        // The border is drawn for every bar; DrawingHelper.drawBorder receives the border format
        // and decides how it looks.
        DrawingHelper.drawBorder(chartSpace, f1Rect, dataPoint.getBorder());
        boolean f1Below = false;
        // True when the bottom edge lies less than 2 pixels below originY; the bottom shadow line
        // is then left out.
        if (f1Rect.getBottom() - 2.0f < originY) {
            f1Below = true;
        }
        // shadow: dark lines along the right and bottom edges
        if (dataPoint.hasShadow() && (dataPoint.getArea().getFillType() != 0 || dataPoint.getBorder().getStyle() != 0)) {
            Pen dnPen = new Pen(Color.getBlack(), 2.0f);
            try {
                int v = 2;
                int offset = 1;
                GraphicsPath f5Path = new GraphicsPath();
                f5Path.addLine(f1Rect.getRight() + offset, f1Rect.getY() + v, f1Rect.getRight() + offset, f1Rect.getBottom() + offset);
                if (!f1Below) {
                    f5Path.addLine(f1Rect.getX() + v, f1Rect.getBottom() + offset, f1Rect.getRight() + offset, f1Rect.getBottom() + offset);
                }
                chartSpace.drawPath(dnPen, f5Path);
            } finally {
                if (dnPen != null) {
                    dnPen.dispose();
                }
            }
        }
    }

    /**
     * Fills a rectangle with the label style's area brush when the fill type is not 0, and draws
     * its border when that is visible. The rectangle is adjusted in place before the border is
     * drawn. Up-down bars pass rectangles here whose height can be zero when the first and last
     * series meet.
     */
    private static void drawLabelBox(ChartSpace chartSpace, LabelStyle2 labelStyle, RectangleF f1Rect) throws Exception {
        if (labelStyle.getArea().getFillType() != 0) {
            Brush dnBrush = BrushFactory.createLabelBrush(labelStyle.getArea(), f1Rect);
            try {
                chartSpace.fillRectangle(dnBrush, f1Rect);
            } finally {
                if (dnBrush != null) {
                    dnBrush.dispose();
                }
            }
        }
        if (labelStyle.getBorder().isVisible()) {
            // The width shrinks by half the border line width when it is larger than that half;
            // for example, width 24 with a 2-pixel line becomes 23.
            if (f1Rect.getWidth() > labelStyle.getBorder().getLine().getWidth() / 2.0d) {
                f1Rect.setWidth(f1Rect.getWidth() - ((float) labelStyle.getBorder().getLine().getWidth() / 2.0f));
            }
            // A zero or sub-pixel height is raised to 1 so the border still has a visible extent.
            if (f1Rect.getHeight() < 1.0f) {
                f1Rect.setHeight(1.0f);
            }
            DrawingHelper.drawBorder(chartSpace, f1Rect, labelStyle.getBorder());
        }
    }

    /**
     * Consumes the five-element records built by calculateSeriesLabelPositions or
     * calculateStackedLabelPositions, in list order. Each record is unpacked, its label is
     * prepared by LabelLayout3 and then placed against the unclipped bar rectangle. The border
     * passed on is 20% of the chart width, truncated; for example, width 503 gives 100.
     */
    static void drawLabelList(ChartSpace chartSpace, ChartModel2 chartModel, ArrayList chart_label_arr) throws Exception {
        for (int i = 0; i < chart_label_arr.size(); i++) {
            // The casts rely on the record layout {Integer, Integer, RectangleF, Axis, Boolean}; a
            // list built any other way fails with a ClassCastException here.
            Object[] data = (Object[]) (Object[]) chart_label_arr.get(i);
            int serId = ((Integer) data[0]).intValue();
            int pointIndex = ((Integer) data[1]).intValue();
            RectangleF rect = (RectangleF) data[2];
            Axis axis = (Axis) data[3];
            boolean isParent = ((Boolean) data[4]).booleanValue();
            int border = (int) (chartModel.getWidth() * 0.2f);
            // Preparation happens before measurement, since placeLabel measures the label through
            // LabelLayout3 right away.
            LabelLayout3.prepareLabel(chartModel, serId, pointIndex);
            placeLabel(chartSpace, axis, serId, pointIndex, rect, isParent, border);
        }
    }

    /**
     * Positions and draws one data label. The label is centred horizontally on the bar, and its
     * vertical spot comes from the label position and the above flag. The text frame then lays it
     * out, and it is drawn only when the bottom-right corner of the laid-out bounds lies within
     * the chart's width and height.
     */
    private static void placeLabel(ChartSpace chartSpace, Axis axis, int serId, int pointIndex, RectangleF rect, boolean isParent, int border) throws Exception {
        SeriesGroup serGroup = axis.getChartModel().getSeriesGroup();
        DataLabel dataLabel = serGroup.getSeries(serId).getPoints().get(pointIndex).getDataLabel();
        SizeF textSize = LabelLayout3.measureLabel(chartSpace, axis, serGroup, serId, pointIndex, border);
        // Horizontal centring; for example, bar x 100, width 20 and text width 30 give 100 + 10 -
        // 15 = 95.
        float f2 = rect.getX() + rect.getWidth() / 2.0f - textSize.getWidth() / 2.0f;
        int f1LabelPosition = dataLabel.getPosition();
        // Position 9 is replaced by LabelLayout3's default for the series' chart type before the
        // switch.
        if (f1LabelPosition == 9) {
            f1LabelPosition = LabelLayout3.getDefaultPosition(serGroup.getSeriesInfo(serId).getChartType());
        }
        float f3;
        // Position 1 centres the text in the bar. With the above flag set, position 2 aligns the
        // text bottom 1 pixel above the bar bottom and position 3 puts its top 5 pixels below the
        // bar top; without the flag the two swap. Any other position places the text outside: 1
        // pixel above the top with the flag, 5 pixels below the bottom without it.
        switch (f1LabelPosition) {
            case 1:
                f3 = rect.getY() + rect.getHeight() / 2.0f - textSize.getHeight() / 2.0f;
                break;
            case 2:
                if (isParent) {
                    f3 = rect.getY() + rect.getHeight() - textSize.getHeight() + -1;
                    break;
                }
                f3 = rect.getY() + 5;
                break;
            case 3:
                if (isParent) {
                    f3 = rect.getY() + 5;
                    break;
                }
                f3 = rect.getY() + rect.getHeight() - textSize.getHeight() + -1;
                break;
            default:
                if (isParent) {
                    f3 = rect.getY() - textSize.getHeight() + -1;
                    break;
                }
                f3 = rect.getY() + rect.getHeight() + 5;
                break;
        }
        // For series of type 14 the label is pulled back inside the bar. With the flag set, it
        // moves up until its bottom plus LabelLayout3.labelOffset meets the bar bottom. Without
        // the flag, a top above the bar is moved down to the bar top.
        if (serGroup.getSeries(serId).isOfType(14)) {
            if (isParent) {
                if (f3 + LabelLayout3.labelOffset + textSize.getHeight() > rect.getBottom()) {
                    f3 -= f3 + LabelLayout3.labelOffset + textSize.getHeight() - rect.getBottom();
                }
            } else if (f3 < rect.getY()) {
                f3 += rect.getY() - f3;
            }
        }
        // The target bounds go through MathUtil.toPosition and toLength. The visibility test below
        // reads the bounds that layout() produces, not this target.
        dataLabel.getTextFrame().targetBounds = new Bounds(MathUtil.toPosition((double) f2), MathUtil.toPosition((double) f3), MathUtil.toLength((double) textSize.getWidth()), MathUtil.toLength((double) textSize.getHeight()));
        dataLabel.getTextFrame().layout();
        boolean outside = false;
        PointF pt = new PointF(dataLabel.getTextFrame().bounds.getX() + dataLabel.getTextFrame().bounds.getWidth(), dataLabel.getTextFrame().bounds.getY() + dataLabel.getTextFrame().bounds.getHeight());
        // Only the bottom-right corner is tested, so a label with its top-left corner off the
        // chart but that corner inside is still drawn.
        if (pt.getX() < 0.0f || pt.getX() > axis.getChartModel().getWidth() || pt.getY() < 0.0f || pt.getY() > axis.getChartModel().getHeight()) {
            outside = true;
        }
        if (!outside) {
            LabelLayout3.drawLabel(chartSpace, axis, serGroup, serId, pointIndex, dataLabel.getTextFrame().bounds);
        }
    }

    /**
     * Lays out one line series and the group decorations that depend on it. It visits the series
     * returned for the chart type and the types 39 and 42. Each point is stacked as a percentage
     * of its category's absolute total. For the target series it draws the polyline and markers.
     * Per category it then draws a high-low line between the extreme points and an up-down bar
     * between the first and last series. It returns Object[4] records {series id, point index,
     * point, category axis} for the target series' visible, non-blank points.
     */
    private static ArrayList layoutSeriesPoints(ChartSpace sender, Series series, Bounds plotArea, float axisY) throws Exception
    {
        ChartModel2 chart = series.getChart();
        int[] groupTypes = new int[] {39, 42};
        int chartType = series.getChartType();
        SeriesGroup group = chart.getSeriesGroup();
        // Bar size and distance are percentages turned into ratios; only barDistance is used
        // below, where it sizes the up-down bars.
        float barSize = series.getBarSize() / 100f;
        float barDistance = series.getBarDistance() / 100f;

        Axis categoryAxis, valueAxis;
        ArrayList groupedCategories;
        // Chart type 1 uses the primary axes and categories; any other type uses the alternate
        // axes and categories.
        if (chartType == 1)
        {
            categoryAxis = chart.getCategoryAxis();
            valueAxis = chart.getValueAxis();
            groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getCategories(), series.getChart().getAxisSettings());
        }
        else
        {
            categoryAxis = chart.getAlternateCategoryAxis();
            valueAxis = chart.getAlternateValueAxis();
            groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getAlternateCategories(), series.getChart().getAxisSettings());
        }

        float axisXCoordinate = 0;
        float minY = 0;
        // minY is where value 0 falls: on a normal axis, the top plus max / (max - min) of the
        // height. Example: top 50, max 100, min -100, height 400 gives 50 + 200 = 250. On a
        // reversed axis the same share is measured up from the bottom.
        if (valueAxis.isReversed())
        {
            minY = plotArea.getBottom() - (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        else
        {
            minY = plotArea.getTop() + (float)valueAxis.getMax() / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
        }
        double valueMin = valueAxis.getMin();
        double valueMax = valueAxis.getMax();
        boolean compareToBase = series.isCompareToBase();
        BorderStyle2 bsl = series.getBaseLineStyle();
        BorderStyle2 bsr = series.getRangeLineStyle();

        LabelStyle2 lsr = series.getUpBarStyle();
        LabelStyle2 lsl = series.getDownBarStyle();
        int maxCnt = groupedCategories.size();

        int offset1 = categoryAxis.getOffset();
        int min1 = (int)categoryAxis.getMin();
        int max1 = (int)categoryAxis.getMax();

        int minormax = 0;
        // On ticks the slot count is the span between the axis minimum and maximum, at least 1;
        // between ticks it is the span plus one.
        if (!categoryAxis.isCrossBetween() && !chart.isBetweenCategories())
        {
            minormax = PositionMath.span(offset1, max1, min1, series.getChart().getAxisSettings());
            if (minormax == 0)
            {
                minormax = 1;
            }
        }
        else
        {
            minormax = PositionMath.span(offset1, max1, min1, series.getChart().getAxisSettings()) + 1;
        }
        double fullCategorySize;
        // Width of one category slot; for example, width 600 with 6 slots gives 100.
        fullCategorySize = (double)plotArea.getWidth() / (double)minormax;

        // Set for each placed point and never reset, so the up-down bars later use the width
        // computed for the last point laid out.
        float curBarWidth = 0;
        // to this list array will be inserted ordered rectangle elements for each
        // category/series
        ArrayList seriesRectsList = new ArrayList();
        // Gets one point list per processed series, in processing order; the per-category pass
        // below pairs list k with allSerias.get(k).
        ArrayList seriesPointsList = new ArrayList();
        // items for markers drawing
        ArrayList markersPointList = new ArrayList();

        int idx = 0;
        // iterate through all points for drawing of lines
        List<Series> allSerias = group.getSeriesOfTypes(chartType, groupTypes);
        for (idx = 0; idx < allSerias.size(); idx++)
        {
            Series seria = allSerias.get(idx);
            // In single-series mode only the target series is processed. Otherwise other series
            // are processed only when the target has up-down bars or high-low lines.
            if (chart.isSingleSeries() && !seria.equals(series))
            {
                continue;
            }
            if (!series.hasUpDownBars() && !series.hasHighLowLines() && !seria.equals(series))
            {
                continue;
            }
            // Position of this series among the typed series; it limits which earlier series the
            // stacking sums below include.
            int seriesIndex = group.indexOfSeries(seria, chartType, groupTypes);
            int categoryId = seria.getId();
            ArrayList categoryLabels = new ArrayList();
            GapTracker gaps = new GapTracker();
            // A missing point adds a null placeholder to categoryLabels (at the front on a
            // reversed axis), an entry in the gap tracker, and for the target series a null
            // marker. Every category therefore adds one entry to each list.
            for (int i = 0; i < maxCnt; i++)
            {
                DataPoint item = seria.getPoints().getPoint(i);
                if (item == null)
                {
                    if (categoryAxis.isReversed())
                    {
                        categoryLabels.add(0, null);
                        gaps.insert(0, i);
                    }
                    else
                    {
                        ListHelper.add(categoryLabels, null);
                        gaps.add(i);
                    }
                    if (seria.equals(series))
                    {
                        ListHelper.add(markersPointList, null);
                    }
                    continue;
                }
                // The grouped category value is normalized against the axis offset. Its span from
                // the axis minimum, times the slot width, gives the x offset of the category.
                int catIndex = PositionMath.normalize(offset1,
                        Converter.toInt(Boxing.unbox(groupedCategories.get(i))), series.getChart()
                                .getAxisSettings());
                float catLocation = (float)(fullCategorySize
                        * PositionMath.span(offset1, catIndex, min1, series.getChart().getAxisSettings()));
                // Width used by the up-down bars: the slot width times the span from this category
                // to the index PositionMath.advance returns for one major unit.
                curBarWidth = (float)(fullCategorySize
                        * PositionMath.span(
                                offset1,
                                PositionMath.advance(categoryAxis.getOffset(), categoryAxis.getMajorUnitType(), (int)categoryAxis.getMajorUnit(), catIndex, series.getChart().getAxisSettings()), catIndex,
                                series.getChart().getAxisSettings()));
                // Between ticks the point moves to the centre of its slot.
                if (categoryAxis.isCrossBetween() || chart.isBetweenCategories())
                {
                    catLocation += (float)(fullCategorySize / 2f);
                }
                float curX = 0;
                if (categoryAxis.isReversed())
                {
                    // reverse order
                    curX = plotArea.getLeft() + plotArea.getWidth() - catLocation;
                }
                else
                {
                    // normal
                    curX = plotArea.getLeft() + catLocation;
                }
                // The same-sign sums below depend on the point's sign: a value of 0 counts as
                // non-negative here.
                double pointValue = item.getValue();
                // baseX builds the stack by adding earlier series' values at this category that
                // share the point's side. Non-negative points add positives; negative points add
                // zero or negative values. Example: earlier values 10 and -5 with a point of 20
                // give baseX 30.
                double baseX = pointValue;
                float curY = 0;
                float stackedY = 0;
                double summaryStacked = 0;
                // for series with stacked elements we have to calculate previous
                // elements and stack - calculate normalized to 100%
                {
                    if (pointValue >= 0)
                    {
                        for (int s = 0; s < seriesIndex; s++)
                        {
                            DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
                            if (baseItem != null)
                            {
                                double bitemV = baseItem.getValue();
                                if (bitemV > 0)
                                {
                                    baseX = baseX + bitemV;
                                }
                            }
                        }
                    }
                    else
                    {
                        for (int s = 0; s < seriesIndex; s++)
                        {
                            DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
                            if (baseItem != null)
                            {
                                double bitemV = baseItem.getValue();
                                if (bitemV <= 0)
                                {
                                    baseX = baseX + bitemV;
                                }
                            }
                        }
                    }
                    // Absolute total of all series at this category; for example, 10, -5 and 20
                    // give 35.
                    for (int s = 0; s < allSerias.size(); s++)
                    {
                        DataPoint baseItem = allSerias.get(s).getPoints().getPoint(i);
                        if (baseItem == null)
                        {
                            continue;
                        }
                        double v = baseItem.getValue();
                        summaryStacked = summaryStacked + Math.abs(v);
                    }
                    // stackedY is |baseX| as a percentage of the total, divided by the axis span
                    // and scaled to the plot height. Example: 30 × 100 / 35 ≈ 85.7, over span 100
                    // and height 400, gives ≈ 342.9 pixels. A zero total gives 0.
                    if (summaryStacked == 0)
                    {
                        stackedY = 0;
                    }
                    else
                    {
                        stackedY = (float)Math.abs(baseX) * 100f / (float)summaryStacked
                                / (float)(valueAxis.getMax() - valueAxis.getMin()) * plotArea.getHeight();
                    }
                }
                DataLabels allLabels = series.getDataLabels();
                // Labels with a position other than 2 get a point for the target series. It sits
                // at the stacked y, together with high and low extents in pixels.
                if (allLabels != null && allLabels.getPosition() != 2
                        && seria.equals(series))
                {
                    PointF point = new PointF(curX, minY);
                    double i1 = 0.0d;
                    double j1 = 0;
                    float highVal = 0;
                    float lowVal = 0;
                    if (allLabels != null && !item.isBlank())
                    {
                        // which values to show
                        switch (allLabels.getValueSource())
                        {
                            // Source 0 reads per-point plus and minus values and uses 0 beyond the
                            // list ends. Source 1 uses one value for both. Source 2 takes value ×
                            // point value / 100.
                            case 0:
                                i1 = allLabels.getPlusValues().size() > i ? allLabels.toDouble(allLabels.getPlusValues().get(i)) : 0;
                                j1 = allLabels.getMinusValues().size() > i
                                        ? allLabels.toDouble(allLabels.getMinusValues().get(i)) : 0;
                                break;
                            case 1:
                                i1 = allLabels.getValue();
                                j1 = i1;
                                break;
                            case 2:
                                i1 = allLabels.getValue() * pointValue / 100D;
                                j1 = i1;
                                break;
                            default:
                                break;
                        }
                        // High and low amounts become percentages of the category total and then
                        // pixels, in the same way as stackedY.
                        double lowPercent = j1 * 100.0 / summaryStacked;
                        highVal = (float)(i1 * 100.0 / summaryStacked) / (float)(valueAxis.getMax() - valueAxis.getMin())
                                * plotArea.getHeight();
                        lowVal = (float)lowPercent / (float)(valueAxis.getMax() - valueAxis.getMin())
                                * plotArea.getHeight();

                        // The label point moves stackedY away from minY: up for non-negative
                        // values on a normal axis, and down on a reversed one. Negative values go
                        // the other way.
                        if (!valueAxis.isReversed())
                        {
                            if (pointValue < 0)
                            {
                                point.setY(point.getY() + stackedY);
                            }
                            else
                            {
                                point.setY(point.getY() - stackedY);
                            }
                        }
                        else
                        {
                            if (pointValue < 0)
                            {
                                point.setY(point.getY() - stackedY);
                            }
                            else
                            {
                                point.setY(point.getY() + stackedY);
                            }
                        }
                    }
                    // Blank points keep their computed geometry but get no label placement.
                    if (seria.equals(series) && !item.isBlank())
                    {
                        allLabels.place(point, highVal, lowVal);
                    }
                }
                // The same direction rule as for the label point gives the drawn y of the point.
                if (!valueAxis.isReversed())
                {
                    if (pointValue < 0)
                    {
                        curY = minY + stackedY;
                    }
                    else
                    {
                        curY = minY - stackedY;
                    }
                }
                else
                {
                    if (pointValue < 0)
                    {
                        curY = minY - stackedY;
                    }
                    else
                    {
                        curY = minY + stackedY;
                    }
                }
                PointF p = new PointF(curX, curY);
                // Every non-null point, blank or not, is added to this series' point list, with
                // the reversed-axis flag deciding the ordering.
                LabelPlacer.addPoint(p, categoryLabels, gaps, i, categoryAxis.isReversed());
                if (seria.equals(series))
                {
                    // With compare-to-base set, a vertical line in the base-line style joins the
                    // point to axisY.
                    if (compareToBase)
                    {
                        DrawingHelper.drawLine(sender, curX, curY, curX, axisY, bsl);
                    }
                    // The marker list takes a null for blank points, so markers stay aligned with
                    // categories.
                    if (!item.isBlank())
                    {
                        ListHelper.add(markersPointList, p);
                    }
                    else
                    {
                        ListHelper.add(markersPointList, null);
                    }
                    // Records are made only for non-blank points that isPointVisible accepts for
                    // the axis minimum and maximum.
                    if (!item.isBlank() && isPointVisible(item, valueMax, valueMin))
                    {
                        // add data for insertion to main list (seria rect array)
                        Object data[] = new Object[] {categoryId, i, p, categoryAxis};
                        ListHelper.add(seriesRectsList, data);
                    }
                }
            }
            // now render line for this series
            if (seria.equals(series))
            {
                // The pen is created from the series' line format and disposed of right after the
                // polyline is drawn.
                Pen2 pen = DrawingHelper.createPen(seria.getLineFormat());
                drawPolyline(sender, seria, categoryLabels, gaps, pen, plotArea);
                pen.dispose();
            }
            // save all points to list
            ListHelper.add(seriesPointsList, categoryLabels);
        }
        // per category: connect the points of all series
        for (int i = 0; i < maxCnt; i++)
        {
            boolean startFound = false;
            boolean endFound = false;
            // Per-category scan state: the extreme y values, the x of the last point found, and
            // flags for whether one or two points have been seen.
            float minCYValue = 0;
            float maxCYValue = 0;
            float arrow = 0;

            boolean minsignal = false;
            boolean maxsignal = false;
            // values of the first and of the last series
            float start = 0;
            float end = 0;
            for (int cat_list = 0; cat_list < seriesPointsList.size(); cat_list++)
            {
                // i means category, cat_list - series number
                ArrayList catList = (ArrayList)seriesPointsList.get(cat_list);
                // Points marked skipped or hidden do not take part in the high-low or up-down
                // geometry, even though they were laid out above.
                DataPoint point = allSerias.get(cat_list).getPoints().getPoint(i);
                if (point != null && (point.isSkipped() || point.isHidden()))
                {
                    continue;
                }
                // Entries for missing points are null, and lists that are too short are treated as
                // missing too.
                if (catList.size() <= i || catList.get(i) == null)
                {
                    continue;
                }
                PointF pp = (PointF)catList.get(i);
                // The x of the last point found is used for both the high-low line and the up-down
                // bar.
                arrow = pp.getX();
                // The first point sets maxCYValue, and the second splits the pair so that the
                // maximum holds the larger y. Later points widen both. Example with y values 120,
                // 80 and 150: min 80 and max 150.
                if (!minsignal)
                {
                    maxCYValue = pp.getY();
                    minsignal = true;
                }
                else if (!maxsignal)
                {
                    if (maxCYValue < pp.getY())
                    {
                        minCYValue = maxCYValue;
                        maxCYValue = pp.getY();
                        maxsignal = true;
                    }
                    else
                    {
                        minCYValue = pp.getY();
                        maxsignal = true;
                    }
                }
                else
                {
                    if (maxCYValue < pp.getY())
                    {
                        maxCYValue = pp.getY();
                    }
                    if (minCYValue > pp.getY())
                    {
                        minCYValue = pp.getY();
                    }
                }
                // start comes from the series at index 0. end comes from the last series of the
                // filtered list.
                if (cat_list == 0)
                {
                    // start is only set when the series at index 0 has a point here, and end only
                    // when the last series does. The up-down bar needs both.
                    start = pp.getY();
                    startFound = true;
                }
                else if (cat_list == allSerias.size() - 1)
                {
                    end = pp.getY();
                    endFound = true;
                }
            }
            // A high-low line needs at least two points. The endpoints go to isintersectedPointsXY
            // in one-element arrays; its result decides drawing, and the values read back are
            // used.
            if (series.hasHighLowLines() && minsignal && maxsignal)
            {
                float[] maxdrawarrow = new float[] {arrow};
                float[] maxdrawcury = new float[] {maxCYValue};
                maxdrawarrow[0] = arrow;
                float[] mindrawcury = new float[] {minCYValue};

                boolean posValid = true;

                posValid = isintersectedPointsXY(valueAxis.getPosition(), plotArea, maxdrawarrow, maxdrawcury,
                        maxdrawarrow, mindrawcury);

                float maxdrawarrow0 = maxdrawarrow[0];
                float maxdrawcury0 = maxdrawcury[0];
                arrow = maxdrawarrow[0];
                float mindrawcury0 = mindrawcury[0];

                if (posValid)
                {
                    DrawingHelper.drawLine(sender, arrow, maxdrawcury0, arrow, mindrawcury0, bsr);
                }
            }
            if (series.hasUpDownBars() && startFound && endFound)
            {
                // Up-down bar width is the last curBarWidth divided by 1 plus the bar distance,
                // truncated; for example, 60 with distance 1.5 gives 24.
                int barSizeInt = (int)(curBarWidth / (float)(1 + barDistance));

                RectangleF labelRect = new RectangleF();
                // When the first series' y is not larger than the last's, the bar runs from start
                // to end in the down-bar style. Otherwise it runs from end to start in the up-bar
                // style.
                if (start <= end)
                {
                    labelRect.setWidth(barSizeInt);
                    labelRect.setHeight(end - start);
                    labelRect.setX(arrow - labelRect.getWidth() / 2f);
                    labelRect.setY(start);
                    drawLabelBox(sender, lsl, labelRect);
                }
                else
                {
                    labelRect.setWidth(barSizeInt);
                    labelRect.setHeight(start - end);
                    labelRect.setX(arrow - labelRect.getWidth() / 2f);
                    labelRect.setY(end);
                    drawLabelBox(sender, lsr, labelRect);
                }
            }
        }
        // Markers are drawn last, over the lines and bars, from the target series' list, which
        // holds null for missing or blank points.
        drawMarkers(sender, series, markersPointList, plotArea);
        return seriesRectsList;
    }

    /**
     * Lays out one shape per visible point of every series at each category offset. x comes from
     * the plot layout's column width, the centring gap and a per-series step. The height is the
     * scaled value minus the aligned baseline, over the axis span, times the plot height. Each
     * shape goes to layoutShape with a draw state carried from shape to shape. Label anchors are
     * gathered and passed to positionItems once at the end. Category type 2 is handed to
     * drawSeriesByCategory.
     */
    static void drawSeriesAtOffset(ChartSpace cs, ChartModel2 chart, float axisOffset,
            double alignValue, int allOffsetCnt) throws Exception
    {
        SeriesGroup group = chart.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis valueAxis = chart.getValueAxis();
        Axis categoryAxis = chart.getCategoryAxis();
        if (categoryAxis.getCategoryType() == 2)
        {
            // this category axis type is laid out category by category
            drawSeriesByCategory(cs, chart, axisOffset, alignValue);
            return;
        }
        ArrayList labelsCache = new ArrayList();
        double logMax = 1;
        double logMin = 1;
        double LogAlignValue = 1;
        // The bounds and the baseline pass through the same MathUtil.log on a logarithmic axis, so
        // their differences share one scale.
        if (valueAxis.isLogarithmic())
        {
            logMax = MathUtil.log(valueAxis.getMax());
            logMin = MathUtil.log(valueAxis.getMin());
        }
        else
        {
            logMax = valueAxis.getMax();
            logMin = valueAxis.getMin();
        }
        if (valueAxis.isLogarithmic())
        {
            LogAlignValue = MathUtil.log(alignValue);
        }
        else
        {
            LogAlignValue = alignValue;
        }
        // setup column width (for one item)
        float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
        // setup location increment
        float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, totalSeries);
        // Passed unchanged to layoutShape for each shape.
        float initOffset = chart.getPlotLayout().getInitialOffset();
        // offset from category start to minimal column begining
        float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
        // Span of the value axis in scaled units, the divisor of every height.
        double fieldHeight = logMax - logMin;
        // carried from one laid out item to the next
        double drawState = 1;

        for (int i = 0; i < allOffsetCnt; i++)
        {
            int offID = i;
            // A rotation above 180 reverses both the category order and the series order, so items
            // are laid out last to first.
            if (chart.getRotation() > 180)
            {
                offID = allOffsetCnt - 1 - i;
            }
            List<Series> seriesOrder = group.getSeriesList();
            for (int j = 0; j < seriesOrder.size(); j++)
            {
                int serNum = j;
                // inverse drawing order
                if (chart.getRotation() > 180)
                {
                    serNum = seriesOrder.size() - 1 - j;
                }
                Series ser = seriesOrder.get(serNum);
                int categoryId = ser.getId();
                // x = plot left + column start of offID + half the centring offset + serNum steps.
                // Example: left 40, column 100, offID 2, centring offset 30, step 20, serNum 1
                // gives 275.
                float xx = chart.getPlotLayout().getLeft() + (maxColumnWidth * offID + centralizeOffset / 2f + serNum * offsetStep);
                DataPointList xpos = ser.getPoints();
                // if axis isInverted the order of categories will be mirrored
                int serVal = offID;
                if (categoryAxis.isReversed())
                {
                    serVal = allOffsetCnt - 1 - offID;
                }
                // Blank, hidden or missing points add neither a shape nor a label anchor.
                DataPoint mx = xpos.getPoint(serVal);
                if (mx != null && !mx.isBlank() && !mx.isHidden())
                {
                    // height = (scaled value - baseline) / span × plot height, negated, and
                    // negated back on a reversed axis. Example: scaled 60, baseline 0, span 100,
                    // height 300 gives -180 on a normal axis.
                    double yPos = LogAlignValue;

                    double segm = valueAxis.scaleValue(mx.getValue());
                    segm -= yPos;
                    segm /= fieldHeight;

                    float height = (float)(segm * chart.getPlotLayout().getHeight());
                    height = -height;
                    if (valueAxis.isReversed())
                    {
                        height = -height;
                    }
                    // layoutShape gets the draw state in a one-element array and writes it back.
                    // The new value is handed to the next shape, across series and categories.
                    double[] data_for_draw = new double[] {drawState};
                    // NaN fills the argument where drawSeriesAlongAxis passes the lower stack
                    // value of a segment.
                    layoutShape(cs, mx, chart, xx, offsetStep, initOffset, axisOffset, height,
                            Double.NaN, data_for_draw);
                    drawState = data_for_draw[0];
                    PointF pp = computeLabelAnchor(chart, xx, offsetStep, axisOffset, height);
                    // Anchor records are {series id, point index, anchor}, the layout
                    // positionItems receives from every caller.
                    ListHelper.add(labelsCache, new Object[] {categoryId, serVal, pp});
                }
            }
        }
        positionItems(cs, chart, labelsCache);
    }

    /**
     * Variant of drawSeriesAtOffset for category type 2. The category count and each category's
     * position come from grouped category values through PositionMath instead of offset indexes.
     * The draw state starts again at 1 for each category.
     */
    private static void drawSeriesByCategory(ChartSpace cs, ChartModel2 chart, float axisOffset, double alignValue) throws Exception
    {
        SeriesGroup group = chart.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis valueAxis = chart.getValueAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        ArrayList labelsCache = new ArrayList();
        int max1 = (int)categoryAxis.getMax();
        int offset = categoryAxis.getOffset();

        // The number of columns is the span between the axis minimum and maximum plus one; for
        // example, a span of 4 gives 5.
        int allOffsetCnt = PositionMath.span(offset, max1, (int)categoryAxis.getMin(), chart.getAxisSettings())
                + 1;
        // setup column width (for one item)
        float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
        double logMax = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMax()) : valueAxis.getMax();
        double logMin = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMin()) : valueAxis.getMin();
        double alignLOGValue = valueAxis.isLogarithmic() ? MathUtil.log(alignValue) : alignValue;
        // setup location increment
        float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, totalSeries);
        // offset from left bound of axis
        float initOffset = chart.getPlotLayout().getInitialOffset();
        // offset from category start to minimal column begining
        float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
        // One iteration per grouped category; a reversed axis mirrors the point index within this
        // count.
        ArrayList groupedCategories = CategoryHelper.groupCategories(chart.getSeriesGroup().getCategories(), chart.getAxisSettings());
        int maxCategoryLabel = groupedCategories.size();
        double fieldHeight = logMax - logMin;

        for (int i = 0; i < maxCategoryLabel; i++)
        {
            int offID = i;
            if (chart.getRotation() > 180)
            {
                offID = maxCategoryLabel - 1 - i;
            }
            int catIndex = PositionMath.normalize(offset,
                    Converter.toInt(Boxing.unbox(groupedCategories.get(offID))),
                    chart.getAxisSettings());
            // Column position: the span from the axis minimum to the normalized category, times
            // the column width, plus the plot left and half the centring offset.
            float categPosition = (float)(maxColumnWidth
                    * PositionMath.span(offset, catIndex, (int)categoryAxis.getMin(), chart.getAxisSettings())) + (chart.getPlotLayout().getLeft() + (centralizeOffset / 2f));
            List<Series> seriesOrder = group.getSeriesList();
            // carried from one laid out item to the next within the category
            double drawState = 1;
            double yPos;
            for (int j = 0; j < seriesOrder.size(); j++)
            {
                int serNum = j;
                // inverse drawing order
                if (chart.getRotation() > 180)
                {
                    serNum = seriesOrder.size() - 1 - j;
                }
                Series ser = seriesOrder.get(serNum);
                int categoryId = ser.getId();
                // Series are spaced by offsetStep from the column position, in drawing order.
                float curX = categPosition + serNum * offsetStep;
                DataPointList xpos = ser.getPoints();
                int serVal = offID;
                if (categoryAxis.isReversed())
                {
                    serVal = maxCategoryLabel - 1 - offID;
                }
                DataPoint mx = xpos.getPoint(serVal);
                if (mx != null && !mx.isBlank() && !mx.isHidden())
                {
                    // Same height rule as drawSeriesAtOffset: the scaled value minus the aligned
                    // baseline, over the span, negated on a normal axis.
                    double segm = valueAxis.scaleValue(mx.getValue());
                    yPos = segm;
                    yPos -= alignLOGValue;
                    yPos /= fieldHeight;

                    float height = (float)(yPos * chart.getPlotLayout().getHeight());
                    height = -height;
                    if (valueAxis.isReversed())
                    {
                        height = -height;
                    }

                    double[] data_for_draw = new double[] {drawState};
                    layoutShape(cs, mx, chart, curX, offsetStep, initOffset, axisOffset,
                            height, Double.NaN, data_for_draw);
                    drawState = data_for_draw[0];
                    // The anchor uses the same arguments as the shape, so labels follow the
                    // computed column position.
                    PointF pp = computeLabelAnchor(chart, curX, offsetStep, axisOffset, height);
                    ListHelper.add(labelsCache, new Object[] {categoryId, serVal, pp});
                }
            }
        }
        // All anchors are placed in a single call after every category has been laid out.
        positionItems(cs, chart, labelsCache);
    }

    // stacked layout measured from the axis line the stacks rest on
    static void drawSeriesAlongAxis(ChartSpace cs, ChartModel2 chart,
            double limitExceed, int allOffsetCnt) throws Exception
    {
        // Stacked layout. For each category column, every series' point gets a segment range from
        // LabelPlacer.computeStackRange. The range becomes a top and a height measured from
        // bottomPosition and is clipped to the plot layout. Segments are inserted into itemsToDraw
        // by insertSortedItem and then laid out in that order. After that, the column's label
        // anchors go to positionItems. Category type 2 is handed to drawStackedSeriesByCategory.
        float bottomPosition = 0;
        SeriesGroup group = chart.getSeriesGroup();
        Axis valueAxis = chart.getValueAxis();
        Axis categoryAxis = chart.getCategoryAxis();

        ArrayList allSerias = group.getSeriesList();
        // 1: the stacks rest on the axis minimum, 2: on the axis maximum
        int Simbol = CategoryHelper.getCollisionSide(allSerias, valueAxis);
        double logBase0 = 0;
        // Any side value other than 1 or 2 leaves the base at 0.
        if (Simbol == 1)
        {
            logBase0 = valueAxis.getMin();
        }
        else if (Simbol == 2)
        {
            logBase0 = valueAxis.getMax();
        }
        // bottomPosition is the y of the base value: the plot bottom minus the share of the axis
        // span between the minimum and the base (the maximum and the base on a reversed axis).
        // Example: min 0, max 100, base 0, height 300, bottom 400 gives 400.
        bottomPosition = (chart.getValueAxis().isReversed())
                ? (chart.getPlotLayout().getBottom()
                        - (float)Math.abs((valueAxis.getMax() - logBase0)
                                / (float)(valueAxis.getMax() - valueAxis.getMin())) * chart.getPlotLayout().getHeight())
                : (chart.getPlotLayout().getBottom()
                        - (float)Math.abs((valueAxis.getMin() - logBase0)
                                / (float)(valueAxis.getMax() - valueAxis.getMin())) * chart.getPlotLayout().getHeight());
        if (categoryAxis.getCategoryType() == 2)
        {
            drawStackedSeriesByCategory(cs, chart, bottomPosition, limitExceed, Simbol, logBase0);
            return;
        }
        ArrayList alllineNotesDRAW = new ArrayList();
        // setup column width (for one item)
        float maxColumnWidth = chart.getPlotLayout().getWidth() / allOffsetCnt;
        // Heights are divided by the scaled span below, while the base shift uses the unscaled
        // logBase0.
        double logMax = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMax()) : valueAxis.getMax();
        double logMin = valueAxis.isLogarithmic() ? MathUtil.log(valueAxis.getMin()) : valueAxis.getMin();
        double logExceedValue = valueAxis.isLogarithmic() ? MathUtil.log(limitExceed) : limitExceed;
        // setup location increment
        float offsetStep = chart.getPlotLayout().getColumnStep(false, allOffsetCnt, 1);
        // offset from left bound of axis
        float initOffset = chart.getPlotLayout().getInitialOffset();
        // offset from category start to minimal column begining
        float centralizeOffset = offsetStep * chart.getGapPercent() / 100f;
        // Each pass is one category column; its items and anchors are handled before the next
        // column starts.
        for (int i = 0; i < allOffsetCnt; i++)
        {
            int offID = i;
            if (chart.getRotation() > 180)
            {
                offID = allOffsetCnt - 1 - i;
            }
            // Every series in a column shares the same x; the per-column step of getColumnStep is
            // computed for a series count of 1.
            float curX = chart.getPlotLayout().getLeft()
                    + maxColumnWidth * offID + centralizeOffset / 2f;
            ArrayList itemsToDraw = new ArrayList();
            for (int j = 0; j < allSerias.size(); j++)
            {
                Series ser = (Series)allSerias.get(j);
                int categoryId = ser.getId();
                DataPointList xpos = ser.getPoints();
                // if axis isInverted the order of categories will be mirrored
                int serVal = offID;
                if (categoryAxis.isReversed())
                {
                    serVal = allOffsetCnt - 1 - serVal;
                }
                DataPoint mx = xpos.getPoint(serVal);
                int serNum = j;
                if (mx != null && !mx.isBlank() && !mx.isHidden())
                {
                    double point2Y = mx.getValue();
                    double[] point2Ref = new double[] {point2Y};
                    double[] point1Ref = new double[] {0.0};
                    // The point's value and a lower value go into computeStackRange through
                    // one-element arrays. Both are read back, and the boolean result decides
                    // whether the point is laid out.
                    boolean inRange = LabelPlacer.computeStackRange(point2Ref, point1Ref, allSerias, serNum, serVal, valueAxis.getMax(), valueAxis.getMin());
                    point2Y = point2Ref[0];
                    double point1Y = point1Ref[0];
                    if (inRange)
                    {
                        // Only the first series has its value shifted by the base; both side
                        // values apply the same shift.
                        if ((Simbol == 1) && j == 0)
                        {
                            point2Y -= logBase0;
                        }
                        else if ((Simbol == 2) && j == 0)
                        {
                            point2Y -= logBase0;
                        }
                        // ymaxpoint and yminpoint are the scaled values converted to pixels. The
                        // top is bottomPosition minus their difference on a normal axis, where
                        // ymaxpoint is also negated; a reversed axis adds the difference. The
                        // bottom is the top plus ymaxpoint.
                        float ymaxpoint = (float)(point2Y / (logMax - logMin) * chart.getPlotLayout().getHeight());
                        float yminpoint = (float)((point1Y - logBase0) / (logMax - logMin) * chart.getPlotLayout().getHeight());
                        float barTop;
                        if (valueAxis.isReversed())
                        {
                            barTop = bottomPosition + (yminpoint - ymaxpoint);
                        }
                        else
                        {
                            barTop = bottomPosition - (yminpoint - ymaxpoint);
                            ymaxpoint = -ymaxpoint;
                        }
                        float barBottom = barTop + ymaxpoint;

                        // keep both ends inside the plot area
                        if (barTop > chart.getPlotLayout().getBottom())
                        {
                            // Both ends are clamped between the plot top (bottom minus height) and
                            // the plot bottom, so the height below never reaches outside the plot.
                            barTop = chart.getPlotLayout().getBottom();
                        }
                        if (barTop < chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight())
                        {
                            barTop = chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight();
                        }
                        if (barBottom > chart.getPlotLayout().getBottom())
                        {
                            barBottom = chart.getPlotLayout().getBottom();
                        }
                        if (barBottom < chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight())
                        {
                            barBottom = chart.getPlotLayout().getBottom() - chart.getPlotLayout().getHeight();
                        }
                        float height = barBottom - barTop;
                        // Item layout {point, x, top, height, lower value}, unpacked by the layout
                        // loop below with the same indexes.
                        Object[] itemData = new Object[] {mx, curX, barTop, height, point1Y};
                        // insertSortedItem orders the item by point2Y and the value axis, which
                        // sets the order in which segments are laid out.
                        insertSortedItem(point2Y, itemData, itemsToDraw, valueAxis);
                        PointF pp = computeLabelAnchorWithOffset(chart, curX, offsetStep, initOffset,
                                barTop, height);
                        ListHelper.add(alllineNotesDRAW, new Object[] {categoryId, serVal, pp});
                    }
                }
            }
            // carried from one laid out item to the next within the category
            double drawState = 1;
            // Segments of this column are laid out in sorted order, with the draw state carried
            // between them and starting again at 1 per column.
            for (int n = 0; n < itemsToDraw.size(); n++)
            {
                Object[] itemData = (Object[])itemsToDraw.get(n);
                DataPoint point = (DataPoint)itemData[0];
                double[] data_for_draw = new double[] {drawState};
                layoutShape(cs, point, chart, ((Float)itemData[1]).floatValue(), offsetStep, initOffset,
                        ((Float)itemData[2]).floatValue(), ((Float)itemData[3]).floatValue(),
                        ((Double)itemData[4]).doubleValue(), data_for_draw);
                drawState = data_for_draw[0];
            }
            // Both lists are cleared per column, so positionItems receives only this column's
            // anchors.
            itemsToDraw.clear();
            positionItems(cs, chart, alllineNotesDRAW);
            alllineNotesDRAW.clear();
        }
    }

    /**
     * Stacked layout by category value. The slot count is the CategoryHelper offset between the
     * axis minimum and maximum plus one. Each category's x comes from its normalized category
     * value. Each series' point gets stacked start and end values from
     * LabelPlacer.computeStackedValues, converted to a clipped top and height measured from
     * offset. The points are sorted by insertSortedLabel and then laid out with layoutShape, a
     * scale carried between calls. Anchors go to positionItems per category.
     */
    private static void layoutSeriesPoints(Canvas canvas, ChartModel2 model, float offset, double base, int position, double seriesIndexTracker) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        int categoryMin = (int) categoryAxis.getMin();
        int categoryMax = (int) categoryAxis.getMax();
        int tickCount = categoryAxis.getTickCount();
        // Slot count is the offset between the axis minimum and maximum plus one; for example, an
        // offset of 5 gives 6 slots.
        int slotCount = CategoryHelper.computeOffset(tickCount, categoryMin, categoryMax, model.getGrouping()) + 1;
        float slotWidth = model.getBounds().getWidth() / slotCount;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        // Bar width for one item per slot, taken from the model bounds; it is also the width
        // passed to layoutShape and the anchor computation.
        float barWidth = model.getBounds().getSlotWidth(false, slotCount, 1);
        float spacing = model.getBounds().getSpacing();
        // Half of the overlap share of a bar width is added to each category's left edge.
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        ArrayList categories = CategoryGrouping.getCategories(model.getSeriesGroup().getCategories(), model.getGrouping());
        int categoryCount = categories.size();
        for (int index = 0; index < categoryCount; index++) {
            int categoryIndex = index;
            // A rotation above 180 visits categories last to first.
            if (model.getRotation() > 180) {
                categoryIndex = categoryCount - 1 - index;
            }
            // The category value is normalized, then its offset up to the axis maximum is
            // multiplied by the slot width.
            float categoryOffset = slotWidth * CategoryHelper.computeOffset(tickCount,
                    CategoryHelper.normalize(tickCount,
                    ValueConverter.toInt(Unboxer.unbox(categories.get(categoryIndex))),
                    model.getGrouping()), (int) categoryAxis.getMax(), model.getGrouping());
            float left = model.getBounds().getLeft() + overlapWidth / 2.0F + categoryOffset;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = categoryIndex;
                if (categoryAxis.isReversed()) {
                    pointIndex = categoryCount - 1 - pointIndex;
                }
                DataPoint point = points.getPoint(pointIndex);
                // Hidden points, points with empty text and missing points are skipped.
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    double[] start = { point.getValue() };
                    double[] end = { 0.0 };
                    boolean visible = LabelPlacer.computeStackedValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis.getMin(), valueAxis.getMax());
                    double startValue = start[0];
                    double endValue = end[0];
                    if (visible) {
                        // For position 1 or 2, the first series has its start value shifted by
                        // seriesIndexTracker.
                        if (position == 1 && seriesIndex == 0) {
                            startValue -= seriesIndexTracker;
                        } else if (position == 2 && seriesIndex == 0) {
                            startValue -= seriesIndexTracker;
                        }
                        // Dividing by (min - max), a negative span, turns positive values into
                        // negative heights. Example: start 25, min 0, max 100, height 200 gives
                        // -50. The normal-axis branch negates it again.
                        float startHeight = (float) (startValue / (min - max) * model.getBounds().getHeight());
                        float endHeight = (float) ((endValue - seriesIndexTracker) / (min - max) * model.getBounds().getHeight());
                        float top;
                        // top = offset ± (endHeight - startHeight): added on a reversed axis,
                        // subtracted on a normal one. The bottom is the top plus the possibly
                        // negated start height, and both are clamped to the model bounds.
                        if (valueAxis.isReversed()) {
                            top = offset + (endHeight - startHeight);
                        } else {
                            top = offset - (endHeight - startHeight);
                            startHeight = -startHeight;
                        }
                        float bottom = top + startHeight;
                        if (top > model.getBounds().getBottom()) {
                            top = model.getBounds().getBottom();
                        }
                        if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                            top = model.getBounds().getBottom() - model.getBounds().getHeight();
                        }
                        if (bottom > model.getBounds().getBottom()) {
                            bottom = model.getBounds().getBottom();
                        }
                        if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                            bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                        }
                        float height = bottom - top;
                        Object[] label = new Object[5];
                        label[0] = point;
                        label[1] = left;
                        label[2] = top;
                        label[3] = height;
                        label[4] = endValue;
                        // Record layout {point, left, top, height, end value}. The records are
                        // sorted by their rounded bottom edge, with the start value breaking ties.
                        insertSortedLabel(startValue, label, labels, valueAxis);
                        LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                    }
                }
            }
            // The scale starts at 1 for each category and passes through the layoutShape calls in
            // sorted order.
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            labels.clear();
            // Anchors for this category are placed, then cleared, before the next category starts.
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Percent-stacked columns over `value` slots. zeroLine is derived from the axis minimum's
     * share of the span. Category type 2 goes to layoutSeriesAtOffset with that line. Otherwise
     * each slot's points with a nonzero stack total get percent-scaled start and end heights from
     * LabelPlacer. The heights become a clipped top and height, are sorted, laid out with
     * layoutShape and anchored through positionItems slot by slot.
     */
    static void layoutSeriesColumns(Canvas canvas, ChartModel2 model, double base, int value) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        float zeroLine;
        // zeroLine is |min / (min - max)| of the height, measured down from the plot top on a
        // normal axis and up from the bottom on a reversed one. Example: min -50, max 150, top
        // 100, height 400 gives a share of 0.25, so 200 normally and 400 reversed.
        if (model.getValueAxis().isReversed()) {
            zeroLine = model.getBounds().getBottom() - (float) Math.abs(valueAxis.getMin() / (float) (valueAxis.getMin() - valueAxis.getMax())) * model.getBounds().getHeight();
        } else {
            zeroLine = model.getBounds().getBottom() - model.getBounds().getHeight() + (float) Math.abs(valueAxis.getMin() / (float) (valueAxis.getMin() - valueAxis.getMax())) * model.getBounds().getHeight();
        }
        if (categoryAxis.getType() == 2) {
            layoutSeriesAtOffset(canvas, model, zeroLine, base);
            return;
        }
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        // Every slot has the same width here, since slots are addressed by index, not by category
        // value.
        float slotWidth = model.getBounds().getWidth() / value;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        float barWidth = model.getBounds().getSlotWidth(false, value, 1);
        float spacing = model.getBounds().getSpacing();
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        // A rotation above 180 visits slots last to first; a reversed category axis then mirrors
        // the point index.
        for (int i = 0; i < value; i++) {
            int slot = i;
            if (model.getRotation() > 180) {
                slot = value - 1 - i;
            }
            float left = model.getBounds().getLeft() + slotWidth * slot + overlapWidth / 2.0F;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = slot;
                if (categoryAxis.isReversed()) {
                    pointIndex = value - 1 - slot;
                }
                DataPoint point = points.getPoint(pointIndex);
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    // Points whose stack total is 0 are skipped, which keeps the percent division
                    // below finite.
                    double total = LabelPlacer.getStackTotal(seriesList, pointIndex);
                    if (total != 0.0) {
                        double pointValue = point.getValue();
                        double[] start = { pointValue };
                        double[] end = { pointValue };
                        // Start and end both begin at the point value; computeStackedPercentValues
                        // rewrites them through the arrays and reports whether the point is laid
                        // out.
                        boolean visible = LabelPlacer.computeStackedPercentValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total);
                        double startValue = start[0];
                        double endValue = end[0];
                        if (visible) {
                            // Percent-stacked values are scaled against the stack total.
                            float startHeight = (float) (startValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            // Example: end value 30 with a total of 60 is 50%; over (min - max) =
                            // -100 and height 200 this gives -100.
                            float endHeight = (float) (endValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float top;
                            if (valueAxis.isReversed()) {
                                top = zeroLine + (endHeight - startHeight);
                            } else {
                                top = zeroLine - (endHeight - startHeight);
                                startHeight = -startHeight;
                            }
                            float bottom = top + startHeight;
                            if (top > model.getBounds().getBottom()) {
                                top = model.getBounds().getBottom();
                            }
                            if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                top = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            if (bottom > model.getBounds().getBottom()) {
                                bottom = model.getBounds().getBottom();
                            }
                            if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            float height = bottom - top;
                            Object[] label = new Object[5];
                            label[0] = point;
                            label[1] = left;
                            label[2] = top;
                            label[3] = height;
                            label[4] = endValue;
                            // Same record layout and ordering as the other stacked layouts: sorted
                            // by rounded bottom edge, with the start value breaking ties.
                            insertSortedLabel(startValue, label, labels, valueAxis);
                            LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                            Object[] item = new Object[3];
                            item[0] = seriesOrder;
                            item[1] = pointIndex;
                            item[2] = anchor;
                            ListHelper.add(items, (Object) item);
                        }
                    }
                }
            }
            // Scale and record lists start again per slot, so layoutShape calls never link shapes
            // across slots.
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            labels.clear();
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Percent-stacked variant for category type 2. Slot positions come from category values as in
     * the stacked layout by category, heights are percent-scaled as in layoutSeriesColumns, and
     * `offset` is the zero line computed by the caller.
     */
    private static void layoutSeriesAtOffset(Canvas canvas, ChartModel2 model, float offset, double base) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        int categoryMin = (int) categoryAxis.getMin();
        int categoryMax = (int) categoryAxis.getMax();
        int tickCount = categoryAxis.getTickCount();
        // Slot count is the offset between the axis minimum and maximum plus one, as in the other
        // category-value layouts.
        int slotCount = CategoryHelper.computeOffset(tickCount, categoryMin, categoryMax, model.getGrouping()) + 1;
        float slotWidth = model.getBounds().getWidth() / slotCount;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double scaledBase = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        float barWidth = model.getBounds().getSlotWidth(false, slotCount, 1);
        float spacing = model.getBounds().getSpacing();
        float overlapWidth = barWidth * model.getOverlap() / 100.0F;
        ArrayList categories = CategoryGrouping.getCategories(model.getSeriesGroup().getCategories(), model.getGrouping());
        int categoryCount = categories.size();
        for (int index = 0; index < categoryCount; index++) {
            int categoryIndex = index;
            if (model.getRotation() > 180) {
                categoryIndex = categoryCount - 1 - index;
            }
            float categoryOffset = slotWidth * CategoryHelper.computeOffset(tickCount,
                    CategoryHelper.normalize(tickCount,
                    ValueConverter.toInt(Unboxer.unbox(categories.get(categoryIndex))),
                    model.getGrouping()), (int) categoryAxis.getMax(), model.getGrouping());
            // Category left edge: the bounds' left, plus half the overlap width, plus the
            // category's offset times the slot width.
            float left = model.getBounds().getLeft() + overlapWidth / 2.0F + categoryOffset;
            ArrayList<Object[]> labels = new ArrayList<Object[]>();
            List seriesList = seriesGroup.getSeries();
            for (int seriesIndex = 0; seriesIndex < seriesList.size(); seriesIndex++) {
                Series series = (Series) seriesList.get(seriesIndex);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                int pointIndex = categoryIndex;
                if (categoryAxis.isReversed()) {
                    pointIndex = categoryCount - 1 - categoryIndex;
                }
                DataPoint point = points.getPoint(pointIndex);
                if (point != null && !point.isHidden() && !point.isEmptyText()) {
                    // A zero stack total skips the point before any percent division.
                    double total = LabelPlacer.getStackTotal(seriesList, pointIndex);
                    if (total != 0.0) {
                        double pointValue = point.getValue();
                        double[] start = { pointValue };
                        double[] end = { pointValue };
                        boolean visible = LabelPlacer.computeStackedPercentValues(start, end, seriesList, seriesIndex, pointIndex, valueAxis, total);
                        double startValue = start[0];
                        double endValue = end[0];
                        if (visible) {
                            // Percent-stacked values are scaled against the stack total.
                            float startHeight = (float) (startValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float endHeight = (float) (endValue * 100.0 / total / (min - max) * model.getBounds().getHeight());
                            float top;
                            if (valueAxis.isReversed()) {
                                top = offset + (endHeight - startHeight);
                            } else {
                                top = offset - (endHeight - startHeight);
                                startHeight = -startHeight;
                            }
                            float bottom = top + startHeight;
                            if (top > model.getBounds().getBottom()) {
                                top = model.getBounds().getBottom();
                            }
                            if (top < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                top = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            if (bottom > model.getBounds().getBottom()) {
                                bottom = model.getBounds().getBottom();
                            }
                            if (bottom < model.getBounds().getBottom() - model.getBounds().getHeight()) {
                                bottom = model.getBounds().getBottom() - model.getBounds().getHeight();
                            }
                            float height = bottom - top;
                            Object[] label = new Object[5];
                            label[0] = point;
                            label[1] = left;
                            label[2] = top;
                            label[3] = height;
                            label[4] = endValue;
                            insertSortedLabel(startValue, label, labels, valueAxis);
                            LabelBounds anchor = computeLabelAnchorWithOffset(model, left, barWidth, spacing, top, height);
                            Object[] item = new Object[3];
                            item[0] = seriesOrder;
                            item[1] = pointIndex;
                            item[2] = anchor;
                            ListHelper.add(items, (Object) item);
                        }
                    }
                }
            }
            double scale = 1.0;
            for (int labelIndex = 0; labelIndex < labels.size(); labelIndex++) {
                Object[] label = labels.get(labelIndex);
                DataPoint labelPoint = (DataPoint) label[0];
                double[] scaleRef = { scale };
                layoutShape(canvas, labelPoint, model, ((Float) label[1]).floatValue(), barWidth, spacing, ((Float) label[2]).floatValue(),
                        ((Float) label[3]).floatValue(), ((Double) label[4]).doubleValue(), scaleRef);
                scale = scaleRef[0];
            }
            labels.clear();
            positionItems(canvas, model, items);
            items.clear();
        }
    }

    /**
     * Clustered bars drawn one at a time. Each bar's height is the baseline minus the axis
     * position of the value, over (min - max), times the bounds height. The bar goes to
     * layoutByType, and its anchor from computeLabelPoint is passed on its own to positionItems.
     * The rotation quadrant decides whether series or slots form the outer loop. Category type 2
     * goes to arrangeCategoryLabels.
     */
    static void layoutBarsWithOffset(Canvas canvas, ChartModel2 model, float offset, double base, int value) throws Exception {
        SeriesGroup seriesGroup = model.getSeriesGroup();
        seriesGroup.getCount();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        if (categoryAxis.getType() == 2) {
            arrangeCategoryLabels(canvas, model, offset, base);
            return;
        }
        // Cluster gap, series gap and overlap are percentages turned into ratios.
        float clusterGap = model.getClusterGap() / 100.0F;
        float seriesGap = model.getSeriesGap() / 100.0F;
        float overlap = model.getOverlap() / 100.0F;
        ArrayList<Object[]> items = new ArrayList<Object[]>();
        float slotWidth = model.getBounds().getWidth() / value;
        double min = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMin()) : valueAxis.getMin();
        double max = valueAxis.isLogarithmic() ? MathUtil.log10(valueAxis.getMax()) : valueAxis.getMax();
        double baseValue = valueAxis.isLogarithmic() ? MathUtil.log10(base) : base;
        // Example: slot 120 with overlap 0.2 gives a bar width of 100 and an overlap width of 20.
        float barWidth = slotWidth / (1.0F + overlap);
        float overlapWidth = barWidth * overlap;
        // The gap width passed to layoutByType and computeLabelPoint: slot × cluster gap / (1 +
        // series gap); for example, 120 × 1.5 / 1.5 = 120.
        float gapWidth = slotWidth * clusterGap / (1.0F + seriesGap);
        List seriesList = seriesGroup.getSeries();
        // Rotations in [0,90) or [180,270) loop over series on the outside, starting from the last
        // series. Rotations in [90,180) or [270,360) loop over slots on the outside. Rotations
        // outside 0..359 match neither branch and draw nothing.
        if (model.getRotation() >= 0 && model.getRotation() < 90 || model.getRotation() >= 180 && model.getRotation() < 270) {
            for (int seriesStep = 0; seriesStep < seriesList.size(); seriesStep++) {
                // In [180,270) the series order flips back to first-to-last and slots run
                // last-to-first; a reversed secondary axis flips the series order once more.
                int seriesPosition = seriesList.size() - 1 - seriesStep;
                if (model.getRotation() >= 180 && model.getRotation() < 270) {
                    seriesPosition = seriesList.size() - 1 - seriesPosition;
                }
                if (model.getSecondaryAxis().isReversed()) {
                    seriesPosition = seriesList.size() - 1 - seriesPosition;
                }
                Series series = (Series) seriesList.get(seriesPosition);
                int seriesOrder = series.getSeriesIndex();
                PointCollection points = series.getPoints();
                for (int slotStep = 0; slotStep < value; slotStep++) {
                    int slot = slotStep;
                    if (model.getRotation() >= 180 && model.getRotation() < 270) {
                        slot = value - 1 - slot;
                    }
                    float left = model.getBounds().getLeft() + (slotWidth * slot + overlapWidth / 2.0F);
                    int pointIndex = slot;
                    if (categoryAxis.isReversed()) {
                        pointIndex = value - 1 - slot;
                    }
                    DataPoint point = points.getPoint(pointIndex);
                    // This branch skips hidden points and points with empty text.
                    if (point != null && !point.isHidden() && !point.isEmptyText()) {
                        // Example: baseline 0, axis position 40, min 0, max 100, height 300 gives
                        // (0 - 40) / -100 × 300 = 120; a reversed value axis negates it.
                        float barHeight = (float) ((baseValue - valueAxis.getPosition(point.getValue())) / (min - max) * model.getBounds().getHeight());
                        if (valueAxis.isReversed()) {
                            barHeight = -barHeight;
                        }
                        // The 1-based series number and the series count are passed, so
                        // layoutByType and computeLabelPoint receive the same placement inputs.
                        layoutByType(canvas, point, model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1, seriesList.size());
                        LabelBounds anchor = computeLabelPoint(model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1,
                                seriesList.size());
                        // items is cleared before each bar, so every positionItems call handles
                        // exactly one anchor.
                        items.clear();
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                        positionItems(canvas, model, items);
                    }
                }
            }
        } else if (model.getRotation() >= 90 && model.getRotation() < 180 || model.getRotation() >= 270 && model.getRotation() < 360) {
            // Slot-major order: each slot draws all of its series before the next slot, slots run
            // last-to-first in [270,360), and series order flips there and again for a reversed
            // secondary axis.
            for (int slotStep = 0; slotStep < value; slotStep++) {
                int slot = slotStep;
                if (model.getRotation() >= 270 && model.getRotation() < 360) {
                    slot = value - 1 - slot;
                }
                for (int seriesStep = 0; seriesStep < seriesList.size(); seriesStep++) {
                    int seriesPosition = seriesStep;
                    if (model.getRotation() >= 270 && model.getRotation() < 360) {
                        seriesPosition = seriesList.size() - 1 - seriesPosition;
                    }
                    if (model.getSecondaryAxis().isReversed()) {
                        seriesPosition = seriesList.size() - 1 - seriesPosition;
                    }
                    Series series = (Series) seriesList.get(seriesPosition);
                    int seriesOrder = series.getSeriesIndex();
                    float left = model.getBounds().getLeft() + (slotWidth * slot + overlapWidth / 2.0F);
                    PointCollection points = series.getPoints();
                    int pointIndex = slot;
                    if (categoryAxis.isReversed()) {
                        pointIndex = value - 1 - slot;
                    }
                    DataPoint point = points.getPoint(pointIndex);
                    // Only hidden and missing points are skipped in this branch.
                    if (point != null && !point.isHidden()) {
                        float barHeight = (float) ((baseValue - valueAxis.getPosition(point.getValue())) / (min - max) * model.getBounds().getHeight());
                        if (valueAxis.isReversed()) {
                            barHeight = -barHeight;
                        }
                        layoutByType(canvas, point, model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1, seriesList.size());
                        LabelBounds anchor = computeLabelPoint(model, offset, barHeight, left, barWidth, gapWidth, seriesOrder + 1,
                                seriesList.size());
                        items.clear();
                        Object[] item = new Object[3];
                        item[0] = seriesOrder;
                        item[1] = pointIndex;
                        item[2] = anchor;
                        ListHelper.add(items, (Object) item);
                        positionItems(canvas, model, items);
                    }
                }
            }
        }
    }

    /**
     * Clustered bars for category type 2. Category positions come from category names converted to
     * numbers and mapped by PositionMath. The rest follows layoutBarsWithOffset: the rotation
     * quadrant picks series-major or category-major order, each bar goes to layoutByType, and its
     * anchor goes alone to positionItems. Missing or blank points are skipped.
     */
    private static void arrangeCategoryLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue) throws Exception
    {
        SeriesGroup group = model.getSeriesGroup();
        group.getCount();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        // The series axis decides, when reversed, that the series order is flipped.
        Axis indexAxis = model.getSeriesAxis();

        float gapWidth = (float)model.getGapWidth() / 100f;
        float overlap = (float)model.getOverlap() / 100f;
        float separation = (float)model.getSeparation() / 100f;

        ArrayList previousPositionHelper = new ArrayList();

        int startIndex = (int)categoryAxis.getMinimum();
        int endIndex = (int)categoryAxis.getMaximum();

        int itemOrientation = categoryAxis.getOrientation();

        // Number of stripes: the PositionMath distance between the axis minimum and maximum plus
        // one.
        int categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode()) + 1;

        float stripeWidth = model.getPlotArea().getWidth() / categoryAxisLength;

        double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

        // Here separation sizes both bar and band: barWidth = stripe / (1 + separation) and
        // bandWidth = barWidth × separation. For example, stripe 90 and separation 0.5 give 60 and
        // 30.
        float barWidth = stripeWidth / (1f + separation);
        float bandWidth = barWidth * separation;
        // Width passed to layoutByType as the cluster width: stripe × gap width / (1 + overlap).
        float clusteredBarWidth = stripeWidth * gapWidth / (1f + overlap);

        List list = group.getSeriesList();
        ArrayList categoryNames = CategoryHelper.getCategoryNames(group.getCategories(), model.getCategoryMode());
        int periodsCount = categoryNames.size();

        // Same rotation quadrants as layoutBarsWithOffset; in [180,270) both the series order and
        // the category order are mirrored.
        if ((model.getRotation() >= 0 &&
            model.getRotation() < 90) || 
            (model.getRotation() >= 180 &&
            model.getRotation() < 270))
        {
            for (int i = 0; i < list.size(); i++)
            {
                int seriesPosition = list.size() - 1 - i;

                if (model.getRotation() >= 180 &&
                    model.getRotation() < 270)
                    seriesPosition = list.size() - 1 - seriesPosition;

                if (indexAxis.isReversed() == true)
                    seriesPosition = list.size() - 1 - seriesPosition;

                Series series = (Series)list.get(seriesPosition);
                int seriesIndex = series.getIndex();

                PointCollection points = series.getPoints();

                for (int k = 0; k < periodsCount; k++)
                {
                    int r = k;
                    if (model.getRotation() >= 180 &&
                        model.getRotation() < 270)
                        r = periodsCount - 1 - r;

                    /* The category name is converted to its position on the category axis. */
                    float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
                        PositionMath.position(itemOrientation,
                        com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
                        model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

                    // Bar left edge: the plot left plus the stripe offset plus half the band
                    // width.
                    float xPos = model.getPlotArea().getLeft() + stripeOffset + bandWidth / 2f;

                    int r1 = r;
                    if (categoryAxis.isReversed() == true)
                        r1 = periodsCount - 1 - r;

                    DataPoint p = points.getPoint(r1);

                    // A reversed category axis mirrors the point index r1, which also goes into
                    // the anchor record.
                    if (p == null || p.isBlank() == true)
                        continue;

                    // Height from the reference value to the value's axis position, over the
                    // scaled span, negated on a reversed value axis.
                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    layoutByType(canvas, p, model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());

                    PointF2 labelPoint = computeLabelPoint(model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());
                    Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };
                    // The helper list is cleared before each bar, so each positionItems call gets
                    // one record.
                    previousPositionHelper.clear();
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                    positionItems(canvas, model, previousPositionHelper);
                }
            }
        }
        else if (
            (model.getRotation() >= 90 &&
            model.getRotation() < 180) || 
            (model.getRotation() >= 270 &&
                model.getRotation() < 360))
        {
            // Category-major order: each category draws all series before the next, with
            // categories mirrored in [270,360).
            for (int k = 0; k < periodsCount; k++)
            {
                int r = k;
                if (model.getRotation() >= 270 &&
                    model.getRotation() < 360)
                    r = periodsCount - 1 - r;

                /* The category name is converted to its position on the category axis. */
                float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
                    PositionMath.position(itemOrientation,
                    com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
                    model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

                float xPos = model.getPlotArea().getLeft() + stripeOffset + bandWidth / 2f;

                for (int i = 0; i < list.size(); i++)
                {
                    int seriesPosition = i;

                    if (model.getRotation() >= 270 &&
                        model.getRotation() < 360)
                        seriesPosition = list.size() - 1 - seriesPosition;

                    if (indexAxis.isReversed() == true)
                        seriesPosition = list.size() - 1 - seriesPosition;

                    Series series = (Series)list.get(seriesPosition);
                    int seriesIndex = series.getIndex();

                    PointCollection points = series.getPoints();

                    int r1 = r;
                    if (categoryAxis.isReversed() == true)
                        r1 = periodsCount - 1 - r;

                    DataPoint p = points.getPoint(r1);

                    if (p == null || p.isBlank() == true)
                        continue;

                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    layoutByType(canvas, p, model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());

                    PointF2 labelPoint = computeLabelPoint(model, xPos0, yPos, xPos, barWidth, clusteredBarWidth, seriesIndex + 1, list.size());
                    Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

                    previousPositionHelper.clear();
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                    positionItems(canvas, model, previousPositionHelper);
                }
            }
        }
    }


    /**
     * Lays out rows of points, one series at a time. For each period a point's height is computed,
     * and computeRowPoints turns it into an array of points. The entries {point, points} are
     * passed to links, and label anchors taken from those arrays go to positionItems. Both lists
     * are cleared after each series. Category axis type 2 goes to arrangeStackedLabels.
     */
    static void arrangeValueLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue, int dataLabelsCountToArrange) throws Exception
    {
        SeriesGroup group = model.getSeriesGroup();
        group.getCount();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();

        if (categoryAxis.getAxisType() == 2)
        {
            arrangeStackedLabels(canvas, model, xPos0, referenceValue);
            return;
        }

        float gapWidth = (float)model.getGapWidth() / 100f;
        float overlap = (float)model.getOverlap() / 100f;

        ArrayList previousPositionHelper = new ArrayList();

        double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

        // An extra period, set on either the category axis or the model, changes both the stripe
        // count and the half-stripe shift below.
        int quantityLastPeriod = 0;
        if (categoryAxis.hasExtraPeriod() == true ||
            model.hasExtraPeriod() == true)
            quantityLastPeriod = 1;

        int categoryAxisLength;

        // With the extra period each label gets a full stripe. Otherwise n labels span n-1
        // stripes, at least 1. For example, width 300 with 4 labels gives 75 or 100.
        if (quantityLastPeriod == 1)
            categoryAxisLength = dataLabelsCountToArrange;
        else
        {
            categoryAxisLength = dataLabelsCountToArrange - 1;
            if (categoryAxisLength == 0)
                categoryAxisLength = 1;
        }

        float stripeWidth = model.getPlotArea().getWidth() / categoryAxisLength;

        // Row width passed to computeRowPoints: stripe × gap width / (1 + overlap).
        float barWidth = stripeWidth * gapWidth / (1f + overlap);

        ArrayList previousPositionHelper2 = new ArrayList();

        List list = group.getSeriesList();

        if ((model.getRotation() >= 0 &&
            model.getRotation() < 90) || 
            (model.getRotation() >= 180 &&
            model.getRotation() < 270))
        {
            // In [0,90) series run from the last to the first, and in [180,270) from the first to
            // the last; a reversed series axis flips the order again.
            for (int i = 0; i < list.size(); i++)
            {
                int seriesPosition = list.size() - 1 - i;
                if (model.getRotation() >= 180 &&
                    model.getRotation() < 270)
                    seriesPosition = list.size() - 1 - seriesPosition;

                if (model.getSeriesAxis().isReversed() == true)
                    seriesPosition = list.size() - 1 - seriesPosition;


                Series series = (Series)list.get(seriesPosition);
                int seriesIndex = series.getIndex();

                PointCollection points = series.getPoints();

                for (int k = 0; k < dataLabelsCountToArrange; k++)
                {
                    int periodIndex = k;
                    if (model.getRotation() >= 180 &&
                        model.getRotation() < 270)
                    {
                        periodIndex = dataLabelsCountToArrange - 1 - periodIndex;
                    }

                    // Period x: the plot left plus the period index times the stripe width.
                    float xPos = model.getPlotArea().getLeft() + stripeWidth * (float)periodIndex;

                    /* With one more period the position is shifted by half a stripe. */
                    if (quantityLastPeriod == 1)
                        xPos += stripeWidth / 2f;

                    int periodIndex1 = periodIndex;
                    if (categoryAxis.isReversed() == true)
                        periodIndex1 = dataLabelsCountToArrange - 1 - periodIndex;

                    DataPoint p = points.getPoint(periodIndex1);
                    if (p == null || p.isBlank() == true)
                    {
                        // In this rotation branch a missing or blank point adds a null entry, so
                        // links sees the gap; the other branch simply skips it.
                        com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)null);
                        continue;
                    }

                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

                    // Rotations in [90,270) take the second computed point as the label anchor,
                    // and all others the first.
                    int thirdArgument = 0;
                    if (model.getRotation() >= 90 &&
                        model.getRotation() < 270)
                        thirdArgument = 1;
                    PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
                    Object[] categoryItemInfo = new Object[] { seriesIndex, periodIndex1, labelPoint };
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                }
                // links receives the whole row of this series before its anchors are placed.
                links(canvas, model, (List)previousPositionHelper2);
                previousPositionHelper2.clear();
                positionItems(canvas, model, previousPositionHelper);
                previousPositionHelper.clear();
            }
        }
        else if (
            (model.getRotation() >= 90 &&
            model.getRotation() < 180) || 
            (model.getRotation() >= 270 &&
                model.getRotation() < 360))
        {
            for (int i = 0; i < list.size(); i++)
            {
                int seriesPosition = i;
                if (model.getRotation() >= 270 &&
                    model.getRotation() < 360)
                    seriesPosition = list.size() - 1 - seriesPosition;

                if (model.getSeriesAxis().isReversed() == true)
                    seriesPosition = list.size() - 1 - seriesPosition;

                Series series = (Series)list.get(seriesPosition);
                int seriesIndex = series.getIndex();

                PointCollection points = series.getPoints();

                for (int k = 0; k < dataLabelsCountToArrange; k++)
                {
                    int periodIndex = k;
                    if (model.getRotation() >= 270 &&
                        model.getRotation() < 360)
                    {
                        periodIndex = dataLabelsCountToArrange - 1 - periodIndex;
                    }

                    float xPos = model.getPlotArea().getLeft() + stripeWidth * (float)periodIndex;

                    /* With one more period the position is shifted by half a stripe. */
                    if (quantityLastPeriod == 1)
                        xPos += stripeWidth / 2f;

                    int periodIndex1 = periodIndex;
                    if (categoryAxis.isReversed() == true)
                        periodIndex1 = dataLabelsCountToArrange - 1 - periodIndex;

                    DataPoint p = points.getPoint(periodIndex1);
                    // This branch adds no placeholder for a missing or blank point.
                    if (p == null || p.isBlank() == true)
                        continue;

                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

                    int thirdArgument = 0;
                    if (model.getRotation() >= 90 &&
                        model.getRotation() < 270)
                        thirdArgument = 1;
                    PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
                    Object[] categoryItemInfo = new Object[] { seriesIndex, periodIndex1, labelPoint };

                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                }
                links(canvas, model, (List)previousPositionHelper2);
                previousPositionHelper2.clear();
                positionItems(canvas, model, previousPositionHelper);
                previousPositionHelper.clear();
            }
        }
    }

    /**
     * Row layout for category type 2. Period positions come from category names through
     * PositionMath, and with an extra period they move by half a stripe. Otherwise it follows
     * arrangeValueLabels: {point, points} entries go to links per series and anchors go to
     * positionItems.
     */
    private static void arrangeStackedLabels(Canvas canvas, ChartModel2 model, float xPos0, double referenceValue) throws Exception
    {
        SeriesGroup group = model.getSeriesGroup();
        group.getCount();
        Axis valueAxis = model.getValueAxis();
        Axis categoryAxis = model.getCategoryAxis();
        Axis indexAxis = model.getSeriesAxis();

        float gapWidth = (float)model.getGapWidth() / 100f;
        float overlap = (float)model.getOverlap() / 100f;

        ArrayList previousPositionHelper = new ArrayList();

        int itemOrientation = categoryAxis.getOrientation();
        int endIndex = (int)categoryAxis.getMaximum();
        int startIndex = (int)categoryAxis.getMinimum();

        int quantityLastPeriod = 0;
        if (categoryAxis.hasExtraPeriod() == true ||
            model.hasExtraPeriod() == true)
            quantityLastPeriod = 1;

        int categoryAxisLength;

        // With the extra period the stripe count is the distance plus one; otherwise the distance,
        // at least 1.
        if (quantityLastPeriod == 1)
            categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode()) + 1;
        else
        {
            categoryAxisLength = PositionMath.distance(itemOrientation, startIndex, endIndex, model.getCategoryMode());
            if (categoryAxisLength == 0)
                categoryAxisLength = 1;
        }

        float stripeWidth = model.getPlotArea().getWidth() / (float)categoryAxisLength;

        double valueAxisMin = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMinimum()) : valueAxis.getMinimum();
        double valueAxisMax = valueAxis.isLogScale() ? MathUtil.toLogScale(valueAxis.getMaximum()) : valueAxis.getMaximum();
        double valueAxisReferenceValue = valueAxis.isLogScale() ? MathUtil.toLogScale(referenceValue) : referenceValue;

        // Same row width as arrangeValueLabels: stripe × gap width / (1 + overlap).
        float barWidth = (stripeWidth * gapWidth) / (1f + overlap);

        ArrayList previousPositionHelper2 = new ArrayList();

        List list = group.getSeriesList();
        ArrayList categoryNames = CategoryHelper.getCategoryNames(group.getCategories(), model.getCategoryMode());
        int periodsCount = categoryNames.size();

        if ((model.getRotation() >= 0 &&
            model.getRotation() < 90) || 
            (model.getRotation() >= 180 &&
            model.getRotation() < 270))
        {
            for (int i = 0; i < list.size(); i++)
            {
                int seriesPosition = list.size() - 1 - i;
                if (model.getRotation() >= 180 &&
                    model.getRotation() < 270)
                    seriesPosition = list.size() - 1 - seriesPosition;

                if (indexAxis.isReversed() == true)
                    seriesPosition = list.size() - 1 - seriesPosition;


                Series series = (Series)list.get(seriesPosition);
                int seriesIndex = series.getIndex();

                PointCollection points = series.getPoints();

                for (int k = 0; k < periodsCount; k++)
                {
                    int r = k;
                    if (model.getRotation() >= 180 &&
                        model.getRotation() < 270)
                        r = periodsCount - 1 - r;

                    /* The category name is converted to its position on the category axis. */
                    float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
                        PositionMath.position(itemOrientation,
                        com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
                        model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

                    // Unlike arrangeCategoryLabels, no band offset is added; only the half-stripe
                    // shift for the extra period.
                    float xPos = model.getPlotArea().getLeft() + stripeOffset;
                    if (quantityLastPeriod == 1)
                        xPos += stripeWidth / 2f;

                    int r1 = r;
                    if (categoryAxis.isReversed() == true)
                        r1 = periodsCount - 1 - r;

                    DataPoint p = points.getPoint(r1);
                    // A null entry marks the gap for links in this rotation branch.
                    if (p == null || p.isBlank() == true)
                    {
                        com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)null);
                        continue;
                    }

                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

                    int thirdArgument = 0;
                    if (model.getRotation() >= 90 &&
                        model.getRotation() < 270)
                        thirdArgument = 1;
                    PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
                    Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                }
                // The row and anchor lists are cleared after each series, so links and
                // positionItems never mix series.
                links(canvas, model, (List)previousPositionHelper2);
                previousPositionHelper2.clear();
                positionItems(canvas, model, previousPositionHelper);
                previousPositionHelper.clear();
            }
        }
        else if (
            (model.getRotation() >= 90 &&
            model.getRotation() < 180) || 
            (model.getRotation() >= 270 &&
                model.getRotation() < 360))
        {
            for (int i = 0; i < list.size(); i++)
            {
                int seriesPosition = i;
                if (model.getRotation() >= 270 &&
                    model.getRotation() < 360)
                    seriesPosition = list.size() - 1 - seriesPosition;

                if (indexAxis.isReversed() == true)
                    seriesPosition = list.size() - 1 - seriesPosition;

                Series series = (Series)list.get(seriesPosition);
                int seriesIndex = series.getIndex();

                PointCollection points = series.getPoints();

                for (int k = 0; k < periodsCount; k++)
                {
                    int r = k;
                    if (model.getRotation() >= 270 &&
                        model.getRotation() < 360)
                        r = periodsCount - 1 - r;

                    /* The category name is converted to its position on the category axis. */
                    float stripeOffset = stripeWidth * PositionMath.distance(itemOrientation,
                        PositionMath.position(itemOrientation,
                        com.belvovio.parser.internal.chart.layout.runtime.system.NumberConverter.parse(com.belvovio.parser.internal.chart.layout.runtime.system.ObjectCast.convert(categoryNames.get(r))),
                        model.getCategoryMode()), (int)categoryAxis.getMaximum(), model.getCategoryMode());

                    float xPos = model.getPlotArea().getLeft() + stripeOffset;
                    if (quantityLastPeriod == 1)
                        xPos += stripeWidth / 2f;

                    int r1 = r;
                    if (categoryAxis.isReversed() == true)
                        r1 = periodsCount - 1 - r;

                    DataPoint p = points.getPoint(r1);
                    if (p == null || p.isBlank() == true)
                        continue;

                    float yPos = (float)((valueAxisReferenceValue - valueAxis.toAxisValue(p.getValue())) / (valueAxisMax - valueAxisMin) * model.getPlotArea().getHeight());

                    if (valueAxis.isReversed() == true)
                        yPos = -yPos;

                    Object[] dataPoint = new Object[] { p, computeRowPoints(canvas, model, xPos0, yPos, xPos, barWidth, seriesIndex + 1, list.size()) };
                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper2, (Object)dataPoint);

                    int thirdArgument = 0;
                    if (model.getRotation() >= 90 &&
                        model.getRotation() < 270)
                        thirdArgument = 1;
                    PointF2 labelPoint = ((PointF2[])dataPoint[1])[thirdArgument];
                    Object[] categoryItemInfo = new Object[] { seriesIndex, r1, labelPoint };

                    com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(previousPositionHelper, (Object)categoryItemInfo);
                }
                links(canvas, model, (List)previousPositionHelper2);
                previousPositionHelper2.clear();
                positionItems(canvas, model, previousPositionHelper);
                previousPositionHelper.clear();
            }
        }
    }


    /* Inserts the item into the list ordered by its rounded position (items 2 and 3);
     * equal positions are ordered by the sign of the reference value. */
    private static void insertSortedLabel(double referenceValue, Object[] categoryItemInfo, ArrayList list, Axis categoryAxis)
    {
        // The parameter named categoryAxis supplies both the model, whose direction decides the
        // sort order, and the reversed flag used for ties.
        ChartModel2 model = categoryAxis.getModel();

        // Rounded bottom edge: top + height + 0.5, truncated. For example, 120.3 + 40.4 gives 161.
        int location = (int)((float)categoryItemInfo[2] + (float)categoryItemInfo[3] + 0.5);

        Object[] candidateItemInfo;

        // An empty list takes the item as its first element.
        if (list.size() == 0)
        {
            com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
            return;
        }
        for (int k = 0; k < list.size(); k++)
        {
            candidateItemInfo = (Object[])(Object[])list.get(k);
            int candidateValue = (int)((float)candidateItemInfo[2] + (float)candidateItemInfo[3] + 0.5);

            // With a direction of 0 or more the list stays in descending order: the item goes
            // before the first smaller candidate and is appended after the last. Example:
            // positions 300 and 200 with a new 250 give 300, 250, 200. On a tie, a non-reversed
            // axis puts a negative referenceValue before the candidate and any other value right
            // after it; a reversed axis does this for a positive value.
            if (model.getDirection() >= 0)
            {
                if (location > candidateValue)
                {
                    list.add(k, categoryItemInfo);
                    return;
                }
                else if (location == candidateValue)
                {
                    if (categoryAxis.isReversed() == true)
                    {
                        if (referenceValue > 0)
                        {
                            list.add(k, categoryItemInfo);
                            return;
                        }
                        else
                        {
                            list.add(k + 1, categoryItemInfo);
                            return;
                        }
                    }
                    else
                    {
                        if (referenceValue < 0)
                        {
                            list.add(k, categoryItemInfo);
                            return;
                        }
                        else
                        {
                            list.add(k + 1, categoryItemInfo);
                            return;
                        }
                    }
                }
                else
                {
                    if (k == list.size() - 1)
                    {
                        com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
                        return;
                    }
                }
            }
            else
            {
                // With a negative direction the order is ascending. Ties go before the candidate
                // for a positive referenceValue on a non-reversed axis and for a negative one on a
                // reversed axis; otherwise they go right after it.
                if (location < candidateValue)
                {
                    list.add(k, categoryItemInfo);
                    return;
                }
                else if (location == candidateValue)
                {
                    if (categoryAxis.isReversed() == false)
                    {
                        if (referenceValue > 0)
                        {
                            list.add(k, categoryItemInfo);
                            return;
                        }
                        else
                        {
                            list.add(k + 1, categoryItemInfo);
                            return;
                        }
                    }
                    else
                    {
                        if (referenceValue < 0)
                        {
                            list.add(k, categoryItemInfo);
                            return;
                        }
                        else
                        {
                            list.add(k + 1, categoryItemInfo);
                            return;
                        }
                    }
                }
                else
                {
                    if (k == list.size() - 1)
                    {
                        com.belvovio.parser.internal.chart.layout.runtime.system.collections.ListHelper.add(list, (Object)categoryItemInfo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Turns rotation into an octant (rotation / 45, so 360 gives 8). The octant decides how much
     * of yPos is added to xPos0 and whether bandWidth is halved. computeCornerPoint then gets the
     * point xPos + bandWidth, twice the distance between that end and the plot area's edge limit,
     * and corner 0 when the end is at or before the limit, 1 otherwise.
     */
    private static PointF2 computeLabelAnchor(ChartModel2 model, float xPos0, float yPos, float xPos, float bandWidth)
    {
        int term = model.getRotation() / 45;
        float yOffset = 0f;

        switch (term)
        {
        // Octants 0, 3, 4, 7 and 8 use half of yPos; 1 and 2 use all of it and halve bandWidth; 5
        // and 6 use none of it and halve bandWidth.
        case 0:
        case 3:
        case 4:
        case 7:
        case 8:
            yOffset = yPos / 2f;
            break;
        case 1:
        case 2:
            yOffset = yPos;
            bandWidth /= 2f;
            break;
        case 5:
        case 6:
            yOffset = 0f;
            bandWidth /= 2f;
            break;
        default:
            break;
        }

        float xEdgeLimit = model.getPlotArea().getEdgeLimit();
        float xPosEnd = xPos0 + yOffset;

        // Example: rotation 100 is octant 2, so xPos0 200 and yPos -50 give an end at 150; with an
        // edge limit of 180 the span is 60 and the corner is 0.
        if (xPosEnd <= xEdgeLimit)
            return computeCornerPoint(model, xPos + bandWidth, 2f * (xEdgeLimit - xPosEnd), 0f, 0);
        return computeCornerPoint(model, xPos + bandWidth, 2f * (xPosEnd - xEdgeLimit), 0f, 1);
    }

    /**
     * Like computeLabelAnchor, but it can also zero the shift and pick one of four corner codes.
     * Octants 0, 7 and 8 add half of yPos. Octants 1 and 2 add all of it and zero the shift.
     * Octants 3 and 4 add half and mark a location. Octants 5 and 6 add nothing and zero the
     * shift. The point passed on is the bar centre, xPos + barWidth / 2.
     */
    static PointF2 computeLabelAnchorWithOffset(ChartModel2 model, float xPos0, float yPos, float shift, float xPos, float barWidth)
    {
        int term = model.getRotation() / 45;
        float yOffset = 0f;
        int location = 0;

        // Location stays 0 except in octants 3 and 4; the corner choice below treats locations 1
        // and 2 the same.
        switch (term)
        {
        case 0:
        case 8:
            yOffset = yPos / 2f;
            break;
        case 1:
            yOffset = yPos;
            shift = 0f;
            break;
        case 2:
            yOffset = yPos;
            shift = 0f;
            break;
        case 3:
            yOffset = yPos / 2f;
            location = 1;
            break;
        case 4:
            yOffset = yPos / 2f;
            location = 2;
            break;
        case 5:
            yOffset = 0f;
            shift = 0f;
            break;
        case 6:
            yOffset = 0f;
            shift = 0f;
            break;
        case 7:
            yOffset = yPos / 2f;
            break;
        default:
            break;
        }

        float xEdgeLimit = model.getPlotArea().getEdgeLimit();
        float xPosEnd = xPos0 + yOffset;

        if (xPosEnd <= xEdgeLimit)
        {
            float span = 2f * (xEdgeLimit - xPosEnd);
            int corner;
            // At or before the edge limit, location 0 gives corner 0 and any other location corner
            // 3.
            if (location == 0)
                corner = 0;
            else
                corner = 3;
            return computeCornerPoint(model, xPos + barWidth / 2f, span, shift, corner);
        }
        // Past the edge limit the span is twice the overshoot; location 0 gives corner 1 and any
        // other location corner 2.
        float span = 2f * (xPosEnd - xEdgeLimit);
        int corner;
        if (location == 0)
            corner = 1;
        else
            corner = 2;
        return computeCornerPoint(model, xPos + barWidth / 2f, span, shift, corner);
    }

    /**
     * Builds the points of the top and bottom ellipses of an extruded pie and draws it.
     */
    private static void fillRadialSegments(Canvas canvas, DataPoint dataPoint, ChartModel2 chartModel, float xCenter, float yCenter, float radiusX, float thickness, float yDelta, float radiusDeltaX, float radiusDeltaY) throws Exception {
        // X position that separates the left and the right corner codes
        float thresholdX = chartModel.getPlotArea().getCenterX();

        // Clear 2D collections for next fill
        dataPoint.getShapeModel().clear();

        // Points of the top ellipse by angle
        HashMap<Integer, PointF2> ptMap = new HashMap<Integer, PointF2>();

        // Points of the bottom ellipse by angle, shifted down by yDelta
        HashMap<Integer, PointF2> closePtMap = new HashMap<Integer, PointF2>();

        // Both ellipses share the centre xCenter + yCenter / 2. At each angle the top ellipse's
        // position is xc + yCenter × radiusDeltaY / 2 × cos, and the bottom ellipse uses
        // radiusDeltaX the same way. Which side of thresholdX the position falls on picks the left
        // corner codes (0 and 3) or the right ones (1 and 2).
        float xc = xCenter + yCenter / 2F;
        // Each angle from 0 to 180 also fills its mirror angle 360 - angle
        for (int angle = 0; angle <= 180; angle++) {
            // Angle 0 fills keys 0 and 360, and angle 180 fills key 180 once because its mirror is
            // the same key. Each map therefore ends with the 361 keys 0..360, the size
            // drawRadialGradient relies on.
            double rad = angle * Math.PI / 180;
            // Vertical offset of the point: radiusX × sin(angle), scaled below by radiusDeltaY for
            // the top ellipse and by radiusDeltaX for the bottom one.
            float segHeight = (float) (radiusX * Math.sin(rad));
            float yTopLeft = (float) (xc + yCenter * radiusDeltaY / 2F * Math.cos(rad));
            // Span is twice the distance from thresholdX; for example, a position of 130 with a
            // threshold of 150 gives 40 on the left side.
            if (yTopLeft <= thresholdX) {
                float thickness2 = 2F * (thresholdX - yTopLeft);
                // left-top
                if (!ptMap.containsKey(360 - angle)) {
                    ptMap.put(360 - angle, computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaY, 0));
                }
                if (!ptMap.containsKey(angle)) {
                    ptMap.put(angle, computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaY, 3));
                }
            } else {
                float thickness2 = 2F * (yTopLeft - thresholdX);
                // right-top
                if (!ptMap.containsKey(360 - angle)) {
                    ptMap.put(360 - angle, computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaY, 1));
                }
                if (!ptMap.containsKey(angle)) {
                    ptMap.put(angle, computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaY, 2));
                }
            }
            // The bottom-ellipse points use radiusDeltaX and then move down by yDelta after
            // computeCornerPoint.
            float yLeftRight = (float) (xc + yCenter * radiusDeltaX / 2F * Math.cos(rad));
            if (yLeftRight <= thresholdX) {
                float thickness2 = 2F * (thresholdX - yLeftRight);
                // left-bottom
                if (!closePtMap.containsKey(360 - angle)) {
                    PointF2 pt = computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaX, 0);
                    pt.setY(pt.getY() + yDelta);
                    closePtMap.put(360 - angle, pt);
                }
                if (!closePtMap.containsKey(angle)) {
                    PointF2 pt = computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaX, 3);
                    pt.setY(pt.getY() + yDelta);
                    closePtMap.put(angle, pt);
                }
            } else {
                float thickness2 = 2F * (yLeftRight - thresholdX);
                // right-bottom
                if (!closePtMap.containsKey(360 - angle)) {
                    PointF2 pt = computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaX, 1);
                    pt.setY(pt.getY() + yDelta);
                    closePtMap.put(360 - angle, pt);
                }
                if (!closePtMap.containsKey(angle)) {
                    PointF2 pt = computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaX, 2);
                    pt.setY(pt.getY() + yDelta);
                    closePtMap.put(angle, pt);
                }
            }
        }
        // update 2D collection from map
        for (int angle = 0; angle < 360; angle++) {
            // The point lists receive keys 0..359; the point at key 360 stays only in the maps.
            ListHelper.add(dataPoint.pending, ptMap.get(angle));
            ListHelper.add(dataPoint.children, closePtMap.get(angle));
        }

        // Draw the side surface and the faces
        drawRadialGradient(canvas, dataPoint, ptMap, closePtMap, yDelta, 180, 360);
    }

    /**
     * Draws the side surface, the visible face and the borders of a 3D pie segment.
     */
    private static void drawRadialGradient(Canvas canvas, DataPoint dataPoint, HashMap<Integer, PointF2> ptMap, HashMap<Integer, PointF2> closePtMap, float thickness, int minArc, int maxArc) throws Exception {
        // Draws the pie segment in two steps. First it shades the side between the two point maps,
        // from minArc + rotation to maxArc + rotation, in steps of 1 to 10 degrees; each step is a
        // quadrilateral whose lightness depends on angle and rotation. Then it fills and outlines
        // the face chosen by elevation and the sign of thickness. Last, it draws the edges joining
        // the extreme points. A hidden owner model draws nothing.
        ChartModel2 chartModel = dataPoint.getOwner();
        if (chartModel.isHidden())
            return;

        // The shape model is cleared again here, after fillRadialSegments already cleared it and
        // filled the pending and children lists.
        dataPoint.getShapeModel().clear();

        // Extract colors
        PointStyle fillContext = dataPoint.getFillContext();

        // Rotation of the chart
        int trot = chartModel.getRotation();

        // Initialize pt1 and pt2 as empty
        PointF2 pt1 = null;
        // pt1 and pt2 end up as the top-ellipse points with the largest and smallest x.
        // minArcIndex holds the key of pt1 and maxArcIndex that of pt2.
        PointF2 pt2 = null;
        // Initialize min and max arc intervals
        int minArcIndex = 0, maxArcIndex = 0;

        // Points of ptMap with the largest and the smallest x
        PointF2[] pt1Ref = { pt1 };
        PointF2[] pt2Ref = { pt2 };
        int[] minArcIndexRef = { minArcIndex };
        int[] maxArcIndexRef = { maxArcIndex };
        findExtremePoints(ptMap, pt1Ref, pt2Ref, minArcIndexRef, maxArcIndexRef);
        pt1 = pt1Ref[0];
        pt2 = pt2Ref[0];
        minArcIndex = minArcIndexRef[0];
        maxArcIndex = maxArcIndexRef[0];

        // Points of closePtMap with the largest and the smallest x
        PointF2 pt1Close = null;
        PointF2 pt2Close = null;
        int minArcIndexClose = 0, maxArcIndexClose = 0;
        PointF2[] pt1CloseRef = { pt1Close };
        PointF2[] pt2CloseRef = { pt2Close };
        int[] minArcIndexCloseRef = { minArcIndexClose };
        int[] maxArcIndexCloseRef = { maxArcIndexClose };
        // Same search on the bottom ellipse; its keys are kept but not used below.
        findExtremePoints(closePtMap, pt1CloseRef, pt2CloseRef, minArcIndexCloseRef, maxArcIndexCloseRef);
        pt1Close = pt1CloseRef[0];
        pt2Close = pt2CloseRef[0];
        minArcIndexClose = minArcIndexCloseRef[0];
        maxArcIndexClose = maxArcIndexCloseRef[0];

        // Shaded side surface between the two ellipses
        if (thickness != 0F) {
            // Lighting coef
            float lightConst = 0.5F;

            // Step in degrees, kept between 1 and 10
            float step = 360F / (pt1.getX() - pt2.getX());
            // Example: an x extent of 120 gives 3 degrees per step, and an extent of 20 gives 18,
            // clamped to 10.
            if (step > 10F)
                step = 10F;
            else if (step < 1F)
                step = 1F;

            float tempstep;
            // The increment (tempstep - step) + step equals tempstep, so each pass advances by the
            // step chosen for that segment.
            for (float i = minArc + trot; i <= maxArc + trot; i = i + (tempstep - step) + step) {
                // Keys are taken modulo 360, so angles past 360 wrap to the start of the map.
                PointF2 point1 = ptMap.get((int) (i % 360));
                PointF2 point2 = closePtMap.get((int) (i % 360));

                // The first segment starts at the edge points
                if (i == minArc + trot) {
                    point1 = pt2;
                    point2 = pt2Close;
                }

                // The plain step applies unless one of the listed angle offsets doubles it or the
                // first segment aligns it.
                tempstep = step;

                // Double the step at some angles
                if ((i - minArc == 45 && trot <= 30) || (i - minArc == 135 && trot > 30) || (i - minArc == 90) || (i - minArc == 180) || (i - minArc == 225 && trot > 120) || (i - minArc == 270) || (i - minArc == 315 && trot > 210) || (i - minArc == 360) || (i - minArc == 405 && trot > 300) || (i - minArc == 450))
                    tempstep = 2F * step;

                // Align the first step to a multiple of the step
                if (i == minArc + trot)
                    tempstep = step - trot % step;

                // Example of the alignment above: step 3 and rotation 20 give a first step of 3 -
                // 2 = 1, so the next angle is minArc + 21, a multiple of 3 from minArc.
                PointF2 point3 = null;
                PointF2 point4 = null;

                // The last segment ends at the edge points
                if (i + tempstep >= maxArc + trot) {
                    point3 = pt1;
                    point4 = pt1Close;
                } else {
                    point3 = ptMap.get((int) ((i + tempstep) % 360));
                    point4 = closePtMap.get((int) ((i + tempstep) % 360));
                }

                // Quadrilateral between the two ellipses
                GraphicsPath2 path = new GraphicsPath2();
                // The four sides join top and bottom points at the current and next angles into a
                // closed quadrilateral.
                path.addLine(point1, point3);
                path.addLine(point3, point4);
                path.addLine(point4, point2);
                path.addLine(point2, point1);

                // Calculate lighting
                if (trot >= 0 && trot <= 30) {
                    // For rotations 0..30, lightness rises from 0.75 by 0.5 per 90 degrees up to
                    // 45 degrees past minArc, then falls from 1.125 by 0.5 per 180 degrees. The
                    // other rotation bands shift the turning angle by 90 each. Example: i - minArc
                    // = 30 gives 0.75 + 0.167 ≈ 0.917.
                    if (i - minArc < 45)
                        lightConst = 0.75f + 0.5f * ((i - minArc) / 90);
                    else
                        lightConst = 1.125f - 0.5f * ((i - minArc) / 180);
                } else if (trot > 30 && trot <= 120) {
                    if (i - minArc < 135)
                        lightConst = 0.625f + 0.5f * ((i - minArc) / 180);
                    else
                        lightConst = 1.375f - 0.5f * ((i - minArc) / 180);
                } else if (trot > 120 && trot <= 210) {
                    if (i - minArc < 225)
                        lightConst = 0.625f + 0.5f * ((i - minArc - 90) / 180);
                    else
                        lightConst = 1.375f - 0.5f * ((i - minArc - 90) / 180);
                } else if (trot > 210 && trot <= 300) {
                    if (i - minArc < 315)
                        lightConst = 0.625f + 0.5f * ((i - minArc - 180) / 180);
                    else
                        lightConst = 1.375f - 0.5f * ((i - minArc - 180) / 180);
                } else if (trot > 300 && trot <= 360) {
                    if (i - minArc < 405)
                        lightConst = 0.625f + 0.5f * ((i - minArc - 270) / 180);
                    else
                        lightConst = 1.375f - 0.5f * ((i - minArc - 270) / 180);
                }

                // An exact 1.0 lightness is lowered by 0.011111111 before the brush is built.
                if (lightConst == 1)
                    lightConst -= 0.011111111F;

                // Draw the side segment
                Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(path), lightConst);
                // The same brush strokes and fills the segment, and it is disposed of in the
                // finally block even when drawing throws.
                try {
                    canvas.drawPath(new Pen2(brush), path);
                    canvas.fillPath(brush, path);
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }

                // The path is disposed of after each segment.
                path.dispose();
            }
        }

        Pen2 borderPen = null;

        // Pen for the borders
        borderPen = DrawingHelper.createPen(dataPoint.getLineContext());
        try {
            // Create 3D top and bottom GraphicsPath2 for both top and bottom face
            GraphicsPath2 topFaceGp = new GraphicsPath2();
            GraphicsPath2 bottomFaceGp = new GraphicsPath2();

            // Both arrays use the top map's size, 361 when built by fillRadialSegments, and are
            // filled for keys 0 to 360 inclusive.
            PointF2[] points = new PointF2[ptMap.size()];
            PointF2[] closePoints = new PointF2[ptMap.size()];
            MathUtil.initialize(points);
            MathUtil.initialize(closePoints);
            for (int i = 0; i <= 360; i++) {
                points[i] = ptMap.get(i);
                closePoints[i] = closePtMap.get(i);
            }

            topFaceGp.addLines(points);
            bottomFaceGp.addLines(closePoints);

            // Fill and outline the visible face depending on the elevation
            if (chartModel.getElevation() > 0) {
                // Positive elevation: negative thickness fills the bottom face at lightness 0.7
                // and traces the top ellipse's arc between the extreme keys. Positive thickness
                // fills the top face at 0, with brush bounds still taken from the bottom face, and
                // traces the bottom ellipse's arc. Zero thickness fills the top face at 0.7.
                if (thickness < 0) {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0.7f);
                    try {
                        canvas.fillPath(brush, bottomFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, bottomFaceGp);
                    drawArcSegment(canvas, minArcIndex, maxArcIndex, ptMap, borderPen);
                } else if (thickness > 0) {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0F);
                    try {
                        canvas.fillPath(brush, topFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, topFaceGp);
                    drawArcSegment(canvas, minArcIndex, maxArcIndex, closePtMap, borderPen);
                } else {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0.7f);
                    try {
                        canvas.fillPath(brush, topFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, topFaceGp);
                }
            } else if (chartModel.getElevation() < 0) {
                // Negative elevation swaps the first two cases. Negative thickness fills the top
                // face and traces the bottom arc, positive thickness fills the bottom face at 0.7
                // and traces the top arc, and zero thickness fills the top face at 0. Zero
                // elevation only draws chords between the extreme points.
                if (thickness < 0) {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0F);
                    try {
                        canvas.fillPath(brush, topFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, topFaceGp);
                    drawArcSegment(canvas, minArcIndex, maxArcIndex, closePtMap, borderPen);
                } else if (thickness > 0) {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0.7f);
                    try {
                        canvas.fillPath(brush, bottomFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, bottomFaceGp);
                    drawArcSegment(canvas, minArcIndex, maxArcIndex, ptMap, borderPen);
                } else {
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0.0F);
                    try {
                        canvas.fillPath(brush, topFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, topFaceGp);
                }
            } else {
                // Top edge between the extreme points
                canvas.drawLine(borderPen, pt2.getX(), pt2.getY(), pt1.getX(), pt1.getY());
                // Bottom edge between the extreme points
                canvas.drawLine(borderPen, pt2Close.getX(), pt2Close.getY(), pt1Close.getX(), pt1Close.getY());
            }

            // Edges joining the top and the bottom faces
            if (thickness != 0) {
                canvas.drawLine(borderPen, pt2.getX(), pt2.getY(), pt2Close.getX(), pt2Close.getY());
                canvas.drawLine(borderPen, pt1.getX(), pt1.getY(), pt1Close.getX(), pt1Close.getY());
            }
        } finally {
            if (borderPen != null) {
                borderPen.dispose();
            }
        }
    }

    /**
     * Finds the points with the largest and the smallest x in the points dictionary, with their keys
     */
    private static void findExtremePoints(HashMap<Integer, PointF2> points, PointF2[] pt1, PointF2[] pt2, int[] minArcIndex, int[] maxArcIndex) {
        // Find the maximum and minimum values
        pt1[0] = PointF2.getEmpty();
        // An empty map leaves both results as the empty point and both keys 0.
        pt2[0] = PointF2.getEmpty();
        minArcIndex[0] = 0;
        maxArcIndex[0] = 0;

        // Points are visited in the order MapHelper.iterate yields. On equal x the first one
        // visited is kept, since the comparisons are strict.
        MapEntryIterator it = MapHelper.iterate(points);
        while (it.moveNext()) {
            PointF2 point = (PointF2) it.getValue();
            // The empty point is the "not set yet" marker, so the first visited point always
            // replaces it.
            if (PointF2.areEqual(pt1[0], PointF2.getEmpty()) || point.getX() > pt1[0].getX()) {
                pt1[0] = point;
                minArcIndex[0] = (Integer) it.getKey();
            }
            // The key of the smallest-x point goes to maxArcIndex and that of the largest-x point
            // to minArcIndex; drawArcSegment takes them in that order.
            if (PointF2.areEqual(pt2[0], PointF2.getEmpty()) || point.getX() < pt2[0].getX()) {
                pt2[0] = point;
                maxArcIndex[0] = (Integer) it.getKey();
            }
        }
    }

    /**
     * Gets points from dictionary for specified arc interval and draw it
     */
    static void drawArcSegment(Canvas canvas, int minArcIndex, int maxArcIndex, HashMap<Integer, PointF2> points, Pen2 pen) {
        // Wrap the end index past 360 when the interval crosses zero
        if (maxArcIndex > minArcIndex)
            minArcIndex += 360;

        // Include each point in the index range in the list of points to be connected
        PointF2[] indexPoints = new PointF2[Math.abs(minArcIndex - maxArcIndex + 1)];
        MathUtil.initialize(indexPoints);
        int count = 0;
        // Keys are taken modulo 360, so an index of 360 reads key 0 rather than key 360.
        for (int j = maxArcIndex; j <= minArcIndex; j++) {
            indexPoints[count] = points.get(j % 360);
            count++;
        }

        // Path through the arc points
        GraphicsPath2 segmentPath = new GraphicsPath2();
        // The points are joined in key order into one open path, drawn with the caller's pen.
        segmentPath.addLines(indexPoints);
        canvas.drawPath(pen, segmentPath);
    }
}
