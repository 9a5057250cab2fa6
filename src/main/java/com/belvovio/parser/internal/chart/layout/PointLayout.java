/*
 * Places the data points of one series as sized markers inside a plot rectangle, and widens or
 * re-steps the primary axes so those markers fit. layoutDataPoints maps each in-range point to
 * pixel coordinates and draws the series' horizontal and vertical value sets at that point. It
 * then calls placeMarker, which fills and outlines a rectangle whose size depends on the point's
 * size relative to the largest size that findMaxSeriesValue finds across all series.
 * layoutAxisTicks runs separately: it measures the data extremes with computeValueRange, extends
 * axis bounds by one major unit where a marker would touch an edge, doubles the major unit when
 * more than eleven labels exist, and re-lays out any axis it changed. Both paths read and write
 * shared state: axis label lists, minimum, maximum and units, and each point's bounds and scale.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.office.charts.rendering.system.runtime.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.office.charts.rendering.system.runtime.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.office.charts.rendering.system.runtime.drawing.drawing2d.GraphicsState2;
import java.util.ArrayList;
import java.util.Collections;

final class PointLayout {

    /**
     * Returns one tuple {series index, point index, pixel position, category axis} for each drawn
     * point. A point gets no tuple when its Y is null or empty, its X is empty, or its X or Y lies
     * outside the axis range. The graphics state is saved first and restored at the end, so the
     * reset and the clip to r do not carry over into later drawing on g2.
     */
    static ArrayList layoutDataPoints(Canvas g2, ChartSeries s2,
                                      Bounds r, float groupHeight, double catValue2, int pointCount) throws Exception {
        GraphicsState2 state = g2.saveState();
        g2.reset();
        g2.setClip(r);
        //
        // List of placed points: series index, point index, position and category axis
        //
        ArrayList result = new ArrayList();
        //
        ChartContext pc = s2.getChartContext();
        CellSide catAx;
        CellSide valAx;
        // Axis group 1 selects the primary category and value axes. Any other value uses the
        // secondary pair, so that series is scaled against the secondary ranges.
        if (s2.getAxisGroup() == 1) {
            catAx = pc.getCategoryAxis();
            valAx = pc.getValueAxis();
        } else {
            catAx = pc.getSecondaryCategoryAxis();
            valAx = pc.getSecondaryValueAxis();
        }
        //
        Pages pages = pc.getSeries();
        pages.getCount();
        // When an axis is logarithmic its bounds are moved to log space, so the positions below
        // are linear fractions of the log range.
        double minVal = valAx.isLogarithmic() ? MathUtil.toLogScale(valAx.getMinimum()) : valAx.getMinimum();
        double maxVal = valAx.isLogarithmic() ? MathUtil.toLogScale(valAx.getMaximum()) : valAx.getMaximum();
        double catValue = valAx.isLogarithmic() ? MathUtil.toLogScale(catValue2) : catValue2;
        //
        double minLabelVal = catAx.isLogarithmic() ? MathUtil.toLogScale(catAx.getMinimum()) : catAx.getMinimum();
        double maxLabelVal = catAx.isLogarithmic() ? MathUtil.toLogScale(catAx.getMaximum()) : catAx.getMaximum();
        double stepValue = catAx.isLogarithmic() ? MathUtil.toLogScale(catAx.getMajorUnit()) : catAx.getMajorUnit();
        //
        double scalevalue = (r.getWidth()) / (maxLabelVal - minLabelVal);
        //
        // for bubble charts
        //
        double bubbleScale = PointLayout.findMaxSeriesValue(pages);
        int si = s2.getSeriesIndex();
        //
        ArrayList nullPoints = new ArrayList();
        //
        PointCollection points = s2.getPoints();
        // Only indices below pointCount are read, so the caller's count, not the collection size,
        // bounds the loop.
        for (int i = 0; i < pointCount; i++) {
            ShapeContext dataPoint = points.get(i);
            if (dataPoint == null || dataPoint.isYEmpty()) {
                ListHelper.add(nullPoints, (Object) null);
                continue;
            }
            if (dataPoint.isXEmpty()) {
                continue;
            }
            if (dataPoint.getY() > maxVal) {
                continue;
            }
            if (dataPoint.getY() < minVal) {
                continue;
            }
            if (dataPoint.getX() > maxLabelVal) {
                continue;
            }
            if (dataPoint.getX() < minLabelVal) {
                continue;
            }


            // Example: width 200 over a category range of 0..10 gives 20 pixels per unit. With r.x
            // 10, an X of 3 gives posN 60, so x is 70, or 10 + 200 − 60 = 150 on a reversed axis.
            double posN = (float) scalevalue * (dataPoint.getX() - minLabelVal);
            double x;
            if (catAx.isReversed()) {
                x = r.getX() + (r.getWidth()) - posN;
            } else {
                x = r.getX() + (posN);
            }

            // Offset of the value from the group line
            double y = (dataPoint.getY() - catValue) / (maxVal - minVal) * r.getHeight();
            //
            // Create a point located at the plot associated with the current value on the value axis.
            //
            SeriesValues xValues = s2.getHorizontalValues();
            //
            PointF2 catPoint = new PointF2((float) x, (float) groupHeight);
            float catPointSize = 0;
            float auxPointSize = 0;
            // The horizontal value set is drawn at the point itself: catPoint starts on the group
            // line and is then moved by the same offset y that the marker gets.
            if (xValues != null) {
                double p = 0;
                double u = 0;
                // Type 0 reads this point's plus and minus entries and uses 0 when a list is
                // shorter than i + 1. Type 1 uses one fixed amount for both sides. Type 2 treats
                // the fixed amount as a percentage of X, so fixed 10 with X 50 gives 5. Any other
                // type leaves both at 0.
                switch (xValues.getValueType()) {
                    case 0:
                        p = xValues.getPlusValues().size() > i ? xValues.toValue(xValues.getPlusValues().get(i)) : 0;
                        u = xValues.getMinusValues().size() > i ? xValues.toValue(xValues.getMinusValues().get(i)) : 0;
                        break;
                    case 1:
                        p = xValues.getFixedValue();
                        u = p;
                        break;
                    case 2:
                        p = xValues.getFixedValue() * dataPoint.getX() / 100;
                        u = p;
                        break;
                }
                //
                catPointSize = (float) (p / (maxLabelVal - minLabelVal) * r.getWidth());
                // Amounts become pixels through the category-axis scale: 5 units over a range of
                // 10 with width 200 gives 100 pixels.
                auxPointSize = (float) (u / (maxLabelVal - minLabelVal) * r.getWidth());
                // Screen Y grows downward, so a larger value moves the point up unless the value
                // axis is reversed.
                if (!valAx.isReversed()) {
                    catPoint.setY(catPoint.getY() - (float) y);
                } else {
                    catPoint.setY(catPoint.getY() + (float) y);
                }
                xValues.draw(catPoint, catPointSize, auxPointSize);
            }
            //
            SeriesValues catValues = s2.getVerticalValues();
            //
            catPointSize = 0;
            auxPointSize = 0;
            // The vertical value set uses the same three types, but with Y as the percentage base
            // and the plot height over the value range as the pixel scale.
            if (catValues != null) {
                double p = 0;
                double u = 0;
                switch (catValues.getValueType()) {
                    case 0:
                        p = catValues.getPlusValues().size() > i ? catValues.toValue(catValues.getPlusValues().get(i)) : 0;
                        u = catValues.getMinusValues().size() > i ? catValues.toValue(catValues.getMinusValues().get(i)) : 0;

                        break;
                    case 1:
                        p = catValues.getFixedValue();
                        u = p;
                        break;
                    case 2:
                        p = catValues.getFixedValue() * dataPoint.getY() / 100;
                        u = p;
                        break;
                }
                //
                catPointSize = (float) p / (float) (maxVal - minVal) * r.getHeight();
                auxPointSize = (float) u / (float) (maxVal - minVal) * r.getHeight();
                catValues.draw(catPoint, catPointSize, auxPointSize);
            }
            //
            double y2 = groupHeight;
            // y is the value's distance from catValue scaled to the height. With catValue 0, a
            // range of 0..10, height 100 and Y 4, y is 40, so with groupHeight 100 the point sits
            // at 60, or at 140 on a reversed axis.
            if (!valAx.isReversed()) {
                y2 -= y;
            } else {
                y2 += y;
            }
            //
            PointF2 point = new PointF2((float) x, (float) y2);
            //
            float scale = 0;
            // This one-element array carries the marker's full width back out of placeMarker.
            float[] scale_ref = new float[1];
            // The marker size is one eighth of the shorter side of r, truncated to an int.
            boolean visible = PointLayout.placeMarker(g2, point, s2, dataPoint, bubbleScale,
                (int) PointLayout.getMarkerSize(r),
                    scale_ref
            );
            scale = scale_ref[0];
            // A point whose marker is not drawn (zero size, or negative size while negatives are
            // hidden) is left out of the result and keeps its previous scale.
            if (visible) {
                Object[] tuple = new Object[]{si, i, point, catAx};
                dataPoint.scale = scale;
                ListHelper.add(result, (Object) tuple);
            }
        }
        g2.restoreState(state);
        return result;
    }

    /**
     * Draws one point's marker centred on pt and reports its full width through scale[0]. Returns
     * false without drawing when the size is zero, or negative while the series hides negatives.
     */
    private static boolean placeMarker(Canvas g2, PointF2 pt, ChartSeries s2,
                                       ShapeContext dataPoint, double bubbleScale, int markerSize, float[] scale) throws Exception {
        double val = dataPoint.getSize();
        float scl = s2.getBubbleScale() / 100.0f;
        int mkrSize = markerSize;
        int mkrStyle = s2.getSizeMode();
        boolean appearabs = s2.isShowNegative();
        //
        if (val == 0) {
            return false;
        }
        if (appearabs) {
            val = Math.abs(val);
        } else if (val < 0) {
            return false;
        }
        double dx = 0;
        // bubbleScale is the largest size across all series. Mode 0 makes marker area proportional
        // to the value, since the formula reduces to markerSize·sqrt(val / bubbleScale): val 25,
        // max 100 and markerSize 25 give dx 12.5. Other modes scale the half-width linearly as
        // val·markerSize / bubbleScale, which gives 6.25 for the same input.
        if (mkrStyle == 0) {
            dx = Math.sqrt((val * (Math.PI * Math.pow(mkrSize, 2) / bubbleScale)) / Math.PI); // S=Pi*r^2
        } else {
            dx = (val * (2 * mkrSize / bubbleScale)) / 2;
        }
        // The series bubble scale is a percentage, so 150 enlarges dx by a factor of 1.5.
        dx *= scl;
        RectangleF2 rect = new RectangleF2(pt.getX() - (float) dx, pt.getY() - (float) dx,
                2 * (float) dx, 2 * (float) dx);
        // The point's bounds store the centre and the half-width, not the drawn rectangle.
        dataPoint.setBounds(new RectangleF2(pt.getX(), pt.getY(), (float) dx, (float) dx));
        //
        if (dataPoint.getFillContext().getType() != 0) {
            // A fill type of 0 skips filling entirely. A negative size reaches this branch only
            // when negatives are shown, and such markers are filled white instead of with the
            // point's own fill.
            if (dataPoint.getSize() > 0) {
                Brush2 b = BrushFactory.create(dataPoint.getFillContext(), rect);
                try {
                    g2.fill(b, rect);
                } finally {
                    if (b != null) {
                        b.dispose();
                    }
                }
            } else {
                Brush2 b = new SolidBrush2(Color.getWhite());
                try {
                    g2.fill(b, rect);
                } finally {
                    if (b != null) {
                        b.dispose();
                    }
                }
            }
        }
        // The outline is drawn for every placed marker, whatever the fill, and the pen is released
        // in the finally block.
        Pen2 pen = null;
        pen = FontFactory.createPen(dataPoint.getLineContext());
        try {
            g2.draw(pen, rect);
        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }
        //
        scale[0] = rect.getWidth();
        // The width reported through scale[0] is 2·dx, the full side of the drawn rectangle.
        return true;
    }

    /**
     * Returns the largest point size among series of chart type 12 or 13, using absolute values
     * for series that show negatives. It starts at 0, so it stays 0 when no counted size is
     * positive.
     */
    private static double findMaxSeriesValue(Pages charts) {
        //
        double ret = 0;
        //
        for (int idx = 0; idx < charts.getCount(); idx++) {
            ChartSeries chart = charts.get(idx);
            boolean appearabs = chart.isShowNegative();
            if (chart.getChartType() == 12 || chart.getChartType() == 13) {
                PointCollection points = chart.getPoints();
                for (int i = 0; i < points.getCount(); i++) {
                    ShapeContext point = points.get(i);
                    if (point == null || point.isYEmpty()) {
                        continue;
                    }
                    //
                    double val = point.getSize();
                    if (appearabs) {
                        val = Math.abs(val);
                    }
                    //
                    if (ret < val) {
                        ret = val;
                    }
                }
            }
        }
        return ret;
    }

    static float getMarkerSize(Bounds r) {
        return getRectMarkerSize(new RectangleF2(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }

    /**
     * Example: bounds of 400 by 200 give 25, one eighth of the shorter side.
     */
    static float getRectMarkerSize(RectangleF2 r) {
        if (r.getWidth() > r.getHeight()) {
            return r.getHeight() / 8;
        }
        return r.getWidth() / 8;
    }

    /**
     * Value-axis (Y) changes are driven by expand2 for the upper side, expand3 for the lower side,
     * and vertMajor/vertMinor. Category-axis (X) changes use expand0 (upper), expand1 (lower) and
     * horzMajor/horzMinor. pagemarkerSize is the number of points read from each series and is
     * also passed to the category-axis layout. The axes and the bubble-scale percentage come from
     * pages.get(0), so pages needs at least one series.
     */
    static void layoutAxisTicks(
            Canvas canvas,
            Pages pages,
            Bounds r,
            int pagemarkerSize,
            //
            boolean horzMajor, boolean horzMinor,
            boolean expand0, boolean expand1,
            boolean vertMajor, boolean vertMinor,
            boolean expand2, boolean expand3
    ) throws Exception {
        //
        ChartContext chart = pages.get(0).getChartContext();
        //
        CellSide xAxis = chart.getCategoryAxis();
        CellSide yAxis = chart.getValueAxis();

        //
        //
        //
        double formatted_lower = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMinimum()) : yAxis.getMinimum();
        double formatted_upper = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMaximum()) : yAxis.getMaximum();
        double formatted_major = yAxis.isLogarithmic() ? MathUtil.toLogScale(yAxis.getMajorUnit()) : yAxis.getMajorUnit();
        //
        double formatted_lower2 = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMinimum()) : xAxis.getMinimum();
        double formatted_upper2 = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMaximum()) : xAxis.getMaximum();
        double formatted_major2 = xAxis.isLogarithmic() ? MathUtil.toLogScale(xAxis.getMajorUnit()) : xAxis.getMajorUnit();

        //
        // Calculates the minimum and maximum values of each data series.
        //
        double maxLabelVal2 = (formatted_upper2 - formatted_lower2) / 2d;
        // These defaults set both the maximum and the minimum to half the axis span.
        // computeValueRange replaces them with the real data extremes as soon as any point has
        // that coordinate.
        double minLabelVal2 = (formatted_upper2 - formatted_lower2) / 2d;
        double maxVal2 = (formatted_upper - formatted_lower) / 2d;
        double minVal2 = (formatted_upper - formatted_lower) / 2d;
        double[] p0_ref = new double[1];
        double[] p1_ref = new double[1];
        double[] p2_ref = new double[1];
        double[] p3_ref = new double[1];
        p0_ref[0] = maxLabelVal2;
        p1_ref[0] = minLabelVal2;
        p2_ref[0] = maxVal2;
        p3_ref[0] = minVal2;
        computeValueRange(pages, pagemarkerSize, p0_ref, p1_ref, p2_ref, p3_ref);
        maxLabelVal2 = p0_ref[0];
        minLabelVal2 = p1_ref[0];
        maxVal2 = p2_ref[0];
        minVal2 = p3_ref[0];
        //
        double markerSize = (double) PointLayout.getMarkerSize(r) *
                (pages.get(0).getBubbleScale() / 100.0F);
        // The marker's pixel size, scaled by the first series' bubble-scale percentage, is
        // converted to axis units as span / pixel length. For example, 25 pixels over a span of 10
        // and width 200 is 1.25 units.
        double labelSpacing = markerSize * (formatted_upper2 - formatted_lower2) / (double) r.getWidth();
        double valSpacing = markerSize * (formatted_upper - formatted_lower) / (double) r.getHeight();
        //
        if (!yAxis.isLogarithmic()) {
            // The code treats index 0 as the top label and the last entry as the lowest. That is
            // why a new lower bound is appended and a new upper bound is inserted at index 0.
            ArrayList labels = yAxis.labelValues;
            //
            boolean changed = false;
            // When the lowest data value minus one marker's spacing reaches the lower bound, the
            // bound drops by one major unit. The spacing is then recomputed because the span has
            // changed.
            if (expand3 && minVal2 - valSpacing <= formatted_lower) {
                formatted_lower = MathUtil.subtract(formatted_lower, formatted_major);
                ListHelper.add(labels, Double.valueOf(formatted_lower));
                valSpacing = markerSize * (formatted_upper - formatted_lower) / (double) r.getHeight();
                changed = true;
            }
            if (expand2 && (maxVal2 + valSpacing >= formatted_upper)) {
                formatted_upper = MathUtil.add(formatted_upper, formatted_major);
                labels.add(0, Double.valueOf(formatted_upper));
                valSpacing = markerSize * (formatted_upper - formatted_lower) / (double) r.getHeight();
                changed = true;
            }
            //
            if (vertMajor && yAxis.labelValues.size() > 11) {
                // With more than eleven labels, the major unit is doubled only if a marker comes
                // within 0.35 of a major unit of the outermost label at either end. The labels are
                // then rebuilt from the old ends, s0 at the top and s1 at the bottom.
                double epsilon = formatted_major * 0.35;
                if (minVal2 - valSpacing - (double) labels.get(labels.size() - 1) < epsilon ||
                        (double) labels.get(0) - (maxVal2 + valSpacing) < epsilon) {
                    changed = true;
                    formatted_major *= 2;
                    double s0 = (double) labels.get(0);
                    double s1 = (double) labels.get(labels.size() - 1);
                    //
                    double delta = formatted_major;
                    int precision = MathUtil.getPrecision(delta);
                    labels.clear();
                    // Mode 1 steps down from s0 and stops after the first value that lies at or
                    // below s1 by less than delta. With s0 10, s1 −3 and delta 4 it gives 10, 6,
                    // 2, −2, −6. Mode 2 steps up from s1 and reverses, giving 13, 9, 5, 1, −3 for
                    // the same input. Mode 3 builds upward from 0, reverses, then adds values from
                    // 0 downward.
                    int step = selectTickMode(expand2, expand3, s0, s1);
                    //
                    if (step == 1) {
                        for (double x = s0; x > s1 || MathUtil.subtract(s1, x) < delta; x -= delta) {
                            // The rounding to the step's precision is applied to the loop variable
                            // itself, so every later step and every loop test uses the rounded
                            // value.
                            x = MathUtil.round(x, precision);
                            ListHelper.add(labels, Double.valueOf(x));
                        }
                    } else if (step == 2) {
                        for (double x = s1; x <= s0 || MathUtil.subtract(x, s0) < delta; x += delta) {
                            x = MathUtil.round(x, precision);
                            ListHelper.add(labels, Double.valueOf(x));
                        }
                        Collections.reverse(labels);
                    } else {
                        for (double x = 0; x <= s0 || MathUtil.subtract(x, s0) < delta; x += delta) {
                            x = MathUtil.round(x, precision);
                            ListHelper.add(labels, Double.valueOf(x));
                        }
                        Collections.reverse(labels);
                        for (double x = 0; x > s1 || MathUtil.subtract(s1, x) < delta; x -= delta) {
                            x = MathUtil.round(x, precision);
                            ListHelper.add(labels, Double.valueOf(x));
                        }
                    }
                }
            }
            //
            if (changed) {
                // Axis properties are updated only when at least two labels remain. The value axis
                // is re-laid out whenever anything changed.
                if (labels.size() >= 2) {
                    if (expand2) {
                        yAxis.setMaximum((double) (labels.get(0)));
                    }
                    if (expand3) {
                        yAxis.setMinimum((double) (labels.get(labels.size() - 1)));
                    }
                    if (vertMajor) {
                        yAxis.setMajorUnit(formatted_major);
                    }
                    if (vertMinor) {
                        yAxis.setMinorUnit(formatted_major / 5.0);
                    }
                }
                //
                StackIndex.layoutValueAxis(canvas, yAxis, pages.get(0), false);
            }
        }
        // The category axis goes through the same steps, with expand1 guarding the lower side and
        // expand0 the upper side.
        if (!xAxis.isLogarithmic()) {
            ArrayList labels = xAxis.labelValues;
            //
            boolean changed = false;
            if (expand1 && (minLabelVal2 - labelSpacing <= formatted_lower2)) {
                formatted_lower2 = MathUtil.subtract(formatted_lower2, formatted_major2);
                ListHelper.add(labels, Double.valueOf(formatted_lower2));
                labelSpacing = markerSize * (formatted_upper2 - formatted_lower2) / (double) r.getWidth();
                changed = true;
            }
            if (expand0 && (maxLabelVal2 + labelSpacing >= formatted_upper2)) {
                formatted_upper2 = MathUtil.add(formatted_upper2, formatted_major2);
                labels.add(0, Double.valueOf(formatted_upper2));
                labelSpacing = markerSize * (formatted_upper2 - formatted_lower2) / (double) r.getWidth();
                changed = true;
            }
            //
            if (expand1) {
                // This check can extend the lower side once more. With data 2..8, spacing 1 and
                // lower bound 0, the ratio is (1 − 9) / (0 − 9) ≈ 0.89, so the bound stays. With
                // lower bound 1 the ratio is 1, which exceeds ≈ 0.952, so one more major unit is
                // subtracted and rounded to the unit's precision.
                int precision = MathUtil.getPrecision(formatted_major2);
                double after_last_space = (minLabelVal2 - labelSpacing) - (maxLabelVal2 + labelSpacing);
                double interval = formatted_lower2 - (maxLabelVal2 + labelSpacing);
                if (after_last_space / interval > 0.9523809523809523) {
                    formatted_lower2 = MathUtil.round(formatted_lower2 - formatted_major2, precision);
                    ListHelper.add(labels, Double.valueOf(formatted_lower2));
                    labelSpacing = markerSize * (formatted_upper2 - formatted_lower2) / (double) r.getWidth();
                    //
                    changed = true;
                }
            }
            //
            if (expand0) {
                // The same test applies to the upper side. With data 2..8, spacing 1 and upper
                // bound 9, the ratio is 8 / 10 = 0.8, so the bound is kept.
                int precision = MathUtil.getPrecision(formatted_major2);
                double after_last_space = (maxLabelVal2 + labelSpacing) - (minLabelVal2 - labelSpacing);
                double interval = formatted_upper2 - (minLabelVal2 - labelSpacing);
                if (after_last_space / interval > 0.9523809523809523) {
                    formatted_upper2 = MathUtil.round(formatted_upper2 + formatted_major2, precision);
                    labels.add(0, Double.valueOf(formatted_upper2));
                    labelSpacing = markerSize * (formatted_upper2 - formatted_lower2) / (double) r.getWidth();
                    //
                    changed = true;
                }
            }
            //
            if (horzMajor && xAxis.labelValues.size() > 11) {
                // Unlike the value axis, more than eleven labels always doubles the major unit
                // here, with no end-gap test.
                changed = true;
                formatted_major2 *= 2;
                double s0 = (double) labels.get(0);
                double s1 = (double) labels.get(labels.size() - 1);
                //
                double delta = formatted_major2;
                int precision = MathUtil.getPrecision(delta);
                labels.clear();
                int step = selectTickMode(expand0, expand1, s0, s1);
                if (step == 1) {
                    for (double x = s0; x > s1 || MathUtil.subtract(s1, x) < delta; x -= delta) {
                        x = MathUtil.round(x, precision);
                        ListHelper.add(labels, Double.valueOf(x));
                    }
                } else if (step == 2) {
                    for (double x = s1; x <= s0 || MathUtil.subtract(x, s0) < delta; x += delta) {
                        x = MathUtil.round(x, precision);
                        ListHelper.add(labels, Double.valueOf(x));
                    }
                    Collections.reverse(labels);
                } else {
                    for (double x = 0; x <= s0 || MathUtil.subtract(x, s0) < delta; x += delta) {
                        x = MathUtil.round(x, precision);
                        ListHelper.add(labels, Double.valueOf(x));
                    }
                    Collections.reverse(labels);
                    for (double x = 0; x > s1 || MathUtil.subtract(s1, x) < delta; x -= delta) {
                        x = MathUtil.round(x, precision);
                        ListHelper.add(labels, Double.valueOf(x));
                    }
                }
            }
            //
            if (changed) {
                if (labels.size() >= 2) {
                    if (expand0) {
                        xAxis.setMaximum((double) labels.get(0));
                    }
                    if (expand1) {
                        xAxis.setMinimum((double) labels.get(labels.size() - 1));
                    }
                    if (horzMajor) {
                        xAxis.setMajorUnit(formatted_major2);
                    }
                    if (horzMinor) {
                        xAxis.setMinorUnit(formatted_major2 / 5.0);
                    }
                }
                StackIndex.layoutCategoryAxis(canvas, xAxis, r, pagemarkerSize, false, pages.get(0));
            }
        }
    }

    /**
     * Chooses how labels are regenerated. Mode 3 needs both sides expanded and neither end at 0. A
     * zero top gives mode 2 and a zero bottom gives mode 1, with the bottom check applied last.
     * Expanding only the lower side gives mode 1, and every other case gives mode 2.
     */
    private static int selectTickMode(boolean expand2, boolean expand3,
                                      double s0, double s1) {
        int step = 2;
        if (expand2 && expand3) {
            step = 3;
            if (s0 == 0) {
                step = 2;
            }
            if (s1 == 0) {
                step = 1;
            }
        } else if (!expand2 && expand3) {
            step = 1;
        } else {
            step = 2;
        }
        return step;
    }

    /**
     * Scans the first pagemarkerSize points of every series and writes the overall X maximum and
     * minimum into the first two slots and the Y maximum and minimum into the last two. The first
     * non-empty value sets both max and min, so the incoming values survive only when no point has
     * that coordinate.
     */
    private static void computeValueRange(Pages pages, int pagemarkerSize, double[] maxLabelVal2_ref,
                                          double[] minLabelVal2_ref, double[] maxVal2_ref, double[] minVal2_ref) {
        boolean first = true;
        boolean first2 = true;
        for (int idx = 0; idx < pages.getCount(); idx++) {
            PointCollection points = pages.get(idx).getPoints();
            for (int i = 0; i < pagemarkerSize; i++) {
                ShapeContext point = points.get(i);
                if (point != null && !point.isXEmpty()) {
                    if (first) {
                        first = false;
                        maxLabelVal2_ref[0] = point.getX();
                        minLabelVal2_ref[0] = maxLabelVal2_ref[0];
                    } else {
                        if (point.getX() > maxLabelVal2_ref[0]) {
                            maxLabelVal2_ref[0] = point.getX();
                        }
                        if (point.getX() < minLabelVal2_ref[0]) {
                            minLabelVal2_ref[0] = point.getX();
                        }
                    }
                }
                //
                if (point != null && !point.isYEmpty()) {
                    if (first2) {
                        first2 = false;
                        maxVal2_ref[0] = point.getY();
                        minVal2_ref[0] = maxVal2_ref[0];
                    } else {
                        if (point.getY() > maxVal2_ref[0]) {
                            maxVal2_ref[0] = point.getY();
                        }
                        if (point.getY() < minVal2_ref[0]) {
                            minVal2_ref[0] = point.getY();
                        }
                    }
                }
            }
        }
    }
}
