/*
 * A mutable pair of double coordinates with plain getters and setters; the no-argument constructor
 * leaves both coordinates at 0.0.
 */
package com.belvovio.parser.internal.imaging;

public class DoublePoint {
    private double x;
    private double y;

    public DoublePoint() {
    }

    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return x;
    }

    public final void setX(double value) {
        x = value;
    }

    public final double getY() {
        return y;
    }

    public final void setY(double value) {
        y = value;
    }
}
