/*
 * Sizes the plot box of a 3D chart and then paints its floor, walls, grid lines and edges onto the
 * canvases of a ChartView. layoutBars reads the view's perspective, the gap settings of the first
 * series' group, the category and series counts and both rotation angles, and writes width,
 * height, depth, left and bottom into the view's plot box. layoutWalls reads that plot box and its
 * origin back, projects eight corner points for the current Y-rotation octant, fills the floor,
 * side and back wall polygons, and passes a six-point corner set per present axis to drawGridLines
 * before stroking edges and outlines. The plot box is the state shared between the two layout
 * methods, so its width, height and depth must be set before the walls are laid out.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.render.chart.drawing.ms.System.ArrayHelper;
import com.belvovio.parser.internal.render.chart.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.render.chart.drawing.ms.System.ObjectUtils;

/**
 * Calculates the layout of the bars and of the walls of a 3D chart.
 */
class ChartWallLayout extends ObservableBase {

    /**
     * Holds no fields; every layout method is static and works only on the ChartView passed in.
     */
    public ChartWallLayout() {
    }

    /**
     * Layouts bars in plot area. Depending on chart type bars could be very small or very large.
     * @param bounds Plot area bounds.
     * @param flipped Whether the chart is laid out flipped.
     */
    static void layoutBars(Rectangle2 bounds, boolean flipped, ChartView view) {
        
        // Types 27 and 30 leave the plot box untouched, and layoutWalls skips them the same way.
        if (isHiddenType(view.getChart().getType())) {
            return;
        }
        
        // Turns percent settings into fractions, e.g. a perspective of 30 gives 0.3.
        double perspectivePercent = (double)(view.getPerspectivePercent()) / 100;
        // The gaps are masked to their low 16 bits, read as unsigned and scaled by 100, e.g. 150
        // gives 1.5; both are read from the first series' group, so at least one series must
        // exist.
        double gapDepth = (view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0F;
        double gapWidth = ((double)(view.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth() & 0xffff)) / 100;
        int categoryCount = ChartView.getMaxCategoryCount(view.getSeriesList());
        int seriesCount = (view.getSeriesList()).size();
        // Bar-shape types are sized as one series wide, whatever the real series count.
        if (isBarShapeType(view.getChart().getType())) {
            seriesCount = 1;
        }

        // Depth is the number of category slots along the depth direction, by default the largest
        // category count over all series.
        int depth = categoryCount;
        // category axis type 1 is the date axis
        if ((view.getCategoryAxis().getAxis()).getCategoryAxisType() == 1) {
            if (isDoughnutType(view.getChart().getType())) {
                depth = view.getCategoryAxis().getPointCount();
            } else {
                // On a date axis the depth is the inclusive count of base units from min to max,
                // hence the + 1.
                depth = DateTime.diffDateUnits(((view.getCategoryAxis().getAxis())).getBaseUnitScale(),
                        ObjectCasts.toInt32(Double.valueOf(view.getCategoryAxis().getMaxValue()), 14),
                        ObjectCasts.toInt32(Double.valueOf(view.getCategoryAxis().getMinValue()), 14), false) + 1;
            }
        } else if (isDoughnutType(view.getChart().getType())) {
            // Doughnut-type charts on a non-date axis get their depth from the axis' own category
            // count.
            depth = ChartAxis.countCategories(view.getCategoryAxis(), categoryCount);
        }

        double depthPlaneOffset = 0;
        double cosAlpha = 0;
        if (!isAreaOrLineType(view.getChart().getType())) {
            // cosAlpha is the ratio of plot width to plot depth, not a cosine. Example: depth 4, 2
            // series, gapWidth 1.5, perspective 0.3, gapDepth 1.5 gives 4 * 3.5 / (0.3 + 0.45) =
            // 18.67, so the box will be about 18.67 times wider than deep.
            cosAlpha = depth * (seriesCount + gapWidth) / (perspectivePercent + gapDepth * perspectivePercent);
        } else {
            // Area and line types ignore both gaps: 4 categories, 2 series and perspective 0.3
            // give 4 / 0.6 = 6.67.
            cosAlpha = (double)depth / (seriesCount * perspectivePercent);
        }
        // Despite its name, cos1 is |sin(rotationX)|, the share of the depth that shows up
        // vertically.
        double cos1 = MathHelper.abs(MathHelper.sin(view.getRotationX() * 3.141592653589793 / 180));
        // Folds the Y rotation into 0..45 by mirroring about 45 within each quarter turn: 60
        // becomes 30, 100 becomes 10, 135 becomes 45.
        int rotY_cur = view.getRotationY() % 90;
        rotY_cur = rotY_cur < 45 ? rotY_cur : 90 - rotY_cur;
        double sin2 = MathHelper.sin(rotY_cur * 3.141592653589793 / 180);
        // Octant index 0..8; rotation 360 gives 8, which is handled with 0.
        int rotY_case = view.getRotationY() / 45;

        float bar3DWidthRatio = 1.0f;
        // A single series of type 6, 10, 14 or 18 gets its final plot height cut to 67 percent.
        if (view.getSeriesList().size() == 1 
            && (view.getChart().getType() == 6 
                || view.getChart().getType() == 14 
                || view.getChart().getType() == 10
                || view.getChart().getType() == 18)) {
            bar3DWidthRatio = 0.67f;
        }

        // l and l1 are two candidate plot widths, one limited by the horizontal spread of the
        // depth and one by its vertical spread; l2 and l3 are their heights at the bounds' aspect
        // ratio.
        double l = 0, l1 = 0, l2 = 0, l3 = 0;
        switch (rotY_case) {
            // case 0 - from 0 to 45
            // 8 - from 360 to 315
            case 0:
            case 8:
            case 3:
            case 4:
            case 7:
                // Example, not flipped: bounds 400x300, sin2 0.5, cos1 0.5, cosAlpha 10 gives l =
                // 400 / 1.05 = 380.95 and l1 = 120000 / 320 = 375.
                if (!flipped) {
                    l = (double)bounds.getWidth() / (1 + sin2 / cosAlpha);
                    l1 = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * cos1 / cosAlpha + bounds.getHeight());
                } else {
                    // When flipped the depth follows the height, so the roles of sin2 and cos1
                    // change places between the two candidates.
                    l = (double)(bounds.getWidth() * bounds.getWidth()) / (bounds.getHeight() * sin2 / cosAlpha + bounds.getWidth());
                    l1 = bounds.getWidth() / (1 + cos1 / cosAlpha);
                }
                break;
            case 1:
            case 2:
            case 5:
            case 6:
                // In these octants sin2 is not divided by cosAlpha, and the flipped flag has no
                // effect.
                l = bounds.getWidth() / ((1.0 / cosAlpha) + sin2);
                l1 = bounds.getHeight() * bounds.getWidth() / (bounds.getWidth() * cos1 + bounds.getHeight());
                break;
        }
        // Scales each candidate width by height / width so each pair keeps the aspect ratio of the
        // bounds.
        l2 = l * bounds.getHeight() / bounds.getWidth();
        l3 = l1 * bounds.getHeight() / bounds.getWidth();

        // Keeps the pair with the smaller height, the one that meets both limits. In the example
        // l2 = 285.7 and l3 = 281.25, so the box is 375 x 281.25.
        if (l2 < l3) {
            view.getPlotBox().setWidth((float) l);
            view.getPlotBox().setHeight((float) l2);
        } else {
            view.getPlotBox().setWidth((float) l1);
            view.getPlotBox().setHeight((float) l3);
        }
        // The ratio is applied after the choice above, so it only shrinks the box and never makes
        // it overflow the bounds.
        view.getPlotBox().setHeight(view.getPlotBox().getHeight() * bar3DWidthRatio); // reduce bar size by the width ratio
        // calculate bar depth
        view.getPlotBox().setDepth(!flipped ? (float) (view.getPlotBox().getWidth() / cosAlpha) : (float) (view.getPlotBox().getHeight() / cosAlpha));

        // Centres the box horizontally inside the bounds.
        view.getPlotBox().setLeft(bounds.getX() + ((bounds.getWidth() - view.getPlotBox().getWidth()) / 2));
        // Bottom is the larger y of the box, so y grows downward. Example: y 0, bounds height 300,
        // box height 281.25 gives bottom 300 - 9.375 = 290.625, leaving equal margins above and
        // below.
        view.getPlotBox().setBottom(bounds.getY() + bounds.getHeight() - ((bounds.getHeight() - view.getPlotBox().getHeight()) / 2));
    }

