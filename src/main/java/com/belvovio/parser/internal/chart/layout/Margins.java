/*
 * Holds four double margins, left, top, right and bottom, each starting at 0.0 and read or
 * replaced through package-private getters and setters with no range checks, so any double,
 * negative ones included, is stored as given.
 */
package com.belvovio.parser.internal.chart.layout;

class Margins {
    private double left = 0.0;
    private double top = 0.0;
    private double right = 0.0;
    private double bottom = 0.0;

    double getLeft() {
        return this.left;
    }

    void setLeft(double value) {
        this.left = value;
    }

    double getTop() {
        return this.top;
    }

    void setTop(double value) {
        this.top = value;
    }

    double getRight() {
        return this.right;
    }

    void setRight(double value) {
        this.right = value;
    }

    double getBottom() {
        return this.bottom;
    }

    void setBottom(double value) {
        this.bottom = value;
    }
}
