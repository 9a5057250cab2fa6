/*
 * Holds the gradient data that the concrete gradient brushes share: arrays of factors, positions
 * and stop entries, plus the brush type code handed up the hierarchy. The arrays are stored and
 * returned by reference, and nothing checks that their lengths agree.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

public abstract class GradientBrush extends MatrixBrush {
    private float[] factors;
    private float[] positions;
    private DashPattern[] stops;

    protected GradientBrush(int type) {
        super(type);
    }

    public final DashPattern[] getStops() {
        return stops;
    }

    public final void setStops(DashPattern[] value) {
        stops = value;
    }

    public final float[] getPositions() {
        return positions;
    }

    public final void setPositions(float[] value) {
        positions = value;
    }

    public final float[] getFactors() {
        return factors;
    }

    public final void setFactors(float[] value) {
        factors = value;
    }
}
