/*
 * Draws lines, elliptical arcs and paths with arrow or custom caps at their two ends. Curves are
 * drawn without caps. For each end, a draw method builds a filled cap path and an outline cap path
 * and works out which way that end faces. It then passes the end points to applyLineCaps, which
 * calls applyEndCap once for the start and once for the end. applyEndCap draws the cap rotated to
 * face that way and moves the end point inward by the cap's size, in place. The caller then
 * strokes the shortened geometry. The pen's width, caps and join are changed while a cap is drawn
 * and are set back before applyEndCap returns.
 */
package com.belvovio.parser.internal.chart.drawing.layout;

import com.belvovio.parser.internal.chart.drawing.layout.gdi.emfplus.AngleUtils;
import com.belvovio.parser.internal.chart.drawing.layout.gdi.emfplus.ApsCustomLineCap;
import com.belvovio.parser.internal.emfplus.PathSegmentSet;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.model.cap.AdjustableArrowCap;
import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.model.cap.GraphicsPath2;
import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.model.cap.LineCap;
import com.belvovio.parser.internal.chart.drawing.layout.shape.geometry.model.cap.Matrix2;

/**
 * The class has no fields, so every method works only on its arguments.
 */
class LineCapRenderer implements LineCapDrawer {
    LineCapRenderer() {
    }

    @Override
    public void drawArc(Canvas canvas, Pen2 pen, LineCap startCap, LineCap endCap, float left, float top, float width, float height, float startAngle, float sweepAngle) {
        // A null cap gives null for both paths. An AdjustableArrowCap gives a closed path only
        // when filled and an open path only when not. Any LineCap other than the two handled types
        // throws IllegalArgumentException.
        GraphicsPath2 closedStartPath = createCapPath(startCap, pen);
        GraphicsPath2 closedEndPath = createCapPath(endCap, pen);
        GraphicsPath2 openStartPath = createOpenCapPath(startCap, pen);
        GraphicsPath2 openEndPath = createOpenCapPath(endCap, pen);
        PathSegmentSet pathSegment = new PathSegmentSet();
        pathSegment.setLocation(new PointF2(left, top));

        pathSegment.setSize(new SizeF2(width, height));

        pathSegment.setStartAngle(startAngle);
        pathSegment.setSweepAngle(sweepAngle);

        PointF2 start = pathSegment.getStartPoint();
        // These two points are sampled one degree away from the start and end angles, so the
        // direction from each of them to its end point gives the way the arc leaves at that end.
        PointF2 secondPoint = pathSegment.getPointAt((float) AngleUtils.toRadians(-startAngle - 1.0f));
        PointF2 secondToLatestPoint = pathSegment.getPointAt((float) AngleUtils.toRadians(-startAngle - sweepAngle + 1.0f));
        PointF2 latest = pathSegment.getEndPoint();

        // atan2 of the end point minus the inner point gives the outward direction in radians.
        // applyEndCap uses it both to rotate the cap and to pull the end point back.
        double startEndAngle = Math.atan2(start.getY() - secondPoint.getY(), start.getX() - secondPoint.getX());
        double endEndAngle = Math.atan2(latest.getY() - secondToLatestPoint.getY(), latest.getX() - secondToLatestPoint.getX());

        PointF2[] points = new PointF2[4];
        points[0] = start;
        points[1] = secondPoint;
        points[2] = secondToLatestPoint;
        points[3] = latest;

        // applyLineCaps may move or replace points[0] and points[3]. Only the moved end point is
        // used below, to trim the sweep.
        applyLineCaps(canvas, pen, closedStartPath, closedEndPath, openStartPath, openEndPath, startEndAngle, endEndAngle, startCap, endCap, 0, 0, points);

        float arcCenterX = pathSegment.getCenter().getX();
        float arcCenterY = pathSegment.getCenter().getY();
        // atan2 of the centre minus the point gives the direction from the point to the centre, so
        // adding 180 degrees gives the point's own angle seen from the centre.
        double lastRadians = Math.atan2(arcCenterY - points[points.length - 1].getY(), arcCenterX - points[points.length - 1].getX());
        double lastDegrees = lastRadians / 0.017453292519943295 + 180.0;
        double cut = startAngle + sweepAngle - lastDegrees;
        // This wraps cut into the range [-180, 180). For example, startAngle 0, sweep 90 and a
        // moved end at 85 degrees give cut 5 and a drawn sweep of 85. A raw cut of 365 becomes 365
        // - 360 * floor(545 / 360) = 5.
        cut -= 360.0 * Math.floor((cut + 180.0) / 360.0);
        canvas.drawArc(pen, left, top, width, height, startAngle, sweepAngle - (float) cut);
    }

