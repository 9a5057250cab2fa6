/*
 * Lays out and draws a chart's three-dimensional plot box. layoutRotatedText sizes the box from
 * chart settings and the given bounds and stores width, height, depth, X and Y on the chart's
 * category labels object. drawBorders takes eight corner points for the chart, fills and outlines
 * two or three faces, and draws gridlines across them for each axis through drawGridLines. Both
 * entry points take an autoFit flag that switches between two corner arrangements and measurement
 * directions. Both return without doing anything for the chart types that isSkippedShape lists.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.platform.system.drawing.geometry.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.platform.system.util.MatrixUtil;

/**
 * Holds only static helpers with no fields of its own; every method reads or writes state on the
 * ChartDefinition or Axis passed in.
 */
final class RotatedTextLayout {

    // Computes the size and position of the three-dimensional plot area
    // that fits inside the given bounds.
    static void layoutRotatedText(ChartDefinition chart, Bounds b, boolean autoFit) {
        // Chart types 45 and 48 get no plot box, so the category label geometry keeps whatever
        // values it had.
        if (isSkippedShape(chart)) {
            return;
        }
        // Percent settings become fractions: a bar width of 150 gives 1.5, an overlap of 0 gives 0
        // and a series gap of 150 gives 1.5.
        double gapWidth = chart.getBarWidth() / 100.0;
        double overlapRatio = chart.getOverlap() / 100.0;
        double seriesSpacing = chart.getSeriesGap() / 100.0;
        int categoryCount = 0;
        int labelCount = chart.getSeriesCollection().getCategoryCount();
        int seriesCount = chart.getSeriesCollection().getCount();
        // For these chart types all series share one slot along the depth, so the collection's
        // size is ignored.
        if (isVerticalAlignCode(chart.getChartType())) {
            seriesCount = 1;
        }
        // Category type 2 counts slots as base units between the axis minimum and maximum, both
        // truncated to int, instead of counting labels.
        if (chart.getCategoryAxis().getCategoryType() == 2) {
            if (isRotatableCode(chart.getChartType())) {
                // For the rotatable types, crossing between categories or a visible legend gives
                // one slot per unit including both ends, capped at the label count; otherwise
                // there is one slot fewer, raised to one if that leaves zero.
                if (chart.getCategoryAxis().isCrossBetween() || chart.isLegendVisible()) {
                    categoryCount = AxisScaleMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.isAutoTitle()) + 1;
                    // The cap keeps a wide axis range from producing more slots than there are
                    // category labels.
                    if (categoryCount > labelCount) {
                        categoryCount = labelCount;
                    }
                } else {
                    categoryCount = AxisScaleMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.isAutoTitle());
                    if (categoryCount == 0) {
                        categoryCount = 1;
                    }
                }
            } else {
                // Other types always count units plus one, with no cap against the label count.
                categoryCount = AxisScaleMath.countUnits(chart.getCategoryAxis().getBaseUnit(), (int)chart.getCategoryAxis().getMaxValue(), (int)chart.getCategoryAxis().getMinValue(), chart.isAutoTitle()) + 1;
            }
        } else {
            if (isRotatableCode(chart.getChartType())) {
                if (chart.getCategoryAxis().isCrossBetween() || chart.isLegendVisible()) {
                    categoryCount = labelCount;
                } else {
                    // A single label gives zero here; raising it to one keeps categoryLength from
                    // becoming zero, since it is later used as a divisor.
                    categoryCount = labelCount - 1;
                    if (categoryCount == 0) {
                        categoryCount = 1;
                    }
                }
            } else {
                categoryCount = labelCount;
            }
        }
        // categoryLength is the ratio of the box's front extent to its depth: later steps divide
        // the chosen width or height by it to get the depth.
        double categoryLength;
        if (isAxisAlignedShape(chart)) {
            // Example: 4 categories, 2 series and a gapWidth of 1.5 give 4 / (2 * 1.5) = 1.33.
            categoryLength = categoryCount / (seriesCount * gapWidth);
        }
        else {
            // Example: 4 categories, 2 series, spacing 1.5, gapWidth 1.5 and no overlap give 4 *
            // 3.5 / 1.5 = 9.33; a larger overlap raises the divisor, lowers the ratio and so makes
            // the box deeper relative to its width.
            categoryLength = categoryCount * (seriesCount + seriesSpacing) / (gapWidth + gapWidth * overlapRatio);
        }
        // Sine of the margin angle in degrees, made absolute so a negative angle enlarges the
        // height denominators just as a positive one does; 30 degrees gives 0.5.
        double seriesLength = Math.abs(Math.sin(Math.PI * chart.getMargin() / 180.0));
        int angle = chart.getLabelOffset() % 90;
        if (angle >= 45) {
            angle = 90 - angle;
        }
        // Sine of the label offset in degrees folded into 0 to 179, so 30 and 210 both give 0.5.
        // With depth = width / categoryLength, width * (1 + labelLength / categoryLength) equals
        // width + depth * labelLength, so the front width plus the depth's projection fills the
        // bounds width.
        double labelLength = Math.sin(Math.PI * (chart.getLabelOffset() % 180) / 180.0);
        // When the chart does not auto-fit, the height follows from the width through the chart's
        // scale percentage; the other branch uses the bounds' own aspect ratio instead.
        if (!chart.isAutoFit()) {
            float scaleFactor = 1.0f;
            // A scale of 100 gives a ratio of 1.0; types 3, 4, 5 and 43 cut it to 0.65, and types
            // 17, 27, 34 and 56 to 0.67 only when there is a single series.
            double ratio = chart.getScale() / 100.0;
            if (chart.getSeriesCollection().getCount() == 1 && (chart.getChartType() == 17 || chart.getChartType() == 27 || chart.getChartType() == 34 || chart.getChartType() == 56)) {
                scaleFactor = 0.67f;
                ratio *= scaleFactor;
            } else if (chart.getChartType() == 3 || chart.getChartType() == 5 || chart.getChartType() == 4) {
                scaleFactor = 0.65f;
                ratio *= scaleFactor;
            } else if (chart.getChartType() == 43) {
                scaleFactor = 0.65f;
                ratio *= scaleFactor;
            }
            double categoryWidth = 0.0;
            double seriesWidth = 0.0;
            double categoryHeight = 0.0;
            double seriesHeight = 0.0;
            // Example with autoFit false, bounds 400 x 300, labelLength 0.5, seriesLength 0.5,
            // categoryLength 2 and ratio 1: categoryWidth = 400 / 1.25 = 320 and seriesWidth = 300
            // / 1.25 = 240.
            if (!autoFit) {
                categoryWidth = b.getWidth() / (1.0 + labelLength / categoryLength);
                seriesWidth = b.getHeight() / (ratio + seriesLength / categoryLength);
            } else {
                categoryWidth = b.getWidth() / (1.0 + labelLength / categoryLength / ratio);
                seriesWidth = b.getHeight() * ratio / (1.0 + seriesLength / categoryLength);
            }
            // With autoFit the ratio divides instead of multiplies, so the scale acts on the other
            // dimension.
            if (!autoFit) {
                categoryHeight = categoryWidth * ratio;
                seriesHeight = seriesWidth * ratio;
            } else {
                categoryHeight = categoryWidth / ratio;
                seriesHeight = seriesWidth / ratio;
            }
            // Each candidate is sized to fill one bound; keeping the one with the smaller height
            // keeps the box inside both. In the example the heights are 320 and 240, so the 240 x
            // 240 candidate is kept.
            if (categoryHeight < seriesHeight) {
                chart.getCategoryLabels().setWidth((float)categoryWidth);
                chart.getCategoryLabels().setHeight((float)categoryHeight);
            } else {
                chart.getCategoryLabels().setWidth((float)seriesWidth);
                chart.getCategoryLabels().setHeight((float)seriesHeight);
            }

            // Depth is the stored width, or the stored height with autoFit, divided by
            // categoryLength; the example gives 240 / 2 = 120.
            if (!autoFit) {
                chart.getCategoryLabels().setDepth((float)(chart.getCategoryLabels().getWidth() / categoryLength));
            } else {
                chart.getCategoryLabels().setDepth((float)(chart.getCategoryLabels().getHeight() / categoryLength));
            }
            // Centers the box horizontally and sets Y to the bounds' bottom minus half the unused
            // height, which is the lower edge of a vertically centered box rather than its top.
            chart.getCategoryLabels().setX(b.getX() + (b.getWidth() - chart.getCategoryLabels().getWidth()) / 2.0f);
            chart.getCategoryLabels().setY(b.getBottom() - (b.getHeight() - chart.getCategoryLabels().getHeight()) / 2.0f);
        } else {
            // Auto-fit path: the 0.65 factor for types 3, 4 and 5 applies only while the legend is
            // hidden, and type 43 gets no factor here.
            float scaleFactor = 1.0f;
            if (chart.getSeriesCollection().getCount() == 1 && (chart.getChartType() == 17 || chart.getChartType() == 27 || chart.getChartType() == 34 || chart.getChartType() == 56)) {
                scaleFactor = 0.67f;
            } else if ((chart.getChartType() == 3 || chart.getChartType() == 5 || chart.getChartType() == 4) && !chart.isLegendVisible()) {
                scaleFactor = 0.65f;
            }
            double categoryWidth2 = 0.0;
            double seriesWidth2 = 0.0;
            double categoryHeight2 = 0.0;
            double seriesHeight2 = 0.0;
            if (!autoFit) {
                categoryWidth2 = b.getWidth() / (1.0 + labelLength / categoryLength);
                // seriesWidth2 is the width whose height at the bounds' aspect ratio, plus the
                // depth projected by seriesLength, fills the bounds height. Example with bounds
                // 400 x 300, both lengths 0.5 and categoryLength 2: categoryWidth2 = 320 and
                // seriesWidth2 = 120000 / 400 = 300.
                seriesWidth2 = b.getHeight() * b.getWidth() / (b.getWidth() * seriesLength / categoryLength + b.getHeight());
            } else {
                categoryWidth2 = b.getWidth() * b.getWidth() / (b.getHeight() * labelLength / categoryLength + b.getWidth());
                seriesWidth2 = b.getWidth() / (1.0 + seriesLength / categoryLength);
            }
            // Both candidates keep the bounds' aspect ratio; in the example their heights are 240
            // and 225, so the 300 x 225 candidate is kept.
            categoryHeight2 = categoryWidth2 * b.getHeight() / b.getWidth();
            seriesHeight2 = seriesWidth2 * b.getHeight() / b.getWidth();
            if (categoryHeight2 < seriesHeight2) {
                chart.getCategoryLabels().setWidth((float)categoryWidth2);
                chart.getCategoryLabels().setHeight((float)categoryHeight2);
            } else {
                chart.getCategoryLabels().setWidth((float)seriesWidth2);
                chart.getCategoryLabels().setHeight((float)seriesHeight2);
            }
            // The type factor shrinks only the height, after the choice and before the depth is
            // taken, so with autoFit set the depth shrinks by the same factor.
            chart.getCategoryLabels().setHeight(chart.getCategoryLabels().getHeight() * scaleFactor);
            if (!autoFit) {
                chart.getCategoryLabels().setDepth((float)(chart.getCategoryLabels().getWidth() / categoryLength));
            } else {
                chart.getCategoryLabels().setDepth((float)(chart.getCategoryLabels().getHeight() / categoryLength));
            }
            // A visible legend takes the chart title's height off the box height; this comes after
            // the depth is set, so the depth keeps its value.
            if (chart.isLegendVisible()) {
                chart.getCategoryLabels().setHeight(chart.getCategoryLabels().getHeight() - chart.getChartTitle().bounds.getHeight());
            }
            chart.getCategoryLabels().setX(b.getX() + (b.getWidth() - chart.getCategoryLabels().getWidth()) / 2.0f);
            // Same lower-edge convention as the other branch: bounds Y 0, height 300 and box
            // height 225 give Y = 300 - 37.5 = 262.5.
            chart.getCategoryLabels().setY(b.getY() + b.getHeight() - (b.getHeight() - chart.getCategoryLabels().getHeight()) / 2.0f);
        }
    }

    /**
     * Chart types whose series are counted as one when layoutRotatedText sizes the depth.
     */
    private static boolean isVerticalAlignCode(int code) {
        switch (code) {
            case 10:
            case 11:
            case 19:
            case 20:
            case 22:
            case 23:
            case 25:
            case 26:
            case 29:
            case 30:
            case 32:
            case 33:
            case 51:
            case 52:
            case 54:
            case 55:
                return true;
        }
        return false;
    }

    /**
     * Chart types whose slot count in layoutRotatedText depends on crossing between categories and
     * on legend visibility.
     */
    private static boolean isRotatableCode(int code) {
        switch (code) {
            case 3:
            case 4:
            case 5:
            case 43:
                return true;
        }
        return false;
    }

    // Draws the faces of the chart's three-dimensional box together with
    // the gridlines of its axes.
    static void drawBorders(Canvas canvasContext, ChartDefinition chartRegion, boolean autoFit) throws Exception {
        // Nothing is drawn for skipped types or when the secondary area is hidden, and the
        // category axis line is then left unmoved as well.
        if (!isSkippedShape(chartRegion) && !chartRegion.getSecondaryArea().isHidden()) {
            // Eight corner points of the box; each face below is a quadrilateral picked from them
            // by index.
            PointF2[] temporary = ErrorBarCalculator.computeCorners(chartRegion);
            for (int i = 0; i <= 7; ++i) {
                PointF2 temp = new PointF2(temporary[i].getX(), temporary[i].getY());
                MatrixUtil.transformPoint(chartRegion.getCategoryLabels().transform, temp);
            }
            // Six-slot argument for drawGridLines: slots 0 and 1 span the axis, slots 2 and 4 are
            // the corners each gridline bends through, and slots 3 and 5 are filled but not read
            // there.
            PointF2[] orderedPoints = new PointF2[6];
            MathUtil.fill(orderedPoints);
            // With autoFit only the secondary and category axes get gridlines; the series axis
            // gets gridlines only on the other path.
            if (autoFit) {
                // A zero margin still paints this face here, whereas the other path needs a margin
                // above zero.
                if (chartRegion.getMargin() >= 0) {
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addPolygon(new PointF2[] { temporary[0], temporary[3], temporary[7], temporary[4] });
                    chartRegion.getDataTable().getOutline().paintShaded(path, 0.7f);
                    path.dispose();
                }
                // Fills come first, gridlines next, then edges and outlines, so later strokes lie
                // over the fills; path2 and path3 stay undisposed until their outlines are
                // painted.
                GraphicsPath2 path2 = new GraphicsPath2();
                path2.addPolygon(new PointF2[] { temporary[0], temporary[1], temporary[2], temporary[3] });
                // This face is filled with shading 0.7, while the face in path3 is filled plainly.
                chartRegion.getValueLabels().getFill().paintShaded(path2, 0.7f);
                GraphicsPath2 path3 = new GraphicsPath2();
                path3.addPolygon(new PointF2[] { temporary[2], temporary[3], temporary[7], temporary[6] });
                chartRegion.getSeriesLabels().getFill().paint(path3);
                // A reversed axis swaps each pair of slots, so gridline positions are measured
                // from the opposite end of the same edge.
                if (!chartRegion.getSecondaryAxis().isReversed()) {
                    orderedPoints[0] = temporary[0];
                    orderedPoints[1] = temporary[1];
                    orderedPoints[2] = temporary[3];
                    orderedPoints[3] = temporary[2];
                    orderedPoints[4] = temporary[7];
                    orderedPoints[5] = temporary[6];
                } else {
                    orderedPoints[0] = temporary[1];
                    orderedPoints[1] = temporary[0];
                    orderedPoints[2] = temporary[2];
                    orderedPoints[3] = temporary[3];
                    orderedPoints[4] = temporary[6];
                    orderedPoints[5] = temporary[7];
                }
                drawGridLines(canvasContext, chartRegion.getSecondaryAxis(), orderedPoints);
                if (!chartRegion.getCategoryAxis().isReversed()) {
                    orderedPoints[0] = temporary[0];
                    orderedPoints[1] = temporary[4];
                    orderedPoints[2] = temporary[3];
                    orderedPoints[3] = temporary[7];
                    orderedPoints[4] = temporary[2];
                    orderedPoints[5] = temporary[6];
                } else {
                    orderedPoints[0] = temporary[4];
                    orderedPoints[1] = temporary[0];
                    orderedPoints[2] = temporary[7];
                    orderedPoints[3] = temporary[3];
                    orderedPoints[4] = temporary[6];
                    orderedPoints[5] = temporary[2];
                }
                drawGridLines(canvasContext, chartRegion.getCategoryAxis(), orderedPoints);
                // Edges are stroked after the gridlines so the gridlines do not cover them.
                drawFace(canvasContext, chartRegion, temporary, autoFit);
                chartRegion.getSeriesLabels().getOutline().paint(path3);
                chartRegion.getValueLabels().getOutline().paint(path2);
                path3.dispose();
                path2.dispose();
            } else {
                if (chartRegion.getMargin() > 0) {
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addPolygon(new PointF2[] { temporary[0], temporary[1], temporary[2], temporary[3] });
                    chartRegion.getDataTable().getOutline().paintShaded(path, 0.7f);
                    path.dispose();
                }
                // Label offsets of 180 or more put the shaded face on corners 1, 2, 6, 5; smaller
                // offsets use corners 0, 3, 7, 4.
                if (chartRegion.getLabelOffset() >= 180) {
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addPolygon(new PointF2[] { temporary[1], temporary[2], temporary[6], temporary[5] });
                    chartRegion.getValueLabels().getFill().paintShaded(path, 0.7f);
                    GraphicsPath2 path2 = new GraphicsPath2();
                    path2.addPolygon(new PointF2[] { temporary[2], temporary[3], temporary[7], temporary[6] });
                    chartRegion.getSeriesLabels().getFill().paint(path2);
                    if (!chartRegion.getSecondaryAxis().isReversed()) {
                        orderedPoints[0] = temporary[1];
                        orderedPoints[1] = temporary[5];
                        orderedPoints[2] = temporary[2];
                        orderedPoints[3] = temporary[6];
                        orderedPoints[4] = temporary[3];
                        orderedPoints[5] = temporary[7];
                    } else {
                        orderedPoints[0] = temporary[5];
                        orderedPoints[1] = temporary[1];
                        orderedPoints[2] = temporary[6];
                        orderedPoints[3] = temporary[2];
                        orderedPoints[4] = temporary[7];
                        orderedPoints[5] = temporary[3];
                    }
                    drawGridLines(canvasContext, chartRegion.getSecondaryAxis(), orderedPoints);
                    if (!chartRegion.getCategoryAxis().isReversed()) {
                        orderedPoints[0] = temporary[0];
                        orderedPoints[1] = temporary[1];
                        orderedPoints[2] = temporary[3];
                        orderedPoints[3] = temporary[2];
                        orderedPoints[4] = temporary[7];
                        orderedPoints[5] = temporary[6];
                    } else {
                        orderedPoints[0] = temporary[1];
                        orderedPoints[1] = temporary[0];
                        orderedPoints[2] = temporary[2];
                        orderedPoints[3] = temporary[3];
                        orderedPoints[4] = temporary[6];
                        orderedPoints[5] = temporary[7];
                    }
                    drawGridLines(canvasContext, chartRegion.getCategoryAxis(), orderedPoints);
                    // The series axis runs from corner 1 toward corner 2, with lines bending
                    // through corners 0 and 4.
                    if (!chartRegion.getSeriesAxis().isReversed()) {
                        orderedPoints[0] = temporary[1];
                        orderedPoints[1] = temporary[2];
                        orderedPoints[2] = temporary[0];
                        orderedPoints[3] = temporary[3];
                        orderedPoints[4] = temporary[4];
                        orderedPoints[5] = temporary[7];
                    } else {
                        orderedPoints[0] = temporary[2];
                        orderedPoints[1] = temporary[1];
                        orderedPoints[2] = temporary[3];
                        orderedPoints[3] = temporary[0];
                        orderedPoints[4] = temporary[7];
                        orderedPoints[5] = temporary[4];
                    }
                    drawGridLines(canvasContext, chartRegion.getSeriesAxis(), orderedPoints);
                    drawFace(canvasContext, chartRegion, temporary, autoFit);
                    chartRegion.getSeriesLabels().getOutline().paint(path2);
                    chartRegion.getValueLabels().getOutline().paint(path);
                    path2.dispose();
                    path.dispose();
                } else {
                    GraphicsPath2 path = new GraphicsPath2();
                    path.addPolygon(new PointF2[] { temporary[0], temporary[3], temporary[7], temporary[4] });
                    chartRegion.getValueLabels().getFill().paintShaded(path, 0.7f);
                    GraphicsPath2 path3 = new GraphicsPath2();
                    path3.addPolygon(new PointF2[] { temporary[2], temporary[3], temporary[7], temporary[6] });
                    chartRegion.getSeriesLabels().getFill().paint(path3);
                    if (!chartRegion.getSecondaryAxis().isReversed()) {
                        orderedPoints[0] = temporary[0];
                        orderedPoints[1] = temporary[4];
                        orderedPoints[2] = temporary[3];
                        orderedPoints[3] = temporary[7];
                        orderedPoints[4] = temporary[2];
                        orderedPoints[5] = temporary[6];
                    } else {
                        orderedPoints[0] = temporary[4];
                        orderedPoints[1] = temporary[0];
                        orderedPoints[2] = temporary[7];
                        orderedPoints[3] = temporary[3];
                        orderedPoints[4] = temporary[6];
                        orderedPoints[5] = temporary[2];
                    }
                    drawGridLines(canvasContext, chartRegion.getSecondaryAxis(), orderedPoints);
                    if (!chartRegion.getCategoryAxis().isReversed()) {
                        orderedPoints[0] = temporary[0];
                        orderedPoints[1] = temporary[1];
                        orderedPoints[2] = temporary[3];
                        orderedPoints[3] = temporary[2];
                        orderedPoints[4] = temporary[7];
                        orderedPoints[5] = temporary[6];
                    } else {
                        orderedPoints[0] = temporary[1];
                        orderedPoints[1] = temporary[0];
                        orderedPoints[2] = temporary[2];
                        orderedPoints[3] = temporary[3];
                        orderedPoints[4] = temporary[6];
                        orderedPoints[5] = temporary[7];
                    }
                    drawGridLines(canvasContext, chartRegion.getCategoryAxis(), orderedPoints);
                    if (!chartRegion.getSeriesAxis().isReversed()) {
                        orderedPoints[0] = temporary[1];
                        orderedPoints[1] = temporary[2];
                        orderedPoints[2] = temporary[0];
                        orderedPoints[3] = temporary[3];
                        orderedPoints[4] = temporary[4];
                        orderedPoints[5] = temporary[7];
                    } else {
                        orderedPoints[0] = temporary[2];
                        orderedPoints[1] = temporary[1];
                        orderedPoints[2] = temporary[3];
                        orderedPoints[3] = temporary[0];
                        orderedPoints[4] = temporary[7];
                        orderedPoints[5] = temporary[4];
                    }
                    drawGridLines(canvasContext, chartRegion.getSeriesAxis(), orderedPoints);
                    drawFace(canvasContext, chartRegion, temporary, autoFit);
                    chartRegion.getSeriesLabels().getOutline().paint(path3);
                    chartRegion.getValueLabels().getOutline().paint(path);
                    path3.dispose();
                    path.dispose();
                }
            }
            // Moves the category axis line to where the secondary axis crosses, in pixels from the
            // plot edge; a zero offset leaves the line as it is.
            int seriesIndex = measureOffset(chartRegion.getSecondaryAxis(), autoFit);
            if (seriesIndex != 0) {
                PointF2[] seriesPoints = ChartGeometry.getPlotCorners(chartRegion);
                if (autoFit) {
                    // With autoFit the line is vertical, shifted right of plot corner 2 by the
                    // offset and as tall as the box; otherwise it is horizontal between corners 2
                    // and 3, raised by the offset.
                    chartRegion.getCategoryAxis().getAxisLine().setLine(seriesPoints[2].getX() + seriesIndex, seriesPoints[2].getY(), seriesPoints[2].getX() + seriesIndex, seriesPoints[2].getY() - chartRegion.getCategoryLabels().getHeight());
                } else {
                    chartRegion.getCategoryAxis().getAxisLine().setLine(seriesPoints[2].getX(), seriesPoints[2].getY() - seriesIndex, seriesPoints[3].getX(), seriesPoints[3].getY() - seriesIndex);
                }
            }
        }
    }

    // Distance from the plot edge to the point where the axis crosses,
    // scaled to the plot's height (or width when autoFit is set).
    private static int measureOffset(Axis gridTemplate, boolean autoFit) {
        ChartDefinition chartRegion = gridTemplate.getChart();
        // Despite the names, minimum holds the crossing value and step holds the axis minimum; on
        // a logarithmic axis all three values pass through toLogarithmic, so the fraction is taken
        // in log space.
        double minimum = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getCrossesAt()) : gridTemplate.getCrossesAt();
        double maximum = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMaxValue()) : gridTemplate.getMaxValue();
        double step = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMinValue()) : gridTemplate.getMinValue();
        // Example: minimum 0, maximum 100, crossing 25 and size 200 give 25 / 100 * 200 = 50; a
        // reversed axis measures from the maximum, giving 75 / 100 * 200 = 150.
        double offset = gridTemplate.isReversed() ? maximum - minimum : minimum - step;
        float size = chartRegion.getCategoryLabels().getHeight();
        if (autoFit) {
            size = chartRegion.getCategoryLabels().getWidth();
        }
        // The int cast truncates toward zero, so 49.9 becomes 49.
        return (int)(offset / (maximum - step) * size);
    }

    /**
     * Strokes the edges of one face in the data table's edge style when the margin is positive;
     * autoFit picks corners 0, 3, 7, 4, otherwise 0, 1, 2, 3.
     */
    private static void drawFace(Canvas canvasContext, ChartDefinition chartRegion, PointF2[] temporary, boolean autoFit) {
        if (chartRegion.getMargin() > 0) {
            GraphicsPath2 tempPath = new GraphicsPath2();
            if (autoFit) {
                tempPath.addLine(temporary[0], temporary[3]);
                tempPath.addLine(temporary[3], temporary[7]);
                tempPath.addLine(temporary[7], temporary[4]);
                tempPath.addLine(temporary[4], temporary[0]);
            } else {
                tempPath.addLine(temporary[0], temporary[1]);
                tempPath.addLine(temporary[1], temporary[2]);
                tempPath.addLine(temporary[2], temporary[3]);
                tempPath.addLine(temporary[3], temporary[0]);
            }
            chartRegion.getDataTable().getEdge().paint(tempPath);
            tempPath.dispose();
        }
    }

    /**
     * Draws major then minor gridlines for one axis as two-segment lines: each axis position maps
     * linearly onto the edge from slot 0 to slot 1, and the line runs from slot 0 shifted by that
     * amount, through shifted slot 2, to shifted slot 4.
     */
    private static void drawGridLines(Canvas canvasContext, Axis gridTemplate, PointF2[] temporary) {
        ChartDefinition chartRegion = gridTemplate.getChart();
        // Despite its name, offset is the axis base unit; step below holds the axis minimum.
        int offset = gridTemplate.getBaseUnit();
        double maximum = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMaxValue()) : gridTemplate.getMaxValue();
        double step = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMinValue()) : gridTemplate.getMinValue();
        double majorUnit = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMajorUnit()) : gridTemplate.getMajorUnit();
        double minorUnit = gridTemplate.isLogarithmic() ? gridTemplate.toLogarithmic(gridTemplate.getMinorUnit()) : gridTemplate.getMinorUnit();
        double delta;
        // For axis type 0 with category type 2 the span is the number of base units between
        // minimum and maximum plus one; otherwise it is maximum minus minimum, in log space when
        // logarithmic.
        if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
            delta = AxisScaleMath.countUnits(offset, (int)maximum, (int)step, chartRegion.isAutoTitle()) + 1;
        } else {
            delta = maximum - step;
        }
        // Per-unit x and y displacement along the slot 0 to slot 1 edge. Example: slot 0 at (10,
        // 200), slot 1 at (10, 0), minimum 0 and maximum 100 give 0 and -2.
        double currentStep = (temporary[1].getX() - temporary[0].getX()) / delta;
        double currentValue = (temporary[1].getY() - temporary[0].getY()) / delta;
        // The positive-unit check keeps the loop below from stalling on a unit that never advances
        // the position.
        if (gridTemplate.getMajorGridLines().isVisible() && majorUnit > 0.0) {
            double currentPos;
            if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                currentPos = AxisScaleMath.addUnits(gridTemplate.getBaseUnit(), gridTemplate.getMajorUnitScale(), (int)majorUnit, (int)step, chartRegion.isAutoTitle());
            } else {
                // The first major line sits at the minimum itself; with a major unit of 20 the
                // example draws at 0, 20, ..., 100, that is at y = 200, 160, ..., 0, six lines.
                currentPos = step;
            }
            PointF2 sp = MathUtil.copy(temporary[0]);
            PointF2 cp = MathUtil.copy(temporary[2]);
            PointF2 ep = MathUtil.copy(temporary[4]);
            while (currentPos <= maximum || gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2 && currentPos <= maximum) {
                double offsetValue;
                if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                    // Category type 2 positions are turned into a count of base units from the
                    // minimum before scaling.
                    offsetValue = AxisScaleMath.countUnits(offset, (int)currentPos, (int)step, chartRegion.isAutoTitle());
                } else {
                    offsetValue = currentPos - step;
                }
                // sp, cp and ep are rebuilt from slots 0, 2 and 4 on every pass, so offsets do not
                // accumulate between lines.
                sp.setX(temporary[0].getX() + (float)(currentStep * offsetValue));
                sp.setY(temporary[0].getY() + (float)(currentValue * offsetValue));
                cp.setX(temporary[2].getX() + (float)(currentStep * offsetValue));
                cp.setY(temporary[2].getY() + (float)(currentValue * offsetValue));
                ep.setX(temporary[4].getX() + (float)(currentStep * offsetValue));
                ep.setY(temporary[4].getY() + (float)(currentValue * offsetValue));
                gridTemplate.getMajorGridLines().drawLine(sp, cp);
                gridTemplate.getMajorGridLines().drawLine(cp, ep);
                if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                    currentPos = AxisScaleMath.addUnits(gridTemplate.getBaseUnit(), gridTemplate.getMajorUnitScale(), (int)majorUnit, (int)currentPos, chartRegion.isAutoTitle());
                } else {
                    currentPos += majorUnit;
                }
            }
        }
        if (gridTemplate.getMinorGridLines().isVisible() && minorUnit > 0.0) {
            double currentPos;
            if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                // For category type 2 the first minor position is found through addUnits from the
                // minimum using the minor unit scale.
                currentPos = AxisScaleMath.addUnits(gridTemplate.getBaseUnit(), gridTemplate.getMinorUnitScale(), (int)minorUnit, (int)step, chartRegion.isAutoTitle());
            } else {
                // Minor lines start one minor unit above the minimum, so none is drawn at the
                // minimum edge; positions that coincide with major lines are drawn again.
                currentPos = step + minorUnit;
            }
            PointF2 sp = MathUtil.copy(temporary[0]);
            PointF2 cp = MathUtil.copy(temporary[2]);
            PointF2 ep = MathUtil.copy(temporary[4]);
            while (currentPos <= maximum || gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2 && currentPos <= maximum) {
                double offsetValue;
                if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                    offsetValue = AxisScaleMath.countUnits(offset, (int)currentPos, (int)step, chartRegion.isAutoTitle());
                } else {
                    offsetValue = currentPos - step;
                }
                sp.setX(temporary[0].getX() + (float)(currentStep * offsetValue));
                sp.setY(temporary[0].getY() + (float)(currentValue * offsetValue));
                cp.setX(temporary[2].getX() + (float)(currentStep * offsetValue));
                cp.setY(temporary[2].getY() + (float)(currentValue * offsetValue));
                ep.setX(temporary[4].getX() + (float)(currentStep * offsetValue));
                ep.setY(temporary[4].getY() + (float)(currentValue * offsetValue));
                gridTemplate.getMinorGridLines().drawLine(sp, cp);
                gridTemplate.getMinorGridLines().drawLine(cp, ep);
                if (gridTemplate.getAxisType() == 0 && gridTemplate.getCategoryType() == 2) {
                    currentPos = AxisScaleMath.addUnits(gridTemplate.getBaseUnit(), gridTemplate.getMinorUnitScale(), (int)minorUnit, (int)currentPos, gridTemplate.getChart().isAutoTitle());
                } else {
                    currentPos += minorUnit;
                }
            }
        }
    }

    /**
     * Chart types 45 and 48, for which neither layout nor borders are produced.
     */
    private static boolean isSkippedShape(ChartDefinition chartRegion) {
        switch (chartRegion.getChartType()) {
            case 48:
            case 45:
                return true;
        }
        return false;
    }

    /**
     * Chart types whose depth ratio ignores series gap and overlap and is the category count
     * divided by series count times gap width.
     */
    static boolean isAxisAlignedShape(ChartDefinition chartRegion) {
        switch (chartRegion.getChartType()) {
            case 17:
            case 34:
            case 56:
            case 27:
            case 43:
            case 3:
                return true;
        }
        return false;
    }

}
