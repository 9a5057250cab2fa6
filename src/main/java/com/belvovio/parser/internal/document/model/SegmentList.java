/*
 * Holds a float weights array and a Range2 segments array, both stored by reference. Nothing ties
 * their lengths together, and GlyphRun keeps one as its data.
 */
package com.belvovio.parser.internal.document.model;

public class SegmentList extends ModelObject {
    private float[] weights;
    private Range2[] segments;

    public final float[] getWeights() {
        return this.weights;
    }

    public final void setWeights(float[] value) {
        this.weights = value;
    }

    public final Range2[] getSegments() {
        return this.segments;
    }

    public final void setSegments(Range2[] value) {
        this.segments = value;
    }
}
