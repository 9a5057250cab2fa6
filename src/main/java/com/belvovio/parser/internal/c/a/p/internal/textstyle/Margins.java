/*
 * Mutable holder for four edge offsets plus a depth value. All five are floats that start at 0.
 * copy produces a separate instance with the same values.
 */
package com.belvovio.parser.internal.c.a.p.internal.textstyle;

public class Margins {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float depth;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    /**
     * All four edges and depth are copied into the returned instance.
     */
    public Margins copy() {
        // All fields are primitives, so after copying, a change to either instance does not show
        // in the other.
        Margins margins = new Margins();
        margins.left = left;
        margins.top = top;
        margins.right = right;
        margins.bottom = bottom;
        margins.depth = depth;
        return margins;
    }
}
