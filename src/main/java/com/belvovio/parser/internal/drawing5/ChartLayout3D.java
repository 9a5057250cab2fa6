/*
 * Computes the 3D plot geometry for a chart view and writes it into the plot, back wall, side wall
 * and floor layouts. The entry point skips two special types, then picks a stacked or a clustered
 * routine. Each routine derives a category count, a total column width and a magnifier from the
 * rectangle. It then fits the projected depth with a scale factor of at least 1. Both routines
 * finish through the same two wall helpers, which swap the side-wall and floor targets when the
 * chart is swapped.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

// Layout in 3D
class ChartLayout3D {
    /**
     * Each routine receives rect.copy(), so it never works on the caller's rectangle instance;
     * types 30 and 27 leave every layout of the view as it was.
     */
    static void layoutChart(ChartView chart, boolean swapped, Rectangle2 rect) {
        if (isSpecialType(chart.getChart().getType())) {
            return;
        }

        if (Chart3DHelper.isStackedLayout(chart.getChart())) {
            layoutStacked(chart, swapped, rect.copy());
        }
        else {
            layoutClustered(chart, swapped, rect.copy());
        }
    }

    /**
     * Column-style layout: every series sits side by side with the gap width between categories,
     * so the magnifier becomes pixels per column unit along the category direction (width, or
     * height when swapped).
     */
    private static void layoutClustered(ChartView chart, boolean swapped, Rectangle2 rect) {
        if (isSpecialType(chart.getChart().getType())) {
            return;
        }

        int chartType = chart.getChart().getType();
        IRotation3D rotation3D = chart.getChart().getRotation3D();
        // The mask reads the percentage as unsigned 16-bit before dividing, so a depth of 100
        // gives 1.0 and 250 gives 2.5.
        float depth = (rotation3D.getDepthPercents() & 0xffff) / 100.0f;
        // Gap depth and gap width come from the group of series 0, so the chart data must hold at
        // least one series; a gap depth of 150 reads as 1.5.
        float gapDepth = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0f;
        float gapWidth = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapWidth() & 0xffff) / 100.0f;

        // Starts from the largest category count over all series. A category axis of type 1
        // replaces it: pie types take the axis category count, others the date-unit span between
        // the axis minimum and maximum plus one, so a 3-unit span gives 4 categories. On other
        // axes only pie types recount through countCategories.
        int catCount = ChartView.getMaxCategoryCount(chart.getAllSeries());
        if (chart.getPrimaryAxis().getAxis().getCategoryAxisType() == 1) {
            if (isPieType(chartType)) {
                catCount = chart.getPrimaryAxis().getCategoryCount();
            }
            else {
                catCount = AxisLabelLayout3.diffDateUnits(chart.getPrimaryAxis().getAxis()
                        .getBaseUnitScale(), ObjectCasts.unbox(Double.valueOf(chart.getPrimaryAxis().getMinValue()), 14), ObjectCasts.unbox(Double.valueOf(chart.getPrimaryAxis().getMaxValue()), 14), false) + 1;
            }
        }
        else {
            if (isPieType(chartType)) {
                catCount = ChartAxis.countCategories(chart.getPrimaryAxis(), catCount);
            }
        }

        // Types in the stacked list take one slot per category whatever the series count; all
        // others count every series.
        int serCount = isStacked3DType(chartType) ? 1 : chart.getAllSeries().size();

        float totalColWidth;
        // With 4 categories, 3 series, gap width 1.5 and gap depth 1.5 this gives 4 * 4.5 / 2.5 =
        // 7.2 column units; types that ignore the gap width use categories per series, 4 / 3 here.
        if (!Chart3DHelper.ignoresGapWidth(chart.getChart())) {
            totalColWidth = catCount * (serCount + gapWidth) / (1 + gapDepth);
        }
        else {
            totalColWidth = (float) (catCount) / (float) (serCount);
        }

        float reduceCoeff = 1.0f;

        // A single series of type 6, 14, 10, 18 or 25 shrinks the height to 67%; with more series,
        // types 6 and 25 still shrink it to 70%, and other types keep the full height.
        if (chart.getAllSeries().size() == 1 && (chartType == 6
                || chartType == 14
                || chartType == 10
                || chartType == 18
                || chartType == 25
        )) {
            reduceCoeff = 0.67f;
        }
        else {
            if (chartType == 6 || chartType == 25) {
                reduceCoeff = 0.70f;
            }
        }

        // The Y rotation is masked to unsigned 16 bits while the X rotation keeps its sign; the
        // wall helpers branch on both.
        float b = rotation3D.getRotationY() & 0xffff;
        float a = rotation3D.getRotationX();

        float width = rect.getWidth();
        float height = rect.getHeight() * reduceCoeff;

        // Tilted axes with at least 10 degrees of combined rotation shrink further. Type 6 also
        // shrinks the width, and the listed types divide both sizes by 1 plus perspective over
        // 200, so a perspective of 30 gives a divisor of 1.15.
        if (!rotation3D.getRightAngleAxes() &&
                MathHelper.abs(b) + MathHelper.abs(a) >= 10) {
            if (chartType == 6) {
                width = rect.getWidth() * reduceCoeff;
                height = rect.getHeight() * reduceCoeff;
            }

            if (chartType == 3
                    || chartType == 4
                    || chartType == 5
                    || chartType == 33
                    || chartType == 36
                    || chartType == 37) {
                float k = 1.0f + (rotation3D.getPerspective() & 0xff) / 200.0f;
                width /= k;
                height /= k;
            }
        }

        // Example: a width of 500 over 7.2 column units gives a magnifier of about 69.4 pixels per
        // unit.
        float magnifier;
        if (!swapped) {
            magnifier = width / totalColWidth;
        }
        else {
            magnifier = height / totalColWidth;
        }

        double tbVal = (double) b * Math.PI / 180.0;
        double taVal = (double) a * Math.PI / 180.0;

        double cb = MathHelper.cos(tbVal);
        double ca = MathHelper.cos(taVal);

        // The projection cosines stay plain for right-angle axes. With tilted axes, types 3, 33
        // and 5 double them and types 6 and 25 halve them, which lengthens or shortens the depth
        // offsets.
        if (!rotation3D.getRightAngleAxes()) {
            cb = MathHelper.cos(tbVal);
            ca = MathHelper.cos(taVal);
            if (chartType == 3 || chartType == 33 || chartType == 5) {
                cb = MathHelper.cos(tbVal) * 2.0;
                ca = MathHelper.cos(taVal) * 2.0;
            }
            else if (chartType == 6 || chartType == 25) {
                cb = MathHelper.cos(tbVal) / 2.0;
                ca = MathHelper.cos(taVal) / 2.0;
            }
        }

        // Dimensional parameters of 3d box
        float rx = (float) (cb * (magnifier * depth));
        // With magnifier 69.4, depth 1.0 and no rotation, both offsets are about 69.4; their signs
        // later decide which way the 4-unit margins ux and uy push.
        float ry = (float) (ca * (magnifier * depth));

        // Scale
        float kx = (width + MathHelper.abs(rx) - 2) / rect.getWidth();
        // kx and ky give the fraction of the rectangle that the face plus its depth offset needs,
        // less 2 pixels. The scale is the larger one but never below 1, so the box only shrinks.
        // For width 500, rect width 500 and rx 60, kx = 558/500 = 1.116 and rWidth becomes about
        // 448.
        float ky = (height + MathHelper.abs(ry) - 2) / rect.getHeight();

        float scale = MathHelper.max(MathHelper.max(kx, ky), 1.0f);

        float rWidth = width / scale;
        float rHeight = height / scale;
        float rThick = magnifier / scale;
        float rex = MathHelper.sign(rx);
        float rey = MathHelper.sign(ry);
        float ux = 4.0f;
        float uy = 4.0f;

        float left;
        float top;

        // Right-angle axes center the face and shift it by half the scaled depth offset less the
        // margin. Here top is the lower edge of the front face, since the back wall's upper edge
        // is top minus rHeight.
        if (chart.getChart().getRotation3D().getRightAngleAxes()) {
            left = rect.getLeft() + (rect.getWidth() - rWidth + rx / scale - ux * rex) / 2.0f;
            top = rect.getTop() + rHeight + (rect.getHeight() - rHeight - ry / scale + uy * rey) / 2.0f;
        }
        else {
            // Tilted charts without a data table, outside types 6, 37, 36, 5 and 25, are centered
            // horizontally. The rest shift left by the unscaled rx plus the margin, and type 6
            // also moves down by ry.
            if (chart.getChart().hasDataTable() == false && chartType != 6 && chartType != 37 && chartType != 36
                    && chartType != 5 && chartType != 25) {
                left = rect.getLeft() + (rect.getWidth() - rWidth) / 2.0f;
                top = rect.getTop() + rHeight + (rect.getHeight() - rHeight + ry / scale + uy * rey) / 2.0f;
            }
            else {
                left = rect.getLeft() + (rect.getWidth() - rWidth - rx - ux * rex) / 2.0f;
                if (chartType == 6) {
                    top = rect.getTop() + rHeight + (rect.getHeight() - rHeight) / 2.0f + ry;
                }
                else {
                    top = rect.getTop() + rHeight + (rect.getHeight() - rHeight) / 2.0f;
                }
            }
        }

        // Plot
        chart.getPlotLayout().setLeft(left);
        // Right and Bottom receive the scaled width and height rather than edge coordinates, Width
        // and Height the scaled depth offsets, and Thickness the scale factor itself.
        chart.getPlotLayout().setTop(top);
        chart.getPlotLayout().setRight(rWidth);
        chart.getPlotLayout().setBottom(rHeight);
        chart.getPlotLayout().setDepth(rThick);
        chart.getPlotLayout().setWidth(rx / scale);
        chart.getPlotLayout().setHeight(ry / scale);
        chart.getPlotLayout().setThickness(scale);

        // The back wall takes the front face's position with zero depth; its gap and offset points
        // hold the upper-left and lower-right corners.
        chart.getBackWallLayout().setLeft(left);
        chart.getBackWallLayout().setTop(top);
        chart.getBackWallLayout().setRight(rWidth);
        chart.getBackWallLayout().setBottom(rHeight);
        chart.getBackWallLayout().setDepth(0.0f);

        chart.getBackWallLayout().setGapX(left);
        chart.getBackWallLayout().setGapY(top - rHeight);
        chart.getBackWallLayout().setOffsetX(left + rWidth);
        chart.getBackWallLayout().setOffsetY(top);

        //side walls
        float sideWallDepth = (chart.getPlotLayout().getDepth() * depth / (1.0f + gapDepth));
        // Dividing by 1 + gapDepth and then adding gapDepth times the result multiplies the value
        // back, so the wall depth equals plot depth times depth: 50 * 1.0 / 2.5 = 20, then 20 + 20
        // * 1.5 = 50.
        sideWallDepth = sideWallDepth + (sideWallDepth * gapDepth);

        // When swapped, the floor is placed as the side face and the side wall as the back face.
        if (!swapped) {
            setSideFace(chart.getSideWallLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
            setBackFace(chart.getFloorLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
        }
        else {
            setSideFace(chart.getFloorLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
            setBackFace(chart.getSideWallLayout(), b, a, left, top,  rHeight, rWidth, sideWallDepth);
        }
    }

    /**
     * Stacked layout: all series share one column, so the total column width is categories per
     * series. Fixed shares kxa and kza of the rectangle set the width and height instead of the
     * gap settings.
     */
    private static void layoutStacked(ChartView chart, boolean swapped, Rectangle2 rect) {
        if (isSpecialType(chart.getChart().getType())) {
            return;
        }

        int chartType = chart.getChart().getType();

        IRotation3D rotation3D = chart.getChart().getRotation3D();
        float depth = (rotation3D.getDepthPercents() & 0xffff) / 100.0f;
        // As in the clustered case, series 0 must exist; the gap width is not read here.
        float gapDepth = (chart.getChart().getChartData().getSeries().get_Item(0).getParentSeriesGroup().getGapDepth() & 0xffff) / 100.0f;

        float b = rotation3D.getRotationY() & 0xffff;
        float a = rotation3D.getRotationX();

        double tbVal = b * Math.PI / 180.0;
        double taVal = a * Math.PI / 180.0;

        double cb = MathHelper.cos(tbVal);
        double ca = MathHelper.cos(taVal);

        // Same category count rules as the clustered layout, with the pie test written the other
        // way round.
        int catCount = ChartView.getMaxCategoryCount(chart.getAllSeries());

        if (chart.getPrimaryAxis().getAxis().getCategoryAxisType() == 1) {
            if (!isPieType(chartType)) {
                catCount = AxisLabelLayout3.diffDateUnits(chart.getPrimaryAxis().getAxis().getBaseUnitScale(),
                        ObjectCasts.unbox(Double.valueOf(chart.getPrimaryAxis().getMinValue()), 14),
                        ObjectCasts.unbox(Double.valueOf(chart.getPrimaryAxis().getMaxValue()), 14), false) + 1;
            }
            else {
                catCount = chart.getPrimaryAxis().getCategoryCount();
            }
        }
        else {
            if (isPieType(chartType)) {
                catCount = ChartAxis.countCategories(chart.getPrimaryAxis(), catCount);
            }
        }

        //total column width generated by all series
        float totalColWidth = (catCount) / (float) (chart.getAllSeries().size());

        // Defaults: 95% of the width, 60% of the height, and no extra shrink of the plot
        // thickness.
        float kxa = 0.95f;
        float kza = 0.60f;
        float scaleAdj = 1.0f;

        // For right-angle axes the height share falls as columns widen. A total width of 2 gives
        // 0.5 * (1 + 1/5) = 0.6, while 0.5 gives 2.5, which is capped to 1 below; the thickness is
        // then reduced to 95%.
        if (rotation3D.getRightAngleAxes()) {
            if (totalColWidth >= 1.0f) {
                kza = 0.5f * (1 + (1.0f / (totalColWidth * totalColWidth + 1)));
            }
            else {
                kza = 0.5f * (1 + (1.0f / (totalColWidth * totalColWidth)));
            }

            scaleAdj = kxa;
        }
        else {
            // Tilted axes with less than one unit per column tie both shares to the projection
            // cosines: 0.5 with cb * ca = 1 gives 1.5. Wider columns use an 80% width and a 95%
            // thickness.
            if (totalColWidth < 1) {
                kza = 0.5f * (1 + (float) (cb * ca) / totalColWidth);
                kxa = kza;
            }
            else {
                scaleAdj = kxa;
                kxa = 0.8f;
            }
        }

        // Only kza is capped at 1; kxa keeps any value copied from it above.
        if (kza > 1.0f) {
            kza = 1.0f;
        }

        float width = rect.getWidth() * kxa;
        float height = rect.getHeight() * kza;
        // Example: a rect width of 400, kxa 0.95 and a total width of 2 give a width of 380 and a
        // magnifier of 190.
        float magnifier = width / totalColWidth;

        // Dimensional parameters of 3d box
        float px = 0.0f;
        // Stacked plots store zero width and height offsets in the plot layout, where the
        // clustered layout stores the depth offsets.
        float py = 0.0f;

        float rx = (float) (cb * (magnifier * depth));
        float rz = (float) (ca * (magnifier * depth));

        // Scale
        float kx = (width + rx) / rect.getWidth();
        float ky = (height + rz) / rect.getHeight();
        // Right-angle axes shrink by the larger fraction and tilted ones by the smaller, but never
        // below 1. Unlike the clustered layout, rx and rz enter without absolute value and without
        // the 2-pixel allowance.
        float scale = rotation3D.getRightAngleAxes() ? MathHelper.max(
                MathHelper.max(kx, ky), 1.0f
        ) : MathHelper.max(
                MathHelper.min(kx, ky), 1.0f
        );

        float rWidth = width / scale;
        float rHeight = height / scale;
        float rThick = magnifier * scaleAdj / scale;
        float rex = MathHelper.sign(rx);
        float rey = MathHelper.sign(rz);
        float uy = 4.0f;
        float ux = 4.0f;

        float left;
        float top;

        if (chart.getChart().getRotation3D().getRightAngleAxes()) {
            left = rect.getLeft() + (rect.getWidth() - rWidth + rx / scale - ux * rex) / 2.0f;
            top = rect.getTop() + rHeight + (rect.getHeight() - rHeight - rz / scale + 2 * uy * rey) / 2.0f;
        }
        else {
            // Tilted axes shift the face left and down by the larger depth offset, projected
            // through the cosines.
            float urx = MathHelper.max(rx, rz);
            left = rect.getLeft() + (rect.getWidth() - rWidth - ux * rex) / 2.0f - (float) cb * urx;
            top = rect.getTop() + rHeight + (rect.getHeight() - rHeight) / 2.0f + (float) ca * urx;
        }

        // Plot
        chart.getPlotLayout().setLeft(left);
        chart.getPlotLayout().setTop(top);
        chart.getPlotLayout().setRight(rWidth);
        chart.getPlotLayout().setBottom(rHeight);
        chart.getPlotLayout().setDepth(rThick);
        chart.getPlotLayout().setWidth(px / scale);
        chart.getPlotLayout().setHeight(py / scale);
        chart.getPlotLayout().setThickness(scale);

        chart.getBackWallLayout().setLeft(left);
        chart.getBackWallLayout().setTop(top);
        chart.getBackWallLayout().setRight(rWidth);
        chart.getBackWallLayout().setBottom(rHeight);
        chart.getBackWallLayout().setDepth(0.0f);

        chart.getBackWallLayout().setGapX(left);
        chart.getBackWallLayout().setGapY(top - rHeight);
        chart.getBackWallLayout().setOffsetX(left + rWidth);
        chart.getBackWallLayout().setOffsetY(top);

        //side walls
        float sideWallDepth = (chart.getPlotLayout().getDepth() * depth / (1.0f + gapDepth));
        // Same wall depth and face routing as the clustered layout.
        sideWallDepth = sideWallDepth + (sideWallDepth * gapDepth);

        if (!swapped) {
            setSideFace(chart.getSideWallLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
            setBackFace(chart.getFloorLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
        }
        else {
            setSideFace(chart.getFloorLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
            setBackFace(chart.getSideWallLayout(), b, a, left, top, rHeight, rWidth, sideWallDepth);
        }
    }

    /**
     * Places a one-unit-wide wall along the left edge of the face for Y rotations below 180
     * degrees and along the right edge otherwise. Bottom carries the face height and Depth the
     * wall depth.
     */
    private static void setSideFace(ChartWallRenderContext sideWall, float b, float a, float left, float top, float rHeight, float rWidth, float sideWallDepth) {
        if (b < 180.0f) {
            sideWall.setLeft(left);
            sideWall.setTop(top);
            sideWall.setBottom(rHeight);
            sideWall.setRight(1);
            sideWall.setDepth(sideWallDepth);

            sideWall.setGapX(left);
            sideWall.setGapY(top - rHeight - 1);
            sideWall.setOffsetX(left + 1);
            sideWall.setOffsetY(top);

            // With a non-negative X rotation, the lower offset moves up one unit.
            if (a >= 0) {
                sideWall.setOffsetY(top - 1);
            }
        }
        else {
            sideWall.setLeft(left + rWidth);
            sideWall.setTop(top);
            sideWall.setBottom(rHeight);
            sideWall.setRight(1);
            sideWall.setDepth(sideWallDepth);

            sideWall.setGapX(left + rWidth);
            sideWall.setGapY(top - rHeight);
            sideWall.setOffsetX(left + rWidth + 1);
            sideWall.setOffsetY(top);
        }
    }

    /**
     * For a non-negative X rotation the floor spans the face's lower edge, starting one unit left
     * of it, with the wall depth. A negative rotation zeroes every coordinate and the depth.
     */
    private static void setBackFace(ChartWallRenderContext floor, float b, float a, float left, float top, float rHeight, float rWidth, float sideWallDepth) {
        if (a >= 0) {
            floor.setGapX(left - 1);
            floor.setGapY(top - 2);
            floor.setOffsetX(left + rWidth);
            floor.setOffsetY(top - 1);
            floor.setDepth(sideWallDepth);
        }
        else {
            floor.setGapX(0);
            floor.setGapY(0);
            floor.setOffsetX(0);
            floor.setOffsetY(0);
            floor.setDepth(0);
        }
    }

    /**
     * Types for which the clustered layout counts a single series slot per category.
     */
    private static boolean isStacked3DType(int chartType) {
        switch (chartType) {
            case 5:
            case 4:
            case 8:
            case 9:
            case 12:
            case 13:
            case 17:
            case 16:
            case 37:
            case 36:
            case 40:
            case 39:
            case 43:
            case 42:
            case 46:
            case 45:
                return true;
            default:
                return false;
        }
    }

    /**
     * Pie types take their category count from the axis rather than from the series data.
     */
    private static boolean isPieType(int chartType) {
        switch (chartType) {
            case 25:
            case 52:
            case 51:
            case 50:
                return true;
            default:
                return false;
        }
    }

    /**
     * Types 30 and 27 get no 3D layout; every routine returns at once for them.
     */
    private static boolean isSpecialType(int chartType) {
        switch (chartType) {
            case 30:
            case 27:
                return true;
            default:
                return false;
        }
    }
}
