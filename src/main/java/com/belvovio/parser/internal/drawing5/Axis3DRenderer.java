/*
 * Draws the axes of a 3-D chart whose category axis runs vertically along the plot's left edge and
 * whose value axis runs horizontally. The category axis gets its line, labels centred in equal
 * bands, and tick marks. The value axis gets its line, labels placed by value, and tick marks.
 * Each entry point reads the plot box from the chart view's plot layout. It derives a depth offset
 * z from the 3-D rotation, the depth percentage and the first series group's gap depth, and hands
 * every line to the axis's drawPath and every label to Chart3DRenderer.drawTextShape at that z.
 * Labels are drawn first, then the matching private tick-mark helper runs, and each temporary
 * GraphicsPath2 is disposed in a finally block right after use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.charts.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.charts.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.core.api.charts.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.charts.ms.System.StringHelper;

/**
 * Stateless static helpers: nothing is kept between calls, so each method rereads the chart view
 * and recomputes the depth offset itself.
 */
class Axis3DRenderer {

    /**
     * Draws the vertical category axis for lengthOfData categories: a line where the value axis
     * crosses, a line at the plot's left edge, one label per shown category and then the tick
     * marks. A date category axis fails before anything is drawn. Multi-level categories with
     * visible labels fail only after everything else has been drawn.
     */
    static void renderCategoryAxisLabels(int lengthOfData, ChartAxis categoryAxis, ChartView chartView) {
        float rotationY;
        int tickQuantity = lengthOfData;
        IRotation3D rotation3D = chartView.getChart().getRotation3D();
        float rotationX = rotation3D.getRotationX();
        // The mask keeps the low 16 bits of the rotation as an unsigned value, and the comparison
        // with 180 below is made on that value.
        rotationY = rotation3D.getRotationY() & 65535;
        // Depth of the series band: the layout's depth step scaled by the depth percentage, e.g. a
        // step of 40 at 150 percent gives 60.
        float actualDepth = chartView.getPlotLayout().computeDepthStep() * ((rotation3D.getDepthPercents() & 65535) / 100.0f);
        // Gap depth is a percentage of that band: 60 at 50 percent gives 30, so z below becomes
        // 90.
        float depth = actualDepth * ((chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f);
        float z = 0.0f;
        // Only rotations of 180 or less push the axis back by band plus gap; larger ones leave it
        // at z = 0.
        if (rotationY <= 180.0f) {
            z = actualDepth + depth;
        }
        // Without right-angle axes the axis is drawn at z = 0 whatever the rotation.
        if (!chartView.getChart().getRotation3D().getRightAngleAxes()) {
            z = 0.0f;
        }
        if (categoryAxis.getAxis().getCategoryAxisType() == 1) {
            throw new NotImplementedException("CategoryAxisType.Date is not implemented");
        }
        // The crossing line's horizontal offset is the crossing value's share of the value range
        // times the plot width held in getRight. With min -50, max 50, crossesAt 0 and width 200
        // it is 50 / 100 * 200 = 100. On a reversed value axis the distance is measured from the
        // maximum instead.
        double crossesAt = chartView.getPrimaryValueAxis().getCrossesAt();
        double maximum = chartView.getPrimaryValueAxis().getMaximum();
        double minimum = chartView.getPrimaryValueAxis().getMinimum();
        double valueRange = maximum - minimum;
        double crossDistance = 0.0d;
        if (chartView.getPrimaryValueAxis().getAxis().isPlotOrderReversed()) {
            crossDistance = maximum - crossesAt;
        } else {
            crossDistance = crossesAt - minimum;
        }
        float left = chartView.getPlotLayout().getLeft();
        // getTop is the y where the vertical axis starts and getBottom serves as its length, so
        // each line runs from top to top minus bottom.
        float startTickPosition = chartView.getPlotLayout().getTop();
        float tickRangeLength = chartView.getPlotLayout().getBottom();
        int axisPositionX = ObjectCasts.toInt32(Double.valueOf(crossDistance / valueRange * chartView.getPlotLayout().getRight()), 14);
        // A zero offset would coincide with the left-edge line, so only a non-zero offset gets its
        // own line.
        if (axisPositionX != 0) {
            GraphicsPath2 path = new GraphicsPath2();
            try {
                path.addLine((left + axisPositionX), startTickPosition, (left + axisPositionX), (startTickPosition - tickRangeLength));
                categoryAxis.drawPath(path, 0.0f, z);
            } finally {
                if (path != null) {
                    path.dispose();
                }
            }
        }
        // The left-edge line is drawn only for a non-negative X rotation.
        if (rotationX >= 0.0f) {
            GraphicsPath2 path2 = new GraphicsPath2();
            try {
                path2.addLine(left, startTickPosition, left, startTickPosition - tickRangeLength);
                categoryAxis.drawPath(path2, 0.0f, z);
            } finally {
                if (path2 != null) {
                    path2.dispose();
                }
            }
        }
        // Tick label position code 2 moves the labels from the left edge to the crossing line.
        if (categoryAxis.getAxis().getTickLabelPosition() == 2) {
            left += axisPositionX;
        }
        float labelDistanceFromAxis = categoryAxis.getLabelOffset();
        // For every position except code 3, labels are pushed out by the major plus the minor tick
        // length, so they clear both kinds of tick mark.
        if (categoryAxis.getAxis().getTickLabelPosition() != 3) {
            float lineWidth = categoryAxis.getLineFormat().getWidth();
            labelDistanceFromAxis += AxisRenderHelper.getMajorTickLength(lineWidth) + AxisRenderHelper.getMinorTickLength(lineWidth);
        }
        // x of each label's left side: the label's right side ends labelDistanceFromAxis short of
        // the axis.
        float l = (left - categoryAxis.labelWidth) - labelDistanceFromAxis;
        // Each category gets an equal band; with zero categories the loop below does not run.
        float step = tickRangeLength / tickQuantity;
        List<CategoryNode> categoryLabels = chartView.getPrimaryCategories();
        // Source-linked formatting needs at least one category node; otherwise labels come from
        // the axis's own label formatting.
        boolean useValuesFromCategorySource = categoryAxis.isLinkedToSource() && categoryLabels.size() > 0;
        for (int i = 0; i < tickQuantity; i++) {
            float t = i * step;
            // t2 is the centre of band i: with a length of 300 and 3 categories the centres lie
            // 50, 150 and 250 from the start.
            double t2 = (double) t + (step / 2.0f);
            float labelTop;
            // Normally band 0 sits at startTickPosition and later bands move toward
            // startTickPosition minus the length; reversed order starts at that far end and moves
            // back.
            if (categoryAxis.getAxis().isPlotOrderReversed()) {
                labelTop = (float) (startTickPosition - tickRangeLength + t2);
            } else {
                labelTop = (float) (startTickPosition - t2);
            }
            // Subtracting half the label height centres the label box on the band centre.
            labelTop -= categoryAxis.labelHeight / 2.0f;
            // Labels are hidden for position code 3 and shown only on every getTickLabelSpacing-th
            // category, e.g. spacing 2 labels categories 0, 2 and 4.
            if (categoryAxis.getAxis().getTickLabelPosition() != 3 && i % categoryAxis.getTickLabelSpacing() == 0) {
                // Categories beyond the prepared labels list get no label.
                if (i < categoryAxis.labels.size()) {
                    String text;
                    Color2 fontColor = categoryAxis.getFontFormat().getColor();
                    if (useValuesFromCategorySource) {
                        // Category nodes missing for this index format as empty, not-visible text
                        // instead of failing.
                        String categoryLabel = i < categoryLabels.size() ? categoryLabels.get_Item(i).getText() : StringHelper.EMPTY;
                        boolean state = i < categoryLabels.size() && categoryLabels.get_Item(i).isVisible();
                        text = LabelFormatter.formatValue(categoryAxis.labels.get_Item(i), categoryLabel, state);
                        // getNegativeColor receives a copy of the font color, and its result is
                        // copied back into fontColor, which then colors this label.
                        Color2 negativeLabelColor = LabelFormatter.getNegativeColor(categoryAxis.labels.get_Item(i), categoryLabel, fontColor.copy());
                        negativeLabelColor.copyTo(fontColor);
                    } else {
                        text = AxisRenderHelper.formatObjectLabelForAxis(categoryAxis.labels.get_Item(i), categoryAxis);
                        Color2 negativeLabelColor2 = LabelFormatter.getNegativeColor(categoryAxis.labels.get_Item(i), categoryAxis.getAxis().getNumberFormat(), fontColor.copy());
                        negativeLabelColor2.copyTo(fontColor);
                    }
                    // The label box is labelWidth by labelHeight at the computed left and top.
                    RectangleF2 layout = new RectangleF2(l, labelTop, categoryAxis.labelWidth, categoryAxis.labelHeight);
                    RectangleF2 textRect = RectangleF2.fromRectangle(Rectangle2.fromRectangleF(layout.copy())).copy();
                    // The text is drawn at the same depth z as the axis lines.
                    Chart3DRenderer.drawTextShape(textRect, text, categoryAxis.getFont(), categoryAxis.getTextStyle(), fontColor.copy(), 2, 2, chartView, z);
                }
            }
        }
        // The crossing offset goes to drawTickMarks, which uses it to draw a second set of ticks
        // at the crossing line.
        drawTickMarks(axisPositionX, tickQuantity, categoryAxis);
        List<CategoryNode>[] categoryLabelsParentLevels = chartView.getPrimaryLevels();
        // Parent category levels are not rendered. When such levels exist alongside categories and
        // labels are shown, the call fails here, after the axis, labels and ticks are already
        // drawn.
        if (categoryLabelsParentLevels != null && categoryLabelsParentLevels.length > 0 && categoryLabels.size() > 0) {
            if (categoryAxis.getAxis().getTickLabelPosition() != 3) {
                throw new NotImplementedException("Not implemented parent labels rendering of 3-D Bar Chart");
            }
        }
    }

    /**
     * Draws major and minor tick marks along the vertical category axis at the left edge, and
     * again shifted right by chartPlotWidth when that is positive. Major ticks fall on band
     * boundaries and minor ticks halfway between them. A negative chartPlotWidth draws nothing,
     * because the outer loop needs it to be zero or more.
     */
    private static void drawTickMarks(int chartPlotWidth, int lengthOfData, ChartAxis categoryAxis) {
        ChartView chartView = categoryAxis.getChartView();
        ChartWallRenderContext plotLayoutBox = chartView.getPlotLayout();
        IRotation3D rotation3D = chartView.getChart().getRotation3D();
        float rotationY = rotation3D.getRotationY() & 65535;
        float depth = chartView.getPlotLayout().computeDepthStep() * ((rotation3D.getDepthPercents() & 65535) / 100.0f);
        float gapDepth = depth * ((chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f);
        float z = 0.0f;
        if (rotationY <= 180.0f) {
            z = depth + gapDepth;
        }
        // Code 2 for both major and minor marks means nothing to draw; an invisible axis draws
        // nothing either.
        if (categoryAxis.getAxis().getMajorTickMark() == 2 && categoryAxis.getAxis().getMinorTickMark() == 2) {

        } else if (!categoryAxis.getAxis().isVisible()) {

        } else {
            PointF2 pointBottom = new PointF2(plotLayoutBox.getLeft(), plotLayoutBox.getTop());
            PointF2 pointBottomEnd = new PointF2();
            PointF2 pointTop = new PointF2();
            // Ticks are drawn at the plot's left edge and, if the axis is shifted, once more at the shifted position.
            while (chartPlotWidth >= 0) {
                boolean drawMajorOutside = false;
                boolean drawMajorInside = false;
                // Major mark codes: 0 draws both sides, 1 only inside (to the right of the line),
                // 3 only outside (to the left); any other code draws none.
                switch (categoryAxis.getAxis().getMajorTickMark()) {
                    case 0:
                        drawMajorOutside = true;
                        drawMajorInside = true;
                        break;

                    case 1:
                        drawMajorInside = true;
                        break;

                    case 3:
                        drawMajorOutside = true;
                        break;
                }
                boolean drawMinorOutside = false;
                boolean drawMinorInside = false;
                // Minor mark codes follow the same mapping as the major ones.
                switch (categoryAxis.getAxis().getMinorTickMark()) {
                    case 0:
                        drawMinorInside = true;
                        drawMinorOutside = true;
                        break;

                    case 1:
                        drawMinorInside = true;
                        break;

                    case 3:
                        drawMinorOutside = true;
                        break;
                }
                // pointTop is where the walk starts and pointBottomEnd where it stops; reversed
                // order starts at top minus the length and walks back to top.
                if (categoryAxis.getAxis().isPlotOrderReversed()) {
                    pointTop = new PointF2(pointBottom.getX(), (pointBottom.getY() - plotLayoutBox.getBottom()));
                    pointBottomEnd = new PointF2(pointBottom.getX(), pointBottom.getY());
                } else {
                    pointTop = new PointF2(pointBottom.getX(), pointBottom.getY());
                    pointBottomEnd = new PointF2(pointBottom.getX(), (pointBottom.getY() - plotLayoutBox.getBottom()));
                }
                // Signed band height: with top 400, length 300 and 3 categories it is -100
                // normally and +100 reversed, so one loop walks either way.
                float step = (pointBottomEnd.getY() - pointTop.getY()) / lengthOfData;
                float currentPointX = pointTop.getX();
                float currentPointY = pointTop.getY();
                // The minor ticks below use this major length too.
                float scaledTickMarkLength = AxisRenderHelper.getMajorTickLength(categoryAxis.getLineFormat().getWidth());
                while (true) {
                    // The walk continues while the current y lies between the two ends in either
                    // order, or rounds to one of them, which keeps the last boundary despite float
                    // drift; anything else ends it.
                    boolean isTopLessThanBottom = pointTop.getY() <= currentPointY && currentPointY <= pointBottomEnd.getY();
                    boolean isTopGreaterThanBottom = pointTop.getY() >= currentPointY && currentPointY >= pointBottomEnd.getY();
                    boolean isTopEqualToCurrentPointY = MathHelper.round(currentPointY) == MathHelper.round(pointTop.getY());
                    boolean isBottomEqualToCurrentPointY = MathHelper.round(currentPointY) == MathHelper.round(pointBottomEnd.getY());
                    if (isTopLessThanBottom) {
                    } else if (isTopGreaterThanBottom) {
                    } else if (isTopEqualToCurrentPointY) {
                    } else if (!isBottomEqualToCurrentPointY) {
                        break;
                    }
                    if (drawMajorInside) {
                        GraphicsPath2 path = new GraphicsPath2();
                        try {
                            path.addLine(currentPointX, currentPointY, (currentPointX + scaledTickMarkLength), currentPointY);
                            categoryAxis.drawPath(path, 0.0f, z);
                        } finally {
                            if (path != null) {
                                path.dispose();
                            }
                        }
                    }
                    if (drawMajorOutside) {
                        GraphicsPath2 path2 = new GraphicsPath2();
                        try {
                            path2.addLine((currentPointX - scaledTickMarkLength), currentPointY, currentPointX, currentPointY);
                            categoryAxis.drawPath(path2, 0.0f, z);
                        } finally {
                            if (path2 != null) {
                                path2.dispose();
                            }
                        }
                    }
                    // Minor tick halfway back toward the previous major tick. Normally, with step
                    // -100 and spacing 1, the first one at 450 is out of range and skipped, and
                    // the next at 350 is drawn.
                    float nextPointY = currentPointY - categoryAxis.getTickMarkSpacing() * step / 2.0f;
                    boolean isTopLessThanBottom2 = pointTop.getY() <= nextPointY && nextPointY <= pointBottomEnd.getY();
                    boolean isTopGreaterThanBottom2 = pointTop.getY() >= nextPointY && nextPointY >= pointBottomEnd.getY();
                    boolean isTopEqualToCurrentPointY2 = MathHelper.round(nextPointY) == MathHelper.round(pointTop.getY());
                    boolean isBottomEqualToCurrentPointY2 = MathHelper.round(nextPointY) == MathHelper.round(pointBottomEnd.getY());
                    if (isTopLessThanBottom2 || isTopGreaterThanBottom2 || isTopEqualToCurrentPointY2 || isBottomEqualToCurrentPointY2) {
                        if (drawMinorInside) {
                            GraphicsPath2 path3 = new GraphicsPath2();
                            try {
                                path3.addLine(currentPointX, nextPointY, (currentPointX + scaledTickMarkLength), nextPointY);
                                categoryAxis.drawPath(path3, 0.0f, z);
                            } finally {
                                if (path3 != null) {
                                    path3.dispose();
                                }
                            }
                        }
                        if (drawMinorOutside) {
                            GraphicsPath2 path4 = new GraphicsPath2();
                            try {
                                path4.addLine((currentPointX - scaledTickMarkLength), nextPointY, currentPointX, nextPointY);
                                categoryAxis.drawPath(path4, 0.0f, z);
                            } finally {
                                if (path4 != null) {
                                    path4.dispose();
                                }
                            }
                        }
                    }
                    // Advances by getTickMarkSpacing bands, e.g. 400, 300, 200, 100, then 0 ends
                    // the loop.
                    currentPointY += categoryAxis.getTickMarkSpacing() * step;
                }
                // Draws the half-step minor tick behind the point where the walk stopped, which
                // the loop skips on exit. With step -100, spacing 2 and length 300, the loop stops
                // at 0, -200 > -300 holds, and the minor tick at 100, the far end, is drawn.
                if (categoryAxis.getTickMarkSpacing() * step > pointBottomEnd.getY() - pointTop.getY()) {
                    float nextPointY2 = currentPointY - categoryAxis.getTickMarkSpacing() * step / 2.0f;
                    boolean isTopLessThanBottom3 = pointTop.getY() <= nextPointY2 && nextPointY2 <= pointBottomEnd.getY();
                    boolean isTopGreaterThanBottom3 = pointTop.getY() >= nextPointY2 && nextPointY2 >= pointBottomEnd.getY();
                    boolean isTopEqualToCurrentPointY3 = MathHelper.round(nextPointY2) == MathHelper.round(pointTop.getY());
                    boolean isBottomEqualToCurrentPointY3 = MathHelper.round(nextPointY2) == MathHelper.round(pointBottomEnd.getY());
                    if (isTopLessThanBottom3 || isTopGreaterThanBottom3 || isTopEqualToCurrentPointY3 || isBottomEqualToCurrentPointY3) {
                        if (drawMinorInside) {
                            GraphicsPath2 path5 = new GraphicsPath2();
                            try {
                                path5.addLine(currentPointX, nextPointY2, (currentPointX + scaledTickMarkLength), nextPointY2);
                                categoryAxis.drawPath(path5, 0.0f, z);
                            } finally {
                                if (path5 != null) {
                                    path5.dispose();
                                }
                            }
                        }
                        if (drawMinorOutside) {
                            GraphicsPath2 path6 = new GraphicsPath2();
                            try {
                                path6.addLine((currentPointX - scaledTickMarkLength), nextPointY2, currentPointX, nextPointY2);
                                categoryAxis.drawPath(path6, 0.0f, z);
                            } finally {
                                if (path6 != null) {
                                    path6.dispose();
                                }
                            }
                        }
                    }
                }
                // After the pass at the left edge, a positive offset moves the start point to the
                // crossing line and is zeroed, so the second pass ends the loop.
                if (chartPlotWidth <= 0) {
                    break;
                }
                pointBottom.setX(pointBottom.getX() + chartPlotWidth);
                chartPlotWidth = 0;
            }
        }
    }

    /**
     * Draws the horizontal value axis line, its labels and then its tick marks; nothing happens
     * when the X rotation is negative. Labels are placed by value across the plot width, thinned
     * to those one major unit from a neighbour, and shown as percentages on percent-stacked
     * charts.
     */
    static void renderValueAxisLabels(ChartAxis valueAxis) {
        ChartView chartView = valueAxis.getChartView();
        IRotation3D rotation3D = chartView.getChart().getRotation3D();
        if (rotation3D.getRotationX() >= 0) {
            float actualDepth = chartView.getPlotLayout().computeDepthStep() * ((rotation3D.getDepthPercents() & 65535) / 100.0f);
            float gapDepth = actualDepth * ((chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f);
            // z is band plus gap depth, forced to 0 without right-angle axes. It is also 0 with
            // right-angle axes when the value axis sits on the right: position code 3, or code 0
            // with a reversed category axis.
            float z = actualDepth + gapDepth;
            if (!chartView.getChart().getRotation3D().getRightAngleAxes()) {
                z = 0.0f;
            }
            boolean isReversedCategoryAxis = valueAxis.getChartView().getPrimaryCategoryAxis().getAxis().isPlotOrderReversed();
            int crossesAt = valueAxis.getAxis().getPosition();
            boolean axisRight = crossesAt == 3 || (crossesAt == 0 && isReversedCategoryAxis);
            if (chartView.getChart().getRotation3D().getRightAngleAxes() && axisRight) {
                z = 0.0f;
            }
            // A chart type code of 73 defers to the first series' type for the percent-stacked
            // test below.
            int chartType = chartView.getChart().getType();
            if (chartType == 73) {
                chartType = chartView.getChart().getChartData().getSeries().get_Item(0).getType();
            }
            // topStart and topEnd span the plot width at getTop, with getRight used as the width.
            PointF2 topStart = new PointF2(chartView.getPlotLayout().getLeft(), chartView.getPlotLayout().getTop());
            PointF2 topEnd = new PointF2((chartView.getPlotLayout().getLeft() + chartView.getPlotLayout().getRight()), chartView.getPlotLayout().getTop());
            // With a reversed category axis or category cross type 1, the line is drawn at top
            // minus the plot height instead of at top.
            if (valueAxis.getChartView().getPrimaryCategoryAxis().getAxis().isPlotOrderReversed() || valueAxis.getChartView().getPrimaryCategoryAxis().getAxis().getCrossType() == 1) {
                GraphicsPath2 path = new GraphicsPath2();
                try {
                    path.addLine(topStart.getX(), (topStart.getY() - chartView.getPlotLayout().getBottom()), topEnd.getX(), (topStart.getY() - chartView.getPlotLayout().getBottom()));
                    valueAxis.drawPath(path, 0.0f, z);
                } finally {
                    if (path != null) {
                        path.dispose();
                    }
                }
            } else {
                GraphicsPath2 path2 = new GraphicsPath2();
                try {
                    path2.addLine(topStart.getX(), topStart.getY(), topEnd.getX(), topStart.getY());
                    valueAxis.drawPath(path2, 0.0f, z);
                } finally {
                    if (path2 != null) {
                        path2.dispose();
                    }
                }
            }
            // The number format of the first point of the first series item is the template for
            // source-linked labels, so at least one item with one point must exist.
            SeriesPoint formatTemplate = (SeriesPoint) ((SeriesItem) valueAxis.getChartView().getSeriesItems().get_Item(0)).getPoints().get_Item(0);
            String formatTemplateValue = formatTemplate.getNumberFormat();
            // isPercentage stays false for every label.
            boolean isPercentage = false;
            float labelPosY = 0.0f;
            if (valueAxis.getChartView().getPrimaryCategoryAxis().getAxis().isPlotOrderReversed() || valueAxis.getChartView().getPrimaryCategoryAxis().getAxis().getCrossType() == 1) {
                // Labels sit one major tick length past the line; on the far side the label height
                // is subtracted too, so the box ends a tick length from the line.
                labelPosY = (topStart.getY() - chartView.getPlotLayout().getBottom()) - AxisRenderHelper.getMajorTickLength(valueAxis.getLineFormat().getWidth()) - valueAxis.getLabelSize().getHeight();
            } else {
                labelPosY = topStart.getY() + AxisRenderHelper.getMajorTickLength(valueAxis.getLineFormat().getWidth());
            }
            List<Double> valueAxisLabels = valueAxis.labels;
            // For logarithmic axes the bounds and major unit pass through toLogValue, so positions
            // and the spacing check below work in that scale.
            double maxValue = valueAxis.getAxis().isLogarithmic() ? valueAxis.toLogValue(valueAxis.getMaximum()) : valueAxis.getMaximum();
            double minValue = valueAxis.getAxis().isLogarithmic() ? valueAxis.toLogValue(valueAxis.getMinimum()) : valueAxis.getMinimum();
            double valueAxisMajorUnit = valueAxis.getAxis().isLogarithmic() ? valueAxis.toLogValue(valueAxis.getMajorUnit()) : valueAxis.getMajorUnit();
            for (int i = 0; i < valueAxis.labels.size(); i++) {
                double value = ObjectCasts.requireNonNull(valueAxis.labels.get_Item(i), double.class).doubleValue();
                // logValue holds the label converted back with fromLogValue and is used for
                // display; value stays in the axis scale for positioning.
                double logValue = valueAxis.getAxis().isLogarithmic() ? valueAxis.fromLogValue(value) : value;
                boolean isRedundantValue = false;
                // Labels from index 2 on are compared with the previous label, and indexes 0 and 1
                // with the next one. A label whose gap is not exactly the major unit is skipped.
                // With labels 0, 20, 40, 50 and unit 20 only 50 is dropped; a lone label is always
                // kept.
                if (i - 1 > 0) {
                    double previousValue = ObjectCasts.requireNonNull(valueAxisLabels.get_Item((i - 1)), double.class).doubleValue();
                    isRedundantValue = MathHelper.abs(StackedValues.subtractWithPrecision(value, previousValue)) != valueAxisMajorUnit;
                } else if (i + 1 < valueAxisLabels.size()) {
                    double nextValue = ObjectCasts.requireNonNull(valueAxisLabels.get_Item((i + 1)), double.class).doubleValue();
                    isRedundantValue = MathHelper.abs(StackedValues.subtractWithPrecision(value, nextValue)) != valueAxisMajorUnit;
                }
                if (!isRedundantValue) {
                    // Offset across the width: with min 0, max 100, width 400 and value 25 it is
                    // 100, measured from the left end, or from the right end on a reversed axis.
                    float positionValueInRange = (float) ((value - minValue) / (maxValue - minValue) * chartView.getPlotLayout().getRight());
                    float positionPosX = 0.0f;
                    if (valueAxis.getAxis().isPlotOrderReversed()) {
                        positionPosX = topEnd.getX() - positionValueInRange;
                    } else {
                        positionPosX = topStart.getX() + positionValueInRange;
                    }
                    // Position code 3 suppresses the label text but not the tick marks.
                    if (valueAxis.getAxis().getTickLabelPosition() != 3) {
                        float labelWidth = valueAxis.valueLabelWidth;
                        double displayValue = 0.0d;
                        // Percent-stacked charts show value / 100 with format 0%, e.g. 50 becomes
                        // 0.5 shown as 50%, in a box twice as wide. The template stays replaced
                        // for later labels.
                        if (ChartTypeCharacterizer.isPercentStacked(chartType)) {
                            displayValue = logValue / 100.0d;
                            labelWidth *= 2.0f;
                            formatTemplateValue = "0%";
                        } else {
                            // Otherwise, log labels show the converted value and linear ones are
                            // multiplied by the display unit factor.
                            displayValue = valueAxis.getAxis().isLogarithmic() ? logValue : logValue * AxisRenderHelper.getDisplayUnitFactor(valueAxis);
                        }
                        String itemText = StringHelper.EMPTY;
                        Color2 fontColor = valueAxis.getFontFormat().getColor();
                        // Source-linked labels use the series template, others the axis's own
                        // number format. Either way the negative-value color replaces the font
                        // color for this label.
                        if (valueAxis.isLinkedToSource()) {
                            itemText = LabelFormatter.formatValue(Double.valueOf(displayValue), formatTemplateValue, isPercentage);
                            Color2 negativeLabelColor = LabelFormatter.getNegativeColor(Double.valueOf(displayValue), formatTemplateValue, fontColor.copy());
                            negativeLabelColor.copyTo(fontColor);
                        } else {
                            itemText = AxisRenderHelper.formatObjectLabelForAxis(Double.valueOf(displayValue), valueAxis);
                            Color2 negativeLabelColor2 = LabelFormatter.getNegativeColor(Double.valueOf(displayValue), valueAxis.getAxis().getNumberFormat(), fontColor.copy());
                            negativeLabelColor2.copyTo(fontColor);
                        }
                        // The box is centred horizontally on the label's position.
                        RectangleF2 layout = new RectangleF2((positionPosX - (labelWidth / 2.0f)), labelPosY, labelWidth, valueAxis.valueLabelHeight);
                        RectangleF2 textRect = RectangleF2.fromRectangle(Rectangle2.fromRectangleF(layout.copy())).copy();
                        Chart3DRenderer.drawTextShape(textRect, itemText, valueAxis.getFont(), valueAxis.getTextStyle(), fontColor.copy(), 1, 1, chartView, z);
                    }
                }
            }
            // Ticks follow the labels and are drawn only in this non-negative rotation branch.
            drawAxisTickMarks(valueAxis);
        }
    }

    /**
     * Draws major and minor tick marks along the horizontal value axis line at getTop. It steps by
     * the axis major and minor units from the start end until the position passes the other end.
     * An invisible axis draws nothing.
     */
    private static void drawAxisTickMarks(ChartAxis axis) {
        if (!axis.getAxis().isVisible()) {

        } else {
            ChartView chartView = axis.getChartView();
            IRotation3D rotation3D = chartView.getChart().getRotation3D();
            float actualDepth = chartView.getPlotLayout().computeDepthStep() * ((rotation3D.getDepthPercents() & 65535) / 100.0f);
            float gapDepth = actualDepth * ((chartView.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 65535) / 100.0f);
            // z is band plus gap depth, or 0 without right-angle axes.
            float z = actualDepth + gapDepth;
            if (!chartView.getChart().getRotation3D().getRightAngleAxes()) {
                z = 0.0f;
            }
            PointF2 topStart = new PointF2(chartView.getPlotLayout().getLeft(), chartView.getPlotLayout().getTop());
            PointF2 topEnd = new PointF2((chartView.getPlotLayout().getLeft() + chartView.getPlotLayout().getRight()), chartView.getPlotLayout().getTop());
            PointF2 bottomStart = new PointF2();
            PointF2 bottomEnd = new PointF2();
            boolean drawMajorOutside = false;
            boolean drawMajorInside = false;
            // Ticks start at the left end normally and at the right end on a reversed axis.
            if (!axis.getAxis().isPlotOrderReversed()) {
                topStart.copyTo(bottomStart);
                topEnd.copyTo(bottomEnd);
            } else {
                topEnd.copyTo(bottomStart);
                topStart.copyTo(bottomEnd);
            }
            // Pixels per axis unit, negative when reversed: a width of 400 over a range of 0 to
            // 100 gives 4, or -4 reversed.
            float step = (float) ((bottomEnd.getX() - bottomStart.getX()) / (axis.getMaximum() - axis.getMinimum()));
            // Code 2 skips major ticks; the others map as 0 both sides, 1 inside, 3 outside.
            if (axis.getAxis().getMajorTickMark() != 2) {
                switch (axis.getAxis().getMajorTickMark()) {
                    case 0:
                        drawMajorOutside = true;
                        drawMajorInside = true;
                        break;

                    case 1:
                        drawMajorInside = true;
                        break;

                    case 3:
                        drawMajorOutside = true;
                        break;
                }
                float lastTickXpos = bottomStart.getX();
                float tickYPos = bottomStart.getY();
                float tickLength = AxisRenderHelper.getMajorTickLength(axis.getLineFormat().getWidth());
                while (true) {
                    // The walk goes on while x lies between the ends in either order or rounds to
                    // one of them, which keeps the last tick despite float drift.
                    boolean isXposEqualToBottomStart = bottomStart.getX() <= lastTickXpos && lastTickXpos <= bottomEnd.getX();
                    boolean isXposGreaterThanBottomStart = bottomStart.getX() >= lastTickXpos && lastTickXpos >= bottomEnd.getX();
                    boolean isXposEqualToBottomStart2 = MathHelper.round(lastTickXpos) == MathHelper.round(bottomStart.getX());
                    boolean isXposEqualToBottomEnd = MathHelper.round(lastTickXpos) == MathHelper.round(bottomEnd.getX());
                    if (isXposEqualToBottomStart) {
                    } else if (isXposGreaterThanBottomStart) {
                    } else if (isXposEqualToBottomStart2) {
                    } else if (!isXposEqualToBottomEnd) {
                        break;
                    }
                    if (drawMajorInside) {
                        GraphicsPath2 path = new GraphicsPath2();
                        try {
                            // Inside ticks run from y minus the tick length to the line; outside
                            // ones run from the line to y plus the length.
                            path.addLine(lastTickXpos, (tickYPos - tickLength), lastTickXpos, tickYPos);
                            axis.drawPath(path, 0.0f, z);
                        } finally {
                            if (path != null) {
                                path.dispose();
                            }
                        }
                    }
                    if (drawMajorOutside) {
                        GraphicsPath2 path2 = new GraphicsPath2();
                        try {
                            path2.addLine(lastTickXpos, tickYPos, lastTickXpos, tickYPos + tickLength);
                            axis.drawPath(path2, 0.0f, z);
                        } finally {
                            if (path2 != null) {
                                path2.dispose();
                            }
                        }
                    }
                    // With step 4 and major unit 25, ticks land every 100 pixels: 0, 100, 200, 300
                    // and 400 from the start, five in all.
                    lastTickXpos += step * (float) axis.getMajorUnit();
                }
            }
            // Minor ticks repeat the walk with the minor tick length and the minor unit; code 2
            // skips them.
            if (axis.getAxis().getMinorTickMark() != 2) {
                boolean drawMinorOutside = false;
                boolean drawMinorInside = false;
                switch (axis.getAxis().getMinorTickMark()) {
                    case 0:
                        drawMinorInside = true;
                        drawMinorOutside = true;
                        break;

                    case 1:
                        drawMinorInside = true;
                        break;

                    case 3:
                        drawMinorOutside = true;
                        break;
                }
                float lastTickXpos2 = bottomStart.getX();
                float tickYPos2 = bottomStart.getY();
                float tickLength2 = AxisRenderHelper.getMinorTickLength(axis.getLineFormat().getWidth());
                while (true) {
                    boolean isXposEqualToBottomStart3 = bottomStart.getX() <= lastTickXpos2 && lastTickXpos2 <= bottomEnd.getX();
                    boolean isXposGreaterThanBottomStart2 = bottomStart.getX() >= lastTickXpos2 && lastTickXpos2 >= bottomEnd.getX();
                    boolean isXposEqualToBottomStart4 = MathHelper.round(lastTickXpos2) == MathHelper.round(bottomStart.getX());
                    boolean isXposEqualToBottomEnd2 = MathHelper.round(lastTickXpos2) == MathHelper.round(bottomEnd.getX());
                    if (isXposEqualToBottomStart3) {
                    } else if (isXposGreaterThanBottomStart2) {
                    } else if (isXposEqualToBottomStart4) {
                    } else if (!isXposEqualToBottomEnd2) {
                        break;
                    }
                    if (drawMinorInside) {
                        GraphicsPath2 path3 = new GraphicsPath2();
                        try {
                            path3.addLine(lastTickXpos2, (tickYPos2 - tickLength2), lastTickXpos2, tickYPos2);
                            axis.drawPath(path3, 0.0f, z);
                        } finally {
                            if (path3 != null) {
                                path3.dispose();
                            }
                        }
                    }
                    if (drawMinorOutside) {
                        GraphicsPath2 path4 = new GraphicsPath2();
                        try {
                            path4.addLine(lastTickXpos2, tickYPos2, lastTickXpos2, tickYPos2 + tickLength2);
                            axis.drawPath(path4, 0.0f, z);
                        } finally {
                            if (path4 != null) {
                                path4.dispose();
                            }
                        }
                    }
                    // A minor unit of 5 with step 4 places a tick every 20 pixels, including the
                    // major positions.
                    lastTickXpos2 += step * (float) axis.getMinorUnit();
                }
            }
        }
    }
}
