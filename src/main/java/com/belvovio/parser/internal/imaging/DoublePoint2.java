/*
 * Mutable pair of double coordinates with plain getters and setters; both start at 0.0 until set.
 */
package com.belvovio.parser.internal.imaging;

class DoublePoint2 extends ValueHolder {
    private double x;

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    private double y;

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }
}
