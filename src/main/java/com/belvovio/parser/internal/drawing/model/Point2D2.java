/*
 * Shape2 holding a float X and Y, both 0 until set, with no rounding or range check.
 */
package com.belvovio.parser.internal.drawing.model;

public class Point2D2 extends Shape2 {
    private float X;
    private float Y;

    public final float getX() {
        return X;
    }

    public final void setX(float value) {
        X = value;
    }

    public final float getY() {
        return Y;
    }

    public final void setY(float value) {
        Y = value;
    }
}