    @Override
    public void drawCurve(Canvas canvas, Pen2 pen, LineCap startCap, LineCap endCap, PointF2[] points, int curvature, int collinearPointsIndices, float beta) {
        // startCap and endCap are ignored, so the curve is stroked without caps.
        canvas.drawCurve(pen, points, curvature, collinearPointsIndices, beta);
    }

    @Override
    public void drawLine(Canvas canvas, Pen2 pen, LineCap startCap, LineCap endCap, float left, float top, float width, float height) {
        GraphicsPath2 closedStartPath = createCapPath(startCap, pen);
        GraphicsPath2 closedEndPath = createCapPath(endCap, pen);
        GraphicsPath2 openStartPath = createOpenCapPath(startCap, pen);
        GraphicsPath2 openEndPath = createOpenCapPath(endCap, pen);

        // The last two floats are used as the end point's x and y, not as a size. For example, a
        // line from (0, 0) to (10, 0) gives a start angle of π and an end angle of 0, each
        // pointing away from the line.
        double startEndAngle = Math.atan2(top - height, left - width);
        double endEndAngle = Math.atan2(height - top, width - left);

        PointF2[] points = new PointF2[2];
        points[0] = new PointF2(left, top);
        points[1] = new PointF2(width, height);

        applyLineCaps(canvas, pen, closedStartPath, closedEndPath, openStartPath, openEndPath, startEndAngle, endEndAngle, startCap, endCap, 0, 0, points);

        // This draws between the end points after applyLineCaps has moved them.
        canvas.drawLine(pen, points[0], points[1]);
    }

    @Override
    public void drawPath(Canvas canvas, Pen2 pen, LineCap startCap, LineCap endCap, GraphicsPath2 gPath) {
        // A null or empty path draws nothing.
        if (gPath == null || gPath.getPointCount() == 0) {
            return;
        }
        // Only the points after the last marked point get caps. With fewer than two of them there
        // is no end direction, so the path is drawn unchanged.
        PointF2[] trailingPoints = findTrailingPoints(gPath);
        if (trailingPoints == null || trailingPoints.length < 2) {
            canvas.drawPath(pen, gPath);
            return;
        }
        GraphicsPath2 closedStartPath = createCapPath(startCap, pen);
        GraphicsPath2 closedEndPath = createCapPath(endCap, pen);
        GraphicsPath2 openStartPath = createOpenCapPath(startCap, pen);
        GraphicsPath2 openEndPath = createOpenCapPath(endCap, pen);

        double firstEndAngle = 0.0;
        int startExtendRequired = 0;
        double lastEndAngle = 0.0;
        int endExtendRequired = 0;

        // With exactly two points the angles are plain atan2 directions. With three or more,
        // computeBaseAngle also uses the third point from each end, which covers an end segment of
        // zero or very short length.
        if (2 == trailingPoints.length) {
            startExtendRequired = 0;
            endExtendRequired = 0;
            double ang = Math.atan2(trailingPoints[0].getY() - trailingPoints[1].getY(), trailingPoints[0].getX() - trailingPoints[1].getX());
            firstEndAngle = ang;
            ang = Math.atan2(trailingPoints[1].getY() - trailingPoints[0].getY(), trailingPoints[1].getX() - trailingPoints[0].getX());
            lastEndAngle = ang;
        } else {
            // These one-element arrays serve as out-parameters for the angle and the extend mode.
            double[] fea = {firstEndAngle};
            int[] sen = {startExtendRequired};
            computeBaseAngle(pen, trailingPoints[0], trailingPoints[1], trailingPoints[2], startCap, fea, sen);
            firstEndAngle = fea[0];
            startExtendRequired = sen[0];

            int lastIndex = trailingPoints.length - 1;
            double[] lea = {lastEndAngle};
            int[] len = {endExtendRequired};
            computeBaseAngle(pen, trailingPoints[lastIndex], trailingPoints[lastIndex - 1], trailingPoints[lastIndex - 2], endCap, lea, len);
            lastEndAngle = lea[0];
            endExtendRequired = len[0];
        }

        applyLineCaps(canvas, pen, closedStartPath, closedEndPath, openStartPath, openEndPath, firstEndAngle, lastEndAngle, startCap, endCap,
                startExtendRequired, endExtendRequired, trailingPoints);

        // The adjusted trailing points overwrite the tail of the full point array. Earlier figures
        // stay as they were, and the original point types still line up with the points by index.
        PointF2[] points = gPath.getPathPoints();
        System.arraycopy(trailingPoints, 0, points, points.length - trailingPoints.length, trailingPoints.length);
        gPath = new GraphicsPath2(points, gPath.getPathTypes());

        canvas.drawPath(pen, gPath);
    }

