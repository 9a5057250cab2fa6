/*
 * Holds one chart point adapter together with its four float edges (left, top, right, bottom), all
 * set once by the constructor. Only getters are offered, so a built instance cannot be changed
 * through this class.
 */
package com.belvovio.parser.internal.drawing5;

class ElementBounds {
    private ChartPointAdapter element;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public ElementBounds(ChartPointAdapter element, float left, float top, float right, float bottom) {
        this.element = element;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final ChartPointAdapter getElement() {
        return element;
    }

    public final float getLeft() {
        return left;
    }

    public final float getTop() {
        return top;
    }

    public final float getRight() {
        return right;
    }

    public final float getBottom() {
        return bottom;
    }
}
