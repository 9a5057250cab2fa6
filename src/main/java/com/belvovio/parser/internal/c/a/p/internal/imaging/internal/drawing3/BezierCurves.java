/*
 * Turns a sequence of points into a piecewise cubic Bezier curve that passes through every point.
 * createSmoothCurve works out how many segments are needed and, for a closed curve, pads the input
 * with wrap-around neighbours. computeCurveSegment then gives each segment's start, two control
 * points and end, which are packed into one flat array where neighbouring segments share their
 * joining point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.reflection.TypeUtils;

public final class BezierCurves {
    /// <returns>
    /// 3*n+1 array of points which allow to draw smooth curve.
    /// </returns>
    public static PointF3[] createSmoothCurve(PointF3[] points, boolean close, float tension) {
        int curveSegmentCount = points.length - 1;
        if (close) {
            curveSegmentCount++;
        }
        // Each segment fills four slots starting at i*3, so segment i's end lands on segment i+1's
        // start; e.g. three open points give 2 segments and 7 points, while three closed points
        // give 3 segments and 10 points.
        PointF3[] returnPoints = (PointF3[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(TypeUtils.typeOf(PointF3.class), curveSegmentCount * 3 + 1));
        PointF3[] pts;
        if (close) {
            // Padded layout for the closed case: the last input, then all inputs, then the first
            // and second inputs again, so every segment has a previous point and two next points;
            // with n=3 the layout is P2,P0,P1,P2,P0,P1.
            pts = (PointF3[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(TypeUtils.typeOf(PointF3.class), points.length + 3));
            ArrayHelper2.copy(points, 0, pts, 1, points.length);
            points[points.length - 1].copyTo(pts[0]);
            pts[1].copyTo(pts[points.length + 1]);
            pts[2].copyTo(pts[points.length + 2]);
        } else {
            pts = points;
        }

        for (int i = 0; i < curveSegmentCount; i++) {
            // The padding shifts inputs by one, so closed segment i runs from pts[i+1] to
            // pts[i+2].
            int index = close ? i + 1 : i;
            PointF3[] numArray = computeCurveSegment(pts, index, tension);
            numArray[0].copyTo(returnPoints[i * 3]);
            numArray[1].copyTo(returnPoints[i * 3 + 1]);
            numArray[2].copyTo(returnPoints[i * 3 + 2]);
            numArray[3].copyTo(returnPoints[i * 3 + 3]);
        }
        return returnPoints;
    }

    /// <param name="points">Incoming points.</param>
    /// <param name="index">Index for which segment should be calculated.</param>
    /// <param name="t">The tangency coefficient.</param>
    /// <returns>Bezier curve segment start, end points and control points (total four points).</returns>
    private static PointF3[] computeCurveSegment(PointF3[] points, int index, float t) {
        PointF3[] addedPoints = new PointF3[4];

        // At an open curve's ends the missing neighbour is replaced by a segment endpoint:
        // prevIndex clamps to 0 and nextIndex2 falls back to nextIndex.
        int prevIndex = index - 1;
        if (prevIndex < 0) {
            prevIndex = 0;
        }

        int currentIndex = index;

        int nextIndex = index + 1;
        int nextIndex2 = index + 2;
        if (nextIndex2 > (points.length - 1)) {
            nextIndex2 = nextIndex;
        }

        PointF3 start = points[currentIndex].copy();
        PointF3 end = points[nextIndex].copy();

        PointF3 t1;
        PointF3 t2;
        PointF3 control1;
        PointF3 control2;

        // Tangents are neighbour differences scaled by t, and each control point sits a third of a
        // tangent from its end; for points (0,0),(3,0),(6,3), index 0 and t=0.5, t1=(1.5,0) and
        // t2=(3,1.5) give control1 (0.5,0) and control2 (2,-0.5).
        t1 = new PointF3(
                t * (points[nextIndex].getX() - points[prevIndex].getX()),
                t * (points[nextIndex].getY() - points[prevIndex].getY()));
        t2 = new PointF3(
                t * (points[nextIndex2].getX() - points[currentIndex].getX()),
                t * (points[nextIndex2].getY() - points[currentIndex].getY()));

        control1 = new PointF3(
                (t1.getX() + 3 * start.getX()) / 3,
                (t1.getY() + 3 * start.getY()) / 3);
        control2 = new PointF3(
                ((3 * end.getX()) - t2.getX()) / 3,
                ((3 * end.getY()) - t2.getY()) / 3);

        addedPoints[0] = start;
        addedPoints[1] = control1;
        addedPoints[2] = control2;
        addedPoints[3] = end;
        return addedPoints;
    }

    private BezierCurves() {
    }
}
