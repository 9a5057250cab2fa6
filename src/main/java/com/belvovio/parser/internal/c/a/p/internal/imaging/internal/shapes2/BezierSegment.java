/*
 * Holds a cubic Bezier curve as a start point, two control points and an end point, and can build
 * one from a quadratic curve. toQuadraticCurves splits the curve at its parameter midpoint,
 * recursively, into four pieces. Each piece is approximated by a quadratic whose control point is
 * the midpoint of the piece's two control points. The copy...To methods set a point by copying the
 * argument into the held object. copyFrom writes this segment's points into the given segment, and
 * copy, Clone and CloneTo rely on that.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class BezierSegment extends CloneableBase {
    /**
     * Start and end stay the same objects and change only by copying into them; the control points
     * are also reassigned by the quadratic constructor.
     */
    private final PointF3 startPoint = new PointF3();
    private PointF3 controlPoint1 = new PointF3();
    private PointF3 controlPoint2 = new PointF3();
    private final PointF3 endPoint = new PointF3();

    public BezierSegment() {
    }

    /**
     * Converts a quadratic curve to a cubic: each cubic control point lies two thirds of the way
     * from its endpoint toward the quadratic control point.
     */
    public BezierSegment(PointF3 startPoint, PointF3 controlPoint, PointF3 endPoint) {
        startPoint.copyTo(this.startPoint);
        controlPoint1 = new PointF3(
                weightedAverage(startPoint.getX(), controlPoint.getX()),
                weightedAverage(startPoint.getY(), controlPoint.getY()));
        controlPoint2 = new PointF3(
                weightedAverage(endPoint.getX(), controlPoint.getX()),
                weightedAverage(endPoint.getY(), controlPoint.getY()));
        endPoint.copyTo(this.endPoint);
    }


    /**
     * Example: a = 0 and b = 3 give 2, which is two thirds of the way from a to b.
     */
    private static float weightedAverage(float a, float b) {
        return (a + 2.0f * b) / 3.0f;
    }

    /**
     * Returns the held object, not a copy, so changes to it alter the segment.
     */
    public PointF3 getStartPoint() {
        return startPoint;
    }

    /**
     * Used as a setter, for example by Arc2.createBezier, which fills a fresh segment through
     * these methods.
     */
    public void copyStartPointTo(PointF3 destination) {
        destination.copyTo(this.startPoint);
    }

    public PointF3 getControlPoint1() {
        return controlPoint1;
    }

    public void copyControlPoint1To(PointF3 destination) {
        destination.copyTo(this.controlPoint1);
    }

    public PointF3 getControlPoint2() {
        return controlPoint2;
    }

    public void copyControlPoint2To(PointF3 destination) {
        destination.copyTo(this.controlPoint2);
    }

    public PointF3 getEndPoint() {
        return endPoint;
    }

    public void copyEndPointTo(PointF3 destination) {
        destination.copyTo(this.endPoint);
    }

    public RenderState[] toQuadraticCurves() {
        return flattenToQuadratics(this);
    }

    // #### Internals

    private static RenderState[] flattenToQuadratics(BezierSegment src) {
        ObjectList<BezierSegment> splitted = new ObjectList<BezierSegment>();
        // Four levels give two halves, each halved once more, so the result always has four
        // quadratics.
        subdivideInto(src, 4, splitted);
        int itemCount = splitted.size();
        RenderState[] results = new RenderState[itemCount];
        for (int i = 0; i < itemCount; i++) {
            results[i] = toQuadraticCurve(splitted.get_Item(i));
        }
        return results;
    }

    private static RenderState toQuadraticCurve(BezierSegment src) {
        RenderState dst = new RenderState();
        dst.copyOriginTo(src.startPoint);
        // The cubic's two control points are collapsed to their midpoint, which becomes the single
        // quadratic control point.
        dst.copyOffsetTo(midpoint(src.controlPoint1, src.controlPoint2));
        dst.copyExtentTo(src.endPoint);
        return dst;
    }

    private static void subdivideInto(BezierSegment src, int levels, ObjectList<BezierSegment> dst) {
        // Split this segment through the midpoint
        // to form two new segments
        BezierSegment[] newSegments = splitCurve(src);

        // If neccessary, subdivide further
        if (levels > 2) {
            // Subdivide again
            int level = levels / 2;
            // Levels halve on each call: 4 recurses with 2, and 2 stops and adds both halves. A
            // starting value of 2 or less would add a single split pair.
            for (BezierSegment seg : newSegments) {
                subdivideInto(seg, level, dst);
            }
        }
        else {
            // Reached the needed level of division
            // Add to the destination segments
            for (BezierSegment seg : newSegments) {
                dst.addItem(seg);
            }
        }
    }

    /**
     * Splits at t = 0.5 by repeated midpoints. centerF is the curve point at t = 0.5, and the
     * inner midpoints become the new control points, so the two halves together trace the original
     * curve.
     */
    private static BezierSegment[] splitCurve(BezierSegment src) {
        BezierSegment[] output = new BezierSegment[2];
        PointF3 centerA = midpoint(src.startPoint, src.controlPoint1);
        PointF3 centerB = midpoint(src.controlPoint1, src.controlPoint2);
        PointF3 centerC = midpoint(src.controlPoint2, src.endPoint);
        PointF3 centerD = midpoint(centerA, centerB);
        PointF3 centerE = midpoint(centerB, centerC);
        PointF3 centerF = midpoint(centerD, centerE);
        output[0] = new BezierSegment();
        output[0].copyStartPointTo(src.startPoint);
        output[0].copyControlPoint1To(centerA);
        output[0].copyControlPoint2To(centerD);
        output[0].copyEndPointTo(centerF);
        output[1] = new BezierSegment();
        output[1].copyStartPointTo(centerF);
        output[1].copyControlPoint1To(centerE);
        output[1].copyControlPoint2To(centerC);
        output[1].copyEndPointTo(src.endPoint);
        return output;
    }

    private static PointF3 midpoint(PointF3 a, PointF3 b) {
        return new PointF3(
                (a.getX() + b.getX()) / 2.0f,
                (a.getY() + b.getY()) / 2.0f);
    }

    /**
     * Copies this segment's four points into the points of the given segment. copy and Clone pass
     * a fresh segment here.
     */
    public void copyFrom(BezierSegment source) {
        this.startPoint.copyTo(source.startPoint);
        this.controlPoint1.copyTo(source.controlPoint1);
        this.controlPoint2.copyTo(source.controlPoint2);
        this.endPoint.copyTo(source.endPoint);
    }

    public BezierSegment copy() {
        BezierSegment bez = new BezierSegment();
        this.copyFrom(bez);
        return bez;
    }

    private boolean pointsEqual(BezierSegment other) {
        return
                ObjectUtils.areEqual(other.startPoint, this.startPoint) &&
                        ObjectUtils.areEqual(other.controlPoint1, this.controlPoint1) &&
                        ObjectUtils.areEqual(other.controlPoint2, this.controlPoint2) &&
                        ObjectUtils.areEqual(other.endPoint, this.endPoint);
    }

    @Override
    public boolean equals(Object o) {
        // Null and non-BezierSegment arguments are unequal; otherwise all four points are compared
        // pairwise.
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        }
        if (!(o instanceof BezierSegment)) {
            return false;
        }
        return pointsEqual((BezierSegment) o);
    }

    @Override
    public int hashCode() {
        // Combines the four point hashes with bitwise OR, so segments that are equal by their
        // points get the same hash, as equals requires.
        return
                this.controlPoint1.hashCode() |
                        this.controlPoint2.hashCode() |
                        this.endPoint.hashCode() |
                        this.startPoint.hashCode();
    }

    /**
     * Delegates to left.equals, so right may be null but left must not be.
     */
    public static boolean areEqual(BezierSegment left, BezierSegment right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        BezierSegment bez = new BezierSegment();
        this.copyFrom(bez);
        return bez;
    }

    @Override
    public void CloneTo(Object target) {
        copyFrom((BezierSegment) target);
    }
}
