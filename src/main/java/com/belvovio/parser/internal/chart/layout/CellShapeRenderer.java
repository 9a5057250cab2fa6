/*
 * Fits a three-dimensional plot box into given bounds and then paints it. renderCell derives a
 * valueFactor from the chart's scale percents, its stack or level count and its category count,
 * then writes width, height, scale, left and top into chartModel2.getDrawing(). drawCellBorders
 * reads that drawing's X, Y, width, depth and height and builds eight box corners. It appends
 * copies of them to the drawing's point list, fills the visible faces and draws major and minor
 * gridlines per axis through drawTextLines. It then outlines the edges and adds a cross line
 * placed by measureOffset. In both passes the view angle's 45-degree octant picks the formulas,
 * the corner layout and the faces.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.gdi.geometry.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.render.chart.layout.platform.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.render.chart.layout.platform.system.drawing.drawing2d.GraphicsPath2;

/**
 * Holds only static methods and no fields, so all shared data travels through the ChartModel2
 * argument and the drawing object it returns.
 */
final class CellShapeRenderer {

    /**
     * Sizes the plot box for bounds and writes the results into chartModel2.getDrawing(). Nothing
     * is written for chart types 45 and 48 or when MathUtil.isEmpty reports the bounds empty.
     * Every candidate extent divides by valueFactor, so the stack count chosen below decides how
     * much room the slanted depth takes. A larger valueFactor shrinks the angled term and lets the
     * box fill more of the bounds.
     */
    static void renderCell(ChartModel2 chartModel2, Bounds bounds, boolean horizontal) {
        if (!CellShapeRenderer.isSkipType(chartModel2) && !MathUtil.isEmpty(bounds)) {
            // Percent settings become ratios, so a width scale of 150 gives xBias 1.5. They feed
            // only the valueFactor formulas below, not the bounds directly.
            double xBias = (double) chartModel2.getWidthScale() / 100.0;
            double yBias = (double) chartModel2.getHeightScale() / 100.0;
            double zBias = (double) chartModel2.getDepthScale() / 100.0;
            int stackIndex = 0;
            // seriesCount here is the category level count, not getSeriesCount(), which is used
            // only by the StackIndex calls.
            int seriesCount = chartModel2.getCategories().getLevelCount();
            int categoryCount = chartModel2.getCategories().getCount();
            boolean verticalType = CellShapeRenderer.isVerticalType(chartModel2.getChartType());
            if (verticalType) {
                categoryCount = 1;
            }
            int max = 0;
            // With value-axis scale kind 2 the stack count comes from StackIndex over the axis
            // index, max, min and series count; otherwise it comes from the level count. The
            // rotated types with a manual, visible axis use one less than the other paths, raised
            // to 1 when that gives 0, so valueFactor, which later sits in denominators, is not
            // zero. Example without scale kind 2: three levels give 2 for a manual rotated chart
            // and 3 otherwise.
            if (chartModel2.getValueAxis().getScaleKind() == 2) {
                if (CellShapeRenderer.isRotatedType(chartModel2.getChartType())) {
                    if (!chartModel2.getValueAxis().isAuto() && !chartModel2.isHidden()) {
                        max = StackIndex.indexOf(chartModel2.getValueAxis().getIndex(), (int) chartModel2.getValueAxis().getMax(), (int) chartModel2.getValueAxis().getMin(), chartModel2.getSeriesCount());
                        if (max == 0) {
                            max = 1;
                        }
                    } else {
                        max = StackIndex.indexOf(chartModel2.getValueAxis().getIndex(), (int) chartModel2.getValueAxis().getMax(), (int) chartModel2.getValueAxis().getMin(), chartModel2.getSeriesCount()) + 1;
                    }
                } else {
                    max = StackIndex.indexOf(chartModel2.getValueAxis().getIndex(), (int) chartModel2.getValueAxis().getMax(), (int) chartModel2.getValueAxis().getMin(), chartModel2.getSeriesCount()) + 1;
                }
                stackIndex = max;
            } else if (CellShapeRenderer.isRotatedType(chartModel2.getChartType())) {
                if (!chartModel2.getValueAxis().isAuto() && !chartModel2.isHidden()) {
                    max = seriesCount - 1;
                    if (max == 0) {
                        max = 1;
                    }
                } else {
                    max = seriesCount;
                }
                stackIndex = max;
            } else {
                // Non-rotated types use the level count as it is.
                stackIndex = seriesCount;
            }
            double valueFactor;
            // Worked example with stackIndex 3, two categories and all three scale percents at 100
            // (biases of 1). Vertical types give 3 / 1 = 3, non-angled types give 3 * (2 + 1) / (1
            // + 1) = 4.5, and angled types give 3 / (2 * 1) = 1.5.
            if (verticalType) {
                valueFactor = (double) stackIndex / xBias;
            } else if (!CellShapeRenderer.isAngledType(chartModel2)) {
                valueFactor = (double) stackIndex * ((double) categoryCount + zBias) / (xBias + xBias * yBias);
            } else {
                valueFactor = (double) stackIndex / ((double) categoryCount * xBias);
            }
            // hFactor is the absolute sine of the rotation in degrees, so a rotation of -20 sizes
            // the box like +20; for 20 degrees it is about 0.342.
            double hFactor = Math.abs(Math.sin(((double) chartModel2.getRotation() * 3.141592653589793d) / 180.0d));
            // The view angle is folded into 0 to 45 degrees within each quarter turn. 60 becomes
            // 90 - 60 = 30, giving zAngle = sin 30 = 0.5, while 20 stays 20 (about 0.342).
            int angle = chartModel2.getAngle() % 90;
            if (angle >= 45) {
                angle = 90 - angle;
            }
            double zAngle = Math.sin(((double) angle * 3.141592653589793d) / 180.0d);
            // angle2 is the 45-degree octant: 0 for 0 to 44, 1 for 45 to 89, and so on up to 8 at
            // 360. A value outside 0 to 8 matches no case and leaves every candidate at 0.
            int angle2 = chartModel2.getAngle() / 45;
            // The inverted path keeps the bounds' height-to-width ratio for the box; the other
            // path shapes the box with the gap width instead.
            if (chartModel2.isInverted()) {
                float plotScale = 1.0f;
                // Single-category charts of types 17, 27, 34 and 56 get their final height cut to
                // 67 percent after the fit below.
                if (chartModel2.getCategories().getCount() == 1 && (chartModel2.getChartType() == 17 || chartModel2.getChartType() == 27 || chartModel2.getChartType() == 34 || chartModel2.getChartType() == 56)) {
                    plotScale = 0.67f;
                }
                double width = 0.0d;
                double depth = 0.0d;
                double height = 0.0d;
                double v2 = 0.0d;
                // Octants 0, 3, 4, 7 and 8 divide the slant terms by valueFactor. Octants 1, 2, 5
                // and 6 divide the width by 1 / valueFactor plus zAngle and use hFactor without
                // valueFactor.
                switch (angle2) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // Example for octant 0, not horizontal, bounds 200 wide and 100 tall,
                        // zAngle 0.5, hFactor 0.342 and valueFactor 4.5: width = 200 / (1 + 0.111)
                        // = 180 and height = 100 * 200 / (200 * 0.342 / 4.5 + 100) = 20000 /
                        // 115.2, about 173.6.
                        if (!horizontal) {
                            width = bounds.getWidth() / (1.0d + (zAngle / valueFactor));
                            height = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * hFactor / valueFactor + bounds.getHeight());
                            break;
                        } else {
                            // In the horizontal case the width candidate's slant term is scaled by
                            // bounds height over width, and the height candidate becomes bounds
                            // width / (1 + hFactor / valueFactor).
                            width = bounds.getWidth() * bounds.getWidth() / (bounds.getHeight() * zAngle / valueFactor + bounds.getWidth());
                            height = bounds.getWidth() / (1.0d + hFactor / valueFactor);
                            break;
                        }
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        width = bounds.getWidth() / ((1.0d / valueFactor) + zAngle);
                        height = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * hFactor + bounds.getHeight());
                        break;
                    default:
                        break;
                }
                // Both candidates are mapped through the same height-to-width ratio, so for
                // positive bounds the comparison keeps the smaller candidate. Continuing the
                // example, 100 * 180 / 200 = 90 against 100 * 173.6 / 200 = 86.8, so the height
                // candidate wins and the drawing becomes 173.6 wide and 86.8 tall.
                double heightFromWidth = (bounds.getHeight() * width) / bounds.getWidth();
                double bottomMostHeight = (bounds.getHeight() * height) / bounds.getWidth();
                if (heightFromWidth < bottomMostHeight) {
                    chartModel2.getDrawing().setWidth((float) width);
                    chartModel2.getDrawing().setHeight((float) ((bounds.getHeight() * width) / bounds.getWidth()));
                } else {
                    chartModel2.getDrawing().setWidth((float) height);
                    chartModel2.getDrawing().setHeight((float) ((bounds.getHeight() * height) / bounds.getWidth()));
                }
                // The cut is applied after the aspect fit, so only the height shrinks: 86.8
                // becomes about 58.2 while the width stays 173.6.
                chartModel2.getDrawing().setHeight(chartModel2.getDrawing().getHeight() * plotScale);
                // Scale is the extent along the value direction divided by valueFactor: the
                // drawing width when not horizontal and its height when horizontal. In the example
                // 173.6 / 4.5 is about 38.6.
                if (!horizontal) {
                    chartModel2.getDrawing().setScale((float) (chartModel2.getDrawing().getWidth() / valueFactor));
                } else {
                    chartModel2.getDrawing().setScale((float) (chartModel2.getDrawing().getHeight() / valueFactor));
                }
                // Left centres the drawing across the bounds. Top is set to y + (bounds height +
                // drawing height) / 2, the lower edge of a vertically centred box, so bounds at y
                // 0 and 100 tall with a drawing 60 tall give 80.
                chartModel2.getDrawing().setLeft(bounds.getX() + (bounds.getWidth() - chartModel2.getDrawing().getWidth()) / 2.0f);
                chartModel2.getDrawing().setTop(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - chartModel2.getDrawing().getHeight()) / 2.0f);
            } else {
                // Gap width percent becomes a ratio, so 150 gives 1.5. For single-category charts
                // of types 17, 27, 34 and 56 this ratio, rather than the final height, is scaled
                // by 0.67.
                double gapBias = ((double) chartModel2.getGapWidth()) / 100.0d;
                if (chartModel2.getCategories().getCount() == 1 && (chartModel2.getChartType() == 17 || chartModel2.getChartType() == 27 || chartModel2.getChartType() == 34 || chartModel2.getChartType() == 56)) {
                    gapBias *= (double) 0.67f;
                }
                double pixelWidth = 0.0d;
                double pixelDepth = 0.0d;
                double pixelHeight = 0.0d;
                double pixelVHeight = 0.0d;
                // The octant split matches the inverted path. Here gapBias enters the height term
                // when not horizontal, and enters both the width and height terms when horizontal.
                switch (angle2) {
                    case 0:
                    case 3:
                    case 4:
                    case 7:
                    case 8:
                        // Example for octant 0, not horizontal, bounds 300 by 200, zAngle 0.5,
                        // hFactor 0.342, valueFactor 4.5 and gapBias 1.5: pixelWidth = 300 / 1.111
                        // = 270 and pixelHeight = 200 / (1.5 + 0.076), about 126.9.
                        if (!horizontal) {
                            pixelWidth = bounds.getWidth() / (1.0d + (zAngle / valueFactor));
                            pixelHeight = bounds.getHeight() / (gapBias + (hFactor / valueFactor));
                        } else {
                            // In the horizontal case gapBias divides the slant term of the width
                            // candidate and multiplies the height candidate.
                            pixelWidth = bounds.getWidth() / (1.0d + ((zAngle / valueFactor) / gapBias));
                            pixelHeight = (bounds.getHeight() * gapBias) / (1.0d + (hFactor / valueFactor));
                        }
                        break;
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                        pixelWidth = bounds.getWidth() / ((1.0d / valueFactor) + zAngle);
                        pixelHeight = bounds.getHeight() / (hFactor + gapBias);
                        break;
                    default:
                        break;
                }
                // Each candidate gets a partner that is multiplied by gapBias (not horizontal) or
                // divided by it (horizontal). In the example this gives depth 270 * 1.5 = 405 and
                // vertical height 126.9 * 1.5, about 190.4.
                if (!horizontal) {
                    pixelDepth = pixelWidth * gapBias;
                    pixelVHeight = pixelHeight * gapBias;
                } else {
                    pixelDepth = pixelWidth / gapBias;
                    pixelVHeight = pixelHeight / gapBias;
                }
                // Both partners carry the same gapBias factor, so for a positive gap this keeps
                // the smaller candidate pair. Here 405 is not below 190.4, so the drawing becomes
                // 126.9 wide and 190.4 tall.
                if (pixelDepth < pixelVHeight) {
                    chartModel2.getDrawing().setWidth((float) pixelWidth);
                    chartModel2.getDrawing().setHeight((float) pixelDepth);
                } else {
                    chartModel2.getDrawing().setWidth((float) pixelHeight);
                    chartModel2.getDrawing().setHeight((float) pixelVHeight);
                }
                // Scale, left and top follow the same rules as the inverted path. This path
                // applies no 67 percent height cut, because that factor already acted on gapBias.
                if (!horizontal) {
                    chartModel2.getDrawing().setScale((float) (chartModel2.getDrawing().getWidth() / valueFactor));
                } else {
                    chartModel2.getDrawing().setScale((float) (chartModel2.getDrawing().getHeight() / valueFactor));
                }
                chartModel2.getDrawing().setLeft(bounds.getX() + (bounds.getWidth() - chartModel2.getDrawing().getWidth()) / 2.0f);
                chartModel2.getDrawing().setTop(bounds.getY() + bounds.getHeight() - (bounds.getHeight() - chartModel2.getDrawing().getHeight()) / 2.0f);
            }
        }
    }

    /**
     * True for the vertical type codes, which make renderCell use stackIndex / xBias as
     * valueFactor so the category count has no effect.
     */
    private static boolean isVerticalType(int nType) {
        switch (nType) {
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
            default:
                return false;
        }
    }

    /**
     * Type codes 3, 4, 5 and 43, for which renderCell's stack count depends on whether the value
     * axis is manual and the chart visible.
     */
    private static boolean isRotatedType(int nType) {
        switch (nType) {
            case 3:
            case 4:
            case 5:
            case 43:
                return true;
            default:
                return false;
        }
    }

    /**
     * Paints the box described by the drawing's width, depth and height, with its base face
     * centred on the drawing's X and Y. Corners are computed for the current octant and the faces
     * are filled, then gridlines for each axis are drawn over the fills. Edges and the outline go
     * on top, and the cross line comes last. Brushes and pens are disposed in finally blocks, so
     * an exception from a fill or line call still releases them before it propagates.
     */
    static void drawCellBorders(Canvas canvas, ChartModel2 chartModel2, boolean horizontal) throws Exception {

        // Nothing is drawn for chart types 45 and 48, or when the model's data labels report
        // hidden.
        if (!(CellShapeRenderer.isSkipType(chartModel2) || chartModel2.getDataLabels().isHidden())) {
            // X and Y centre the base face; each corner layout below is offset symmetrically from
            // them, and the top face sits above.
            float xAt = chartModel2.getDrawing().getX();
            float yAt = chartModel2.getDrawing().getY();
            PointF2 xy = new PointF2(xAt, yAt);
            // The view angle is folded as in renderCell, so 60 degrees becomes 30; angleSection is
            // the 45-degree octant.
            int zAngle = chartModel2.getAngle() % 90;
            if (zAngle >= 45) {
                zAngle = 90 - zAngle;
            }
            int angleSection = chartModel2.getAngle() / 45;
            float pixelWidth = 0.0f;
            float angledPartDepth = 0.0f;
            // Octants 0, 3, 4, 7 and 8 lay the width across the screen and the depth on the slant;
            // every other value swaps the two.
            switch (angleSection) {
                case 0:
                case 3:
                case 4:
                case 7:
                case 8:
                    pixelWidth = chartModel2.getDrawing().getWidth();
                    angledPartDepth = chartModel2.getDrawing().getDepth();
                    break;
                default:
                    pixelWidth = chartModel2.getDrawing().getDepth();
                    angledPartDepth = chartModel2.getDrawing().getWidth();
                    break;
            }
            // The slanted side projects by sin of the folded angle horizontally and by sin of the
            // rotation vertically. Unlike renderCell, the rotation sine keeps its sign here, so a
            // negative rotation flips which way the slant runs vertically.
            float angledPartWidth = angledPartDepth * (float) Math.sin(((double) zAngle * 3.141592653589793d) / 180.0d);
            float angledPartHeight = angledPartDepth * (float) Math.sin(((double) chartModel2.getRotation() * 3.141592653589793d) / 180.0d);
            // Corners 0-3 form the base face, 4-7 the same corners shifted up by the drawing height.
            PointF2[] tops = new PointF2[8];
            // initialize must leave every slot non-null, because the switch calls setters on
            // corners 0 to 3 directly and its default case leaves them as initialized.
            MathUtil.initialize(tops);
            switch (angleSection) {
                // Each case centres the base face on xy, spanning pixelWidth + angledPartWidth
                // across and angledPartHeight vertically. Example for octant 0 with xy (200, 150),
                // pixelWidth 100, angledPartWidth 20 and angledPartHeight 10: corners 0 to 3 are
                // (140, 155), (240, 155), (260, 145) and (160, 145).
                case 0:
                    tops[0].setX(xy.getX() - ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[1].setX(tops[0].getX() + pixelWidth);
                    tops[2].setX(tops[1].getX() + angledPartWidth);
                    tops[3].setX(tops[0].getX() + angledPartWidth);
                    tops[0].setY(xy.getY() + (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY());
                    tops[2].setY(tops[1].getY() - angledPartHeight);
                    tops[3].setY(tops[2].getY());
                    break;
                // In octant 1 the slant is added first from the left corner and y starts half the
                // slant above xy. Octant 2 is laid out the same way but swaps which of corners 0
                // and 1 holds the left end.
                case 1:
                    tops[0].setX(xy.getX() - ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[1].setX(tops[0].getX() + angledPartWidth);
                    tops[2].setX(tops[1].getX() + pixelWidth);
                    tops[3].setX(tops[0].getX() + pixelWidth);
                    tops[0].setY(xy.getY() - (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY() + angledPartHeight);
                    tops[2].setY(tops[1].getY());
                    tops[3].setY(tops[0].getY());
                    break;
                case 2:
                    tops[1].setX(xy.getX() - ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[0].setX(tops[1].getX() + angledPartWidth);
                    tops[2].setX(tops[1].getX() + pixelWidth);
                    tops[3].setX(tops[0].getX() + pixelWidth);
                    tops[0].setY(xy.getY() - (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY() + angledPartHeight);
                    tops[2].setY(tops[1].getY());
                    tops[3].setY(tops[0].getY());
                    break;
                case 3:
                    tops[1].setX(xy.getX() - ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[0].setX(tops[1].getX() + pixelWidth);
                    tops[2].setX(tops[1].getX() + angledPartWidth);
                    tops[3].setX(tops[2].getX() + pixelWidth);
                    tops[0].setY(xy.getY() - (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY());
                    tops[2].setY(tops[1].getY() + angledPartHeight);
                    tops[3].setY(tops[2].getY());
                    break;
                // Octants 4 to 7 mirror octants 0 to 3: they start from xy.x plus half the span
                // and subtract widths instead of adding them.
                case 4:
                    tops[0].setX(xy.getX() + ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[1].setX(tops[0].getX() - pixelWidth);
                    tops[2].setX(tops[1].getX() - angledPartWidth);
                    tops[3].setX(tops[2].getX() + pixelWidth);
                    tops[0].setY(xy.getY() - (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY());
                    tops[2].setY(tops[1].getY() + angledPartHeight);
                    tops[3].setY(tops[2].getY());
                    break;
                case 5:
                    tops[0].setX(xy.getX() + ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[1].setX(tops[0].getX() - angledPartWidth);
                    tops[2].setX(tops[1].getX() - pixelWidth);
                    tops[3].setX(tops[0].getX() - pixelWidth);
                    tops[0].setY(xy.getY() + (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY() - angledPartHeight);
                    tops[2].setY(tops[1].getY());
                    tops[3].setY(tops[0].getY());
                    break;
                case 6:
                    tops[1].setX(xy.getX() + ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[0].setX(tops[1].getX() - angledPartWidth);
                    tops[2].setX(tops[1].getX() - pixelWidth);
                    tops[3].setX(tops[0].getX() - pixelWidth);
                    tops[0].setY(xy.getY() + (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY() - angledPartHeight);
                    tops[2].setY(tops[1].getY());
                    tops[3].setY(tops[0].getY());
                    break;
                case 7:
                    tops[1].setX(xy.getX() + ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[0].setX(tops[1].getX() - pixelWidth);
                    tops[2].setX(tops[1].getX() - angledPartWidth);
                    tops[3].setX(tops[2].getX() - pixelWidth);
                    tops[0].setY(xy.getY() + (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY());
                    tops[2].setY(tops[1].getY() - angledPartHeight);
                    tops[3].setY(tops[2].getY());
                    break;
                // Octant 8, an angle of 360 to 404, repeats the octant 0 layout.
                case 8:
                    tops[0].setX(xy.getX() - ((pixelWidth + angledPartWidth) / 2.0f));
                    tops[1].setX(tops[0].getX() + pixelWidth);
                    tops[2].setX(tops[1].getX() + angledPartWidth);
                    tops[3].setX(tops[0].getX() + angledPartWidth);
                    tops[0].setY(xy.getY() + (angledPartHeight / 2.0f));
                    tops[1].setY(tops[0].getY());
                    tops[2].setY(tops[1].getY() - angledPartHeight);
                    tops[3].setY(tops[2].getY());
                    break;
                default:
                    break;
            }
            // Corners 4 to 7 keep the base x values and subtract the drawing height from y, so
            // with a height of 50 the octant-0 corner (140, 155) becomes (140, 105).
            tops[4].setX(tops[0].getX());
            tops[5].setX(tops[1].getX());
            tops[6].setX(tops[2].getX());
            tops[7].setX(tops[3].getX());
            tops[4].setY(tops[0].getY() - chartModel2.getDrawing().getHeight());
            tops[5].setY(tops[1].getY() - chartModel2.getDrawing().getHeight());
            tops[6].setY(tops[2].getY() - chartModel2.getDrawing().getHeight());
            tops[7].setY(tops[3].getY() - chartModel2.getDrawing().getHeight());
            // Eight new points, one per corner in corner order, are appended to drawing.points.
            // Nothing here clears that list, so each call adds eight more.
            for (int i = 0; i <= 7; i++) {
                PointF2 extTop = new PointF2(tops[i].getX(), tops[i].getY());
                ListHelper.add(chartModel2.getDrawing().points, extTop);
            }
            // A scratch buffer for drawTextLines, refilled before each call. Entries 0 and 1 mark
            // where an axis starts and ends, so swapping them reverses the axis. Each gridline
            // runs from the shifted entry 0 through the shifted entry 2 to the shifted entry 4.
            PointF2[] parallelogramPoints = new PointF2[6];
            MathUtil.initialize(parallelogramPoints);
            // The horizontal layout fills an optional wall, the base face and face 2-3-7-6, then
            // draws gridlines for the secondary and value axes only.
            if (horizontal) {
                // This wall uses the chart's format fill and is drawn at zero rotation too,
                // whereas the non-horizontal path below needs a rotation above zero.
                if (chartModel2.getRotation() >= 0) {
                    Brush2 wallSeriesBrush2 = BrushFactory.createBrush(chartModel2.getFormat().getFill(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[3], tops[7], tops[4]}));
                    try {
                        canvas.fillPolygon(wallSeriesBrush2, new PointF2[]{tops[0], tops[3], tops[7], tops[4]});
                    } finally {
                        if (wallSeriesBrush2 != null) {
                            wallSeriesBrush2.dispose();
                        }
                    }
                }
                // Brush bounds come from boundsOf, the integer bounding rectangle of the face's
                // corners.
                Brush2 topSeriesBrush = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[1], tops[2], tops[3]}));
                try {
                    canvas.fillPolygon(topSeriesBrush, new PointF2[]{tops[0], tops[1], tops[2], tops[3]});
                } finally {
                    if (topSeriesBrush != null) {
                        topSeriesBrush.dispose();
                    }
                }
                Brush2 brush2 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[2], tops[3], tops[7], tops[6]}));
                try {
                    canvas.fillPolygon(brush2, new PointF2[]{tops[2], tops[3], tops[7], tops[6]});
                } finally {
                    if (brush2 != null) {
                        brush2.dispose();
                    }
                }
                // Not reversed, secondary steps run from corner 0 toward corner 1, and each
                // gridline crosses the base face parallel to 0-3 and then rises parallel to 3-7.
                // Reversed starts from corner 1, so values count from the other end.
                if (!chartModel2.getSecondaryAxis().isReversed()) {
                    parallelogramPoints[0] = tops[0];
                    parallelogramPoints[1] = tops[1];
                    parallelogramPoints[2] = tops[3];
                    parallelogramPoints[3] = tops[2];
                    parallelogramPoints[4] = tops[7];
                    parallelogramPoints[5] = tops[6];
                } else {
                    parallelogramPoints[0] = tops[1];
                    parallelogramPoints[1] = tops[0];
                    parallelogramPoints[2] = tops[2];
                    parallelogramPoints[3] = tops[3];
                    parallelogramPoints[4] = tops[6];
                    parallelogramPoints[5] = tops[7];
                }
                CellShapeRenderer.drawTextLines(canvas, chartModel2.getSecondaryAxis(), parallelogramPoints);
                // Value-axis steps climb from corner 0 toward corner 4, and each gridline follows
                // 0-3 and then 3-2 at that height.
                if (!chartModel2.getValueAxis().isReversed()) {
                    parallelogramPoints[0] = tops[0];
                    parallelogramPoints[1] = tops[4];
                    parallelogramPoints[2] = tops[3];
                    parallelogramPoints[3] = tops[7];
                    parallelogramPoints[4] = tops[2];
                    parallelogramPoints[5] = tops[6];
                } else {
                    parallelogramPoints[0] = tops[4];
                    parallelogramPoints[1] = tops[0];
                    parallelogramPoints[2] = tops[7];
                    parallelogramPoints[3] = tops[3];
                    parallelogramPoints[4] = tops[6];
                    parallelogramPoints[5] = tops[2];
                }
                CellShapeRenderer.drawTextLines(canvas, chartModel2.getValueAxis(), parallelogramPoints);
                // drawEdges adds the format-line outline only for positive rotation; the drawing
                // pen then strokes seven box edges over everything drawn so far.
                CellShapeRenderer.drawEdges(canvas, chartModel2, tops, horizontal);
                Pen2 blackPen = FontFactory.createPen(chartModel2.getDrawing().getPen());
                try {
                    canvas.drawLine(blackPen, tops[0], tops[1]);
                    canvas.drawLine(blackPen, tops[1], tops[2]);
                    canvas.drawLine(blackPen, tops[2], tops[3]);
                    canvas.drawLine(blackPen, tops[0], tops[3]);
                    canvas.drawLine(blackPen, tops[2], tops[6]);
                    canvas.drawLine(blackPen, tops[6], tops[7]);
                    canvas.drawLine(blackPen, tops[7], tops[3]);
                } finally {
                    if (blackPen != null) {
                        blackPen.dispose();
                    }
                }
            } else {
                // In the non-horizontal layout the base face takes the format fill only for
                // positive rotation. The octant then picks two side faces and draws gridlines for
                // three axes.
                if (chartModel2.getRotation() > 0) {
                    Brush2 wallSeriesBrush22 = BrushFactory.createBrush(chartModel2.getFormat().getFill(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[1], tops[2], tops[3]}));
                    try {
                        canvas.fillPolygon(wallSeriesBrush22, new PointF2[]{tops[0], tops[1], tops[2], tops[3]});
                    } finally {
                        if (wallSeriesBrush22 != null) {
                            wallSeriesBrush22.dispose();
                        }
                    }
                }
                // One pen from the drawing serves the seven outline lines of whichever octant
                // applies; the outer finally disposes it even if a drawing call throws.
                Pen2 pen = FontFactory.createPen(chartModel2.getDrawing().getPen());
                try {
                    switch (angleSection) {
                        case 0:
                        case 1:
                        case 8:
                            // For octants 0, 1 and 8 the brushes take their bounds from
                            // BitmapDecoder.createPathBrush on a path of each face rather than
                            // from boundsOf. The filled faces are 0-3-7-4 and 2-3-7-6.
                            GraphicsPath2 path = new GraphicsPath2();
                            path.addPolygon(new PointF2[]{tops[0], tops[3], tops[7], tops[4]});
                            Brush2 wallSeriesBrush3 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), BitmapDecoder.createPathBrush(path));
                            try {
                                canvas.fillPolygon(wallSeriesBrush3, new PointF2[]{tops[0], tops[3], tops[7], tops[4]});
                            } finally {
                                if (wallSeriesBrush3 != null) {
                                    wallSeriesBrush3.dispose();
                                }
                            }
                            GraphicsPath2 path2 = new GraphicsPath2();
                            path2.addPolygon(new PointF2[]{tops[2], tops[3], tops[7], tops[6]});
                            Brush2 frontSeriesBrush2 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), BitmapDecoder.createPathBrush(path2));
                            try {
                                canvas.fillPolygon(frontSeriesBrush2, new PointF2[]{tops[2], tops[3], tops[7], tops[6]});
                            } finally {
                                if (frontSeriesBrush2 != null) {
                                    frontSeriesBrush2.dispose();
                                }
                            }
                            // Here the secondary axis steps up from corner 0 to corner 4 and the
                            // value axis runs from corner 0 to corner 1, the reverse of the
                            // horizontal layout's pairing.
                            if (!chartModel2.getSecondaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[4];
                                parallelogramPoints[2] = tops[3];
                                parallelogramPoints[3] = tops[7];
                                parallelogramPoints[4] = tops[2];
                                parallelogramPoints[5] = tops[6];
                            } else {
                                parallelogramPoints[0] = tops[4];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[7];
                                parallelogramPoints[3] = tops[3];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[2];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getSecondaryAxis(), parallelogramPoints);
                            if (!chartModel2.getValueAxis().isReversed()) {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[1];
                                parallelogramPoints[2] = tops[3];
                                parallelogramPoints[3] = tops[2];
                                parallelogramPoints[4] = tops[7];
                                parallelogramPoints[5] = tops[6];
                            } else {
                                parallelogramPoints[0] = tops[1];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[2];
                                parallelogramPoints[3] = tops[3];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[7];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getValueAxis(), parallelogramPoints);
                            // The tertiary axis steps from corner 1 toward corner 2, and each
                            // gridline crosses the base face parallel to 1-0 and then rises
                            // parallel to 0-4.
                            if (!chartModel2.getTertiaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[1];
                                parallelogramPoints[1] = tops[2];
                                parallelogramPoints[2] = tops[0];
                                parallelogramPoints[3] = tops[3];
                                parallelogramPoints[4] = tops[4];
                                parallelogramPoints[5] = tops[7];
                            } else {
                                parallelogramPoints[0] = tops[2];
                                parallelogramPoints[1] = tops[1];
                                parallelogramPoints[2] = tops[3];
                                parallelogramPoints[3] = tops[0];
                                parallelogramPoints[4] = tops[7];
                                parallelogramPoints[5] = tops[4];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getTertiaryAxis(), parallelogramPoints);
                            CellShapeRenderer.drawEdges(canvas, chartModel2, tops, horizontal);
                            canvas.drawLine(pen, tops[0], tops[4]);
                            canvas.drawLine(pen, tops[3], tops[7]);
                            canvas.drawLine(pen, tops[2], tops[6]);
                            canvas.drawLine(pen, tops[0], tops[3]);
                            canvas.drawLine(pen, tops[3], tops[2]);
                            canvas.drawLine(pen, tops[7], tops[4]);
                            canvas.drawLine(pen, tops[7], tops[6]);
                            break;
                        // Octants 2 and 3 fill faces 0-3-7-4 and 0-1-5-4 with brushes bounded by
                        // boundsOf. Their value gridlines start from corner 3 and their tertiary
                        // gridlines from corner 1.
                        case 2:
                        case 3:
                            Brush2 wallSeriesBrush2 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[3], tops[7], tops[4]}));
                            try {
                                canvas.fillPolygon(wallSeriesBrush2, new PointF2[]{tops[0], tops[3], tops[7], tops[4]});
                            } finally {
                                if (wallSeriesBrush2 != null) {
                                    wallSeriesBrush2.dispose();
                                }
                            }
                            Brush2 side1Brush = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[1], tops[5], tops[4]}));
                            try {
                                canvas.fillPolygon(side1Brush, new PointF2[]{tops[0], tops[1], tops[5], tops[4]});
                            } finally {
                                if (side1Brush != null) {
                                    side1Brush.dispose();
                                }
                            }
                            if (!chartModel2.getSecondaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[1];
                                parallelogramPoints[1] = tops[5];
                                parallelogramPoints[2] = tops[0];
                                parallelogramPoints[3] = tops[4];
                                parallelogramPoints[4] = tops[3];
                                parallelogramPoints[5] = tops[7];
                            } else {
                                parallelogramPoints[0] = tops[5];
                                parallelogramPoints[1] = tops[1];
                                parallelogramPoints[2] = tops[4];
                                parallelogramPoints[3] = tops[0];
                                parallelogramPoints[4] = tops[7];
                                parallelogramPoints[5] = tops[3];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getSecondaryAxis(), parallelogramPoints);
                            if (!chartModel2.getValueAxis().isReversed()) {
                                parallelogramPoints[0] = tops[3];
                                parallelogramPoints[1] = tops[2];
                                parallelogramPoints[2] = tops[0];
                                parallelogramPoints[3] = tops[1];
                                parallelogramPoints[4] = tops[4];
                                parallelogramPoints[5] = tops[5];
                            } else {
                                parallelogramPoints[0] = tops[2];
                                parallelogramPoints[1] = tops[3];
                                parallelogramPoints[2] = tops[1];
                                parallelogramPoints[3] = tops[0];
                                parallelogramPoints[4] = tops[5];
                                parallelogramPoints[5] = tops[4];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getValueAxis(), parallelogramPoints);
                            if (!chartModel2.getTertiaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[1];
                                parallelogramPoints[1] = tops[2];
                                parallelogramPoints[2] = tops[0];
                                parallelogramPoints[3] = tops[3];
                                parallelogramPoints[4] = tops[4];
                                parallelogramPoints[5] = tops[7];
                            } else {
                                parallelogramPoints[0] = tops[2];
                                parallelogramPoints[1] = tops[1];
                                parallelogramPoints[2] = tops[3];
                                parallelogramPoints[3] = tops[0];
                                parallelogramPoints[4] = tops[7];
                                parallelogramPoints[5] = tops[4];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getTertiaryAxis(), parallelogramPoints);
                            CellShapeRenderer.drawEdges(canvas, chartModel2, tops, horizontal);
                            canvas.drawLine(pen, tops[0], tops[4]);
                            canvas.drawLine(pen, tops[3], tops[7]);
                            canvas.drawLine(pen, tops[1], tops[5]);
                            canvas.drawLine(pen, tops[0], tops[3]);
                            canvas.drawLine(pen, tops[0], tops[1]);
                            canvas.drawLine(pen, tops[7], tops[4]);
                            canvas.drawLine(pen, tops[4], tops[5]);
                            break;
                        // Octants 4 and 5 fill faces 0-1-5-4 and 1-2-6-5, and the tertiary axis
                        // steps from corner 3 toward corner 0.
                        case 4:
                        case 5:
                            Brush2 side1Brush2 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[0], tops[1], tops[5], tops[4]}));
                            try {
                                canvas.fillPolygon(side1Brush2, new PointF2[]{tops[0], tops[1], tops[5], tops[4]});
                            } finally {
                                if (side1Brush2 != null) {
                                    side1Brush2.dispose();
                                }
                            }
                            Brush2 side2Brush = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[1], tops[2], tops[6], tops[5]}));
                            try {
                                canvas.fillPolygon(side2Brush, new PointF2[]{tops[1], tops[2], tops[6], tops[5]});
                            } finally {
                                if (side2Brush != null) {
                                    side2Brush.dispose();
                                }
                            }
                            if (!chartModel2.getSecondaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[4];
                                parallelogramPoints[2] = tops[1];
                                parallelogramPoints[3] = tops[5];
                                parallelogramPoints[4] = tops[2];
                                parallelogramPoints[5] = tops[6];
                            } else {
                                parallelogramPoints[0] = tops[4];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[5];
                                parallelogramPoints[3] = tops[1];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[2];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getSecondaryAxis(), parallelogramPoints);
                            if (!chartModel2.getValueAxis().isReversed()) {
                                parallelogramPoints[0] = tops[3];
                                parallelogramPoints[1] = tops[2];
                                parallelogramPoints[2] = tops[0];
                                parallelogramPoints[3] = tops[1];
                                parallelogramPoints[4] = tops[4];
                                parallelogramPoints[5] = tops[5];
                            } else {
                                parallelogramPoints[0] = tops[2];
                                parallelogramPoints[1] = tops[3];
                                parallelogramPoints[2] = tops[1];
                                parallelogramPoints[3] = tops[0];
                                parallelogramPoints[4] = tops[5];
                                parallelogramPoints[5] = tops[4];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getValueAxis(), parallelogramPoints);
                            if (!chartModel2.getTertiaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[3];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[2];
                                parallelogramPoints[3] = tops[1];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[5];
                            } else {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[3];
                                parallelogramPoints[2] = tops[1];
                                parallelogramPoints[3] = tops[2];
                                parallelogramPoints[4] = tops[5];
                                parallelogramPoints[5] = tops[6];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getTertiaryAxis(), parallelogramPoints);
                            CellShapeRenderer.drawEdges(canvas, chartModel2, tops, horizontal);
                            canvas.drawLine(pen, tops[0], tops[4]);
                            canvas.drawLine(pen, tops[1], tops[5]);
                            canvas.drawLine(pen, tops[2], tops[6]);
                            canvas.drawLine(pen, tops[0], tops[1]);
                            canvas.drawLine(pen, tops[1], tops[2]);
                            canvas.drawLine(pen, tops[4], tops[5]);
                            canvas.drawLine(pen, tops[5], tops[6]);
                            break;
                        // Octants 6 and 7 fill faces 1-2-6-5 and 2-3-7-6, and the secondary axis
                        // steps from corner 3 toward corner 7.
                        case 6:
                        case 7:
                            Brush2 side2Brush2 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[1], tops[2], tops[6], tops[5]}));
                            try {
                                canvas.fillPolygon(side2Brush2, new PointF2[]{tops[1], tops[2], tops[6], tops[5]});
                            } finally {
                                if (side2Brush2 != null) {
                                    side2Brush2.dispose();
                                }
                            }
                            Brush2 frontSeriesBrush22 = BrushFactory.createBrush(chartModel2.getDrawing().getBrush(), CellShapeRenderer.boundsOf(new PointF2[]{tops[2], tops[3], tops[7], tops[6]}));
                            try {
                                canvas.fillPolygon(frontSeriesBrush22, new PointF2[]{tops[2], tops[3], tops[7], tops[6]});
                            } finally {
                                if (frontSeriesBrush22 != null) {
                                    frontSeriesBrush22.dispose();
                                }
                            }
                            if (!chartModel2.getSecondaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[3];
                                parallelogramPoints[1] = tops[7];
                                parallelogramPoints[2] = tops[2];
                                parallelogramPoints[3] = tops[6];
                                parallelogramPoints[4] = tops[1];
                                parallelogramPoints[5] = tops[5];
                            } else {
                                parallelogramPoints[0] = tops[7];
                                parallelogramPoints[1] = tops[3];
                                parallelogramPoints[2] = tops[6];
                                parallelogramPoints[3] = tops[2];
                                parallelogramPoints[4] = tops[5];
                                parallelogramPoints[5] = tops[1];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getSecondaryAxis(), parallelogramPoints);
                            if (!chartModel2.getValueAxis().isReversed()) {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[1];
                                parallelogramPoints[2] = tops[3];
                                parallelogramPoints[3] = tops[2];
                                parallelogramPoints[4] = tops[7];
                                parallelogramPoints[5] = tops[6];
                            } else {
                                parallelogramPoints[0] = tops[1];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[2];
                                parallelogramPoints[3] = tops[3];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[7];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getValueAxis(), parallelogramPoints);
                            if (!chartModel2.getTertiaryAxis().isReversed()) {
                                parallelogramPoints[0] = tops[3];
                                parallelogramPoints[1] = tops[0];
                                parallelogramPoints[2] = tops[2];
                                parallelogramPoints[3] = tops[1];
                                parallelogramPoints[4] = tops[6];
                                parallelogramPoints[5] = tops[5];
                            } else {
                                parallelogramPoints[0] = tops[0];
                                parallelogramPoints[1] = tops[3];
                                parallelogramPoints[2] = tops[1];
                                parallelogramPoints[3] = tops[2];
                                parallelogramPoints[4] = tops[5];
                                parallelogramPoints[5] = tops[6];
                            }
                            CellShapeRenderer.drawTextLines(canvas, chartModel2.getTertiaryAxis(), parallelogramPoints);
                            CellShapeRenderer.drawEdges(canvas, chartModel2, tops, horizontal);
                            canvas.drawLine(pen, tops[3], tops[7]);
                            canvas.drawLine(pen, tops[1], tops[5]);
                            canvas.drawLine(pen, tops[2], tops[6]);
                            canvas.drawLine(pen, tops[2], tops[3]);
                            canvas.drawLine(pen, tops[1], tops[2]);
                            canvas.drawLine(pen, tops[6], tops[7]);
                            canvas.drawLine(pen, tops[5], tops[6]);
                            break;
                        // Any other octant value gets only the optional base fill before this
                        // switch and the cross line after it.
                        default:
                            break;
                    }
                } finally {
                    if (pen != null) {
                        pen.dispose();
                    }
                }
            }
            // Line where the secondary axis crosses the value axis.
            int crossOffset = CellShapeRenderer.measureOffset(chartModel2.getSecondaryAxis(), horizontal);
            // A zero offset draws nothing, and that includes any offset under one pixel after
            // measureOffset truncates. Corners 2 and 3 from PlotCorners anchor the line.
            // Horizontal charts get an upright line as tall as the drawing, moved right by the
            // offset; other charts get the edge from corner 2 to corner 3 lifted by the offset.
            if (crossOffset != 0) {
                PointF2[] corners = PlotCorners.compute(chartModel2);
                if (horizontal) {
                    FontFactory.drawLine(canvas, corners[2].getX() + crossOffset, corners[2].getY(), corners[2].getX() + crossOffset, corners[2].getY() - chartModel2.getDrawing().getHeight(), chartModel2.getValueAxis().getAxisLine());
                } else {
                    FontFactory.drawLine(canvas, corners[2].getX(), corners[2].getY() - crossOffset, corners[3].getX(), corners[3].getY() - crossOffset, chartModel2.getValueAxis().getAxisLine());
                }
            }
        }
    }

    /**
     * Outlines one face with the chart's format line pen, and only when the rotation is above
     * zero. It draws face 0-3-7-4 for horizontal charts and the base face 0-1-2-3 otherwise.
     * Callers invoke it after the gridlines, so this outline sits over them.
     */
    private static void drawEdges(Canvas canvas, ChartModel2 chartModel2, PointF2[] tops, boolean horizontal) {
        Pen2 pen = FontFactory.createPen(chartModel2.getFormat().getLine());
        try {
            if (chartModel2.getRotation() > 0) {
                if (horizontal) {
                    canvas.drawLine(pen, tops[0], tops[3]);
                    canvas.drawLine(pen, tops[3], tops[7]);
                    canvas.drawLine(pen, tops[7], tops[4]);
                    canvas.drawLine(pen, tops[4], tops[0]);
                } else {
                    canvas.drawLine(pen, tops[0], tops[1]);
                    canvas.drawLine(pen, tops[1], tops[2]);
                    canvas.drawLine(pen, tops[2], tops[3]);
                    canvas.drawLine(pen, tops[3], tops[0]);
                }
            }
        } finally {
            if (pen != null) {
                pen.dispose();
            }
        }
    }

    /**
     * Draws major and then minor gridlines for one axis across the faces given in points.
     * Positions are linear: the vector from points[0] to points[1] covers the full axis range, so
     * a value v lands at points[0] + (v - min) * that vector / range. Each line uses the axis's
     * major or minor border style through FontFactory.drawBorderSegment.
     */
    private static void drawTextLines(Canvas canvas, Axis axis, PointF2[] points) {
        ChartModel2 chartModel2 = axis.getModel();
        int nIndex = axis.getIndex();
        // On log axes, MathUtil.fromLog converts the bounds and intervals before any spacing is
        // computed, and the linear interpolation below then runs on the converted values.
        double axisMax = axis.isLogScale() ? MathUtil.fromLog(axis.getMax()) : axis.getMax();
        double axisMin = axis.isLogScale() ? MathUtil.fromLog(axis.getMin()) : axis.getMin();
        double majorInterval = axis.isLogScale() ? MathUtil.fromLog(axis.getMajorInterval()) : axis.getMajorInterval();
        double minorInterval = axis.isLogScale() ? MathUtil.fromLog(axis.getMinorInterval()) : axis.getMinorInterval();
        double axisRange;
        // Kind 0 with scale kind 2 measures the range in StackIndex steps plus one; every other
        // axis uses max - min.
        if (axis.getKind() == 0 && axis.getScaleKind() == 2) {
            axisRange = StackIndex.indexOf(nIndex, (int) axisMax, (int) axisMin, chartModel2.getSeriesCount()) + 1;
        } else {
            axisRange = axisMax - axisMin;
        }
        // These are pixels per axis unit in each screen direction. Example: min 0, max 100 and
        // points[1] 200 pixels right of points[0] give 2 in x and 0 in y.
        double xIntervalFactor = ((double) (points[1].getX() - points[0].getX())) / axisRange;
        double yIntervalFactor = ((double) (points[1].getY() - points[0].getY())) / axisRange;
        // The major pass runs only when its border style is shown and the interval is positive;
        // with a zero interval the numeric loop would never advance.
        if (axis.getMajorBorder().isShown() && majorInterval > 0.0d) {
            double value;
            // Numeric axes start one interval above min, so no line is drawn at min itself. The
            // stacked path asks StackIndex for the first step from min using the stack offset.
            if (axis.getKind() != 0 || axis.getScaleKind() != 2) {
                value = axisMin + majorInterval;
            } else {
                value = (double) StackIndex.indexOf(axis.getIndex(), axis.getStackOffset(), (int) majorInterval, (int) axisMin, chartModel2.getSeriesCount());
            }
            PointF2 topPoint = MathUtil.clone(points[0]);
            PointF2 rightPoint = MathUtil.clone(points[2]);
            PointF2 bottomPoint = MathUtil.clone(points[4]);
            // Lines are drawn up to and including max. Continuing the example with interval 25,
            // the values 25, 50, 75 and 100 land 50, 100, 150 and 200 pixels from points[0].
            while (value <= axisMax || (axis.getKind() == 0 && axis.getScaleKind() == 2 && value <= axisMax)) {
                if (axis.getKind() == 0 && axis.getScaleKind() == 2) {
                    axisRange = (double) StackIndex.indexOf(nIndex, (int) value, (int) axisMin, chartModel2.getSeriesCount());
                } else {
                    axisRange = value - axisMin;
                }
                // The three cloned points are reused on every pass but repositioned from the
                // original entries each time, so offsets never accumulate from one line to the
                // next.
                topPoint.setX(points[0].getX() + ((float) (xIntervalFactor * axisRange)));
                topPoint.setY(points[0].getY() + ((float) (yIntervalFactor * axisRange)));
                rightPoint.setX(points[2].getX() + ((float) (xIntervalFactor * axisRange)));
                rightPoint.setY(points[2].getY() + ((float) (yIntervalFactor * axisRange)));
                bottomPoint.setX(points[4].getX() + ((float) (xIntervalFactor * axisRange)));
                bottomPoint.setY(points[4].getY() + ((float) (yIntervalFactor * axisRange)));
                FontFactory.drawBorderSegment(canvas, topPoint, rightPoint, axis.getMajorBorder());
                FontFactory.drawBorderSegment(canvas, rightPoint, bottomPoint, axis.getMajorBorder());
                // The stacked path gets its next value from StackIndex with the current value as
                // the base; the numeric path adds the interval.
                if (axis.getKind() == 0 && axis.getScaleKind() == 2) {
                    value = (double) StackIndex.indexOf(axis.getIndex(), axis.getStackOffset(), (int) majorInterval, (int) value, chartModel2.getSeriesCount());
                } else {
                    value += majorInterval;
                }
            }
        }
        // The minor pass mirrors the major pass with the minor interval and border style. Nothing
        // removes lines the two passes share, so at a value such as 25 with intervals 5 and 25
        // both a minor and a major line are drawn.
        if (axis.getMinorBorder().isShown() && minorInterval > 0.0d) {
            double value2;
            if (axis.getKind() != 0 || axis.getScaleKind() != 2) {
                value2 = axisMin + minorInterval;
            } else {
                // The minor pass uses getStackLimit where the major pass uses getStackOffset.
                value2 = (double) StackIndex.indexOf(axis.getIndex(), axis.getStackLimit(), (int) minorInterval, (int) axisMin, chartModel2.getSeriesCount());
            }
            PointF2 topPoint2 = MathUtil.clone(points[0]);
            PointF2 rightPoint2 = MathUtil.clone(points[2]);
            PointF2 bottomPoint2 = MathUtil.clone(points[4]);
            while (value2 <= axisMax || (axis.getKind() == 0 && axis.getScaleKind() == 2 && value2 <= axisMax)) {
                if (axis.getKind() == 0 && axis.getScaleKind() == 2) {
                    axisRange = (double) StackIndex.indexOf(nIndex, (int) value2, (int) axisMin, chartModel2.getSeriesCount());
                } else {
                    axisRange = value2 - axisMin;
                }
                topPoint2.setX(points[0].getX() + ((float) (xIntervalFactor * axisRange)));
                topPoint2.setY(points[0].getY() + ((float) (yIntervalFactor * axisRange)));
                rightPoint2.setX(points[2].getX() + ((float) (xIntervalFactor * axisRange)));
                rightPoint2.setY(points[2].getY() + ((float) (yIntervalFactor * axisRange)));
                bottomPoint2.setX(points[4].getX() + ((float) (xIntervalFactor * axisRange)));
                bottomPoint2.setY(points[4].getY() + ((float) (yIntervalFactor * axisRange)));
                FontFactory.drawBorderSegment(canvas, topPoint2, rightPoint2, axis.getMinorBorder());
                FontFactory.drawBorderSegment(canvas, rightPoint2, bottomPoint2, axis.getMinorBorder());
                if (axis.getKind() == 0 && axis.getScaleKind() == 2) {
                    value2 = (double) StackIndex.indexOf(axis.getIndex(), axis.getStackLimit(), (int) minorInterval, (int) value2, axis.getModel().getSeriesCount());
                } else {
                    // This adds the converted minorInterval, the same value the test above checks.
                    value2 += minorInterval;
                }
            }
        }
    }

    /**
     * Converts the axis crossing value into pixels along the drawing: the share of the range from
     * min to the crossing (from max when reversed), times the drawing height, or its width when
     * horizontal. Example: min 0, max 100, crossing 25 and height 200 give 50, or 150 when
     * reversed. The int cast truncates toward zero.
     */
    private static int measureOffset(Axis axis, boolean horizontal) {
        ChartModel2 chartModel2 = axis.getModel();
        double crossesAt = axis.isLogScale() ? MathUtil.fromLog(axis.getCrossesAt()) : axis.getCrossesAt();
        double axisMax = axis.isLogScale() ? MathUtil.fromLog(axis.getMax()) : axis.getMax();
        double axisMin = axis.isLogScale() ? MathUtil.fromLog(axis.getMin()) : axis.getMin();
        double crossOffset = axis.isReversed() ? axisMax - crossesAt : crossesAt - axisMin;
        float vSize = chartModel2.getDrawing().getHeight();
        if (horizontal) {
            vSize = chartModel2.getDrawing().getWidth();
        }
        return (int) ((crossOffset / (axisMax - axisMin)) * ((double) vSize));
    }

    /**
     * Chart types 45 and 48 make both renderCell and drawCellBorders return without doing
     * anything.
     */
    private static boolean isSkipType(ChartModel2 chartModel2) {
        switch (chartModel2.getChartType()) {
            case 45:
            case 48:
                return true;
            default:
                return false;
        }
    }

    /**
     * Type codes 3, 17, 27, 34, 43 and 56, for which renderCell uses stackIndex / (categoryCount *
     * xBias) as valueFactor. Unlike the other type tests, this one is visible to the rest of the
     * package.
     */
    static boolean isAngledType(ChartModel2 chartModel2) {
        switch (chartModel2.getChartType()) {
            case 3:
            case 17:
            case 27:
            case 34:
            case 43:
            case 56:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the integer bounding box of the points, which sizes the face brushes. Example:
     * (10.7, 5) and (30.2, 20) give x 10, y 5, width (int) 19.5 = 19 and height 15. Every caller
     * in this class passes four corners.
     */
    private static RectangleF2 boundsOf(PointF2[] points) {
        // The minima start at a large value so the first point replaces them. The maxima start at
        // 0, so if every point lies left of or above the origin, the right or bottom edge stays at
        // 0.
        float fUpmostY = 2.14748365E9f;
        float fDownmostY = 0.0f;
        float fLeftmostX = 2.14748365E9f;
        float fRightmostX = 0.0f;
        for (int i = 0; i < points.length; i++) {
            PointF2 point = points[i];
            if (point.getX() < fLeftmostX) {
                fLeftmostX = point.getX();
            }
            if (point.getX() > fRightmostX) {
                fRightmostX = point.getX();
            }
            if (point.getY() < fUpmostY) {
                fUpmostY = point.getY();
            }
            if (point.getY() > fDownmostY) {
                fDownmostY = point.getY();
            }
        }
        return new RectangleF2((int) fLeftmostX, (int) fUpmostY, (int) (fRightmostX - fLeftmostX), (int) (fDownmostY - fUpmostY));
    }
}