    // extendRequired: 3 for coincident end points, 1 for a vertical offset and 2 for a horizontal offset shorter than the cap
    private void computeBaseAngle(Pen2 pen, PointF2 p0, PointF2 p1, PointF2 p2, LineCap endCap, double[] endAngle, int[] extendRequired) {
        // (endX, endY) is the vector from p1 to p0, along the last segment toward the end.
        // scaleFactor is 0 for other caps, and then only the coincident and the general branches
        // can be taken.
        double endX = p0.getX() - p1.getX();
        double endY = p0.getY() - p1.getY();

        float scaleFactor = 0.0f;
        if (endCap instanceof AdjustableArrowCap) {
            float arrowHeight = ((AdjustableArrowCap) endCap).getHeight();
            scaleFactor = pen.getWidth() + (arrowHeight * 2.0f);
        } else if (endCap instanceof ApsCustomLineCap) {
            scaleFactor = pen.getWidth();
        }

        // When p0 equals p1, the angle points from p2 toward p1 along the shared axis. If p1 and
        // p2 share neither x nor y, endAngle keeps the value passed in.
        if (0.0 == endX && 0.0 == endY) {
            if (p1.getX() == p2.getX() && p1.getY() < p2.getY()) {
                endAngle[0] = -1.5707963267948966;
            } else if (p1.getX() == p2.getX() && p1.getY() > p2.getY()) {
                endAngle[0] = 1.5707963267948966;
            } else if (p1.getY() == p2.getY() && p1.getX() < p2.getX()) {
                endAngle[0] = Math.PI;
            } else if (p1.getY() == p2.getY() && p1.getX() > p2.getX()) {
                endAngle[0] = 0.0;
            }

            extendRequired[0] = 3;
        } else if (0.0 == endX && 0.0 != endY && Math.abs(endY) < scaleFactor) {
            // For example, endY 2 and scaleFactor 4 give asin(0.5), about 0.524 radians.
            endAngle[0] = Math.asin(endY / scaleFactor);
            extendRequired[0] = 1;
        } else if (0.0 == endY && Math.abs(endX) < scaleFactor) {
            // For example, endX -2 and scaleFactor 4 give acos(-0.5), about 2.094 radians.
            endAngle[0] = Math.acos(endX / scaleFactor);
            extendRequired[0] = 2;
        } else {
            endAngle[0] = Math.atan2(endY, endX);
        }
    }

