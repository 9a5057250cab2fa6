/*
 * Holds a contour's points as an IntList together with float x and y offsets, set through the
 * constructor or the setters.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;

class ContourData {

    private IntList points;
    private float offsetX;
    private float offsetY;

    public IntList getPoints() {
        return points;
    }

    public void setPoints(IntList points) {
        this.points = points;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Creates contour data instance with specified parameters
     */
    public ContourData(IntList input, float x, float y) {
        // Keeps the caller's list reference itself, so later changes to that list show through
        // getPoints.
        this.points = input;
        this.offsetX = x;
        this.offsetY = y;
    }
}
