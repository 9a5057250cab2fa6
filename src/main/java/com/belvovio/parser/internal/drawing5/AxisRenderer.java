/*
 * Draws the axes of a 3D chart view: a vertical value axis with its line, number labels and major
 * and minor ticks, labels spread along the chart's depth, and a horizontal category axis with
 * labels, tick marks and optional multi-level category rows. Each line is built as a
 * GraphicsPath2, handed to ChartAxis.renderPath with two depth values and disposed in a finally
 * block, while text goes through Chart3DRenderer.drawTextShape with a depth. drawAxis,
 * drawSideAxisLabels and drawCategoryAxis are the entry points: drawAxis hands its ticks to
 * drawMajorTick and drawMinorTicks, and drawCategoryAxis calls drawGridLines for its ticks and
 * drawMultiLevelCategories for grouped labels. Positions come from the view's plot layout, whose
 * right and bottom values serve as width and height. Depths come from the chart's 3D rotation, its
 * depth percentage and the first series group's gap depth.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.bundled.library.charts.Collections.Generic.List;
import com.belvovio.parser.internal.bundled.library.charts.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.bundled.library.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.bundled.library.charts.ms.System.StringHelper;

/**
 * Holds only static methods and no fields, so every call works only from the axis and view passed
 * in.
 */
