/*
 * Base gradient stop holding a float array and an int position; Gradient keeps an array of these,
 * and ColorStop extends it.
 */
package com.belvovio.parser.internal.drawing.model;

public class Stop extends Node2 {
    private float[] Values;
    private int Position;

    public final float[] getValues() {
        return Values;
    }

    public final void setValues(float[] value) {
        Values = value;
    }

    public final int getPosition() {
        return Position;
    }

    public final void setPosition(int value) {
        Position = value;
    }
}
