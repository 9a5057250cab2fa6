/*
 * Holds a cubic Bezier curve as four points and turns it into quadratic pieces. A curve starts
 * empty or is built from three quadratic points, whose middle point is raised to two cubic control
 * points. flatten splits a copy at its parameter midpoint twice over, giving four cubic pieces,
 * and turns each piece into a QuadraticBezier by merging its two control points into their
 * midpoint. Throughout, a.copyFrom(b) writes a's values into b. That is why copy() calls
 * this.copyFrom on a fresh curve, and why each copy...To method writes its argument into the
 * field.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.lang.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class BezierCurve extends CloneableBase {

    /**
     * Each point starts as a fresh PointF2, so the copy...To methods always have a field object to
     * write into, even on a curve made by the no-argument constructor.
     */
    private PointF2 startPoint = new PointF2();
    private PointF2 controlPoint1 = new PointF2();
    private PointF2 controlPoint2 = new PointF2();
    private PointF2 endPoint = new PointF2();

    public BezierCurve() {
    }

    /**
     * Raises a quadratic curve to a cubic: left and right become the ends, and each control point
     * lies two thirds of the way from its end toward middle, so the cubic traces the same shape.
     */
    public BezierCurve(PointF2 left, PointF2 middle, PointF2 right) {
        left.copyFrom(startPoint);
        controlPoint1 = new PointF2(
                blendThird(left.getX(), middle.getX()),
                blendThird(left.getY(), middle.getY()));
        controlPoint2 = new PointF2(
                blendThird(right.getX(), middle.getX()),
                blendThird(right.getY(), middle.getY()));
        right.copyFrom(endPoint);
    }

    public BezierCurve(Point2D.Float left, Point2D.Float middle, Point2D.Float right) {
        this(PointF2.fromPoint(left), PointF2.fromPoint(middle), PointF2.fromPoint(right));
    }

    /**
     * Returns (p1 + 2*p2)/3, the value two thirds of the way from p1 to p2; for p1 = 0 and p2 = 3
     * it gives 2.
     */
    private static float blendThird(float p1, float p2) {
        return (p1 + 2 * p2) / 3;
    }

    /**
     * Returns the stored point itself, so changing it changes this curve; the same holds for the
     * other three point getters.
     */
    public PointF2 getStartPoint() {
        return startPoint;
    }

    /**
     * Copies the passed point into the start point.
     */
    public void copyStartPointTo(PointF2 target) {
        target.copyFrom(startPoint);
    }

    public PointF2 getControlPoint1() {
        return controlPoint1;
    }

    /**
     * Copies the passed point into the first control point.
     */
    public void copyControlPoint1To(PointF2 target) {
        target.copyFrom(controlPoint1);
    }

    public PointF2 getControlPoint2() {
        return controlPoint2;
    }

    /**
     * Copies the passed point into the second control point.
     */
    public void copyControlPoint2To(PointF2 target) {
        target.copyFrom(controlPoint2);
    }

    public PointF2 getEndPoint() {
        return endPoint;
    }

    /**
     * Copies the passed point into the end point.
     */
    public void copyEndPointTo(PointF2 target) {
        target.copyFrom(endPoint);
    }

    /**
     * Works on a copy, so this curve is left unchanged; the result has four entries because
     * subdivide is started with n = 4.
     */
    public QuadraticBezier[] flatten() {
        return flattenCurve(this.copy());
    }

    /// <summary>
    /// Returns the pieces of the subdivided curve, each as a quadratic approximation.
    /// </summary>
    private static QuadraticBezier[] flattenCurve(BezierCurve curve) {
        List<BezierCurve> listPoints = new ArrayList<>();

        subdivide(curve.copy(), 4, listPoints);

        QuadraticBezier[] points = new QuadraticBezier[listPoints.size()];
        for (int i = 0; i < listPoints.size(); i++) {
            BezierCurve curve2 = listPoints.get(i).copy();
            points[i] = new QuadraticBezier();
            // Writes the quadratic form of piece i into the fresh QuadraticBezier in slot i,
            // keeping the pieces in order from start to end.
            toQuadratic(curve2).copyFrom(points[i]);
        }

        return points;
    }

    /**
     * Keeps the cubic's two ends and uses the midpoint of its two control points as the single
     * quadratic control point; for control points (0,4) and (4,4) that is (2,4).
     */
    private static QuadraticBezier toQuadratic(BezierCurve curve) {
        QuadraticBezier quad = new QuadraticBezier();
        quad.setStart(curve.getStartPoint().copy());
        quad.setMiddle(midpoint(curve.getControlPoint1().copy(), curve.getControlPoint2().copy()).copy());
        quad.setEnd(curve.getEndPoint().copy());
        return quad;
    }

    /// <summary>
    /// Splits the curve recursively, halving n on each level, and collects the pieces once n is 2 or less.
    /// </summary>
    private static void subdivide(BezierCurve curve, int n, List<BezierCurve> pts) {
        BezierCurve[] curves = split(curve.copy());
        // Each level doubles the pieces: n = 4 splits, recurses with n = 2, and those calls split
        // and collect, giving 4 pieces; n = 8 gives 8, and n of 2 or less gives 2.
        if (n > 2) {
            n = n / 2;
            for (BezierCurve curve2 : curves)
                subdivide(curve2.copy(), n, pts);
        } else {
            for (BezierCurve curve2 : curves)
                pts.add(curve2.copy());
        }
    }

    /// <summary>
    /// Splits the given Bezier in to two separate bezier curves.
    /// </summary>
    private static BezierCurve[] split(BezierCurve curve) {
        BezierCurve[] curves = new BezierCurve[2];
        // Splits at the parameter midpoint by repeated averaging: for start (0,0), controls (0,4)
        // and (4,4), end (4,0) the steps give ab (0,2), bc (2,4), cd (4,2), abc (1,3), bcd (3,3)
        // and mid (2,3), the point on the curve shared by both halves.
        PointF2 ab = midpoint(curve.getStartPoint().copy(), curve.getControlPoint1().copy()).copy();
        PointF2 bc = midpoint(curve.getControlPoint1().copy(), curve.getControlPoint2().copy()).copy();
        PointF2 cd = midpoint(curve.getControlPoint2().copy(), curve.getEndPoint().copy()).copy();
        PointF2 abc = midpoint(ab.copy(), bc.copy()).copy();
        PointF2 bcd = midpoint(bc.copy(), cd.copy()).copy();
        PointF2 mid = midpoint(abc.copy(), bcd.copy()).copy();
        // The first half runs start, ab, abc, mid and the second runs mid, bcd, cd, end, so the
        // halves meet at mid and keep the original ends.
        curves[0] = new BezierCurve();
        curves[0].copyStartPointTo(curve.getStartPoint().copy());
        curves[0].copyControlPoint1To(ab.copy());
        curves[0].copyControlPoint2To(abc.copy());
        curves[0].copyEndPointTo(mid.copy());
        curves[1] = new BezierCurve();
        curves[1].copyStartPointTo(mid.copy());
        curves[1].copyControlPoint1To(bcd.copy());
        curves[1].copyControlPoint2To(cd.copy());
        curves[1].copyEndPointTo(curve.getEndPoint().copy());
        return curves;
    }

    private static PointF2 midpoint(PointF2 pt1, PointF2 pt2) {
        return new PointF2((pt1.getX() + pt2.getX()) / 2, (pt1.getY() + pt2.getY()) / 2);
    }

    public void copyFrom(BezierCurve target) {
        // Writes this curve's four points into the point objects already held by target.
        startPoint.copyFrom(target.startPoint);
        controlPoint1.copyFrom(target.controlPoint1);
        controlPoint2.copyFrom(target.controlPoint2);
        endPoint.copyFrom(target.endPoint);
    }

    /**
     * Creates a clone of the current curve.
     *
     * @return A clone of the current curve.
     */
    public BezierCurve copy() {
        // Filling a new curve through copyFrom gives the copy its own point objects, separate from
        // this curve's.
        BezierCurve curve = new BezierCurve();
        this.copyFrom(curve);
        return curve;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsCurve(BezierCurve obj) {
        // Two curves match only when each of the four points matches its counterpart in the same
        // role.
        return ObjectHelper.areEqual(obj.startPoint, startPoint) && ObjectHelper.areEqual(obj.controlPoint1, controlPoint1) && ObjectHelper.areEqual(obj.controlPoint2, controlPoint2) && ObjectHelper.areEqual(obj.endPoint, endPoint);
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with an AssertionError; without them
        // the null check below returns false.
        assert obj != null;

        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof BezierCurve)) return false;
        return equalsCurve((BezierCurve) obj);
    }

    public static boolean areEqual(BezierCurve obj1, BezierCurve obj2) {
        // obj1 must not be null, since equals is called on it.
        return obj1.equals(obj2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // target must be a BezierCurve or the cast throws ClassCastException; this curve's points
        // are written into it.
        copyFrom((BezierCurve) target);
    }
}