class AxisRenderer {
    /**
     * Draws the vertical value axis: the axis line at the plot's left edge, then a label and a
     * major tick for each category value on a major step, then minor ticks over the full plot
     * height. Every shape uses the same depth zPos, so line, labels and ticks stay in one plane.
     */
    static void drawAxis(ChartAxis axis, ChartView view) {
        IRotation3D rotation = view.getChart().getRotation3D();
        // Rotation and depth percentage are masked with 0xffff so they are read as unsigned 16-bit
        // values.
        int ry = rotation.getRotationY() & 0xffff;
        float depth = view.getPlotLayout().computeDepthStep()
                * ((rotation.getDepthPercents() & 0xffff) / 100f);
        // Reads the group of the first series, so the series collection must not be empty here.
        float gapDepth = depth
                * ((view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100f);
        // Example: a depth step of 40 at 100 percent gives depth 40, and a gap depth of 150
        // percent gives gapDepth 60, so zPos is 100 when rotation Y is at most 180.
        float zPos = ry <= 180 ? depth + gapDepth : 0f;
        // Without right-angle axes the axis is drawn at depth zero whatever the rotation.
        if (!rotation.getRightAngleAxes())
            zPos = 0f;
        ChartWallRenderContext pd = view.getPlotLayout();
        // Passes pd's right and bottom into the width and height slots, which is why pd.getLeft()
        // + pd.getRight() serves as the right edge elsewhere.
        RectangleF2 rc = new RectangleF2(pd.getLeft(),pd.getTop(),pd.getRight(),pd.getBottom());
        GraphicsPath2 path = new GraphicsPath2();
        try {
            // The rectangle's height slot holds pd.getBottom(), so the axis line runs from the
            // plot top at getY() to the baseline at getBottom().
            PointF2 pointStart = new PointF2(rc.getX(), rc.getY());
            PointF2 pointEnd = new PointF2(rc.getX(), rc.getBottom());
            path.addLine(pointStart.toPointF(), pointEnd.toPointF());
            // The first depth argument is 0 and the second is zPos; drawMajorTick and
            // drawMinorTicks pass the same pair for every tick.
            axis.renderPath(path, 0f, zPos);
        } finally {
            // Disposing in finally releases the path even when renderPath throws; every path in
            // this class is handled this way.
            if (path != null)
                path.dispose();
        }
        // start is the bottom end of the axis line; label and tick y positions are measured up
        // from it.
        PointF2 start = new PointF2(rc.getX(), rc.getBottom());
        // The format of the first point of the first series is used only when the axis uses series
        // names; a percent-stacked chart replaces it with 0% below.
        String firstCategoryNumberFormat = ((ChartDataPoint) ((ChartSeriesData) view.getAllSeries().get_Item(0)).getPoints().get_Item(0)).getNumberFormat();
        boolean visible = false;
        float largeTickSize = AxisLabelLayout3.getLargeTickSize(axis.getFont().getSize());
        // maxValue is the x of each label box: left of the axis by the label width plus one large
        // tick.
        float maxValue = start.getX() - axis.labelWidth - largeTickSize;
        List categories = axis.categories;
        // In log mode the bounds and step are moved to log scale, matching the category values,
        // which are turned back with fromLogScale only for the label text.
        double maxAxisValue = !axis.getOptions().isLogarithmic() ? axis.getMaximum() : axis.toLogScale(axis.getMaximum());
        double minAxisValue = !axis.getOptions().isLogarithmic() ? axis.getMinimum() : axis.toLogScale(axis.getMinimum());
        // The step compared with neighbour gaps comes from getLogBase in both modes.
        double valueStep = !axis.getOptions().isLogarithmic() ? axis.getLogBase() : axis.toLogScale(axis.getLogBase());
        for (int i = 0; i < axis.categories.size(); ++i) {
            // Each category must be a non-null value that ObjectCasts reads as a double.
            double value = ObjectCasts.requireNonNull(axis.categories.get_Item(i), double.class);
            double labelValue = !axis.getOptions().isLogarithmic() ? value : axis.fromLogScale(value);
            // a value is labelled only when it lies one step away from a neighbour
            boolean onMajorStep = i - 1 > 0
                    ? MathHelper.abs(
                    StackedValues.subtractWithPrecision(value, ObjectCasts.requireNonNull(categories.get_Item(i - 1), double.class)))
                    == valueStep
                    : i + 1 >= categories.size()
                    || MathHelper.abs(StackedValues.subtractWithPrecision(value,
                    ObjectCasts.requireNonNull(categories.get_Item(i + 1), double.class)))
                    == valueStep;
            // Indices 0 and 1 compare with the next value, later indices with the previous one,
            // and an index with no next value counts as on a step; example: values 0, 10, 20 with
            // step 10 are all labelled.
            if (onMajorStep) {
                // Scales the value's fraction of the axis range to the plot height; example: min
                // 0, max 100, value 25 and height 200 give 50.
                float relativeValue = (float) (((value - minAxisValue) / (maxAxisValue - minAxisValue))
                        * view.getPlotLayout().getBottom());
                float minValue;
                // Normal order measures up from the baseline, start.y - 50 in the example;
                // reversed order measures down from the plot top, start.y - height + 50.
                if (!axis.getOptions().isPlotOrderReversed())
                    minValue = start.getY() - relativeValue;
                else
                    minValue = start.getY() - pd.getBottom() + relativeValue;
                // Tick label position code 3 skips only the label; the major tick below is still
                // drawn.
                if (axis.getOptions().getTickLabelPosition() != 3) {
                    // For chart type code 73 the first series' type decides whether values are
                    // percent-stacked.
                    int chartType = view.getChart().getType() != 73 ? view.getChart().getType()
                            : view.getChart().getChartData().getSeries().get_Item(0).getType();

                    if (ChartTypeCharacterizer.isPercentStacked(chartType)) {
                        // Percent-stacked values are divided by 100, so 50 becomes 0.5 before
                        // formatting with 0%; the replaced format stays set for later categories.
                        labelValue = labelValue / 100.0;
                        firstCategoryNumberFormat = "0%";
                    }

                    // The display unit factor is applied only on linear axes; log labels keep
                    // their raw value.
                    labelValue = axis.getOptions().isLogarithmic() ? labelValue : labelValue
                            * AxisLabelLayout3.getDisplayUnitFactor(axis);
                    Color2 color = axis.getTextStyle().getColor();
                    String label = null;
                    // With series names the value is formatted with the series format and the
                    // visible flag, which stays false here; otherwise the axis formats it. Either
                    // way getNegativeColor's result is applied to color before the text brush is
                    // built from it.
                    if (axis.isUseSeriesNames()) {
                        label = LabelFactory.formatValue(labelValue, firstCategoryNumberFormat, visible);
                        LabelFactory.getNegativeColor(labelValue, firstCategoryNumberFormat, color.toBrush()).applyColor(color);
                    } else {
                        label = AxisLabelLayout3.formatObjectLabelForAxis(labelValue, axis);
                        LabelFactory.getNegativeColor(labelValue, axis.getOptions().getNumberFormat(), color.toBrush())
                                .applyColor(color);
                    }
                    // Moves the box up by half the label height so the label is centred on the
                    // tick's y.
                    relativeValue = minValue - axis.labelHeight / 2.0f;
                    Chart3DRenderer.drawTextShape(new RectangleF2(maxValue, relativeValue, axis.labelWidth, axis.labelHeight).toRectangle2(), label, axis.getLabelRotation(),
                            axis.getLabelAlignment(), color.toBrush(), 1, 2, view, zPos);
                }
                // Drawn whether or not the label was skipped, but only for values on a major step.
                drawMajorTick(start.getX(), minValue, axis, zPos);
            }
        }
        // Minor ticks span from the plot top (start.y minus the height slot) to the baseline,
        // independent of the category values.
        drawMinorTicks(start.getX(), start.getY() - pd.getBottom(), start.getY(), axis, zPos, rc.toRectangle2());
    }

    /**
     * Draws one horizontal major tick of large-tick length at (x, y); mark code 2 or a hidden axis
     * draws nothing.
     */
    private static void drawMajorTick(float x, float y, ChartAxis axis, float zPos) {
        if (axis.getOptions().getMajorTickMark() == 2 || !axis.getOptions().isVisible())
            return;
        ChartView view = axis.getView();
        boolean drawRight = false;
        boolean drawLeft = false;
        // Code 0 draws on both sides; code 1 draws to the right when x is at or left of the plot
        // centre and to the left otherwise; code 3 does the opposite; any other code leaves both
        // flags false and draws nothing.
        switch (axis.getOptions().getMajorTickMark()) {
            case 0:
                drawRight = true;
                drawLeft = true;
                break;
            case 1:
                drawRight = true;
                if (x <= view.getPlotLayout().getCenterX())
                    break;
                drawRight = false;
                drawLeft = true;
                break;
            case 3:
                drawLeft = true;
                if (x <= view.getPlotLayout().getCenterX())
                    break;
                drawLeft = false;
                drawRight = true;
                break;
        }
        // Each side is its own path, so one or both can be drawn.
        float length = AxisLabelLayout3.getLargeTickSize(axis.getFont().getSize());
        if (drawRight) {
            GraphicsPath2 path = new GraphicsPath2();
            try {
                path.addLine(x, y, x + length, y);
                axis.renderPath(path, 0f, zPos);
            } finally {
                if (path != null)
                    path.dispose();
            }
        }
        if (drawLeft) {
            GraphicsPath2 path = new GraphicsPath2();
            try {
                path.addLine(x - length, y, x, y);
                axis.renderPath(path, 0f, zPos);
            } finally {
                if (path != null)
                    path.dispose();
            }
        }
    }

    /**
     * Draws minor ticks at x across the range from start to end, choosing sides by the same rules
     * as drawMajorTick but from the minor mark code.
     */
    private static void drawMinorTicks(float x, float start, float end, ChartAxis axis, float zPos, RectangleF2 plotArea) {
        if (axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible())
            return;
        ChartView view = axis.getView();
        boolean drawRight = false;
        boolean drawLeft = false;
        switch (axis.getOptions().getMinorTickMark()) {
            case 0:
                drawRight = true;
                drawLeft = true;
                break;
            case 1:
                drawRight = true;
                if (x <= view.getPlotLayout().getCenterX())
                    break;
                drawRight = false;
                drawLeft = true;
                break;
            case 3:
                drawLeft = true;
                if (x <= view.getPlotLayout().getCenterX())
                    break;
                drawLeft = false;
                drawRight = true;
                break;
        }
        // Pixel spacing is the axis length as a fraction of the value range times the pixel span;
        // example: length 2, range 0 to 10 and span 200 give 40.
        float valueStep = (float) (axis.getLength() / (axis.getMaximum() - axis.getMinimum()) * (end - start));
        float y = 0.0f;
        // Normal order starts at the bottom end and steps toward smaller y with a negated step;
        // reversed order starts at start and steps toward end.
        if (!axis.getOptions().isPlotOrderReversed()) {
            y = end;
            valueStep = -valueStep;
        } else
            y = start;
        float length = AxisLabelLayout3.getSmallTickSize(axis.getFont().getSize());
        // The do-while draws the first tick before any range check; example: start 100, end 300
        // and step -40 give ticks at 300, 260, 220, 180, 140 and 100, then 60 ends the loop.
        do {
            if (drawRight) {
                GraphicsPath2 path = new GraphicsPath2();
                try {
                    path.addLine(x, y, x + length, y);
                    axis.renderPath(path, 0f, zPos);
                } finally {
                    if (path != null)
                        path.dispose();
                }
            }
            if (drawLeft) {
                GraphicsPath2 path = new GraphicsPath2();
                try {
                    path.addLine(x - length, y, x, y);
                    axis.renderPath(path, 0f, zPos);
                } finally {
                    if (path != null)
                        path.dispose();
                }

            }
            y += valueStep;
        } while (start <= y && y <= end);
    }

    /**
     * Draws category labels along the chart's depth: every label uses the same box beside the plot
     * and only its depth, categoryZ, changes per category. When OrientationHelper reports the
     * chart as rotated, short marker lines are also drawn at the plot's right edge.
     */
    static void drawSideAxisLabels(ChartAxis axis, ChartView view, int seriesCount) {
        double maxValue = view.getPrimaryValueAxis().getMaximum();
        double minValue = view.getPrimaryValueAxis().getMinimum();
        double crossing = view.getPrimaryValueAxis().getCrossing();
        double crossDistance;
        // crossDistance is how far the value axis crossing lies from the minimum, or from the
        // maximum when that axis is reversed.
        if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed())
            crossDistance = maxValue - crossing;
        else
            crossDistance = crossing - minValue;

        // Converts that distance to an integer count of plot-height pixels; example: range -50 to
        // 50, crossing 0 and height 200 give 100, while a crossing at the range start gives 0.
        int zeroOffset = ObjectCasts.toInt32(Double.valueOf((crossDistance / (maxValue - minValue)) * view.getPlotLayout().getBottom()), 14);
        boolean hasZeroPoint = zeroOffset != 0;
        IRotation3D r3d = view.getChart().getRotation3D();
        float rotY = (r3d.getRotationY() & 0xffff);
        // Labels sit at the plot's right edge; with rotation Y above 180 they move left of the
        // plot by the label width and the label offset.
        float left = view.getPlotLayout().getLeft() + view.getPlotLayout().getRight();
        float top = view.getPlotLayout().getTop();
        float labelOffset = axis.getLabelOffset();
        if (rotY > 180)
            left = view.getPlotLayout().getLeft() - axis.labelWidth - labelOffset;
        // Tick label position code 2 moves the labels by zeroOffset onto the crossing line.
        if (axis.getOptions().getTickLabelPosition() == 2)
            top -= zeroOffset;
        float depthRatio = (r3d.getDepthPercents() & 0xffff) / 100f;
        float gapRatio = (view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100f;
        // Splits the scaled depth into series depth and gap, so wallDepth equals plot depth times
        // the depth ratio; example: depth 100, 100 percent and gap 150 percent give seriesDepth 40
        // and wallDepth 100.
        float seriesDepth = view.getPlotLayout().getDepth() * depthRatio / (1.0f + gapRatio);
        float wallDepth = seriesDepth + seriesDepth * gapRatio;
        boolean rotated = OrientationHelper.isRotated(view.getChart());
        if (rotated) {
            ChartWallRenderContext m = view.getPlotLayout();
            GraphicsPath2 b = new GraphicsPath2();
            try {
                // Each marker is a 1-unit vertical segment at the right edge, one at the plot top
                // and, with a nonzero zeroOffset, one at the crossing line; closeOpenFigure keeps
                // them as separate figures.
                b.addLine(m.getLeft() + m.getRight(), m.getTop(), m.getLeft() + m.getRight(), m.getTop() + 1f);
                if (hasZeroPoint) {
                    b.closeOpenFigure();
                    b.addLine(m.getLeft() + m.getRight(), m.getTop() - zeroOffset, m.getLeft() + m.getRight(), m.getTop() + 1f - zeroOffset);
                    b.closeOpenFigure();
                }
                // With right-angle axes both depth arguments are wallDepth; otherwise the second
                // is 0.
                if (r3d.getRightAngleAxes())
                    axis.renderPath(b, wallDepth, wallDepth);
                else
                    axis.renderPath(b, wallDepth, 0f);
            } finally {
                if (b != null)
                    b.dispose();
            }
        }
        float depthPerCategory = 0.0f;
        // Unrotated charts centre each label in one of n equal depth slots, while rotated charts
        // put labels on the slot boundaries so the first and last reach both ends. Example:
        // wallDepth 100 with four categories gives 25 (centres 12.5 to 87.5) or 33.3 (0 to 100).
        if (!rotated)
            depthPerCategory = wallDepth / axis.categories.size();
        else
            depthPerCategory = wallDepth / (axis.categories.size() - 1);
        for (int i = 0; i < axis.categories.size(); ++i) {
            float categoryZ;
            if (!rotated) {
                // Half the label height is subtracted to centre the label on its depth; without
                // right-angle axes the depth counts back from the far end and turns negative,
                // -(12.5 + 25 * 3) = -87.5 for i = 0 of four.
                categoryZ = (depthPerCategory / 2f + depthPerCategory * i) - axis.labelHeight / 2.0f;
                if (!r3d.getRightAngleAxes())
                    categoryZ = -(depthPerCategory / 2 + depthPerCategory * (axis.categories.size() - 1 - i));
            } else {
                categoryZ = depthPerCategory * i - axis.labelHeight / 2.0f;
                if (!r3d.getRightAngleAxes())
                    categoryZ = depthPerCategory * i - axis.labelHeight / 2.0f - wallDepth;
            }
            // Rotation Y above 180 replaces all of the above with step * (i + 1), such as 25, 50,
            // 75 and 100.
            if (rotY > 180)
                categoryZ = depthPerCategory * (1 + i);

            int idx = i;

            // Normal order reads the list from the end, so the first pass, with the smallest
            // categoryZ, shows the last category; reversed order keeps list order.
            if (!axis.getOptions().isPlotOrderReversed())
                idx = axis.categories.size() - 1 - i;

            String label = AxisLabelLayout3.formatObjectLabelForAxis(axis.categories.get_Item(idx), axis);
            // Only indices that are multiples of the label interval get a label, so the interval
            // must not be zero; the box is rounded to whole pixels before drawing.
            if (axis.getOptions().getTickLabelPosition() != 3 && idx % axis.getLabelInterval() == 0) {
                RectangleF2 r = new RectangleF2(left, top, axis.labelWidth, axis.labelHeight);
                Rectangle2 ml = Rectangle2.round(r.toRectangle2());
                Chart3DRenderer.drawTextShape(RectangleF2.fromRectangle2(ml).toRectangle2(), label, axis.getLabelRotation(), axis.getLabelAlignment(),
                        axis.getTextStyle().getColor(), 1, 2, view, categoryZ);
            }

        }
    }

    /**
     * Draws the horizontal category axis: the axis line and a second line at the value axis
     * crossing, one label per division with optional rotation, the tick marks through
     * drawGridLines and multi-level category rows through drawMultiLevelCategories.
     * eff_plot_div_num is the number of divisions; bounds and zeroPointTopCross are only passed on
     * to the multi-level rows.
     */
    static void drawCategoryAxis(int eff_plot_div_num, Rectangle2 bounds, boolean zeroPointTopCross, ChartAxis axis, ChartView view) {
        IRotation3D r3d = view.getChart().getRotation3D();
        // Unlike the other rotation values, rotation X is read as a signed float, and its sign
        // decides where lines, labels and ticks go.
        float rotX = r3d.getRotationX();
        float wallDepth = view.getPlotLayout().computeDepthStep()
                * ((r3d.getDepthPercents() & 0xffff) / 100f);
        float gapDepth = wallDepth
                * ((view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100f);

        ChartWallRenderContext pd = view.getPlotLayout();
        RectangleF2 rc = new RectangleF2(pd.getLeft(),pd.getTop(),pd.getRight(),pd.getBottom());
        float depth = wallDepth + gapDepth;
        // Without right-angle axes everything here is drawn at depth zero.
        if (!view.getChart().getRotation3D().getRightAngleAxes())
            depth = 0;
        // Category axis type code 1 throws NotImplementedException before anything is drawn.
        if (axis.getOptions().getCategoryAxisType() == 1) {
            throw new NotImplementedException("CategoryAxisType.Date is not implemented");
        } else {
            PointF2 begin = new PointF2(view.getPlotLayout().getLeft(), view.getPlotLayout().getTop());
            PointF2 end = new PointF2(view.getPlotLayout().getLeft() + view.getPlotLayout().getRight(), view.getPlotLayout().getTop());
            double dMax = view.getPrimaryValueAxis().getMaximum();
            double dMin = view.getPrimaryValueAxis().getMinimum();
            double dCross = view.getPrimaryValueAxis().getCrossing();
            // crossAtMax is true when the value axis crosses in its maximum mode; it only rules
            // out the label placement used for negative rotation X.
            boolean crossAtMax = view.getPrimaryValueAxis().getCrossMode() == view.getPrimaryValueAxis().getMaxCrossMode();
            double crossDistance;
            if (view.getPrimaryValueAxis().getOptions().isPlotOrderReversed())
                crossDistance = dMax - dCross;
            else
                crossDistance = dCross - dMin;

            // Same pixel offset of the crossing as in drawSideAxisLabels; with position code 2 the
            // labels and the begin and end points follow it.
            int zeroOffset = ObjectCasts.toInt32(Double.valueOf((crossDistance / (dMax - dMin))
                    * view.getPlotLayout().getBottom()), 14);
            boolean zeroPoint = zeroOffset != 0;
            float zeroPointY = view.getPlotLayout().getTop();
            if (axis.getOptions().getTickLabelPosition() == 2)
                zeroPointY -= zeroOffset;
            // Axis lines are drawn only for rotation X of zero or more: one along the plot top
            // and, when the offset is nonzero, one at y minus zeroOffset.
            if (rotX >= 0.0F) {
                GraphicsPath2 b = new GraphicsPath2();
                try {
                    b.addLine(pd.getLeft(), pd.getTop(), pd.getLeft() + pd.getRight(), pd.getTop());
                    axis.renderPath(b, 0F, depth);
                } finally {
                    if (b != null)
                        b.dispose();
                }
                if (zeroPoint) {
                    b = new GraphicsPath2();
                    try {
                        b.addLine(pd.getLeft(), pd.getTop() - zeroOffset, pd.getLeft() + pd.getRight(), pd.getTop() - zeroOffset);
                        axis.renderPath(b, 0F, depth);
                    } finally {
                        if (b != null)
                            b.dispose();
                    }

                }
            }
            if (axis.getOptions().getTickLabelPosition() == 2) {
                begin.setY(begin.getY() - zeroOffset);
                end.setY(end.getY() - zeroOffset);
            }
            List categoryList = view.getPrimaryCategories();
            float categoryLabelShift = axis.getLabelOffset();
            // When labels are shown, their distance from the axis also leaves room for one large
            // and one small tick.
            if (axis.getOptions().getTickLabelPosition() != 3) {
                float textSize = axis.getFont().getSize();
                categoryLabelShift += AxisLabelLayout3.getLargeTickSize(textSize) + AxisLabelLayout3.getSmallTickSize(textSize);
            }
            // With a data table there are as many sections as divisions and each label fills its
            // section; otherwise there is one fewer section (one for a single division) and labels
            // centre on division lines. Example: width 400 and five divisions give stepX 80, or
            // 100 with labels centred at 0, 100 and up to 400.
            boolean on_order = axis.isInDataTable() || view.getChart().hasDataTable();
            int sections;
            if (on_order)
                sections = eff_plot_div_num;
            else
                sections = eff_plot_div_num == 1 ? 1 : eff_plot_div_num - 1;
            PointF2 iteratorBegin = new PointF2(view.getPlotLayout().getLeft(), zeroPointY);
            float stepX = rc.getWidth() / sections;
            for (int i = 0; i < eff_plot_div_num; ++i) {
                int idx = i;
                // Reversed order reads categories from the end, while the label slot still
                // advances with i.
                if (axis.getOptions().isPlotOrderReversed())
                    idx = eff_plot_div_num - 1 - i;
                String str = StringHelper.EMPTY;
                Color2 col = axis.getTextStyle().getColor();
                // Divisions beyond the category count keep an empty label.
                if (idx < axis.categories.size()) {
                    // The text, the colour and the series-name path all use idx, so reversed
                    // order is followed throughout.
                    str = AxisLabelLayout3.formatObjectLabelForAxis(axis.categories.get_Item(idx), axis);
                    LabelFactory.getNegativeColor(axis.categories.get_Item(idx), axis.getOptions().getNumberFormat(), col.toBrush())
                            .applyColor(col);
                    // The matching category node's text serves as the number format and its
                    // visible flag is passed on; an index past the node list gives an empty format
                    // and false.
                    if (axis.isUseSeriesNames() && categoryList.size() > 0) {
                        String formatString = idx < categoryList.size() ? ((CategoryNode) categoryList.get_Item(idx)).getText()
                                : StringHelper.EMPTY;
                        boolean visible = idx < categoryList.size() ? ((CategoryNode) categoryList.get_Item(idx)).isVisible() : false;
                        str = LabelFactory.formatValue(axis.categories.get_Item(idx), formatString, visible);
                        LabelFactory.getNegativeColor(axis.categories.get_Item(idx), formatString, col.toBrush())
                                .applyColor(col);
                    }
                }
                if (axis.getOptions().getTickLabelPosition() != 3 && idx % axis.getLabelInterval() == 0) {
                    RectangleF2 posRc = new RectangleF2(0f,0f,0f,0f);
                    // Rotation X of zero or more puts the box below the axis by
                    // categoryLabelShift; a negative stepX uses the next index so x stays the
                    // box's left edge, and without a data table the box moves back half a step.
                    if (rotX >= 0.0F) {
                        posRc.setX(stepX < 0 ? iteratorBegin.getX() + (i + 1) * stepX : iteratorBegin.getX() + i * stepX);
                        if (!on_order)
                            posRc.setX(posRc.getX() - stepX / 2.0F);
                        posRc.setY(iteratorBegin.getY() + categoryLabelShift);
                        posRc.setWidth(MathHelper.abs(stepX));
                        posRc.setHeight(axis.labelGap);
                    } else if (rotX < 0.0F && !crossAtMax && axis.getOptions().getTickLabelPosition() == 2) {
                        posRc.setX(stepX > 0 ? iteratorBegin.getX() + i * stepX : iteratorBegin.getX() + (i + 1) * stepX);
                        posRc.setY(iteratorBegin.getY() - axis.labelGap - categoryLabelShift);
                        posRc.setWidth(MathHelper.abs(stepX));
                        posRc.setHeight(axis.labelGap);
                    }
                    int angle = axis.getLabelRotation();
                    // Without right-angle axes and with no crossing offset the angle comes from
                    // rotation X, label rotation and half the perspective; example: 20, 0 and 30
                    // give candidates 20 and 0, so 20, and the first candidate is never smaller
                    // than the second.
                    if (!r3d.getRightAngleAxes() && !zeroPoint) {
                        int verticalLabelAngle = ObjectCasts.toInt32(Float.valueOf(MathHelper.max(rotX, MathHelper.max(axis
                                .getLabelRotation(), (r3d.getPerspective() & 0xff) / 2))), 13);
                        int horizontalLabelAngle = ObjectCasts.toInt32(Float.valueOf(MathHelper.min(rotX, (float) MathHelper.min(axis
                                .getLabelRotation(), (r3d.getPerspective() & 0xff) / 2))), 13);
                        if (MathHelper.toDouble(verticalLabelAngle) > MathHelper.toDouble(horizontalLabelAngle))
                            angle = verticalLabelAngle;
                        else
                            angle = horizontalLabelAngle;
                    }
                    // A rotated label needs the measured text size; the scratch bitmap and its
                    // graphics context are each disposed in a finally block.
                    if (angle != 0) {
                        PointF2 pt1 = posRc.getLocation().toPointF();

                        // measure the label text on a scratch 1x1 bitmap
                        SizeF2 size = new SizeF2();
                        Bitmap2 bitmap = new Bitmap2(1, 1);

                        try {
                            GraphicsContext gr = GraphicsContext.fromBitmap(bitmap);
                            try {
                                new StringFormat2(StringFormat2.genericTypographic()).setFormatFlags(3);
                                gr.drawStringOnLineLayout(str, axis.getFont(), pt1.toPointF(), new StringFormat2(StringFormat2.genericTypographic()))
                                        .measureInto(size);
                            } finally {
                                if (gr != null)
                                    gr.dispose();
                            }
                        } finally {
                            if (bitmap != null)
                                bitmap.dispose();
                        }

                        // lenX is the horizontal extent of the rotated text, width times cos plus
                        // height times sin; example: 40 by 10 at 30 degrees gives about 39.6, and
                        // at 90 degrees about 10.
                        double rotateAngleRadians = MathHelper.toDouble(angle) / 180.0 * Math.PI;
                        float lenX = (float) (size.getWidth() * MathHelper.cos(rotateAngleRadians) + size
                                .getHeight() * MathHelper.sin(rotateAngleRadians));
                        float lenY = size.getWidth();
                        float height = size.getHeight();
                        float left = pt1.getX();
                        float top = pt1.getY();
                        // Only position code 0 moves the box relative to the middle of the step:
                        // at 90 degrees the extent is centred there, other positive angles end
                        // there and negative angles start there.
                        if (axis.getOptions().getPosition() == 0)
                            if (angle > 0) {
                                if (angle == 90 || angle == -90)
                                    left = pt1.getX() + stepX / 2.0f - lenX / 2.0f;
                                else
                                    left = pt1.getX() + stepX / 2.0f - lenX;
                            } else if (angle == 0)
                                left = pt1.getX() + stepX / 2.0f - lenX / 2.0f;
                            else
                                left = pt1.getX() + stepX / 2.0f;
                        // The alignment argument is 2 for positive angles and 0 for negative ones;
                        // the box is lenY, the text width, by the text height.
                        int align = 1;

                        if (angle > 0) {
                            align = 2;
                        } else if (angle < 0) {
                            align = 0;
                        }

                        Chart3DRenderer.drawTextShape(new RectangleF2(new PointF2(left, top), new SizeF2(lenY, height)), str, angle, axis
                                .getLabelAlignment(), col.toBrush(), align, 2, view, depth);
                    } else {
                        // Unrotated labels use the rounded slot box and alignment 1.
                        Chart3DRenderer.drawTextShape(RectangleF2.fromRectangle2(Rectangle2.round(posRc.toRectangle2())).toRectangle2(), str, angle, axis
                                .getLabelAlignment(), col.toBrush(), 1, 2, view, depth);
                    }

                }
            }
            // Ticks are drawn after all labels at the same depth; the integer zeroOffset becomes
            // drawGridLines' zeroPointY.
            drawGridLines(zeroOffset, eff_plot_div_num, axis, depth);
            List[] catLevels = view.getPrimaryLevels();
            float rotatedCatLabelHeight = begin.getY();
            // Multi-level rows are drawn only when level lists exist, there are primary categories
            // and labels are shown.
            if (catLevels != null && catLevels.length > 0 && categoryList.size() > 0 && axis.getOptions().getTickLabelPosition() != 3) {
                float x = 0.0f;
                // Rows start at the left end in normal order and at the right end when reversed,
                // matching the direction drawMultiLevelCategories walks.
                if (!axis.getOptions().isPlotOrderReversed())
                    x = begin.getX();
                else
                    x = end.getX();

                // The first row lies past begin's y by one label shift per level plus one, plus a
                // label height; rows then move back toward the axis since direction is false, and
                // startX holds begin's y, where separator lines start.
                zeroPointY = rotatedCatLabelHeight + categoryLabelShift * (catLevels.length + 1) + axis.labelHeight;
                float startX = rotatedCatLabelHeight;
                boolean direction = false;
                if (begin.getY() == end.getY())
                    drawMultiLevelCategories(catLevels, x, zeroPointY, categoryLabelShift, direction, stepX, 1, startX, bounds.copy(), zeroPointTopCross, axis,
                            depth);
            }

        }
    }

    /**
     * Draws one row of grouped labels per level, each centred over the span of its leaf
     * categories, with a vertical separator before each group and after the last. Every row starts
     * at x; after a row, y moves by shift plus the measured label height, toward smaller y when
     * direction is false and larger y otherwise.
     */
    static void drawMultiLevelCategories(List<CategoryNode>[] categories, float x, float y, float shift, boolean direction, double catStep, int rotation, float startX, Rectangle2 bounds, boolean zeroPointTopCross, ChartAxis axis, float depth) {
        int align = 0;
        float yPos = y;
        float xPos = 0.0f;
        for (int pc = 0; pc < categories.length; ++pc) {
            List categoryList = categories[pc];
            SizeF2 ss = new SizeF2(0f, 0f);
            // The measuring size hint divides bounds among the row's nodes along x when
            // zeroPointTopCross is set and along y otherwise, giving the other side half of
            // bounds.
            if (zeroPointTopCross) {
                ss.setWidth((float) bounds.getWidth() / categoryList.size());
                ss.setHeight(bounds.getHeight() * 0.5f);
            } else {
                ss.setHeight((float) bounds.getHeight() / categoryList.size());
                ss.setWidth(bounds.getWidth() * 0.5f);
            }
            Size2 sz = AxisLabelLayout3.measureLabelBlock(categoryList, align, ss.toSize(), axis).toSize();
            float currentX = x;

            for (int i = 0; i < categoryList.size(); ++i) {
                CategoryNode obj = (CategoryNode) categoryList.get_Item(i);
                String str = LabelFactory.formatValue(obj.getValue(), obj.getText(), obj.isVisible());
                // A node spans its leaf count times catStep; example: catStep 100, three leaves
                // and label width 60 at currentX 50 give lenX 300 and xPos 50 + 150 - 30 = 170,
                // while reversed order centres it left of currentX.
                float lenX = (float) (AxisLabelLayout3.countLeafLabels(obj) * catStep);
                if (!axis.getOptions().isPlotOrderReversed())
                    xPos = currentX + lenX / 2.0f - sz.getWidth() / 2.0f;
                else
                    xPos = currentX - lenX / 2.0f - sz.getWidth() / 2.0f;
                // With direction false the box sits on the smaller-y side of yPos, its bottom at
                // yPos.
                float yPos2 = !direction ? yPos - sz.getHeight() : yPos;
                Chart3DRenderer.drawTextShape(RectangleF2.fromRectangle2(Rectangle2.round(new RectangleF2(xPos, yPos2, sz.getWidth(), sz
                        .getHeight()).toRectangle2())).toRectangle2(), str, axis.getLabelRotation(), axis.getLabelAlignment(), axis.getTextStyle()
                        .getColor(), 1, rotation, axis.getView(), depth);

                GraphicsPath2 b = new GraphicsPath2();
                try {
                    // The separator runs from startX, which is a y value, to the row's yPos at the
                    // group's starting edge.
                    b.addLine(currentX, startX, currentX, yPos);
                    axis.renderPath(b, 0F, depth);
                } finally {
                    if (b != null)
                        b.dispose();
                }

                if (axis.getOptions().getMajorTickMark() != 2)
                    advancePosition(obj.getChildren(), currentX, catStep, axis);
                if (!axis.getOptions().isPlotOrderReversed())
                    currentX += lenX;
                else
                    currentX -= lenX;
            }
            // Closes the row with a separator after its last group.
            GraphicsPath2 b = new GraphicsPath2();
            try {
                b.addLine(currentX, startX, currentX, yPos);
                axis.renderPath(b, 0F, depth);
            } finally {
                if (b != null)
                    b.dispose();
            }

            if (direction)
                yPos += shift + sz.getHeight();
            else
                yPos -= shift + sz.getHeight();
        }
    }

    // sums the children's widths; the resulting position is not returned
    private static void advancePosition(List<CategoryNode> children, float x, double catStep, ChartAxis axis) {
        float xPos = x;
        for (int i = 0; i < children.size(); i++) {
            // Each child advances by its leaf count times catStep in the plot-order direction, the
            // same span rule the rows use.
            float lenX = (float) (AxisLabelLayout3.countLeafLabels(children.get_Item(i)) * catStep);
            if (!axis.getOptions().isPlotOrderReversed())
                xPos += lenX;
            else
                xPos -= lenX;
        }
    }

    /**
     * Draws category axis tick marks: major ticks every getTickSpacing() sections and minor ticks
     * halfway between, along the line zeroPointY above the plot top and, when zeroPointY is
     * positive, again along the plot top. The side of each tick follows the mark code and the sign
     * of rotation X.
     */
    private static void drawGridLines(float zeroPointY, int df, ChartAxis axis, float depth) {
        ChartView view = axis.getView();
        // && binds before ||, so this returns when both mark codes are 2 or whenever the axis is
        // hidden.
        if (axis.getOptions().getMajorTickMark() == 2
                && axis.getOptions().getMinorTickMark() == 2 || !axis.getOptions().isVisible())
            return;
        float rotX = view.getChart().getRotation3D().getRotationX();
        float len2 = AxisLabelLayout3.getLargeTickSize(axis.getFont().getSize());
        float len3 = AxisLabelLayout3.getSmallTickSize(axis.getFont().getSize());
        boolean on_order = axis.isInDataTable() || axis.getView().getChart().hasDataTable();
        // Same section count as the category labels, so ticks line up with the label slots.
        int sections = on_order ? df : (df == 1 ? 1 : df - 1);
        PointF2.Renderer.toPointF();
        // Axis type code 4 throws NotImplementedException.
        if (axis.getAxisType() == 4)
            throw new NotImplementedException("axisRenderContext.AxisType == ChartAxisType.Series");

        PointF2 origin = new PointF2(view.getPlotLayout().getLeft(), view.getPlotLayout().getTop());
        // For negative rotation X the offset is cleared, so ticks are drawn once, along the plot
        // top.
        if (rotX < 0 && zeroPointY > 0) {
            origin.setY(origin.getY() - zeroPointY);
            zeroPointY = 0;
        }
        PointF2 end = new PointF2();
        PointF2 begin = new PointF2();

        // Normal order walks from the left edge, end, to the right edge, begin; example: left 50,
        // width 400, four sections and spacing 1 give stepX 100 and major ticks at 50, 150, 250,
        // 350 and 450.
        if (!axis.getOptions().isPlotOrderReversed()) {
            end = new PointF2(view.getPlotLayout().getLeft(), view.getPlotLayout().getTop() - zeroPointY);
            begin = new PointF2(view.getPlotLayout().getLeft() + view.getPlotLayout().getRight(), view.getPlotLayout().getTop() - zeroPointY);
        } else {
            end = new PointF2(view.getPlotLayout().getLeft() + view.getPlotLayout().getRight(), view.getPlotLayout().getTop() - zeroPointY);
            // With reversed order the ticks run from the right edge back to the left edge.
            begin = new PointF2(view.getPlotLayout().getLeft(), view.getPlotLayout().getTop() - zeroPointY);
        }
        float stepX = (begin.getX() - end.getX()) / sections;
        float stepY = (begin.getY() - end.getY()) / sections;

        // begin and end share a y, so stepY is 0; if stepX is 0 too the tick loops below could
        // never advance, so nothing is drawn.
        if (stepX == 0.0F && stepY == 0.0F) {
            return;
        }
        // a positive zeroPointY gives one more pass after shifting the origin
        while (zeroPointY >= 0) {
            boolean drawTick = false;
            boolean drawUnderTick = false;
            // Code 0 draws ticks on both sides of the line; code 1 draws toward smaller y for
            // rotation X of zero or more and toward larger y otherwise; code 3 does the reverse;
            // other codes draw none.
            switch (axis.getOptions().getMajorTickMark()) {
                case 0:
                    drawTick = true;
                    drawUnderTick = true;
                    break;
                case 1:
                    if (rotX >= 0) {
                        drawTick = true;
                        break;
                    } else {
                        drawUnderTick = true;
                        break;
                    }
                case 3:
                    if (rotX >= 0) {
                        drawUnderTick = true;
                        break;
                    } else {
                        drawTick = true;
                        break;
                    }
            }
            float mj_x = end.getX();
            float mj_y = end.getY();
            // Runs while the tick lies between the ends in either direction or shares its floor
            // with an end, which keeps an edge tick whose float position drifted slightly past it,
            // such as 450.00003 against an end at 450.
            while ((end.getX() <= mj_x && mj_x <= begin.getX())
                    || end.getX() >= mj_x && mj_x >= begin.getX()
                    || MathHelper.floor(mj_x) == MathHelper.floor(end.getX())
                    || MathHelper.floor(mj_x) == MathHelper.floor(begin.getX())) {
                if (drawTick) {
                    GraphicsPath2 b = new GraphicsPath2();
                    try {
                        b.addLine(mj_x, mj_y - len2, mj_x, mj_y);
                        axis.renderPath(b, 0F, depth);
                    } finally {
                        if (b != null)
                            b.dispose();
                    }
                }
                if (drawUnderTick) {
                    GraphicsPath2 b = new GraphicsPath2();
                    try {
                        b.addLine(mj_x, mj_y, mj_x, mj_y + len2);
                        axis.renderPath(b, 0F, depth);
                    } finally {
                        if (b != null)
                            b.dispose();
                    }
                }
                // A tick spacing of 2 puts major ticks on every other section boundary.
                mj_x += axis.getTickSpacing() * stepX;
                mj_y += axis.getTickSpacing() * stepY;
            }
            drawTick = false;
            drawUnderTick = false;
            switch (axis.getOptions().getMinorTickMark()) {
                case 0:
                    drawTick = true;
                    drawUnderTick = true;
                    break;
                case 1:
                    if (rotX >= 0) {
                        drawTick = true;
                        break;
                    } else {
                        drawUnderTick = true;
                        break;
                    }
                case 3:
                    if (rotX >= 0) {
                        drawUnderTick = true;
                        break;
                    } else {
                        drawTick = true;
                        break;
                    }
            }
            // Minor ticks start half a spacing in, at 100 for the example above.
            float mi_x = end.getX() + axis.getTickSpacing() * stepX / 2.0F;
            float mi_y = end.getY() + axis.getTickSpacing() * stepY / 2.0F;
            while ((end.getX() <= mi_x && mi_x <= begin.getX())
                    || end.getX() >= mi_x && mi_x >= begin.getX()
                    || MathHelper.floor(mi_x) == MathHelper.floor(end.getX())
                    || MathHelper.floor(mi_x) == MathHelper.floor(begin.getX())) {
                if (drawTick) {
                    GraphicsPath2 b = new GraphicsPath2();
                    try {
                        b.addLine(mi_x, mi_y - len3, mi_x, mi_y);
                        axis.renderPath(b, 0F, depth);
                    } finally {
                        if (b != null)
                            b.dispose();
                    }
                }
                if (drawUnderTick) {
                    GraphicsPath2 b = new GraphicsPath2();
                    try {
                        b.addLine(mi_x, mi_y, mi_x, mi_y + len3);
                        axis.renderPath(b, 0F, depth);
                    } finally {
                        if (b != null)
                            b.dispose();
                    }
                }
                // With major code 2 a minor-size tick is also drawn at the next major position,
                // half a spacing on; its range check tests y, which stays on the line here because
                // stepY is 0.
                if (axis.getOptions().getMajorTickMark() == 2) {
                    float nextX = mi_x + axis.getTickSpacing() * stepX / 2.0f;
                    float nextY = mi_y + axis.getTickSpacing() * stepY / 2.0f;
                    if ((end.getY() <= nextY && nextY <= begin.getY())
                            || end.getY() >= nextY && nextY >= begin.getY()
                            || MathHelper.floor(nextY) == MathHelper.floor(end.getY())
                            || MathHelper.floor(nextY) == MathHelper.floor(begin.getY())) {
                        if (drawTick) {
                            GraphicsPath2 b = new GraphicsPath2();
                            try {
                                b.addLine(nextX, nextY - len3, nextX, nextY);
                                axis.renderPath(b, 0F, depth);
                            } finally {
                                if (b != null)
                                    b.dispose();
                            }
                        }
                        if (drawUnderTick) {
                            GraphicsPath2 b = new GraphicsPath2();
                            try {
                                b.addLine(nextX, nextY, nextX, nextY + len3);
                                axis.renderPath(b, 0F, depth);
                            } finally {
                                if (b != null)
                                    b.dispose();
                            }
                        }
                    }
                    // Steps back by the same half spacing, so the advance below still moves by one
                    // full spacing.
                    mi_x = nextX - axis.getTickSpacing() * stepX / 2.0F;
                    mi_y = nextY - axis.getTickSpacing() * stepY / 2.0F;
                }
                mi_x += axis.getTickSpacing() * stepX;
                mi_y += axis.getTickSpacing() * stepY;
            }
            if (!(zeroPointY > 0))
                break;
            // This second pass draws the ticks again along the plot edge at the origin.
            end.setY(origin.getY());
            begin.setY(origin.getY());
            origin.setY(origin.getY() - zeroPointY);
            zeroPointY = 0;
        }
    }

}
