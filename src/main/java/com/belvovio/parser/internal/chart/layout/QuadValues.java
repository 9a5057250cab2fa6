/*
 * Mutable holder for four bounds, the minimum and maximum on x and y, each starting at 0. The
 * setters do not check that a minimum stays at or below its maximum.
 */
package com.belvovio.parser.internal.chart.layout;

class QuadValues {
    private double minX = 0.0d;
    private double minY = 0.0d;
    private double maxX = 0.0d;
    private double maxY = 0.0d;

    double getMinX() {
        return minX;
    }

    void setMinX(double minX) {
        this.minX = minX;
    }

    double getMinY() {
        return minY;
    }

    void setMinY(double minY) {
        this.minY = minY;
    }

    double getMaxX() {
        return maxX;
    }

    void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    double getMaxY() {
        return maxY;
    }

    void setMaxY(double maxY) {
        this.maxY = maxY;
    }
}
