/*
 * Abstract element that holds gradient stops, offsets and weights as arrays; the weights live in
 * the field named values. Setters store the arrays as given, and nothing here checks their lengths
 * against each other.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

public abstract class PathBase extends PaintableElement {
    private float[] values;
    private float[] offsets;
    private GradientStop[] stops;

    protected PathBase(int kind) {
        super(kind);
    }

    public GradientStop[] getStops() {
        return stops;
    }

    public void setStops(GradientStop[] stops) {
        this.stops = stops;
    }

    public float[] getOffsets() {
        return offsets;
    }

    public void setOffsets(float[] offsets) {
        this.offsets = offsets;
    }

    public float[] getWeights() {
        return values;
    }

    public void setWeights(float[] weights) {
        this.values = weights;
    }
}
