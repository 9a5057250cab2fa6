/*
 * Holds the four control points of a cubic Bezier curve and turns the curve into four quadratic
 * segments. The three-point constructor raises a quadratic curve to cubic form. toBeziers then
 * halves the curve twice with de Casteljau splits at t = 0.5 and reduces each quarter to its
 * start, the average of its inner controls, and its end. Setters copy values into the points the
 * curve already owns, while getters return those same objects, so changing a returned point
 * changes the curve.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class BezierCurve extends ObservableBase {
    private PointF2 p0;
    private PointF2 p1;
    private PointF2 p2;
    private PointF2 p3;

    public BezierCurve() {
        this.p0 = new PointF2();
        this.p1 = new PointF2();
        this.p2 = new PointF2();
        this.p3 = new PointF2();
    }

    // Builds the cubic control points of a quadratic curve.
    public BezierCurve(PointF2 start, PointF2 control, PointF2 end) {
        this.p0 = new PointF2();
        this.p1 = new PointF2();
        this.p2 = new PointF2();
        this.p3 = new PointF2();
        start.copyTo(this.p0);
        // Each inner control point lies two thirds of the way from an end point to the quadratic
        // control point: start x 0 with control x 3 gives 2, and end x 6 with control x 3 gives 4.
        this.p1 = new PointF2(average(start.getX(), control.getX()), average(start.getY(), control.getY()));
        this.p2 = new PointF2(average(end.getX(), control.getX()), average(end.getY(), control.getY()));
        end.copyTo(this.p3);
    }

    private static float average(float f, float f2) {
        return (f + (2.0f * f2)) / 3.0f;
    }

    /**
     * Returns the curve's own point, not a copy, and setP0 writes into this same object.
     */
    public final PointF2 getP0() {
        return this.p0;
    }

    public final void setP0(PointF2 value) {
        value.copyTo(this.p0);
    }

    public final PointF2 getP1() {
        return this.p1;
    }

    public final void setP1(PointF2 value) {
        value.copyTo(this.p1);
    }

    public final PointF2 getP2() {
        return this.p2;
    }

    public final void setP2(PointF2 value) {
        value.copyTo(this.p2);
    }

    public final PointF2 getP3() {
        return this.p3;
    }

    public final void setP3(PointF2 value) {
        value.copyTo(this.p3);
    }

    // Splits the curve into four parts, each approximated by a quadratic segment.
    public final AdjustValueEntry[] toBeziers() {
        return subdivide(copy());
    }

    private static AdjustValueEntry[] subdivide(BezierCurve value) {
        List list = new List();
        // A depth of 4 gives two levels of halving, so the list ends with exactly four pieces in
        // order from start to end.
        collectSegments(value.copy(), 4, list);
        AdjustValueEntry[] segments = (AdjustValueEntry[]) ArrayHelper2.toJavaArray(ArrayHelper2.newArray(ObjectCasts.typeOf(AdjustValueEntry.class), list.size()));
        for (int i = 0; i < list.size(); i++) {
            // Each result is copied into the entry already held in its array slot rather than
            // being assigned to the slot.
            toSegment(((BezierCurve) list.get_Item(i)).copy()).copyTo(segments[i]);
        }
        return segments;
    }

    private static AdjustValueEntry toSegment(BezierCurve value) {
        AdjustValueEntry segment = new AdjustValueEntry();
        segment.setFirst(value.getP0().copy());
        // The single quadratic control is the midpoint of the two cubic inner points, so inner
        // points (2,0) and (4,0) give (3,0).
        segment.setSecond(midpoint(value.getP1().copy(), value.getP2().copy()).copy());
        segment.setThird(value.getP3().copy());
        return segment;
    }

    private static void collectSegments(BezierCurve segment, int size, List<BezierCurve> dst) {
        BezierCurve[] splitHalf = splitHalf(segment.copy());
        // Above 2 the curve is halved and each half recurses with half the count; at 2 or below
        // the two halves are added directly, so every call adds at least two curves.
        if (size > 2) {
            int size2 = size / 2;
            for (BezierCurve bezierCurve : splitHalf) {
                collectSegments(bezierCurve.copy(), size2, dst);
            }
            return;
        }
        for (BezierCurve bezierCurve2 : splitHalf) {
            dst.addItem(bezierCurve2.copy());
        }
    }

    private static BezierCurve[] splitHalf(BezierCurve value) {
        BezierCurve[] result = (BezierCurve[]) ArrayHelper2.toJavaArray(ArrayHelper2.newArray(ObjectCasts.typeOf(BezierCurve.class), 2));
        // Three rounds of midpoints form the de Casteljau split at t = 0.5, and midPoint lies on
        // the curve, ending the first half and starting the second.
        PointF2 p01 = midpoint(value.getP0().copy(), value.getP1().copy()).copy();
        PointF2 p12 = midpoint(value.getP1().copy(), value.getP2().copy()).copy();
        PointF2 p23 = midpoint(value.getP2().copy(), value.getP3().copy()).copy();
        PointF2 p012 = midpoint(p01.copy(), p12.copy()).copy();
        PointF2 p123 = midpoint(p12.copy(), p23.copy()).copy();
        PointF2 midPoint = midpoint(p012.copy(), p123.copy()).copy();
        result[0] = new BezierCurve();
        result[0].setP0(value.getP0().copy());
        result[0].setP1(p01.copy());
        result[0].setP2(p012.copy());
        result[0].setP3(midPoint.copy());

        result[1] = new BezierCurve();
        result[1].setP0(midPoint.copy());
        result[1].setP1(p123.copy());
        result[1].setP2(p23.copy());
        result[1].setP3(value.getP3().copy());
        return result;
    }

    private static PointF2 midpoint(PointF2 p1, PointF2 p2) {
        return new PointF2((p1.getX() + p2.getX()) / 2.0f, (p1.getY() + p2.getY()) / 2.0f);
    }

    public void copyTo(BezierCurve dest) {
        // Writes into dest's existing point objects instead of handing over this curve's points.
        this.p0.copyTo(dest.p0);
        this.p1.copyTo(dest.p1);
        this.p2.copyTo(dest.p2);
        this.p3.copyTo(dest.p3);
    }

    public BezierCurve copy() {
        BezierCurve result = new BezierCurve();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalPoints(BezierCurve other) {
        // Two curves are equal when each pair of corresponding points is the same object or
        // compares equal.
        return ObjectUtils.referenceOrEquals(other.p0, this.p0)
                && ObjectUtils.referenceOrEquals(other.p1, this.p1)
                && ObjectUtils.referenceOrEquals(other.p2, this.p2)
                && ObjectUtils.referenceOrEquals(other.p3, this.p3);
    }

    @Override
    public boolean equals(Object other) {
        // A null argument is never equal.
        if (ObjectUtils.isSameReference(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        if (!(other instanceof BezierCurve)) {
            return false;
        }
        return equalPoints((BezierCurve) other);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((BezierCurve) clone);
    }
}
