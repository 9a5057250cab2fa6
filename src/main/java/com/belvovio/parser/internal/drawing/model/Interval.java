/*
 * Shape2 holding an int start and length; no end is derived and neither value is checked.
 */
package com.belvovio.parser.internal.drawing.model;

public class Interval extends Shape2 {
    private int Start;
    private int Length;

    public final int getStart() {
        return Start;
    }

    public final void setStart(int value) {
        Start = value;
    }

    public final int getLength() {
        return Length;
    }

    public final void setLength(int value) {
        Length = value;
    }
}
