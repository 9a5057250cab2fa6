/*
 * Holds a pair of points, min and max, with value-based copying, equality and hashing, plus two
 * ways to compute a point from them. Each instance owns its own point objects: the constructors
 * and copyTo copy coordinates into them instead of keeping the caller's points.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

class FloatRange extends ObservableBase {
    public PointF2 min;
    public PointF2 max;

    public FloatRange() {
        this.min = new PointF2();
        this.max = new PointF2();
    }

    public FloatRange(PointF2 lower, PointF2 upper) {
        this.min = new PointF2();
        this.max = new PointF2();
        lower.copyTo(this.min);
        upper.copyTo(this.max);
    }

    // Offsets min by max scaled with the given value
    public final PointF2 lerp(float value) {
        // Unlike interpolate, this scales max itself rather than max - min: with min (1,1), max
        // (3,5) and 0.5 it returns (2.5,3.5).
        return PointF2.add(this.min, PointF2.multiply(this.max, value));
    }

    public static PointF2 interpolate(PointF2 min, PointF2 max, float amount) {
        // Linear blend between the two points: the same inputs give (2,3), and an amount of 0 or 1
        // returns min or max.
        return PointF2.add(min,
                PointF2.multiply(PointF2.subtract(max, min), amount));
    }

    public void copyTo(FloatRange other) {
        // Overwrites the other range's points in place rather than replacing them.
        this.min.copyTo(other.min);
        this.max.copyTo(other.max);
    }

    public FloatRange copy() {
        FloatRange range = new FloatRange();
        this.copyTo(range);
        return range;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public int hashCode() {
        // The hash is built from the same two points that equals compares.
        return HashUtils.combine(this.min, this.max);
    }

    private boolean equalsRange(FloatRange other) {
        return ObjectUtils.areEqual(other.min, this.min) && ObjectUtils.areEqual(other.max, this.max);
    }

    @Override
    public boolean equals(Object obj) {
        FloatRange range2;
        // Null gives false and the same reference gives true; otherwise the object must be a
        // FloatRange with equal min and max.
        return !ObjectUtils.referenceEquals(null, obj) &&
                (ObjectUtils.referenceEquals(this, obj) || (range2 = ObjectCasts.tryCast(obj,
                FloatRange.class)) != null && this.equalsRange(range2));
    }

    @Override
    public Object Clone() {
        return this.clone();
    }

    @Override
    public void CloneTo(Object destination) {
        // A destination that is not a FloatRange fails the cast with a ClassCastException.
        this.copyTo((FloatRange) destination);
    }

}
