/*
 * Holds a mutable pair of double coordinates with getters and setters; the no-argument constructor
 * leaves both at 0.0.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

public class PointD2 {
    private double x;
    private double y;

    public PointD2() {}

    public PointD2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
