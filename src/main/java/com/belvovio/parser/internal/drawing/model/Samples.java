/*
 * Node2 holding a float array and a separate count; setCount never checks the count against the
 * array length.
 */
package com.belvovio.parser.internal.drawing.model;

public class Samples extends Node2 {
    private float[] values;
    private int count;

    public final float[] getValues() {
        return values;
    }

    public final void setValues(float[] value) {
        values = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
