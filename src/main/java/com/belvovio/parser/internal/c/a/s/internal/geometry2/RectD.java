/*
 * Mutable rectangle of doubles with value equality: equals compares all four edges exactly,
 * hashCode mixes the same four values, and copy, clone and Clone each return a new RectD filled
 * through copyTo.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

public class RectD extends ObservableBase
{
    private double left;
    private double top;
    private double right;
    private double bottom;

    public RectD()
    {
    }

    public final double getLeft()
    {
        return this.left;
    }
    public final double getTop()
    {
        return this.right;
    }
    public final double getRight()
    {
        return this.top;
    }
    public final double getBottom()
    {
        return this.bottom;
    }

    /**
     * The arguments give both x values and then both y values, so new RectD(0, 10, 5, 20) sets
     * left 0, right 10, top 5 and bottom 20.
     */
    public RectD(double x, double x2, double y, double y2)
    {
        this.left = x;
        this.top = y;
        this.right = x2;
        this.bottom = y2;
    }

    public void copyTo(RectD rectangle)
    {
        rectangle.left = left;
        rectangle.top = top;
        rectangle.right = right;
        rectangle.bottom = bottom;
    }

    public RectD copy()
    {
        RectD clone = new RectD();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * Fields are compared with !=, so a NaN field makes two distinct rectangles unequal, while
     * equals still returns true for the same instance through its reference check; 0.0 and -0.0
     * compare equal.
     */
    private boolean equalsRect(RectD rectangle)
    {
        if (rectangle.left != this.left)
        {
            return false;
        }
        if (rectangle.top != this.top)
        {
            return false;
        }
        if (rectangle.right != this.right)
        {
            return false;
        }
        if (rectangle.bottom != this.bottom)
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hashCode_inst = HashUtils.hash(this.left, this.top, this.right, this.bottom);
        return hashCode_inst;
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.isSameReference(null, other))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other))
        {
            return true;
        }
        if (!(other instanceof RectD))
        {
            return false;
        }
        return equalsRect((RectD)other);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object other)
    {
        copyTo((RectD)other);
    }
}
