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

final class ChartView {
    static ArrayList calculateSeriesLabelPositions(ChartSpace chartSpace, Series series, Bounds plotArea, float originY, double valMax, int category_count) throws Exception {
        ArrayList arrayList = new ArrayList();
        ChartModel2 chartModel = series.getChartModel();
        SeriesGroup serGroup = chartModel.getSeriesGroup();
        int serGroupId = series.getAxisGroup();
        int serGroupSize;
        Axis catAxis;
        Axis valAxis2;
        if (serGroupId == 1) {
            catAxis = chartModel.getCategoryAxis();
            valAxis2 = chartModel.getValueAxis();
            serGroupSize = serGroup.getSeriesCount(1);
        } else {
            catAxis = chartModel.getSecondaryCategoryAxis();
            valAxis2 = chartModel.getSecondaryValueAxis();
            serGroupSize = serGroup.getSeriesCount(2);
        }
        // Category type 2 takes the stacked/date path, which places bars by axis units rather than
        // by point index.
        if (catAxis.getCategoryType() == 2) {
            return calculateStackedLabelPositions(chartSpace, series, plotArea, originY, valMax);
        }
        // On a logarithmic axis the bounds and origin are compared in log10 space, so the axis
        // maximum, minimum and valMax must be positive there.
        double valAxismax = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMaximum()) : valAxis2.getMaximum();
        double valAxismin = valAxis2.isLogarithmic() ? MathUtil.log10(valAxis2.getMinimum()) : valAxis2.getMinimum();
        double origin = valAxis2.isLogarithmic() ? MathUtil.log10(valMax) : valMax;
        float f1OverlapRatio = 0.0f;
        float f1GapRatio = 1.5f;
        Series series2 = chartModel.getSeriesGroup().getFirstSeries(serGroupId);
        if (series2 != null) {
            f1OverlapRatio = series2.getOverlap() / 100.0f;
            f1GapRatio = series2.getGapWidth() / 100.0f;
        }
        int category_count2 = category_count;
        double seriesWidth = 0.0d;
        if (catAxis.maximumFixed) {
            // A fixed axis maximum overrides the passed category count. The cast truncates any
            // fractional maximum.
            category_count2 = (int) catAxis.getMaximum();
        }
        if (catAxis.isCrossBetween() || chartModel.hasCategoryPadding()) {
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        } else {
            // Categories sit on ticks here, so n categories span n-1 intervals. A single category
            // is kept at 1 to avoid dividing by zero.
            category_count2--;
            if (category_count2 == 0) {
                category_count2 = 1;
            }
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        }
        // -1 means the series is not counted among bars in its group. Such a series yields an
        // empty list, with no error bars recorded.
        int f1Index = serGroup.getSeriesPosition(series, serGroupId, new int[]{14});
        if (f1Index == -1) {
            return arrayList;
        }
        int serId = series.getIndex();
        PointCollection points = series.getPoints();
        for (int pci = 0; pci < points.getCount(); pci++) {
            DataPoint dataPoint = points.get(pci);
            // Bar width in one category: seriesWidth / (n - overlap*(n-1) + gap). Example: slot
            // 100, n=2, overlap 0, gap 1.5 gives 100/3.5 ≈ 28.6 per bar. A negative overlap (gap
            // between bars) widens the divisor.
            float f1Width = (float) seriesWidth / (serGroupSize - f1OverlapRatio * (serGroupSize - 1) + f1GapRatio);
            // Offset = start of category slot, plus half the gap, plus one step per earlier
            // series. Each step is one bar width less the overlapped part, so at overlap 1 all
            // bars share one x.
            float f1Offset = (float) seriesWidth * pci + f1Width * f1GapRatio / 2.0f + f1Index * (f1Width - f1Width * f1OverlapRatio);
            if (!catAxis.isCrossBetween() && !chartModel.hasCategoryPadding()) {
                // Without cross-between or padding, categories sit on tick marks, so the slot is
                // centered on the tick and shifted back half a slot.
                f1Offset -= (float) (seriesWidth / 2.0d);
            }
            float barOffset2 = catAxis.isReversed() ? plotArea.getX() + plotArea.getWidth() - f1Offset - f1Width : plotArea.getX() + f1Offset;
            if (dataPoint != null && !dataPoint.isEmpty()) {
                double dataPointValue = dataPoint.getValue();
                // Bar height in pixels, positive when the value is below the origin value (screen
                // y grows downward). Example: origin 0, value 50, range 0..100, height 200 gives
                // -100.
                float f1Height = (float) ((origin - dataPointValue) / (valAxismax - valAxismin) * plotArea.getHeight());
                // A zero-height bar still gets an entry in the result list but draws no bar or
                // label.
                boolean skipLabel = f1Height == 0.0f;
                SeriesValues errBars = series.getErrorBars();
                if (errBars != null && errBars.getBarType() != 2) {
                    PointF location = new PointF(barOffset2 + f1Width / 2.0f, originY);
                    double errBarUp = 0.0d;
                    double errBarDown = 0.0d;
                    float f1BarUp = 0.0f;
                    float f1BarDown = 0.0f;
                    if (errBars != null) {
                        switch (errBars.getValueType()) {
                            case 0:
                                // Custom error values are taken per point. Missing entries count
                                // as 0.
                                errBarUp = errBars.getPlusValues().size() > pci ? errBars.toDouble(errBars.getPlusValues().get(pci)) : 0.0d;
                                errBarDown = errBars.getMinusValues().size() > pci ? errBars.toDouble(errBars.getMinusValues().get(pci)) : 0.0d;
                                break;
                            case 1:
                                errBarUp = errBars.getAmount();
                                errBarDown = errBarUp;
                                break;
                            case 2:
                                // Percentage error bars scale with the point's own value, so a
                                // negative value gives a negative amount.
                                errBarUp = errBars.getAmount() * dataPointValue / 100.0d;
                                errBarDown = errBarUp;
                                break;
                            default:
                                break;
                        }
                        f1BarUp = (float) errBarUp / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        f1BarDown = (float) errBarDown / (float) (valAxismax - valAxismin) * plotArea.getHeight();
                        if (!valAxis2.isReversed()) {
                            // The error bar anchor moves from the origin to the bar's value end,
                            // using the same sign convention as f1Height.
                            location.setY(location.getY() + f1Height);
                        } else {
                            location.setY(location.getY() - f1Height);
                        }
                    }
                    errBars.addErrorBar(location, f1BarUp, f1BarDown);
                }
                float originValue = originY;
                // This normalizes the bar to a positive height with a top-left y. On a normal
                // axis, a bar above the origin starts at originY + f1Height. On a reversed axis
                // the rule is mirrored.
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
                // The extra pixel keeps zero-height and adjoining bars visibly closed against the
                // axis line.
                RectangleF f1Rect = new RectangleF(barOffset2, originValue, f1Width, f1Height + 1.0f);
                // An unclipped copy is kept for label placement, so labels follow the real bar
                // even when it runs outside the plot area.
                RectangleF f1RectOrig = new RectangleF(f1Rect.getX(), f1Rect.getY(), f1Rect.getWidth(), f1Rect.getHeight());
                // Clip vertically to the plot area. The bottom check allows one pixel of slack to
                // match the +1 height.
                if (f1Rect.getY() < plotArea.getY()) {
                    f1Rect.setHeight(f1Rect.getHeight() - (plotArea.getY() - f1Rect.getY()));
                    f1Rect.setY(plotArea.getY());
                }
                if (f1Rect.getBottom() > plotArea.getBottom() + 1) {
                    f1Rect.setHeight(f1Rect.getHeight() - (f1Rect.getBottom() - plotArea.getBottom()));
                }
                // Bars wholly left or right of the plot area are skipped entirely. They get no
                // label entry.
                if (f1Rect.getRight() >= plotArea.getX() && f1Rect.getLeft() <= plotArea.getRight()) {
                    if (f1Rect.getX() < plotArea.getX()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (plotArea.getX() - f1Rect.getX()));
                        f1Rect.setX(plotArea.getX());
                    } else if (f1Rect.getRight() > plotArea.getRight()) {
                        f1Rect.setWidth(f1Rect.getWidth() - (f1Rect.getRight() - plotArea.getRight()));
                    }
                    // Bars clipped to under about a third of their width are treated as hidden.
                    // Example: width 28 needs at least 8 visible pixels.
                    if (f1Rect.getWidth() + 1.0f >= (f1Width - 1.0f) / 3.0f) {
                        if (!skipLabel) {
                            drawDataLabel(chartSpace, dataPoint, f1Rect, chartModel.getPalette(series.getColorSchemeIndex()).getColor(serId), originY, valAxis2);
                        }
                        // entry: series index, point index, unclipped bar bounds, category axis, label above the bar
                        Object[] objArr = new Object[5];
                        objArr[0] = Integer.valueOf(serId);
                        objArr[1] = Integer.valueOf(pci);
                        objArr[2] = f1RectOrig;
                        objArr[3] = catAxis;
                        boolean z = false;
                        // Entry flag is true when the bar's center lies above the origin line. A
                        // zero value counts as above unless the axis is reversed.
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
                        ListHelper.add(arrayList, (Object) objArr);
                    }
                }
            }
        }
        return arrayList;
    }

    private static ArrayList calculateStackedLabelPositions(ChartSpace chartSpace, Series series, Bounds plotArea, float originY, double valMax) throws Exception {
        double seriesWidth;
        ChartModel2 chartModel = series.getChartModel();
        chartModel.getSeriesGroup().getCount();
        SeriesGroup serGroup = chartModel.getSeriesGroup();
        int serGroupId = series.getAxisGroup();
        float f1OverlapRatio = 0.0f;
        float f1GapRatio = 1.5f;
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
        int axisType = catAxis.getBaseUnit();
        int innerCat = (int) catAxis.getMinimum();
        int outerCat = (int) catAxis.getMaximum();
        int category_count2;
        if (catAxis.isCrossBetween() || chartModel.hasCategoryPadding()) {
            // In cross-between mode both end units get a slot, hence +1. Example: minimum 1 and
            // maximum 5 in day units give 5 slots.
            category_count2 = StackIndex.countBetween(axisType, outerCat, innerCat, series.getChartModel().getDateSystem()) + 1;
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        } else {
            category_count2 = StackIndex.countBetween(axisType, outerCat, innerCat, series.getChartModel().getDateSystem());
            if (category_count2 == 0) {
                category_count2 = 1;
            }
            seriesWidth = ((double) plotArea.getWidth()) / ((double) category_count2);
        }
        // Loops over the filtered category list, yet reads the series' points by the same index.
        // The two are assumed to line up one to one.
        for (int i2 = 0; i2 < categories; i2++) {
            DataPoint dataPoint = series.getPoints().get(i2);
            float f1Width = (float) (seriesWidth / ((double) (((float) serSetSize) - (f1OverlapRatio * ((float) (serSetSize - 1))) + f1GapRatio)));
            float f1Overlap = f1Width * f1OverlapRatio;
            float f1Gap = f1Width * f1GapRatio;
            // Offset comes from the axis-unit distance between the point's category value and the
            // axis minimum, not from the point index. Gaps between dates therefore leave empty
            // slots.
            float f1Offset = (float) (seriesWidth * StackIndex.countBetween(axisType, StackIndex.toIndex(axisType, ValueHelper.toInt(Graphics2.fromObject(chart_arr.get(i2))), series.getChartModel().getDateSystem()), innerCat, series.getChartModel().getDateSystem()));
            if (!catAxis.isCrossBetween() && !chartModel.hasCategoryPadding()) {
                f1Offset -= (float) (seriesWidth / 2.0d);
            }
            // Half the gap and one pixel are added here, unlike the other path, where the half gap
            // is inside f1Offset.
            float f1Offset2 = catAxis.isReversed() ? plotArea.getX() + plotArea.getWidth() - f1Offset - f1Gap / 2.0f - f1Width - 1.0f : plotArea.getX() + f1Offset + f1Gap / 2.0f + 1.0f;
            int serId = serGroup.getSeriesPosition(series, serGroupId, new int[]{14});
            if (serId == -1) {
                return chart_arr_result;
            }
            int serId2 = series.getIndex();
            // On a reversed axis, later series step leftward.
            float f1Offset3 = catAxis.isReversed() ? f1Offset2 - serId * (f1Width - f1Overlap) : f1Offset2 + serId * (f1Width - f1Overlap);
            if (dataPoint != null && !dataPoint.isEmpty()) {
                double dataPointValue = dataPoint.getValue();
                float f1Height = (float) ((origin - dataPointValue) / (valAxismax - valAxismin) * plotArea.getHeight());
                boolean skipLabel = f1Height == 0.0f;
                SeriesValues errBars = series.getErrorBars();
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
                        // Unlike the other path, the flag tests the bar top rather than its
                        // center.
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

    private static void drawDataLabel(ChartSpace chartSpace, DataPoint dataPoint, RectangleF f1Rect, Color fontCol, float originY, Axis axis) throws Exception {
        // Bounds are recorded only for points that draw something, either a fill or a visible
        // border.
        if (dataPoint.getArea().getFillType() != 0 || dataPoint.getBorder().isVisible()) {
            dataPoint.setBounds(new RectangleF(f1Rect.getX(), f1Rect.getY(), f1Rect.getWidth(), f1Rect.getHeight()));
        }
        // Narrow bars are snapped to a whole pixel so thin bars don't blur or vanish.
        if (f1Rect.getWidth() < 10.0f) {
            f1Rect.setX((int) f1Rect.getX());
        }
        boolean invertIfNegative = dataPoint.getOwner().getFormat().getArea().isInvertIfNegative();
        // A point-level fill setting overrides the series format unless it is inherited.
        if (!dataPoint.getArea().inherited) {
            invertIfNegative = dataPoint.getArea().isInvertIfNegative();
        }
        boolean isInverted = false;
        // Inversion applies to bars on the negative side of the origin. The 2 pixel margin ignores
        // bars that only touch the axis.
        if ((f1Rect.getBottom() - 2.0f > originY && invertIfNegative && !axis.isReversed()) || (f1Rect.getY() + 2.0f < originY && invertIfNegative && axis.isReversed())) {
            isInverted = true;
        }
        if (dataPoint.getArea().getFillType() != 0) {
            Brush dnBrush = BrushFactory.createBrush(dataPoint.getArea(), f1Rect, isInverted);
            try {
                // The fill is nudged up half a pixel. f1Rect stays moved for the border and shadow
                // that follow.
                f1Rect.setY(f1Rect.getY() - 0.5f);
                chartSpace.fillRectangle(dnBrush, f1Rect);
            } finally {
                if (dnBrush != null) {
                    dnBrush.dispose();
                }
            }
        }
        // For bars crossing the origin with the top half above it, half the border width is
        // trimmed so the stroke doesn't spill below.
        if (f1Rect.getY() + f1Rect.getHeight() / 2.0f < originY && f1Rect.getBottom() > originY && f1Rect.getHeight() > dataPoint.getBorder().getLine().getWidth() / 2.0d) {
            f1Rect.setHeight(f1Rect.getHeight() - ((float) dataPoint.getBorder().getLine().getWidth() / 2.0f));
        }
        DrawingHelper.drawBorder(chartSpace, f1Rect, dataPoint.getBorder());
        boolean f1Below = false;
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
                // The bottom shadow edge is drawn only when the bar's bottom is not above the
                // origin line.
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
            // Half the border width is trimmed from the right so the stroke stays inside the box.
            // Height is kept at least 1 so the border is visible.
            if (f1Rect.getWidth() > labelStyle.getBorder().getLine().getWidth() / 2.0d) {
                f1Rect.setWidth(f1Rect.getWidth() - ((float) labelStyle.getBorder().getLine().getWidth() / 2.0f));
            }
            if (f1Rect.getHeight() < 1.0f) {
                f1Rect.setHeight(1.0f);
            }
            DrawingHelper.drawBorder(chartSpace, f1Rect, labelStyle.getBorder());
        }
    }

    static void drawLabelList(ChartSpace chartSpace, ChartModel2 chartModel, ArrayList chart_label_arr) throws Exception {
        for (int i = 0; i < chart_label_arr.size(); i++) {
            Object[] data = (Object[]) (Object[]) chart_label_arr.get(i);
            int serId = ((Integer) data[0]).intValue();
            int pointIndex = ((Integer) data[1]).intValue();
            RectangleF rect = (RectangleF) data[2];
            Axis axis = (Axis) data[3];
            boolean isParent = ((Boolean) data[4]).booleanValue();
            // Label margin is 20% of chart width and is passed through to measuring.
            int border = (int) (chartModel.getWidth() * 0.2f);
            LabelLayout3.prepareLabel(chartModel, serId, pointIndex);
            placeLabel(chartSpace, axis, serId, pointIndex, rect, isParent, border);
        }
    }

    private static void placeLabel(ChartSpace chartSpace, Axis axis, int serId, int pointIndex, RectangleF rect, boolean isParent, int border) throws Exception {
        SeriesGroup serGroup = axis.getChartModel().getSeriesGroup();
        DataLabel dataLabel = serGroup.getSeries(serId).getPoints().get(pointIndex).getDataLabel();
        SizeF textSize = LabelLayout3.measureLabel(chartSpace, axis, serGroup, serId, pointIndex, border);
        float f2 = rect.getX() + rect.getWidth() / 2.0f - textSize.getWidth() / 2.0f;
        int f1LabelPosition = dataLabel.getPosition();
        // Position 9 means the chart type's default position is used.
        if (f1LabelPosition == 9) {
            f1LabelPosition = LabelLayout3.getDefaultPosition(serGroup.getSeriesInfo(serId).getChartType());
        }
        float f3;
        switch (f1LabelPosition) {
            case 1:
                f3 = rect.getY() + rect.getHeight() / 2.0f - textSize.getHeight() / 2.0f;
                break;
            case 2:
                if (isParent) {
                    // The isParent flag from ChartView's entries flips inside-end and inside-base
                    // positions between the bar's top and bottom edges.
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
                    // Default is outside end: above the bar when the flag is set, else 5 pixels
                    // below.
                    f3 = rect.getY() - textSize.getHeight() + -1;
                    break;
                }
                f3 = rect.getY() + rect.getHeight() + 5;
                break;
        }
        // For bars of type 14, labels are pulled back inside the bar rectangle.
        if (serGroup.getSeries(serId).isOfType(14)) {
            if (isParent) {
                if (f3 + LabelLayout3.labelOffset + textSize.getHeight() > rect.getBottom()) {
                    f3 -= f3 + LabelLayout3.labelOffset + textSize.getHeight() - rect.getBottom();
                }
            } else if (f3 < rect.getY()) {
                f3 += rect.getY() - f3;
            }
        }
        dataLabel.getTextFrame().targetBounds = new Bounds(MathUtil.toPosition((double) f2), MathUtil.toPosition((double) f3), MathUtil.toLength((double) textSize.getWidth()), MathUtil.toLength((double) textSize.getHeight()));
        dataLabel.getTextFrame().layout();
        boolean outside = false;
        PointF pt = new PointF(dataLabel.getTextFrame().bounds.getX() + dataLabel.getTextFrame().bounds.getWidth(), dataLabel.getTextFrame().bounds.getY() + dataLabel.getTextFrame().bounds.getHeight());
        // Only the label's bottom-right corner is tested. A label is skipped when that corner
        // falls outside the chart.
        if (pt.getX() < 0.0f || pt.getX() > axis.getChartModel().getWidth() || pt.getY() < 0.0f || pt.getY() > axis.getChartModel().getHeight()) {
            outside = true;
        }
        if (!outside) {
            LabelLayout3.drawLabel(chartSpace, axis, serGroup, serId, pointIndex, dataLabel.getTextFrame().bounds);
        }
    }
}