    /**
     * Chart type codes for which layoutBars counts one series in the width ratio.
     */
    private static boolean isBarShapeType(int chartType) {
        switch (chartType) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 16:
            case 17:
            case 36:
            case 37:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
                return true;
        }
        return false;
    }
    /**
     * Chart type codes for which layoutBars takes the depth from the category axis instead of the
     * series' category count.
     */
    private static boolean isDoughnutType(int chartType) {
        switch (chartType) {
            case 25:
            case 50:
            case 51:
            case 52:
                return true;
        }
        return false;
    }

    /**
     * Fills the walls of the chart and draws their grid lines and edges.
     * @param flipped Whether the chart is laid out flipped.
     */
    static void layoutWalls(boolean flipped, ChartView view) {

        // Types 27 and 30 get no walls, matching the early return in layoutBars.
        if (isHiddenType(view.getChart().getType())) {
            return;
        }

        // The plot box origin is the centre the wall corners are laid out around.
        float x1 = view.getPlotBox().getOriginX();
        float y1 = view.getPlotBox().getOriginY();

        PointF2 pt = new PointF2(x1, y1);

        // Same folding and octant index as in layoutBars, so both methods agree on the projection.
        int rotY_cur = view.getRotationY() % 90;
        rotY_cur = rotY_cur < 45 ? rotY_cur : 90 - rotY_cur;
        int rotY_case = view.getRotationY() / 45;

        float width;
        float depth;
        // In octants 1, 2, 5 and 6 the box is turned so that its depth runs across the screen, so
        // width and depth change places for the projection.
        switch(rotY_case) {
            case 0:
            case 8: 
            case 3:
            case 4:
            case 7:
                width = view.getPlotBox().getWidth();
                depth = view.getPlotBox().getDepth();
                break;
            default:
                width = view.getPlotBox().getDepth();
                depth = view.getPlotBox().getWidth();
                break;
        }

        // left is the horizontal and top the vertical screen shift between the front and back
        // edges of the floor. Example: depth 37.5 and folded rotation 20 give left = 37.5 * 0.342
        // = 12.8.
        float left = depth * (float) MathHelper.sin(rotY_cur * 3.141592653589793 / 180);
        float top = depth * (float) MathHelper.sin(view.getRotationX() * 3.141592653589793 / 180);
        // Holds 8 corners: indices 0-3 form the floor quad and 4-7 the same quad raised by the
        // plot height.
        PointF2[] points = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(ObjectCasts.typeOf(PointF2.class), 2 * 4));
        switch (rotY_case) {
            // 0-45 degrees
            // 360-315 degrees (8)
            case 0:
            case 8:
                // The quad spans width + left and is centred on the origin. Example: origin x 200,
                // width 375, left 12.8 gives x values 6.1, 381.1, 393.9 and 18.9 for points 0 to
                // 3.
                points[0].setX(pt.getX() - (width + left) / 2);
                points[1].setX(points[0].getX() + width);
                points[2].setX(points[1].getX() + left);
                points[3].setX(points[0].getX() + left);

                // The back edge sits top above the front edge, with the floor centred vertically
                // on the origin.
                points[0].setY(pt.getY() + top / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - top);
                points[3].setY(points[2].getY());
                break;

            case 1: // 45-90
                // Each octant walks the four floor corners in its own order. The wall polygons and
                // grid-line sets below choose corners by index for each octant, so a change here
                // must be matched there.
                points[0].setX(pt.getX() - (width + left) / 2);
                points[1].setX(points[0].getX() + left);
                points[2].setX(points[1].getX() + width);
                points[3].setX(points[0].getX() + width);

                points[0].setY(pt.getY() - top / 2);
                points[1].setY(points[0].getY() + top);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 2: // 90-135
                points[1].setX(pt.getX() - (width + left) / 2);
                points[0].setX(points[1].getX() + left);
                points[2].setX(points[1].getX() + width);
                points[3].setX(points[0].getX() + width);

                points[0].setY(pt.getY() - top / 2);
                points[1].setY(points[0].getY() + top);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 3: // 135-180
                points[1].setX(pt.getX() - (width + left) / 2);
                points[0].setX(points[1].getX() + width);
                points[2].setX(points[1].getX() + left);
                points[3].setX(points[2].getX() + width);

                points[0].setY(pt.getY() - top / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + top);
                points[3].setY(points[2].getY());
                break;
            case 4: // 180-225
                points[0].setX(pt.getX() + (width + left) / 2);
                points[1].setX(points[0].getX() - width);
                points[2].setX(points[1].getX() - left);
                points[3].setX(points[2].getX() + width);

                points[0].setY(pt.getY() - top / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() + top);
                points[3].setY(points[2].getY());
                break;
            case 5: // 225-270
                points[0].setX(pt.getX() + (width + left) / 2);
                points[1].setX(points[0].getX() - left);
                points[2].setX(points[1].getX() - width);
                points[3].setX(points[0].getX() - width);

                points[0].setY(pt.getY() + top / 2);
                points[1].setY(points[0].getY() - top);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 6: // 270-315
                points[1].setX(pt.getX() + (width + left) / 2);
                points[0].setX(points[1].getX() - left);
                points[2].setX(points[1].getX() - width);
                points[3].setX(points[0].getX() - width);

                points[0].setY(pt.getY() + top / 2);
                points[1].setY(points[0].getY() - top);
                points[2].setY(points[1].getY());
                points[3].setY(points[0].getY());
                break;
            case 7: // 315-360
                points[1].setX(pt.getX() + (width + left) / 2);
                points[0].setX(points[1].getX() - width);
                points[2].setX(points[1].getX() - left);
                points[3].setX(points[2].getX() - width);

                points[0].setY(pt.getY() + top / 2);
                points[1].setY(points[0].getY());
                points[2].setY(points[1].getY() - top);
                points[3].setY(points[2].getY());
                break;
        }
        // The upper corners sit straight above the floor corners by the plot height, since y grows
        // downward.
        points[4].setX(points[0].getX());
        points[5].setX(points[1].getX());
        points[6].setX(points[2].getX());
        points[7].setX(points[3].getX());
        points[4].setY(points[0].getY() - view.getPlotBox().getHeight());
        points[5].setY(points[1].getY() - view.getPlotBox().getHeight());
        points[6].setY(points[2].getY() - view.getPlotBox().getHeight());
        points[7].setY(points[3].getY() - view.getPlotBox().getHeight());

        // Six-point buffer refilled for each axis. drawGridLines reads [0] and [1] as the stepping
        // edge and draws from [2] through [4] offset by the same step, so each call must finish
        // before the next fill.
        PointF2[] axisPoints = (PointF2[]) ArrayHelper.toJavaArray(ArrayHelper.createInstance(ObjectCasts.typeOf(PointF2.class), 2 * 3));

        // The floor and side walls are filled at 0.7 and the back wall fully opaque.
        float transparency = 0.7f;
        GraphicsPath2 path;
        GraphicsPath2 backPath;
        if (!flipped) {
            // floor
            if (view.getRotationX() > 0) {
                path  = new GraphicsPath2();
                path.addPolygon(new PointF2[] { points[0], points[1], points[2], points[3] });
                view.getFloorCanvas().fillPath(path, transparency);
            }

            switch (rotY_case) {
                case 0:
                case 1:
                case 8: // 0-90
                    // side wall
                    path = new GraphicsPath2();
                    // In these octants the side wall is the face over corners 0 and 3 and the back
                    // wall the face over corners 2 and 3.
                    path.addPolygon(new PointF2[] { points[0], points[3], points[7], points[4] });
                    view.getSideWallCanvas().fillPath(path, transparency);

                    // back wall, opaque
                    backPath = new GraphicsPath2();
                    backPath.addPolygon(new PointF2[] { points[2], points[3], points[7], points[6] });
                    view.getBackWallCanvas().fillPath(backPath, 1.0f);

                    if (view.getValueAxis().getAxis() != null) {
                        if (!(view.getValueAxis().getAxis()).isPlotOrderReversed()) {
                            // Value axis: stepping runs up the edge 0-4 and lines run along 0-3
                            // and then across the back face to 2. When reversed, each start/end
                            // pair is swapped so stepping starts at the top.
                            points[0].copyTo(axisPoints[0]);
                            points[4].copyTo(axisPoints[1]);
                            points[3].copyTo(axisPoints[2]);
                            points[7].copyTo(axisPoints[3]);
                            points[2].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        } else {
                            points[4].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[7].copyTo(axisPoints[2]);
                            points[3].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[2].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getValueAxis());
                    }
                    if (view.getCategoryAxis().getAxis() != null) {
                        if (!(view.getCategoryAxis().getAxis()).isPlotOrderReversed()) {
                            // Category axis: stepping runs along the floor edge 0-1 and lines
                            // cross the floor through 3 and then rise to 7.
                            points[0].copyTo(axisPoints[0]);
                            points[1].copyTo(axisPoints[1]);
                            points[3].copyTo(axisPoints[2]);
                            points[2].copyTo(axisPoints[3]);
                            points[7].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        } else {
                            points[1].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[2].copyTo(axisPoints[2]);
                            points[3].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[7].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getCategoryAxis());
                    }
                    if (view.getSeriesAxis().getAxis() != null) {
                        if (!(view.getSeriesAxis().getAxis()).isPlotOrderReversed()) {
                            // Series axis: stepping runs along floor edge 1-2 and lines cross the
                            // floor from 0 through 3 and then rise to 7.
                            points[1].copyTo(axisPoints[0]);
                            points[2].copyTo(axisPoints[1]);
                            points[0].copyTo(axisPoints[2]);
                            points[3].copyTo(axisPoints[3]);
                            points[4].copyTo(axisPoints[4]);
                            points[7].copyTo(axisPoints[5]);
                        } else {
                            points[2].copyTo(axisPoints[0]);
                            points[1].copyTo(axisPoints[1]);
                            points[3].copyTo(axisPoints[2]);
                            points[0].copyTo(axisPoints[3]);
                            points[7].copyTo(axisPoints[4]);
                            points[4].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getSeriesAxis());
                    }
                    // Edges and the wall outlines are stroked after all grid lines, so the
                    // outlines lie over the lines.
                    drawWallEdges(view, points, flipped);

                    view.getBackWallCanvas().drawPath(backPath);
                    view.getSideWallCanvas().drawPath(path);
                    break;
                case 4:
                case 5: // 180-270
                    // back wall, opaque
                    backPath = new GraphicsPath2();
                    // For 180-270 the back wall is the face over corners 0 and 1 and the side wall
                    // the face over corners 1 and 2.
                    backPath.addPolygon(new PointF2[] { points[0], points[1], points[5], points[4] });
                    view.getBackWallCanvas().fillPath(backPath, 1.0f);

                    // side wall
                    path = new GraphicsPath2();
                    path.addPolygon(new PointF2[] { points[1], points[2], points[6], points[5] });
                    view.getSideWallCanvas().fillPath(path, transparency);

                    if (view.getValueAxis().getAxis() != null) {
                        if (!(view.getValueAxis().getAxis()).isPlotOrderReversed()) {
                            points[0].copyTo(axisPoints[0]);
                            points[4].copyTo(axisPoints[1]);
                            points[1].copyTo(axisPoints[2]);
                            points[5].copyTo(axisPoints[3]);
                            points[2].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        } else {
                            points[4].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[5].copyTo(axisPoints[2]);
                            points[1].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[2].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getValueAxis());
                    }
                    if (view.getCategoryAxis().getAxis() != null) {
                        if (!(view.getCategoryAxis().getAxis()).isPlotOrderReversed()) {
                            points[3].copyTo(axisPoints[0]);
                            points[2].copyTo(axisPoints[1]);
                            points[0].copyTo(axisPoints[2]);
                            points[1].copyTo(axisPoints[3]);
                            points[4].copyTo(axisPoints[4]);
                            points[5].copyTo(axisPoints[5]);
                        } else {
                            points[2].copyTo(axisPoints[0]);
                            points[3].copyTo(axisPoints[1]);
                            points[1].copyTo(axisPoints[2]);
                            points[0].copyTo(axisPoints[3]);
                            points[5].copyTo(axisPoints[4]);
                            points[4].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getCategoryAxis());
                    }
                    if (view.getSeriesAxis().getAxis() != null) {
                        if (!(view.getSeriesAxis().getAxis()).isPlotOrderReversed()) {
                            points[3].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[2].copyTo(axisPoints[2]);
                            points[1].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[5].copyTo(axisPoints[5]);
                        } else {
                            points[0].copyTo(axisPoints[0]);
                            points[3].copyTo(axisPoints[1]);
                            points[1].copyTo(axisPoints[2]);
                            points[2].copyTo(axisPoints[3]);
                            points[5].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getSeriesAxis());
                    }
                    drawWallEdges(view, points, flipped);

                    view.getBackWallCanvas().drawPath(backPath);
                    view.getSideWallCanvas().drawPath(path);
                    break;
                case 2:
                case 3: // 90-180
                    // side wall
                    path = new GraphicsPath2();
                    // For 90-180 the side face over 0-3 and the back face over 0-1 are used, and
                    // the grid-line sets follow those faces.
                    path.addPolygon(new PointF2[] { points[0], points[3], points[7], points[4] });
                    view.getSideWallCanvas().fillPath(path, transparency);

                    // back wall, opaque
                    backPath = new GraphicsPath2();
                    backPath.addPolygon(new PointF2[] { points[0], points[1], points[5], points[4] });
                    view.getBackWallCanvas().fillPath(backPath, 1.0f);

                    if (view.getValueAxis().getAxis() != null) {
                        if (!(view.getValueAxis().getAxis()).isPlotOrderReversed()) {
                            points[1].copyTo(axisPoints[0]);
                            points[5].copyTo(axisPoints[1]);
                            points[0].copyTo(axisPoints[2]);
                            points[4].copyTo(axisPoints[3]);
                            points[3].copyTo(axisPoints[4]);
                            points[7].copyTo(axisPoints[5]);
                        } else {
                            points[5].copyTo(axisPoints[0]);
                            points[1].copyTo(axisPoints[1]);
                            points[4].copyTo(axisPoints[2]);
                            points[0].copyTo(axisPoints[3]);
                            points[7].copyTo(axisPoints[4]);
                            points[3].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getValueAxis());
                    }
                    if (view.getCategoryAxis().getAxis() != null) {
                        if (!(view.getCategoryAxis().getAxis()).isPlotOrderReversed()) {
                            points[3].copyTo(axisPoints[0]);
                            points[2].copyTo(axisPoints[1]);
                            points[0].copyTo(axisPoints[2]);
                            points[1].copyTo(axisPoints[3]);
                            points[4].copyTo(axisPoints[4]);
                            points[5].copyTo(axisPoints[5]);
                        } else {
                            points[2].copyTo(axisPoints[0]);
                            points[3].copyTo(axisPoints[1]);
                            points[1].copyTo(axisPoints[2]);
                            points[0].copyTo(axisPoints[3]);
                            points[5].copyTo(axisPoints[4]);
                            points[4].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getCategoryAxis());
                    }
                    if (view.getSeriesAxis().getAxis() != null) {
                        if (!(view.getSeriesAxis().getAxis()).isPlotOrderReversed()) {
                            points[1].copyTo(axisPoints[0]);
                            points[2].copyTo(axisPoints[1]);
                            points[0].copyTo(axisPoints[2]);
                            points[3].copyTo(axisPoints[3]);
                            points[4].copyTo(axisPoints[4]);
                            points[7].copyTo(axisPoints[5]);
                        } else {
                            points[2].copyTo(axisPoints[0]);
                            points[1].copyTo(axisPoints[1]);
                            points[3].copyTo(axisPoints[2]);
                            points[0].copyTo(axisPoints[3]);
                            points[7].copyTo(axisPoints[4]);
                            points[4].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getSeriesAxis());
                    }
                    drawWallEdges(view, points, flipped);

                    view.getBackWallCanvas().drawPath(backPath);
                    view.getSideWallCanvas().drawPath(path);
                    break;
                case 6:
                case 7: // 270-360
                    // side wall
                    path = new GraphicsPath2();
                    // For 270-360 the side face over 1-2 and the back face over 2-3 are used.
                    path.addPolygon(new PointF2[] { points[1], points[2], points[6], points[5] });
                    view.getSideWallCanvas().fillPath(path, transparency);

                    // back wall, opaque
                    backPath = new GraphicsPath2();
                    backPath.addPolygon(new PointF2[] { points[2], points[3], points[7], points[6] });
                    view.getBackWallCanvas().fillPath(backPath, 1.0f);

                    if (view.getValueAxis().getAxis() != null) {
                        if (!(view.getValueAxis().getAxis()).isPlotOrderReversed()) {
                            points[3].copyTo(axisPoints[0]);
                            points[7].copyTo(axisPoints[1]);
                            points[2].copyTo(axisPoints[2]);
                            points[6].copyTo(axisPoints[3]);
                            points[1].copyTo(axisPoints[4]);
                            points[5].copyTo(axisPoints[5]);
                        } else {
                            points[7].copyTo(axisPoints[0]);
                            points[3].copyTo(axisPoints[1]);
                            points[6].copyTo(axisPoints[2]);
                            points[2].copyTo(axisPoints[3]);
                            points[5].copyTo(axisPoints[4]);
                            points[1].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getValueAxis());
                    }
                    if (view.getCategoryAxis().getAxis() != null) {
                        if (!(view.getCategoryAxis().getAxis()).isPlotOrderReversed()) {
                            points[0].copyTo(axisPoints[0]);
                            points[1].copyTo(axisPoints[1]);
                            points[3].copyTo(axisPoints[2]);
                            points[2].copyTo(axisPoints[3]);
                            points[7].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        } else {
                            points[1].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[2].copyTo(axisPoints[2]);
                            points[3].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[7].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getCategoryAxis());
                    }
                    if (view.getSeriesAxis().getAxis() != null) {
                        if (!(view.getSeriesAxis().getAxis()).isPlotOrderReversed()) {
                            points[3].copyTo(axisPoints[0]);
                            points[0].copyTo(axisPoints[1]);
                            points[2].copyTo(axisPoints[2]);
                            points[1].copyTo(axisPoints[3]);
                            points[6].copyTo(axisPoints[4]);
                            points[5].copyTo(axisPoints[5]);
                        } else {
                            points[0].copyTo(axisPoints[0]);
                            points[3].copyTo(axisPoints[1]);
                            points[1].copyTo(axisPoints[2]);
                            points[2].copyTo(axisPoints[3]);
                            points[5].copyTo(axisPoints[4]);
                            points[6].copyTo(axisPoints[5]);
                        }
                        drawGridLines(axisPoints, view.getSeriesAxis());
                    }
                    drawWallEdges(view, points, flipped);

                    view.getBackWallCanvas().drawPath(backPath);
                    view.getSideWallCanvas().drawPath(path);
                    break;
            }
        } else {
            // flipped
            // left face
            if (view.getRotationX() >= 0) {
                // When flipped, the face over corners 0 and 3 is filled on the floor canvas and
                // the bottom quad goes to the side-wall canvas; no series-axis lines are drawn in
                // this branch.
                path = new GraphicsPath2();
                path.addPolygon(new PointF2[] { points[0], points[3], points[7], points[4]});
                view.getFloorCanvas().fillPath(path, transparency);
            }
            // side wall
            path = new GraphicsPath2();
            path.addPolygon(new PointF2[] { points[0], points[1], points[2], points[3]});
            view.getSideWallCanvas().fillPath(path, transparency);

            // back wall, opaque
            backPath = new GraphicsPath2();
            backPath.addPolygon(new PointF2[] { points[2], points[3], points[7], points[6]});
            view.getBackWallCanvas().fillPath(backPath, 1.0f);

            if (view.getValueAxis().getAxis() != null) {
                if (!(view.getValueAxis().getAxis()).isPlotOrderReversed()) {
                    // Flipped value axis steps along the floor edge 0-1, horizontally, and its
                    // lines run through 3 and up to 7.
                    points[0].copyTo(axisPoints[0]);
                    points[1].copyTo(axisPoints[1]);
                    points[3].copyTo(axisPoints[2]);
                    points[2].copyTo(axisPoints[3]);
                    points[7].copyTo(axisPoints[4]);
                    points[6].copyTo(axisPoints[5]);
                } else {
                    points[1].copyTo(axisPoints[0]);
                    points[0].copyTo(axisPoints[1]);
                    points[2].copyTo(axisPoints[2]);
                    points[3].copyTo(axisPoints[3]);
                    points[6].copyTo(axisPoints[4]);
                    points[7].copyTo(axisPoints[5]);
                }
                drawGridLines(axisPoints, view.getValueAxis());
            }
            if (view.getCategoryAxis().getAxis() != null) {
                if (!(view.getCategoryAxis().getAxis()).isPlotOrderReversed()) {
                    // Flipped category axis steps up the edge 0-4, and its lines run along 3 and
                    // across to 2.
                    points[0].copyTo(axisPoints[0]);
                    points[4].copyTo(axisPoints[1]);
                    points[3].copyTo(axisPoints[2]);
                    points[7].copyTo(axisPoints[3]);
                    points[2].copyTo(axisPoints[4]);
                    points[6].copyTo(axisPoints[5]);
                } else {
                    points[4].copyTo(axisPoints[0]);
                    points[0].copyTo(axisPoints[1]);
                    points[7].copyTo(axisPoints[2]);
                    points[3].copyTo(axisPoints[3]);
                    points[6].copyTo(axisPoints[4]);
                    points[2].copyTo(axisPoints[5]);
                }
                drawGridLines(axisPoints, view.getCategoryAxis());
            }            

            drawWallEdges(view, points, flipped);
            view.getBackWallCanvas().drawPath(backPath);
            view.getSideWallCanvas().drawPath(path);
        }

        // Offset is the pixel distance from the value axis' start end to its crossing value; when
        // it is non-zero the category axis line is moved to that position.
        int offset = calcWallOffset(flipped, view.getValueAxis());
        if (offset != 0) {
            PointF2[] necessaryPoints = WallCornerPoints.getCorners(view);
            if (flipped) {
                // Flipped: a vertical line at offset right of corner 2, spanning the plot height.
                view.getCategoryAxis().setAxisLine(necessaryPoints[2].getX() + offset,
                    necessaryPoints[2].getY(), necessaryPoints[2].getX() + offset,
                    necessaryPoints[2].getY() - view.getPlotBox().getHeight());
            } else {
                // Not flipped: a line from corner 2 to corner 3, raised by the offset.
                view.getCategoryAxis().setAxisLine(necessaryPoints[2].getX(),
                    necessaryPoints[2].getY() - offset, necessaryPoints[3].getX(),
                    necessaryPoints[3].getY() - offset);
            }
        }
    }

    /**
     * Returns the crossing value's position along the wall in whole pixels, measured from min, or
     * from max when plot order is reversed. Example: min 0, max 100, cross 25, height 200 gives
     * 50; reversed gives 75 / 100 * 200 = 150.
     */
    private static int calcWallOffset(boolean flipped, ChartAxis axis) {
        ChartView chartView = axis.getChartView();

        double crossingValue = axis.getCrossValue();
        double max = axis.getMaximum();
        double min = axis.getMinimum();
        double valueLength = axis.getAxis().isPlotOrderReversed() ? max - crossingValue : crossingValue - min;

        // The value axis runs along the height, or along the width when flipped.
        float wallValue = chartView.getPlotBox().getHeight();
        if (flipped) {
            wallValue = chartView.getPlotBox().getWidth();
        }

        return ObjectCasts.toInt32(
            Double.valueOf(valueLength / (max - min) * wallValue), 14);
    }

    /**
     * Outlines the floor quad 0-1-2-3, or the 0-3-7-4 face when flipped, on the floor canvas.
     * Nothing is drawn unless rotationX is above zero.
     */
    private static void drawWallEdges(ChartView view, PointF2[] points, boolean flipped) {
        if (view.getRotationX() > 0) {
            GraphicsPath2 path2 = new GraphicsPath2();
            if (flipped) {
                path2.addLine(points[0].copy(), points[3].copy());
                path2.addLine(points[3].copy(), points[7].copy());
                path2.addLine(points[7].copy(), points[4].copy());
                path2.addLine(points[4].copy(), points[0].copy());
            } else {
                path2.addLine(points[0].copy(), points[1].copy());
                path2.addLine(points[1].copy(), points[2].copy());
                path2.addLine(points[2].copy(), points[3].copy());
                path2.addLine(points[3].copy(), points[0].copy());
            }
            view.getFloorCanvas().drawPath(path2);
        }
    }

    /**
     * Draws the major and minor grid lines of an axis across the walls.
     * @param points Six wall points; [0]-[1] span the axis, lines run from [0] through [2] to [4].
     * @param axis Chart axis for which the lines are drawn.
     */
    private static void drawGridLines(PointF2[] points, ChartAxis axis) {
        // The date-axis test (axis kind 0 with category type 1) switches every step below from
        // plain arithmetic to DateTime unit steps.
        int baseUnit = (axis.getAxis()).getBaseUnitScale();
        double max = axis.getMaximum();
        double min = axis.getMinimum();

        // On a logarithmic axis both units are converted with toLogScale, so they are stepped in
        // the same scale as min and max.
        double majorUnit = (axis.getAxis()).isLogarithmic()
            ? axis.toLogScale(axis.getMajorUnit()) : axis.getMajorUnit();
        double minorUnit = (axis.getAxis()).isLogarithmic()
            ? axis.toLogScale(axis.getMinorUnit()) : axis.getMinorUnit();

        // unitsCount is the number of steps that fill the edge [0]-[1]: the inclusive count of
        // base units on a date axis, otherwise max - min.
        double unitsCount = axis.getAxisKind() == 0 && axis.getAxis().getCategoryAxisType() == 1
            ? ((double)DateTime.diffDateUnits(baseUnit, ObjectCasts.toInt32(Double.valueOf(max), 14), ObjectCasts.toInt32(Double.valueOf(min), 14), false)) + 1
            : max - min;
        // Per-unit screen step. Example: [0] = (10,200), [1] = (10,0), min 0, max 100 give dy =
        // -2, so value 25 lands 50 pixels up.
        double dx = (points[1].getX() - points[0].getX()) / unitsCount;
        double dy = (points[1].getY() - points[0].getY()) / unitsCount;

        // A unit of zero or less draws nothing, so the loop never runs with a non-advancing step.
        if (axis.getAxis().getShowMajorGridLines() && majorUnit > 0) {
            // Non-date axes start at min; date axes start one major unit after min.
            double iterator = (axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1) 
                ? DateTime.addDateUnits(axis.getAxis().getBaseUnitScale(), axis.getMajorUnitScale(), ObjectCasts.toInt32(Double.valueOf(majorUnit), 14), ObjectCasts.toInt32(Double.valueOf(min), 14), false)
                : min;
              
            // copyPoint builds new points, so writing to the temporaries leaves the shared corner
            // buffer unchanged.
            PointF2 ptTemp1 = copyPoint(points[0].copy()).copy();
            PointF2 ptTemp2 = copyPoint(points[2].copy()).copy();
            PointF2 ptTemp3 = copyPoint(points[4].copy()).copy();
            // The bound is inclusive: min 0, max 100, unit 20 draws lines at 0, 20, 40, 60, 80 and
            // 100.
            while (iterator <= max 
                    || ((axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1) && iterator <= max)) {

                // temp is the distance from min in units, counted in base date units on a date
                // axis.
                double temp = (axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1) 
                    ? DateTime.diffDateUnits(baseUnit, ObjectCasts.toInt32(Double.valueOf(iterator), 14), ObjectCasts.toInt32(Double.valueOf(min), 14), false)
                    : iterator - min;

                ptTemp1.setX(points[0].getX() + (float)(dx * temp));
                ptTemp1.setY(points[0].getY() + (float)(dy * temp));

                ptTemp2.setX(points[2].getX() + (float)(dx * temp));
                ptTemp2.setY(points[2].getY() + (float)(dy * temp));

                ptTemp3.setX(points[4].getX() + (float)(dx * temp));
                ptTemp3.setY(points[4].getY() + (float)(dy * temp));

                // Each grid line is two segments, [0] to [2] and [2] to [4], both shifted by the
                // same offset so the line folds across two faces.
                axis.drawMajorGridLine(
                                        ptTemp1.getX(), ptTemp1.getY(),
                                        ptTemp2.getX(), ptTemp2.getY());
                axis.drawMajorGridLine(
                                        ptTemp2.getX(), ptTemp2.getY(),
                                        ptTemp3.getX(), ptTemp3.getY());
                if ((axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1))
                    iterator = DateTime.addDateUnits(axis.getAxis().getBaseUnitScale(), axis.getMajorUnitScale(), ObjectCasts.toInt32(Double.valueOf(majorUnit), 14), ObjectCasts.toInt32(Double.valueOf(iterator), 14), false);
                else
                    iterator += majorUnit;
            }
        }

        if (axis.getAxis().getShowMinorGridLines() && minorUnit > 0) {
            // Minor lines begin one minor unit past min on both axis kinds, so no minor line is
            // drawn at min.
            double iterator = ((axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1)) 
                ? DateTime.addDateUnits(axis.getAxis().getBaseUnitScale(), axis.getMinorUnitScale(), ObjectCasts.toInt32(Double.valueOf(minorUnit), 14), ObjectCasts.toInt32(Double.valueOf(min), 14), false)
                : min + minorUnit;
            PointF2 ptTemp1 = copyPoint(points[0].copy()).copy();
            PointF2 ptTemp2 = copyPoint(points[2].copy()).copy();
            PointF2 ptTemp3 = copyPoint(points[4].copy()).copy();

            while (iterator <= max 
                   || ((axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1) && iterator <= max)) {

                double temp = (axis.getAxisKind() == 0) && (axis.getAxis().getCategoryAxisType() == 1) 
                    ? DateTime.diffDateUnits(baseUnit, ObjectCasts.toInt32(Double.valueOf(iterator), 14), ObjectCasts.toInt32(Double.valueOf(min), 14), false)
                    : iterator - min;

                ptTemp1.setX(points[0].getX() + (float)(dx * temp));
                ptTemp1.setY(points[0].getY() + (float)(dy * temp));

                ptTemp2.setX(points[2].getX() + (float)(dx * temp));
                ptTemp2.setY(points[2].getY() + (float)(dy * temp));

                ptTemp3.setX(points[4].getX() + (float)(dx * temp));
                ptTemp3.setY(points[4].getY() + (float)(dy * temp));

                axis.drawMinorGridLine(
                                    ptTemp1.getX(), ptTemp1.getY(),
                                    ptTemp2.getX(), ptTemp2.getY());
                axis.drawMinorGridLine(
                                    ptTemp2.getX(), ptTemp2.getY(),
                                    ptTemp3.getX(), ptTemp3.getY());
                if (axis.getAxisKind() == 0 && axis.getAxis().getCategoryAxisType() == 1)
                    iterator = DateTime.addDateUnits(axis.getAxis().getBaseUnitScale(), axis.getMinorUnitScale(), ObjectCasts.toInt32(Double.valueOf(minorUnit), 14), ObjectCasts.toInt32(Double.valueOf(iterator), 14), false);
                else
                    iterator += minorUnit;
            }
        }
    }

    /**
     * Chart type codes that both layout methods skip entirely.
     */
    private static boolean isHiddenType(int chartType) {
        switch(chartType) {
            case 27:
            case 30:
                return true;
        }

        return false;
    }

    /**
     * Types for which layoutBars derives the width-to-depth ratio without the gap settings.
     */
    static boolean isAreaOrLineType(int chartType) {
        switch(chartType)
        {
            case 6:
            case 10:
            case 14:
            case 18:
            case 25:
            case 50:
                return true;
        }

        return false;
    }

    /**
     * Returns a new point with the same coordinates, independent of the input.
     */
    public static PointF2 copyPoint(PointF2 pt) {
        return new PointF2(pt.getX(), pt.getY());
    }

    /**
     * The class has no fields, so there is nothing to copy.
     */
    public void copyFrom(ChartWallLayout source) {

    }

    /**
     * With no state, a fresh instance serves as the duplicate.
     */
    public ChartWallLayout duplicate() {
        ChartWallLayout ret = new ChartWallLayout();
        this.copyFrom(ret);
        return ret;
    }

    @Override
    public Object clone() {
        // Both clone and Clone delegate to duplicate.
        return this.duplicate();
    }

    /**
     * With no fields to compare, every instance counts as equal.
     */
    private boolean isEqualTo(ChartWallLayout source) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // Null gives false, the same reference gives true, another type gives false, and any other
        // ChartWallLayout is compared by isEqualTo.
        if (ObjectUtils.isSameReference(null, o))
            return false;
        if (ObjectUtils.isSameReference(this, o))
            return true;
        if (!(o instanceof ChartWallLayout))
            return false;
        return this.isEqualTo((ChartWallLayout)o);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The target must be a ChartWallLayout, otherwise the cast throws ClassCastException.
        this.copyFrom((ChartWallLayout)target);
    }
}
