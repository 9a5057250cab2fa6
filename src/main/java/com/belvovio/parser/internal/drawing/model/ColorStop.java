/*
 * Stop subtype that adds a float array Color, which is stored and returned by reference.
 */
package com.belvovio.parser.internal.drawing.model;

public final class ColorStop extends Stop {
    private float[] Color;

    public final float[] getColor() {
        return Color;
    }

    public final void setColor(float[] value) {
        Color = value;
    }
}
