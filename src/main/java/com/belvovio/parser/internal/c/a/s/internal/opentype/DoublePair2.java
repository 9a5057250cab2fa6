package com.belvovio.parser.internal.c.a.s.internal.opentype;

/**
 * Immutable PointLike that holds an x and a y double fixed at construction, with no setters.
 */
class DoublePair2 implements PointLike {
    public DoublePair2(double x, double y) {
        this.x = x;
        this.y = y;
    }
    
    private double x;

    public final double getX() {
        return x;
    }

    private double y;

    public final double getY() {
        return y;
    }
}
