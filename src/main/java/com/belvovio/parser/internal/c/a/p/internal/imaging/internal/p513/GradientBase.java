/*
 * Abstract TextRenderer subclass that adds three gradient arrays: color stops, blend factors and
 * blend positions. Each array is stored and returned by reference without copying, so a caller's
 * later edits to an array show through. Each starts as null until set, and the type code passes
 * straight to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

public abstract class GradientBase extends TextRenderer {

    private float[] blendPositions;

    private float[] blendFactors;

    private ColorStop[] colorStops;

	protected GradientBase(int type) {
		super(type);
	}

    public ColorStop[] getColorStops() {
        return colorStops;
    }

    public void setColorStops(ColorStop[] value) {
        this.colorStops = value;
    }

    public float[] getBlendFactors() {
        return blendFactors;
    }

    public void setBlendFactors(float[] value) {
        this.blendFactors = value;
    }

    public float[] getBlendPositions() {
        return blendPositions;
    }
    public void setBlendPositions(float[] value) {
        this.blendPositions = value;
    }
}
