/*
 * Immutable rectangle stored as four edge coordinates, kept exactly as passed with no check that
 * right ≥ left or bottom ≥ top.
 */
package com.belvovio.parser.internal.drawing5;

class Rectangle2 {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public Rectangle2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int left() {
        return left;
    }

    public int top() {
        return top;
    }

    public int right() {
        return right;
    }

    public int bottom() {
        return bottom;
    }

    /**
     * Builds a fresh array on each call, in left, top, right, bottom order.
     */
    public double[] toDoubleArray() {
        return new double[]{left(), top(), right(), bottom()};
    }
}
