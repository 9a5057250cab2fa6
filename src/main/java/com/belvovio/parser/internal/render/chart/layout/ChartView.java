/*
 * Builds projected outline points for chart data points, paints the faces between them, and
 * measures series values against the value axis. The geometry methods compare each x position with
 * the plot area's center. Each passes the doubled distance, a vertical offset and a corner index
 * to computeCornerPoint, appends the points to a data point's pending and children lists, then
 * hands them to drawRadialGradient or drawCube. connectSegmentList walks {DataPoint, PointF2[]}
 * pairs, and drawSegmentQuad fills and outlines the quad between each consecutive pair, picking a
 * brush from the model's rotation. The value helpers scan every series per category for stack
 * sums, extreme stacks and a point's ratio to the largest distance from the axis crossing.
 */
package com.belvovio.parser.internal.render.chart.layout;

import com.belvovio.parser.internal.render.chart.layout.common.geometry.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.render.chart.layout.dotnet.system.collections.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.render.chart.layout.dotnet.system.drawing.drawing2d.GraphicsPath2;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no fields, so nothing is shared between calls.
 */
final class ChartView {
    /**
     * Samples a half-ellipse at whole degrees 0 to 180 and mirrors each sample to key 360 − g. The
     * top ring goes to dataPoint.pending and the bottom ring, scaled by clusterScaleFactor, to
     * dataPoint.children; both then go to drawRadialGradient for the 180 to 360 range.
     */
    private static void buildRingPoints(Canvas canvas, DataPoint dataPoint, ChartModel2 model, float gapAngle, float heightMax, float depth, float _itemWidth, float _itemHeight, int barIndex, int clusterCount, float clusterScaleFactor) throws Exception {
        float maxItemMarker = model.getPlotArea().getCenter();
        HashMap topList = new HashMap();
        HashMap bottomList = new HashMap();
        float center = depth + _itemWidth / 2.0f;
        float unitHeight = _itemHeight;
        // Gap width is a percentage of the item height: gapWidth 150 with height 20 gives dh 30.
        float dh = _itemHeight * model.getGapWidth() / 100.0f;
        boolean isReverseY = false;
        Axis axis = model.getCategoryAxis();
        float offsetGap = (model.getPlotArea().getWidth() / clusterCount);
        float zeroY;
        float barIndexN2 = clusterCount / 2.0f;
        // A reversed category axis mirrors the index: with 4 clusters, index 1 becomes 4 and 4
        // becomes 1.
        if (axis.isReversed())
            barIndex = clusterCount + 1 - barIndex;

        // Example: width 400, 4 clusters, index 3, dh 30, height 20 gives ((3 − 2)·100 − 15 −
        // 10)·2 = 150. Index 1 takes the else branch, −((1 − 2)·100 − 25)·2 = 250, and sets
        // isReverseY. A reversed axis always takes this first branch.
        if (barIndex > barIndexN2 || axis.isReversed())
            zeroY = ((barIndex - barIndexN2) * offsetGap - dh / 2.0f - unitHeight / 2.0f) * 2;
        else {
            isReverseY = true;
            zeroY = -((barIndex - barIndexN2) * offsetGap - dh / 2.0f - unitHeight / 2.0f) * 2;
        }
        // The upper-half case uses corner 3 left of center and 2 right of it, the flipped case 0
        // and 1, the same pairs computeLabelPoint uses.
        int headBackIndex = isReverseY ? 0 : 3;
        int tailBackIndex = isReverseY ? 1 : 2;
        // Sin is non-negative on 0 to 180, and offsetForAngle puts key g and key 360 − g on
        // opposite sides of zeroY, so half the angles yield the whole ring. At g = 180 both keys
        // are 180, and the containsKey checks keep the first point.
        for (int g = 0; g <= 180; g++) {
            double radian = g * Math.PI / 180;
            float deltaUnitHeight = (float) (_itemHeight * Math.sin(radian));
            float x = (float) (center + _itemWidth / 2.0f * Math.cos(radian));
            // The side of the plot center picks the corner index, and the distance from the center
            // is passed doubled.
            if (x <= maxItemMarker) {
                float offset = maxItemMarker - x;
                if (!topList.containsKey(360 - g))
                    topList.put(360 - g, computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(360 - g, isReverseY, zeroY, deltaUnitHeight), headBackIndex));
                if (!topList.containsKey(g))
                    topList.put(g, computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(g, isReverseY, zeroY, deltaUnitHeight), headBackIndex));
            } else {
                float offset = x - maxItemMarker;
                if (!topList.containsKey(360 - g))
                    topList.put(360 - g, computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(360 - g, isReverseY, zeroY, deltaUnitHeight), tailBackIndex));
                if (!topList.containsKey(g))
                    topList.put(g, computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(g, isReverseY, zeroY, deltaUnitHeight), tailBackIndex));
            }
            // The bottom ring scales both radii by clusterScaleFactor, so a factor of 0.5 halves
            // the ellipse around the same center.
            float xDepth = (float) (center + _itemWidth / 2.0f * clusterScaleFactor * Math.cos(radian));
            float yDepth = (float) (_itemHeight * clusterScaleFactor * Math.sin(radian));
            if (xDepth <= maxItemMarker) {
                float offset = maxItemMarker - xDepth;
                if (!bottomList.containsKey(360 - g)) {
                    PointF2 point = computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(360 - g, isReverseY, zeroY, yDepth), headBackIndex);
                    // heightMax is added to the projected Y after computeCornerPoint, not to its
                    // inputs.
                    point.setY(point.getY() + heightMax);
                    bottomList.put(360 - g, point);
                }
                if (!bottomList.containsKey(g)) {
                    PointF2 point = computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(g, isReverseY, zeroY, yDepth), headBackIndex);
                    point.setY(point.getY() + heightMax);
                    bottomList.put(g, point);
                }
            } else {
                float offset = xDepth - maxItemMarker;
                if (!bottomList.containsKey(360 - g)) {
                    PointF2 point = computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(360 - g, isReverseY, zeroY, yDepth), tailBackIndex);
                    point.setY(point.getY() + heightMax);
                    bottomList.put(360 - g, point);
                }
                if (!bottomList.containsKey(g)) {
                    PointF2 point = computeCornerPoint(model, gapAngle, 2 * offset, offsetForAngle(g, isReverseY, zeroY, yDepth), tailBackIndex);
                    point.setY(point.getY() + heightMax);
                    bottomList.put(g, point);
                }
            }
        }
        // The sampling loop fills every key 0 to 359, so each ring contributes exactly 360 points
        // in angle order. Key 360 repeats key 0, since sin 0 is 0, and is not copied.
        for (int g = 0; g < 360; g++) {
            ListHelper.add(dataPoint.pending, topList.get(g));
            ListHelper.add(dataPoint.children, bottomList.get(g));
        }
        drawRadialGradient(canvas, dataPoint, topList, bottomList, heightMax, 180, 360);
    }

    /**
     * Moves zeroYTail by deltaUnitHeight scaled by (1 − gapAngle), subtracting when isReverseY and
     * adding otherwise: 100, 20 and 0.25 give 85 or 115.
     */
    private static float applyDepthOffset(float zeroYTail, boolean isReverseY, float deltaUnitHeight, float gapAngle) {
        float result = 0.0F;
        if (isReverseY) {
            result = zeroYTail - deltaUnitHeight * (1.0F - gapAngle);
        } else {
            result = zeroYTail + deltaUnitHeight * (1.0F - gapAngle);
        }
        return result;
    }

    /**
     * Angles up to 180 land on one side of zeroY and larger angles on the other, and isReverseY
     * swaps the sides. With zeroY 150 and delta 8, angle 90 gives 158 normally and 142 when
     * reversed; angle 270 gives the opposite.
     */
    private static float offsetForAngle(int g, boolean isReverseY, float zeroY, float deltaUnitHeight) {
        if (isReverseY) {
            if (g <= 180) {
                return zeroY - deltaUnitHeight;
            } else {
                return zeroY + deltaUnitHeight;
            }
        } else {
            if (g <= 180) {
                return zeroY + deltaUnitHeight;
            } else {
                return zeroY - deltaUnitHeight;
            }
        }
    }

    /**
     * Each non-null entry is an Object[] holding {DataPoint, PointF2[]}. Each pair of consecutive
     * entries is joined by a quad drawn with the later entry's DataPoint, and fewer than two
     * entries draw nothing.
     */
    private static void connectSegmentList(Canvas canvas, ChartModel2 model, List segmentList) throws Exception {
        if (segmentList.size() > 1) {
            int start = 0;
            PointF2[] prevList = null, nextList;
            // The post-increment inside get moves start past the first non-null entry, so the
            // second loop begins at the entry after it.
            for (; start < segmentList.size(); start++) {
                if (segmentList.get(start) != null) {
                    prevList = ((PointF2[]) ((Object[]) segmentList.get(start++))[1]);
                    break;
                }
            }
            for (; start < segmentList.size(); start++) {
                if (segmentList.get(start) != null) {
                    nextList = ((PointF2[]) ((Object[]) segmentList.get(start))[1]);
                    drawSegmentQuad(canvas, model, ((DataPoint) ((Object[]) segmentList.get(start))[0]), prevList, nextList);
                    prevList = nextList;
                    continue;
                } else {
                    // A null entry breaks the chain: the next non-null entry meets a null
                    // prevList, so drawSegmentQuad draws nothing for it, and that entry starts a
                    // new run.
                    prevList = null;
                }
            }
        }
    }

    /**
     * Fills the quad prev[0], next[0], next[1], prev[1] and strokes its four edges with the border
     * pen; only indices 0 and 1 of each array are read. Nothing is drawn if any argument is null.
     */
    private static void drawSegmentQuad(Canvas canvas, ChartModel2 model, DataPoint dataPoint, PointF2[] prevList, PointF2[] nextList) throws Exception {
        if (prevList != null && nextList != null && dataPoint != null) {
            PointStyle style = dataPoint.getStyle();
            GraphicsPath2 path = new GraphicsPath2();
            path.addPolygon(new PointF2[]{prevList[0], nextList[0], nextList[1], prevList[1]});
            Brush2 brush = null;
            Pen2 pen = DrawingHelper.createPen(dataPoint.getBorder());
            try {
                // At 0/360 the 2/3-factor brush is used when next[1] has a larger Y than next[0];
                // at 180 it is used in the other case.
                if (model.getRotation() == 0 || model.getRotation() == 360 || model.getRotation() == 180) {
                    if (nextList[1].getY() > nextList[0].getY())
                        if (model.getRotation() == 0 || model.getRotation() == 360)
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path), 0.6666667f);
                        else
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                    else {
                        if (model.getRotation() == 0 || model.getRotation() == 360)
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                        else
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path), 0.6666667f);
                    }
                } else {
                    // At 90 and 270 the plain brush is used when next[0] has a larger Y than
                    // prev[0], and the 2/3 brush otherwise.
                    if (model.getRotation() == 90 || model.getRotation() == 270) {
                        if (nextList[0].getY() > prevList[0].getY())
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                        else
                            brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path), 0.6666667f);
                    } else {
                        // The line through prev[1] and next[1] is built with Y negated, and ll and
                        // il compare next[0]'s negated Y with that line at its x. Example: prev[1]
                        // (0,0), next[1] (10,−10) and next[0] (10,−20) give kl 1, bl 0, ll 20 and
                        // il 10, so rotation 30 picks the 2/3 brush. Points that share an x or a y
                        // skip this test.
                        if (prevList[1].getX() != nextList[1].getX() && prevList[1].getY() != nextList[1].getY()) {
                            float kl = (0 - prevList[1].getY() - (0 - nextList[1].getY())) / (prevList[1].getX() - nextList[1].getX());
                            float bl = (0 - nextList[1].getY() - kl * nextList[1].getX());
                            float ll = (0 - nextList[0].getY());
                            float il = kl * nextList[0].getX() + bl;
                            if ((model.getRotation() > 0 && model.getRotation() < 90) || (model.getRotation() > 270 && model.getRotation() < 360)) {
                                if (ll > il)
                                    brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path), (float) (2.0f / 3.0f));
                                else
                                    brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                            } else if ((model.getRotation() > 90 && model.getRotation() < 270)) {
                                if (ll < il)
                                    brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path), (float) (2.0f / 3.0f));
                                else
                                    brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                            }
                        }
                    }
                }
                // The plain brush is the fallback when no branch chose one: shared coordinates
                // above, or rotations outside the listed ranges, such as negative values or values
                // above 360.
                if (brush == null) {
                    brush = BrushFactory.createBrush(style, BitmapDecoder.getBounds(path));
                }
                canvas.fillPath(brush, path);
                canvas.drawLine(pen, prevList[0], nextList[0]);
                canvas.drawLine(pen, nextList[0], nextList[1]);
                canvas.drawLine(pen, nextList[1], prevList[1]);
                canvas.drawLine(pen, prevList[1], prevList[0]);
                if (brush != null)
                    brush.dispose();
            } finally {
                // The release sits in finally, so the pen is disposed even when filling or drawing
                // throws.
                if (pen != null)
                    pen.dispose();
            }
        }
    }

    /**
     * Projects a label anchor for one bar using the slot offset of buildRingPoints, with
     * offsetDegreeMax in place of half the item height. The offset is adjusted by rotation, and
     * totalLength plus half of itemHeight is passed as computeCornerPoint's second argument.
     */
    private static PointF2 computeLabelPoint(ChartModel2 model, float totalLength, float itemHeight, float x, float offsetDegree, float offsetDegreeMax, int barIndex, int barNumber) {
        // Integer division buckets rotation into 45-degree sectors: 100 gives sector 2, and 360
        // gives 8, which is handled like 0. Any sector outside 0 to 8 leaves both offsets at zero.
        int idx = model.getRotation() / 45;
        float upDegreeOffset = 0, downDegreeOffset = 0;
        if (idx == 0 || idx == 8) {
            upDegreeOffset = offsetDegree / 2;
            downDegreeOffset = 0;
        } else if (idx == 1) {
            upDegreeOffset = offsetDegree;
            downDegreeOffset = offsetDegreeMax / 2;
        } else if (idx == 2) {
            upDegreeOffset = offsetDegree;
            downDegreeOffset = offsetDegreeMax / 2;
        } else if (idx == 3) {
            upDegreeOffset = offsetDegree / 2;
            downDegreeOffset = offsetDegreeMax;
        } else if (idx == 4) {
            upDegreeOffset = offsetDegree / 2;
            downDegreeOffset = offsetDegreeMax;
        } else if (idx == 5) {
            upDegreeOffset = 0;
            downDegreeOffset = offsetDegreeMax / 2;
        } else if (idx == 6) {
            upDegreeOffset = 0;
            downDegreeOffset = offsetDegreeMax / 2;
        } else if (idx == 7) {
            upDegreeOffset = offsetDegree / 2;
            downDegreeOffset = 0;
        }
        float maxItemMarker = model.getPlotArea().getCenter();
        // upDegreeOffset shifts the anchor before the side test, so it can move a label across the
        // plot center.
        float destX = x + upDegreeOffset;
        float radius = itemHeight / 2.0f;
        PointF2 point;
        Axis axis = model.getCategoryAxis();
        float dh = offsetDegreeMax * model.getGapWidth() / 100.0f;
        float offsetGap = (model.getPlotArea().getWidth() / barNumber);
        float barIndexN2 = barNumber / 2.0f;
        if (axis.isReversed())
            barIndex = barNumber + 1 - barIndex;
        // Example: width 400, 4 bars, index 3, gapWidth 0, offsetDegreeMax 10 and down 5 give ((3
        // − 2)·100 − 0 − 10 + 5)·2 = 190.
        if (barIndex > barIndexN2 || axis.isReversed()) {
            float zeroY = ((barIndex - barIndexN2) * offsetGap - dh / 2.0f - offsetDegreeMax + downDegreeOffset) * 2;
            if (destX <= maxItemMarker) {
                float offset = maxItemMarker - destX;
                point = computeCornerPoint(model, totalLength + radius, 2 * offset, zeroY, 3);
            } else {
                float offset = destX - maxItemMarker;
                point = computeCornerPoint(model, totalLength + radius, 2 * offset, zeroY, 2);
            }
        } else {
            // The lower half mirrors the formula with the signs flipped: index 1 of 4 with the
            // same inputs gives ((2 − 1)·100 + 0 + 10 − 5)·2 = 210. Corners 0 and 1 replace 3 and
            // 2.
            float zeroY = ((barIndexN2 - barIndex) * offsetGap + dh / 2.0f + offsetDegreeMax - downDegreeOffset) * 2;
            if (destX <= maxItemMarker) {
                float offset = maxItemMarker - destX;
                point = computeCornerPoint(model, totalLength + radius, 2 * offset, zeroY, 0);

            } else {
                float offset = destX - maxItemMarker;
                point = computeCornerPoint(model, totalLength + radius, 2 * offset, zeroY, 1);
            }
        }
        return point;
    }

    /**
     * Returns the point's shortfall from the largest distance to the axis crossing on its own
     * side, as a fraction. With crossing 0 and values 10, 4 and −5, point 4 gets (10 − 4)/10 = 0.6
     * and −5 gets 0. It returns 1.0 when no scanned value lies strictly beyond the crossing on
     * that side.
     */
    static double getSeriesScaleRatio(DataPoint plotPoint) {
        double plotPosnTopMarker = 0.0, plotPosnBottomMarker = 0.0;
        Axis vAxis = plotPoint.getOwner().getValueAxis();
        double orderAxisMarker = vAxis.getCrossesAt();
        Pages appSeries = plotPoint.getOwner().getSeriesList();
        appSeries.getPointCount();
        // The point's shape model count bounds the categories, and missing points are skipped. A
        // value equal to the crossing counts toward neither side.
        for (int j = 0; j < plotPoint.getShapeModel().getCount(); j++) {
            for (int i = 0; i < appSeries.getCount(); i++) {
                DataPoint subPoint = appSeries.getSeries(i).getTextContext().findPoint(j);
                if (subPoint != null) {
                    double field = subPoint.getValue();
                    if (field > orderAxisMarker) {
                        if (plotPosnTopMarker < field - orderAxisMarker)
                            plotPosnTopMarker = field - orderAxisMarker;
                    }
                    if (field < orderAxisMarker) {
                        if (plotPosnBottomMarker < orderAxisMarker - field)
                            plotPosnBottomMarker = orderAxisMarker - field;
                    }
                }
            }
        }
        double plotPosnCurrent = plotPoint.getValue();
        if (plotPoint.getValue() >= orderAxisMarker) {
            return plotPosnTopMarker == 0.0 ? 1.0 : (plotPosnTopMarker - (plotPosnCurrent - orderAxisMarker)) / plotPosnTopMarker;
        }
        return plotPosnBottomMarker == 0.0 ? 1.0 : (plotPosnBottomMarker - (orderAxisMarker - plotPosnCurrent)) / plotPosnBottomMarker;
    }

    /**
     * Sums one category across all series into one-element out arrays, positives into ymp and
     * negatives into ymm; zeros add nothing. Values 3, −2, 5 and 0 give 8 and −2.
     */
    static void sumPositiveNegative(Pages amm, int categoryIndex, double[] ymp, double[] ymm) {
        ymp[0] = ymm[0] = 0.0;
        for (int i = 0; i < amm.getCount(); i++) {
            DataPoint pt = amm.getSeries(i).getTextContext().getPoint(categoryIndex);
            double field = pt.getValue();
            if (field > 0) {
                ymp[0] = ymp[0] + field;
            }
            if (field < 0) {
                ymm[0] = ymm[0] + field;
            }
        }
    }

    /**
     * Finds the tallest positive stack and the deepest negative stack over pages.getPointCount()
     * categories. Both results start at 0, so the maximum is never negative and the minimum never
     * positive: stacks (8, −2) and (4, −6) give 8 and −6.
     */
    static void findExtremeStackValues(Pages pages, int catCount, double[] yMixListMax, double[] yMixListMin) {
        yMixListMax[0] = yMixListMin[0] = 0.0;
        int count = pages.getPointCount();
        for (int k = 0; k < count; k++) {
            double ymp = 0.0, ymm = 0.0;
            // One-element arrays carry sumPositiveNegative's two results back.
            double[] _pymp = {ymp}, _pymm = {ymm};
            sumPositiveNegative(pages, k, _pymp, _pymm);
            ymp = _pymp[0];
            ymm = _pymm[0];
            if (ymp > yMixListMax[0]) {
                yMixListMax[0] = ymp;
            }
            if (ymm < yMixListMin[0]) {
                yMixListMin[0] = ymm;
            }
        }
    }

    /**
     * Builds eight box corners. Slots 0 to 3 come from a span of heightMax·maxRadiusRatio at
     * depth·maxRadiusRatio. Slots 4 to 7 come from a span of heightMax·minRadiusRatio at
     * depth·minRadiusRatio, with _itemHeight added to Y.
     */
    private static void drawFrameQuads(Canvas canvas, DataPoint dataPoint, ChartModel2 model, float gapAngle, float heightMax, float depth, float zeroY, float _itemHeight, float minRadiusRatio, float maxRadiusRatio) throws Exception {
        PointF2[] points = new PointF2[8];
        MathUtil.initialize(points);
        float maxItemMarker = model.getPlotArea().getCenter();
        float offsetY = _itemHeight;
        PointF2 point1, point2;
        int headOffset = 3;
        PointF2.empty();
        // Each span is centered in the heightMax-wide range that starts at gapAngle: gapAngle 100,
        // heightMax 40 and ratios 1 and 0.5 give spans 100 to 140 and 110 to 130.
        float tempXHeadTheta = gapAngle + heightMax * (1.0f - minRadiusRatio) / 2.0f;
        float tempXTailTheta = gapAngle + heightMax * (1.0f - maxRadiusRatio) / 2.0f;
        // Pass 0 handles each span's start and pass 1 its end. headOffset 3 and then 1 makes pass
        // 0 fill slots 0, 3, 4 and 7, and pass 1 fill slots 1, 2, 5 and 6.
        for (int i = 0; i < 2; i++) {
            // Left of the plot center a pair uses corners 0 and 3, right of it 1 and 2.
            if (tempXTailTheta <= maxItemMarker) {
                float offset = maxItemMarker - tempXTailTheta;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * maxRadiusRatio, 0);
                points[i] = point1;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * maxRadiusRatio, 3);
                points[i + headOffset] = point1;
            } else {
                float offset = tempXTailTheta - maxItemMarker;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * maxRadiusRatio, 1);
                points[i] = point1;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * maxRadiusRatio, 2);
                points[i + headOffset] = point1;
            }

            if (tempXHeadTheta <= maxItemMarker) {
                float offset = maxItemMarker - tempXHeadTheta;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * minRadiusRatio, 0);
                // Head slots are changed in place, so slots 4 to 7 must be non-null by now. The
                // only earlier call that receives the array is MathUtil.initialize.
                point2 = points[i + 4];
                point2.setX(point1.getX());
                point2.setY(point1.getY() + offsetY);
                point2 = points[i + headOffset + 4];
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * minRadiusRatio, 3);
                point2.setX(point1.getX());
                point2.setY(point1.getY() + offsetY);
            } else {
                float offset = tempXHeadTheta - maxItemMarker;
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * minRadiusRatio, 1);
                point2 = points[i + 4];
                point2.setX(point1.getX());
                point2.setY(point1.getY() + offsetY);
                point2 = points[i + headOffset + 4];
                point1 = computeCornerPoint(model, zeroY, 2 * offset, depth * minRadiusRatio, 2);
                point2.setX(point1.getX());
                point2.setY(point1.getY() + offsetY);
            }
            headOffset = 1;
            tempXTailTheta += heightMax * maxRadiusRatio;
            tempXHeadTheta += heightMax * minRadiusRatio;
        }
        // Fresh copies keep the lists from sharing point objects with the array passed to
        // drawCube.
        ListHelper.add(dataPoint.children, new PointF2(points[0].getX(), points[0].getY()));
        ListHelper.add(dataPoint.children, new PointF2(points[1].getX(), points[1].getY()));
        ListHelper.add(dataPoint.children, new PointF2(points[2].getX(), points[2].getY()));
        ListHelper.add(dataPoint.children, new PointF2(points[3].getX(), points[3].getY()));
        ListHelper.add(dataPoint.pending, new PointF2(points[4].getX(), points[4].getY()));
        ListHelper.add(dataPoint.pending, new PointF2(points[5].getX(), points[5].getY()));
        ListHelper.add(dataPoint.pending, new PointF2(points[6].getX(), points[6].getY()));
        ListHelper.add(dataPoint.pending, new PointF2(points[7].getX(), points[7].getY()));
        drawCube(canvas, model, dataPoint, points, offsetY);
    }
}