    private void applyLineCaps(Canvas canvas, Pen2 pen, GraphicsPath2 closedStartPath, GraphicsPath2 closedEndPath, GraphicsPath2 openStartPath, GraphicsPath2 openEndPath,
                               double startEndAngle, double endEndAngle, LineCap startCap, LineCap endCap, int startExtendRequired, int endExtendRequired, PointF2[] points) {
        PointF2 sPoint = new PointF2();
        PointF2 latest = new PointF2();
        PointF2 firstPoint = points[0];
        PointF2 secondPoint = points[1];

        // The single-element arrays let applyEndCap swap in a different point object. The results
        // are written back into points so the caller sees them.
        PointF2[] startPoints = new PointF2[1];
        startPoints[0] = firstPoint;
        PointF2[] secondToStartPoints = new PointF2[1];
        secondToStartPoints[0] = secondPoint;

        applyEndCap(canvas, pen, closedStartPath, openStartPath, startEndAngle, startCap, startExtendRequired, startPoints, secondToStartPoints);
        firstPoint = startPoints[0];
        secondPoint = secondToStartPoints[0];
        points[0] = firstPoint;
        points[1] = secondPoint;

        // These reads happen after the start write-back, so with only two points the end step sees
        // the start point already moved.
        latest = points[points.length - 1];
        secondPoint = points[points.length - 2];
        PointF2[] latestPoints = new PointF2[1];
        latestPoints[0] = latest;
        PointF2[] secondToLatestPoints = new PointF2[1];
        secondToLatestPoints[0] = secondPoint;

        applyEndCap(canvas, pen, closedEndPath, openEndPath, endEndAngle, endCap, endExtendRequired, latestPoints, secondToLatestPoints);
        latest = latestPoints[0];
        secondPoint = secondToLatestPoints[0];
        points[points.length - 1] = latest;
        points[points.length - 2] = secondPoint;
    }

