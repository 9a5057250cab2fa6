/*
 * Immutable rectangle that stores its four edges together with a location point and a size
 * computed at construction. The edge constructor derives the size. For example, (10, 20, 30, 50)
 * gives width 20 and height 30. The location-and-size constructor derives right and bottom from
 * them and stores copies of both arguments.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;

public final class Rectangle3 implements IGenericCloneable {
    private final double left;
    private final double top;
    private final double right;
    private final double bottom;
    private final Point2D2 location;
    private final PointD3 size;

    public Rectangle3(double left, double top, double right, double bottom) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.location = new Point2D2(left, top);
        this.size = new PointD3(right - left, bottom - top);
    }

    public Rectangle3(Point2D2 location, PointD3 size) {
        this.top = location.getY();
        this.left = location.getX();
        this.bottom = this.top + size.getHeight();
        this.right = this.left + size.getWidth();
        this.location = location.copy();
        this.size = size.copy();
    }

    /**
     * Returns the stored point itself, not a copy.
     */
    public Point2D2 getLocation() {
        return this.location;
    }

    public PointD3 getSize() {
        return this.size;
    }

    /**
     * Rebuilds from the edges, so the copy gets its own location and size objects.
     */
    public Rectangle3 copy() {
        return new Rectangle3(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public Object cloneT() {
        return this.copy();
    }
}
