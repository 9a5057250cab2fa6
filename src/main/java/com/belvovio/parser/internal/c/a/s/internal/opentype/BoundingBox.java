/*
 * Mutable rectangle with four double edges: left, top, right and bottom, each with a getter and a
 * setter. Nothing ties the edges to each other, so right may be less than left.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class BoundingBox {
    /**
     * All four edges start at zero, which gives an empty box at the origin.
     */
    public BoundingBox() {
        setLeft(0);
        setTop(0);
        setRight(0);
        setBottom(0);
    }

    /**
     * Each edge is stored as given through its setter, with no ordering check.
     */
    public BoundingBox(double left, double top, double right, double bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }
    
    private double left;

    public final double getLeft() {
        return left;
    }

    public final void setLeft(double value) {
        this.left = value;
    }
    
    private double top;

    public final double getTop() {
        return top;
    }

    public final void setTop(double value) {
        this.top = value;
    }
    
    private double right;

    public final double getRight() {
        return right;
    }

    public final void setRight(double value) {
        this.right = value;
    }
    
    private double bottom;

    public final double getBottom() {
        return bottom;
    }

    public final void setBottom(double value) {
        this.bottom = value;
    }
}