    private void applyEndCap(Canvas canvas, Pen2 pen, GraphicsPath2 closedEndPath, GraphicsPath2 openEndPath, double endEndAngle, LineCap endCap, int extendRequired,
                             PointF2[] endPoints, PointF2[] secondToEndPoints) {
        PointF2 endPoint = endPoints[0];
        // Dividing by π/180 converts the radians to degrees for the rotation.
        double endAngle = endEndAngle / 0.017453292519943295;
        float scaleFactor = 0.0f;

        // scaleFactor is how far the end point is pulled in. It is the pen width plus the arrow
        // height for arrow caps (computeBaseAngle uses twice the height), the pen width for custom
        // caps, and 0 otherwise.
        if (endCap instanceof AdjustableArrowCap) {
            float arrowHeight = ((AdjustableArrowCap) endCap).getHeight();
            scaleFactor = pen.getWidth() + arrowHeight;
        } else if (endCap instanceof ApsCustomLineCap) {
            scaleFactor = pen.getWidth();
        }

        // Pens of width 1 or less still scale the cap by 1.
        float realScale = pen.getWidth();
        if (pen.getWidth() <= 1.0f) {
            realScale = 1.0f;
        }

        if (closedEndPath != null) {
            float fixedScale = 1000.0f;

            // the filled cap is drawn in a space magnified by fixedScale around the end point
            Matrix2 scaleMatrix = new Matrix2();
            // The factor of 1000 applied to the path here is cancelled by the 1/1000 canvas scale
            // below. The cap therefore lands at realScale size in canvas units, rotated by
            // endAngle minus 90 degrees.
            scaleMatrix.scale(realScale * fixedScale, realScale * fixedScale);
            float angleDegrees = (float) (-90.0 + endAngle);
            scaleMatrix.rotate(angleDegrees);

            // transform changes closedEndPath itself, which is why the draw methods fetch the cap
            // paths anew on each call.
            closedEndPath.transform(scaleMatrix);

            canvas.scaleTransform(1.0f / fixedScale, 1.0f / fixedScale);
            // The translation is multiplied by 1000 because it is applied after the 1/1000 scale,
            // so it lands exactly on the end point.
            canvas.translateTransform(endPoint.getX() * fixedScale, endPoint.getY() * fixedScale);

            float origPenWidth = pen.getWidth();
            float outlineWidth = 1.0f;
            pen.setWidth(outlineWidth);

            // The 1-unit outline is stroked only when the angle is exactly 0 degrees. At any other
            // angle the cap is filled only.
            if (endAngle == 0.0) {
                canvas.drawPath(pen, closedEndPath);
            }

            canvas.fillPath(new SolidBrush2(pen.getColor()), closedEndPath);
            pen.setWidth(origPenWidth);
            // The translate and the scale are undone in reverse order, so the canvas transform
            // returns to where it was.
            canvas.translateTransform(-endPoint.getX() * fixedScale, -endPoint.getY() * fixedScale);
            canvas.scaleTransform(fixedScale, fixedScale);
        }

        if (openEndPath != null) {
            Matrix2 matrix = new Matrix2();
            matrix.scale(realScale, realScale);
            float angleDegrees = (float) (-90.0 + endAngle);
            matrix.rotate(angleDegrees);

            // The open cap is drawn at plain realScale, without the magnification used for the
            // filled cap.
            openEndPath.transform(matrix);

            canvas.translateTransform(endPoint.getX(), endPoint.getY());

            int startCapValue = pen.getStartCap();
            int endCapValue = pen.getEndCap();
            int lineJoin = pen.getLineJoin();

            if (endCap != null) {
                int previousStartCap = 0;
                int previousEndCap = 0;
                int[] strokeStartCap = {previousStartCap};
                int[] strokeEndCap = {previousEndCap};

                // The cap supplies the stroke caps and the join for its own outline. The pen's
                // values are saved above and restored after drawing, including when endCap is null
                // and nothing was changed.
                endCap.getStrokeCaps(strokeStartCap, strokeEndCap);

                int newStartCap = strokeStartCap[0];
                int newEndCap = strokeEndCap[0];
                pen.setStartCap(newStartCap);
                pen.setEndCap(newEndCap);
                pen.setLineJoin(endCap.getStrokeJoin());
            }

            canvas.drawPath(pen, openEndPath);
            pen.setStartCap(startCapValue);
            pen.setEndCap(endCapValue);
            pen.setLineJoin(lineJoin);

            canvas.translateTransform(-endPoint.getX(), -endPoint.getY());
        }

        // For modes 0 and 3 the end point moves back along the angle. For example, an end at (100,
        // 50) with angle 0 and scaleFactor 5 becomes (95, 50). setX and setY change the PointF2
        // object itself, which is the same object held in the caller's array. Mode 3 then also
        // makes the inner point that same object.
        switch (extendRequired) {
            case 0:
            case 3:
                endPoints[0].setX((float) (endPoints[0].getX() - (scaleFactor * Math.cos(endEndAngle))));
                endPoints[0].setY((float) (endPoints[0].getY() - (scaleFactor * Math.sin(endEndAngle))));
                if (3 == extendRequired) {
                    secondToEndPoints[0] = endPoints[0];
                }
                break;
            case 1:
                // Mode 1 shifts the inner point's x by scaleFactor times cos of the angle and uses
                // it as the new end point. Mode 2 does the same along y using sin.
                secondToEndPoints[0].setX((float) (secondToEndPoints[0].getX() - (scaleFactor * Math.cos(endEndAngle))));
                endPoints[0] = secondToEndPoints[0];
                break;
            case 2:
                secondToEndPoints[0].setY((float) (secondToEndPoints[0].getY() - (scaleFactor * Math.sin(endEndAngle))));
                endPoints[0] = secondToEndPoints[0];
                break;
        }
    }

