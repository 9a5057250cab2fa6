/*
 * A mutable size for laid-out content: an extent along the line plus an ascent and a descent. add
 * joins two sizes end to end, and toLineSize turns a size into a width and a height. Equality and
 * hashing use all three fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class LayoutSize extends ObservableBase
{
    /**
     * A shared, publicly reachable instance whose three fields the static block sets to zero.
     */
    public static final LayoutSize EMPTY;
    public float extent;
    public float ascent;
    public float descent;
    
    public LayoutSize() {
    }
    
    /**
     * Extent starts at zero, and only the vertical parts are given.
     */
    public LayoutSize(final float ascent, final float descent) {
        this.ascent = ascent;
        this.descent = descent;
        this.extent = 0.0f;
    }
    
    /**
     * Extents add, while ascent and descent each take the larger value. For example, (extent 10,
     * ascent 8, descent 2) plus (5, 12, 1) gives (15, 12, 2).
     */
    public static LayoutSize add(final LayoutSize layoutSize, final LayoutSize layoutSize2) {
        final LayoutSize layoutSize3 = new LayoutSize();
        layoutSize3.extent = layoutSize.extent + layoutSize2.extent;
        layoutSize3.ascent = MathHelper.max(layoutSize.ascent, layoutSize2.ascent);
        layoutSize3.descent = MathHelper.max(layoutSize.descent, layoutSize2.descent);
        return layoutSize3;
    }
    
    /**
     * Width is the extent and height is ascent plus descent. For example, (15, 12, 2) gives (15,
     * 14).
     */
    public final PointF2 toLineSize() {
        return new PointF2(this.extent, this.ascent + this.descent);
    }
    
    public void copyTo(final LayoutSize layoutSize) {
        layoutSize.extent = this.extent;
        layoutSize.ascent = this.ascent;
        layoutSize.descent = this.descent;
    }
    
    public LayoutSize copy() {
        final LayoutSize layoutSize = new LayoutSize();
        this.copyTo(layoutSize);
        return layoutSize;
    }
    
    @Override
    public Object clone() {
        // Returns a new LayoutSize built by copy().
        return this.copy();
    }
    
    private boolean valuesEqual(final LayoutSize layoutSize) {
        // Uses float ==, so a NaN field never compares equal, and 0.0f equals -0.0f.
        return layoutSize.extent == this.extent && layoutSize.ascent == this.ascent && layoutSize.descent == this.descent;
    }
    
    @Override
    public int hashCode() {
        return HashUtils.hash(this.extent, this.ascent, this.descent);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Null gives false and the same reference gives true. Otherwise the argument must be a
        // LayoutSize, or a subclass, with equal fields.
        return ObjectUtils.isSameReference(null, o) != true && (ObjectUtils.isSameReference(this, o) || (o instanceof LayoutSize && this.valuesEqual((LayoutSize)o)));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Casts without a check, so an argument that is not a LayoutSize throws a
        // ClassCastException.
        this.copyTo((LayoutSize)o);
    }
    
    static {
        (EMPTY = new LayoutSize()).extent = 0.0f;
        LayoutSize.EMPTY.ascent = 0.0f;
        LayoutSize.EMPTY.descent = 0.0f;
    }
}
