/*
 * Holds a mutable axis-aligned box as four edge values. Corners, size and center are derived on
 * demand, and the box can be scaled about a pivot, copied field by field and compared by value.
 * Edges are kept exactly as given, with no check that left ≤ right or top ≤ bottom.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

public class Rectangle2 extends ObservableBase {
    private double left;
    private double right;
    private double top;
    private double bottom;

    public Rectangle2() {
    }

    public double getLeft() {
        return this.left;
    }

    public double getTop() {
        return this.top;
    }

    public double getRight() {
        return this.right;
    }

    public double getBottom() {
        return this.bottom;
    }

    public PointD2 getTopLeft() {
        return new PointD2(this.left, this.top);
    }

    public PointD2 getBottomRight() {
        return new PointD2(this.right, this.bottom);
    }

    /**
     * Width and height are absolute differences, so a box with left 10 and right 4 still reports
     * width 6.
     */
    public double getWidth() {
        return MathHelper.abs(this.right - this.left);
    }

    public double getHeight() {
        return MathHelper.abs(this.bottom - this.top);
    }

    /**
     * The center is the midpoint of the edges. With reversed edges it stays inside the box: left 10,
     * right 4 gives x 7.
     */
    public PointD2 getCenter() {
        return new PointD2((this.left + this.right) / 2.0D, (this.top + this.bottom) / 2.0D);
    }

    public Rectangle2(double left, double top, double right, double bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * The first point supplies left and top, and the second supplies right and bottom.
     */
    public Rectangle2(PointD2 topLeft, PointD2 bottomRight) {
        this(topLeft.getX(), topLeft.getY(), bottomRight.getX(), bottomRight.getY());
    }

    /**
     * Each corner moves along its offset from the pivot, scaled by the factor, so the pivot stays
     * fixed. For example, box (1, 1, 3, 3) scaled by 2 about (2, 2) becomes (0, 0, 4, 4). A factor
     * of −1 swaps the corners through the pivot.
     */
    public Rectangle2 scaleAround(PointD2 pivot, double scale) {
        Vector2D leftToPivot = PointD2.subtract(this.getTopLeft(), pivot).copy();
        Vector2D rightToPivot = PointD2.subtract(this.getBottomRight(), pivot).copy();
        return new Rectangle2(Vector2D.offsetPoint(pivot, Vector2D.scale(leftToPivot, scale)).copy(), Vector2D.offsetPoint(pivot, Vector2D.scale(rightToPivot, scale)).copy());
    }

    /**
     * Overwrites the target's four fields in place, and copy, clone, Clone and CloneTo are built
     * on it.
     */
    public void copyTo(Rectangle2 target) {
        target.left = this.left;
        target.right = this.right;
        target.top = this.top;
        target.bottom = this.bottom;
    }

    public Rectangle2 copy() {
        Rectangle2 result = new Rectangle2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isSameValues(Rectangle2 other) {
        return other.left == this.left && other.right == this.right && other.top == this.top && other.bottom == this.bottom;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.left, this.right, this.top, this.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument gives false, and the same reference gives true before any type check.
        // Any other object must be a Rectangle2 with all four edges exactly equal.
        if (ObjectUtils.isSameReference((Object)null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else {
            return !(obj instanceof Rectangle2) ? false : this.isSameValues((Rectangle2)obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException for a target that is not a Rectangle2.
        this.copyTo((Rectangle2)target);
    }
}