    private GraphicsPath2 createCapPath(LineCap endCap, Pen2 pen) {
        if (endCap == null) {
            return null;
        }
        if (endCap instanceof AdjustableArrowCap) {
            AdjustableArrowCap arrowCap = (AdjustableArrowCap) endCap;

            if (arrowCap.isFilled()) {
                GraphicsPath2 arrowPath = new GraphicsPath2();
                // The arrow's tip is at the origin and its base lies on y = -height. With no inset
                // the arrow is a plain triangle.
                if (arrowCap.getMiddleInset() == 0.0f) {
                    PointF2[] points = new PointF2[3];
                    points[0] = new PointF2(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    points[1] = new PointF2(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    points[2] = new PointF2(0.0f, 0.0f);

                    arrowPath.addPolygon(points);
                } else {
                    PointF2[] points = new PointF2[5];
                    double peakAngle = Math.atan2(arrowCap.getWidth() / 2.0f, arrowCap.getHeight());
                    // A non-zero inset moves two points, 0.5 either side of the centre line,
                    // toward the tip by peakShift, which notches the base. For example, width 4,
                    // height 4 and inset 2 give tan(peakAngle) = 0.5, so peakShift = (1.5 / 0.5) *
                    // 2 / 4 = 1.5 and the notch sits at y = -2.5.
                    double peakShift = ((arrowCap.getWidth() / 2.0f - 0.5) / Math.tan(peakAngle)) * arrowCap.getMiddleInset() / arrowCap.getHeight();
                    points[0] = new PointF2(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    points[1] = new PointF2(-0.5f, (float) (-arrowCap.getHeight() + peakShift));
                    points[2] = new PointF2(0.5f, (float) (-arrowCap.getHeight() + peakShift));
                    points[3] = new PointF2(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight());
                    points[4] = new PointF2(0.0f, 0.0f);

                    arrowPath.addPolygon(points);
                }

                // Thin pens get the arrow doubled in size, because applyEndCap scales these by
                // only 1.
                if (pen.getWidth() <= 1.0f) {
                    arrowPath.transform(new Matrix2(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
                }

                return arrowPath;
            }
        } else if (endCap instanceof ApsCustomLineCap) {
            return ((ApsCustomLineCap) endCap).getFillPath();
        } else {
            throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
        }

        // This is reached for an unfilled arrow, whose shape comes from createOpenCapPath instead.
        return null;
    }

    private GraphicsPath2 createOpenCapPath(LineCap endCap, Pen2 pen) {
        if (endCap == null) {
            return null;
        }
        if (endCap instanceof AdjustableArrowCap) {
            AdjustableArrowCap arrowCap = (AdjustableArrowCap) endCap;

            if (arrowCap.isFilled()) {
                // Filled arrows come only from createCapPath, so they are never also outlined
                // here.
                return null;
            }

            GraphicsPath2 arrowPath = new GraphicsPath2();
            // The two strokes run from the base corners to the tip at the origin.
            arrowPath.addLine(new PointF2(arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new PointF2(0.0f, 0.0f));
            arrowPath.addLine(new PointF2(-arrowCap.getWidth() / 2.0f, -arrowCap.getHeight()), new PointF2(0.0f, 0.0f));

            if (pen.getWidth() <= 1.0f) {
                arrowPath.transform(new Matrix2(2.0f, 0.0f, 0.0f, 2.0f, 0.0f, 0.0f));
            }

            return arrowPath;
        } else if (endCap instanceof ApsCustomLineCap) {
            return ((ApsCustomLineCap) endCap).getStrokePath();
        } else {
            throw new IllegalArgumentException("You should use ApsCustomLineCap instead of CustomLineCap");
        }
    }

    // the trailing points start after the last point whose type has both mask bits set
    private PointF2[] findTrailingPoints(GraphicsPath2 gPath) {
        PointF2[] trailingPoints = gPath.getPathPoints();
        // The loop stops at index 1, so a marker on the first point is never checked. With no
        // marker the whole point array is returned, and a marker on the last point gives an empty
        // array. For example, six points with a marker at index 2 give points 3 to 5.
        for (int i = gPath.getPointCount() - 1; i > 0; --i) {
            final int mask = 0x81;
            int currentValue = mask & (255 & gPath.getPathTypes()[i]);

            if (mask == currentValue) {
                trailingPoints = new PointF2[gPath.getPointCount() - 1 - i];
                System.arraycopy(gPath.getPathPoints(), i + 1, trailingPoints, 0, trailingPoints.length);
                break;
            }
        }
        return trailingPoints;
    }

}
