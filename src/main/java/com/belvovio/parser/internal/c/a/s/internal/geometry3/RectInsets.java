/*
 * Holds four immutable inset distances and can duplicate itself through copy or cloneT.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public final class RectInsets implements IGenericCloneable
{
    private final double left;

    public final double getLeft()
    { return left; }

    private final double top;

    public final double getTop()
    { return top; }

    private final double right;

    public final double getRight()
    { return right; }

    private final double bottom;

    public final double getBottom()
    { return bottom; }

    public RectInsets()
    {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * Parameters come in the order top, bottom, right, left, which is not the order the fields are
     * declared in. A caller that passes left first will swap sides, and copy follows this same
     * order.
     */
    public RectInsets(double top, double bottom, double right, double left)
    {
        this.top = top;
        this.bottom = bottom;
        this.right = right;
        this.left = left;
    }

    public RectInsets copy()
    { return new RectInsets(getTop(), getBottom(), getRight(), getLeft()); }

    @Override
    public Object cloneT()
    { return copy(); }
}
