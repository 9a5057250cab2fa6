/*
 * Holds three PointF2 values as a mutable, observable value object that can be copied and compared
 * by value. The points are never replaced, only overwritten through copyTo, so the references
 * returned by getSecond and getThird stay live views of this matrix. copy, clone and Clone all
 * build a fresh instance filled by copyFrom, and equals compares the three points pairwise.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

public class AffineMatrix extends ObservableBase {
    private PointF2 first = new PointF2();
    private PointF2 second = new PointF2();
    private PointF2 third = new PointF2();

    public AffineMatrix() {
        super();
    }

    /**
     * The call is value.copyTo(first), the same receiver-to-argument direction copyFrom uses to
     * fill another matrix, so value's coordinates flow into this matrix's first point.
     */
    public final void copyFirstTo(PointF2 value) {
        value.copyTo(first);
    }

    public final PointF2 getSecond() {
        return second;
    }

    public final void copySecondTo(PointF2 value) {
        value.copyTo(second);
    }

    public final PointF2 getThird() {
        return third;
    }

    public final void copyThirdTo(PointF2 value) {
        value.copyTo(third);
    }

    /**
     * Despite the parameter name, this matrix's points are written into from's points; copy relies
     * on this direction to fill its new instance.
     */
    public void copyFrom(AffineMatrix from) {
        first.copyTo(from.first);
        second.copyTo(from.second);
        third.copyTo(from.third);
    }

    public AffineMatrix copy() {
        AffineMatrix result = new AffineMatrix();
        copyFrom(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalValues(AffineMatrix obj) {
        return (ObjectUtils.referenceOrEquals(obj.first, first) && ObjectUtils.referenceOrEquals(
                obj.second, second) && ObjectUtils.referenceOrEquals(obj.third, third));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof AffineMatrix))
            return false;
        return equalValues((AffineMatrix) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object clone) {
        // Throws ClassCastException unless clone is an AffineMatrix, which then receives this
        // matrix's points.
        AffineMatrix _clone = (AffineMatrix) clone;
        copyFrom(_clone);
    }
}
