/*
 * Shape2 holding red, green and blue as ints; the setters do not clamp, so values outside 0 to 255
 * are kept as given.
 */
package com.belvovio.parser.internal.drawing.model;

public class Rgb extends Shape2 {
    private int red;
    private int green;
    private int blue;

    public final int getRed() {
        return red;
    }

    public final void setRed(int value) {
        red = value;
    }

    public final int getGreen() {
        return green;
    }

    public final void setGreen(int value) {
        green = value;
    }

    public final int getBlue() {
        return blue;
    }

    public final void setBlue(int value) {
        blue = value;
    }
}
