/*
 * Shape2 holding width, height and depth as ints; all three are 0 until set, and the setters
 * accept any value, including negatives.
 */
package com.belvovio.parser.internal.drawing.model;

public class Dimensions extends Shape2 {
    private int Width;
    private int Height;
    private int Depth;

    public final int getWidth() {
        return Width;
    }

    public final void setWidth(int value) {
        Width = value;
    }

    public final int getHeight() {
        return Height;
    }

    public final void setHeight(int value) {
        Height = value;
    }

    public final int getDepth() {
        return Depth;
    }

    public final void setDepth(int value) {
        Depth = value;
    }
}
