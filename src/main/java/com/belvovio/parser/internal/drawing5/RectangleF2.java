/*
 * A float rectangle made of an origin point min and a point max, which union and toRectangle treat
 * as the extent added to min. It supports value equality and hashing, and copying through both the
 * lowercase and the overridden capitalized clone methods.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class RectangleF2 extends ObservableBase
{
    public PointF2 min = new PointF2();
    public PointF2 max = new PointF2();

    public RectangleF2()
    {
    }

    /**
     * Writes the given points into the fields' own PointF2 instances through cloneTo instead of
     * keeping the arguments.
     */
    public RectangleF2(PointF2 min, PointF2 max)
    {
        min.cloneTo(this.min);
        max.cloneTo(this.max);
    }

    public RectangleF2(float minX, float minY, float maxX, float maxY)
    {
        this.min = new PointF2(minX, minY);
        this.max = new PointF2(maxX, maxY);
    }

    /**
     * Returns min + max, which is the far corner when max holds the size.
     */
    public final PointF2 toRectangle()
    {
        return PointF2.add(min, max);
    }

    public static boolean areEqual(RectangleF2 left, RectangleF2 right)
    {
        return PointF2.opEquality(left.min, right.min) && PointF2.opEquality(left.max, right.max);
    }

    public static boolean notEqual(RectangleF2 left, RectangleF2 right)
    {
        return !areEqual(left, right);
    }

    /**
     * Unites the rectangles through their far corners: the smaller origin, and the larger of each
     * min + max, with their difference stored as max. For (0,0)/(2,2) and (1,1)/(3,3) the corners
     * are (2,2) and (4,4), giving min (0,0) and max (4,4).
     */
    public static RectangleF2 union(RectangleF2 left, RectangleF2 right)
    {
        PointF2 v = PointF2.min(left.min.copy(), right.min.copy()).copy();
        PointF2 v2 = PointF2.max(PointF2.add(left.min, left.max).copy(), PointF2.add(right.min, right.max).copy()).copy();
        return new RectangleF2(v.copy(), PointF2.subtract(v2, v).copy());
    }

    public void copyTo(RectangleF2 target)
    {
        min.cloneTo(target.min);
        max.cloneTo(target.max);
    }

    public RectangleF2 duplicate()
    {
        RectangleF2 clone = new RectangleF2();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return duplicate();
    }

    private boolean equalsBounds(RectangleF2 other)
    {
        return ObjectUtils.referenceOrEquals(other.min, this.min) && ObjectUtils.referenceOrEquals(other.max, this.max);
    }

    @Override
    public int hashCode()
    {
        return HashUtils.combine(min, max);
    }

    /**
     * Null and non-RectangleF2 objects are unequal. Otherwise min and max are compared with
     * referenceOrEquals, matching the hashCode built from the same two points.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        if (!(obj instanceof RectangleF2))
        {
            return false;
        }

        return this.equalsBounds((RectangleF2)((obj instanceof RectangleF2) ? obj : null));
    }

    @Override
    public Object Clone()
    {
        return duplicate();
    }

    @Override
    public  void CloneTo(Object target)
    {
        copyTo((RectangleF2)target);
    }
}
