/*
 * Holds a Matrix-typed bounds value and an array of Stop entries, with shortcuts that read the
 * first two entries and cast them.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Gradient extends Node2 {
    private com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix Bounds;
    private Stop[] Stops;

    public final com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix getBounds() {
        return Bounds;
    }

    public final void setBounds(com.belvovio.parser.internal.core.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Matrix value) {
        Bounds = value;
    }

    public final Stop[] getStops() {
        return Stops;
    }

    public final void setStops(Stop[] value) {
        Stops = value;
    }

    /**
     * A null Stops gives null; otherwise the array needs at least one entry (two for
     * getSecondStop) or indexing throws, and an element of the wrong type throws
     * ClassCastException.
     */
    public final IntArrayData getFirstCurve() {
        if (Stops != null) {
            return (IntArrayData) getStops()[0];
        }

        return null;
    }

    public final ColorStop getSecondStop() {
        if (Stops != null) {
            return (ColorStop) getStops()[1];
        }

        return null;
    }

    /**
     * Reads the same index 0 as getFirstCurve but casts it to ColorStop instead.
     */
    public final ColorStop getFirstStop() {
        if (Stops != null) {
            return (ColorStop) getStops()[0];
        }

        return null;
    }
}
