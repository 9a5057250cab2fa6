package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.MapHelper;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.graphics.geometry.BitmapDecoder;

/**
 * Drawing of 3D pie chart segments.
 */
final class ChartView {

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

        // Horizontal centre of the ellipse sweep; every cosine offset below is added to it before
        // it is compared with thresholdX.
        float xc = xCenter + yCenter / 2F;
        // Each angle from 0 to 180 also fills its mirror angle 360 - angle
        for (int angle = 0; angle <= 180; angle++) {
            // Degrees to radians. The sine sets the vertical extent of each point: it is 0 at 0
            // and 180 degrees and reaches radiusX at 90 degrees.
            double rad = angle * Math.PI / 180;
            float segHeight = (float) (radiusX * Math.sin(rad));
            // The top ellipse scales its horizontal offset by radiusDeltaY. The bottom ellipse
            // below uses radiusDeltaX for the same offset.
            float yTopLeft = (float) (xc + yCenter * radiusDeltaY / 2F * Math.cos(rad));
            // Which side of thresholdX the point falls on selects the corner code passed to
            // computeCornerPoint. Codes 0 and 3 are used on the left, codes 1 and 2 on the right.
            if (yTopLeft <= thresholdX) {
                // Twice the horizontal distance from the threshold, so it is never negative on
                // either branch.
                float thickness2 = 2F * (thresholdX - yTopLeft);
                // left-top
                if (!ptMap.containsKey(360 - angle)) {
                    // Angle 0 writes key 360, so both maps end with the 361 keys 0 through 360.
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
            float yLeftRight = (float) (xc + yCenter * radiusDeltaX / 2F * Math.cos(rad));
            if (yLeftRight <= thresholdX) {
                float thickness2 = 2F * (thresholdX - yLeftRight);
                // left-bottom
                if (!closePtMap.containsKey(360 - angle)) {
                    PointF2 pt = computeCornerPoint(chartModel, thickness, thickness2, segHeight * radiusDeltaX, 0);
                    // Every bottom point is moved down by yDelta after it is computed, which
                    // separates the two ellipses vertically.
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
            // Only keys 0 to 359 go into the lists, so each list gets 360 points and key 360 is
            // left out.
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
        ChartModel2 chartModel = dataPoint.getOwner();
        if (chartModel.isHidden())
            return;

        dataPoint.getShapeModel().clear();

        // Extract colors
        PointStyle fillContext = dataPoint.getFillContext();

        // Rotation of the chart
        int trot = chartModel.getRotation();

        // Initialize pt1 and pt2 as empty
        PointF2 pt1 = null;
        PointF2 pt2 = null;
        // Initialize min and max arc intervals
        int minArcIndex = 0, maxArcIndex = 0;

        // Points of ptMap with the largest and the smallest x
        PointF2[] pt1Ref = { pt1 };
        PointF2[] pt2Ref = { pt2 };
        int[] minArcIndexRef = { minArcIndex };
        int[] maxArcIndexRef = { maxArcIndex };
        // pt1 is the point with the largest x, and its key goes into minArcIndex. pt2 is the point
        // with the smallest x, and its key goes into maxArcIndex.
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
            if (step > 10F)
                step = 10F;
            else if (step < 1F)
                step = 1F;

            float tempstep;
            // The increment comes down to i + tempstep. Keys are looked up modulo 360, so a loop
            // that runs past 360 wraps around the ellipse.
            for (float i = minArc + trot; i <= maxArc + trot; i = i + (tempstep - step) + step) {
                PointF2 point1 = ptMap.get((int) (i % 360));
                PointF2 point2 = closePtMap.get((int) (i % 360));

                // The first segment starts at the edge points
                if (i == minArc + trot) {
                    point1 = pt2;
                    point2 = pt2Close;
                }

                // tempstep is reset to the base step on every pass before the special cases below
                // can widen or shorten it.
                tempstep = step;

                // Double the step at some angles
                if ((i - minArc == 45 && trot <= 30) || (i - minArc == 135 && trot > 30) || (i - minArc == 90) || (i - minArc == 180) || (i - minArc == 225 && trot > 120) || (i - minArc == 270) || (i - minArc == 315 && trot > 210) || (i - minArc == 360) || (i - minArc == 405 && trot > 300) || (i - minArc == 450))
                    tempstep = 2F * step;

                // Align the first step to a multiple of the step
                if (i == minArc + trot)
                    tempstep = step - trot % step;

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
                path.addLine(point1, point3);
                path.addLine(point3, point4);
                path.addLine(point4, point2);
                path.addLine(point2, point1);

                // Calculate lighting
                if (trot >= 0 && trot <= 30) {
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

                // An exact 1 is nudged to about 0.989, so createBrush never receives 1 from this
                // loop.
                if (lightConst == 1)
                    lightConst -= 0.011111111F;

                // Draw the side segment
                Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(path), lightConst);
                // The brush is disposed even if drawing throws. The path is disposed only after a
                // normal pass.
                try {
                    canvas.drawPath(new Pen2(brush), path);
                    canvas.fillPath(brush, path);
                } finally {
                    if (brush != null) {
                        brush.dispose();
                    }
                }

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

            // This relies on ptMap holding exactly the keys 0 to 360. That gives 361 slots,
            // matching the loop below.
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
                if (thickness < 0) {
                    // Every face brush takes its bounds from bottomFaceGp, even when it fills the
                    // top face.
                    Brush2 brush = PenUtil.createBrush(fillContext, BitmapDecoder.getBounds(bottomFaceGp), 0.7f);
                    try {
                        canvas.fillPath(brush, bottomFaceGp);
                    } finally {
                        if (brush != null) {
                            brush.dispose();
                        }
                    }
                    canvas.drawPath(borderPen, bottomFaceGp);
                    // The outline arc is taken from the map of the face that was not filled,
                    // between the two extreme keys.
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
                // The vertical edges at the leftmost and rightmost points are drawn only when the
                // slice has depth.
                canvas.drawLine(borderPen, pt2.getX(), pt2.getY(), pt2Close.getX(), pt2Close.getY());
                canvas.drawLine(borderPen, pt1.getX(), pt1.getY(), pt1Close.getX(), pt1Close.getY());
            }
        } finally {
            // The border pen is released even if any drawing above throws.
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
        pt2[0] = PointF2.getEmpty();
        minArcIndex[0] = 0;
        maxArcIndex[0] = 0;

        MapEntryIterator it = MapHelper.iterate(points);
        while (it.moveNext()) {
            PointF2 point = (PointF2) it.getValue();
            if (PointF2.areEqual(pt1[0], PointF2.getEmpty()) || point.getX() > pt1[0].getX()) {
                pt1[0] = point;
                minArcIndex[0] = (Integer) it.getKey();
            }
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
        for (int j = maxArcIndex; j <= minArcIndex; j++) {
            // j % 360 maps the wrapped keys back to 0 through 359, so key 360 is never read here.
            indexPoints[count] = points.get(j % 360);
            count++;
        }

        // Path through the arc points
        GraphicsPath2 segmentPath = new GraphicsPath2();
        segmentPath.addLines(indexPoints);
        canvas.drawPath(pen, segmentPath);
    }
}
