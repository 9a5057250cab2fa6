/*
 * Adds a second float array, samples, to FloatList; it is separate from the inherited values
 * array.
 */
package com.belvovio.parser.internal.document.model;

public final class SampleList extends FloatList {
    private float[] samples;

    public final float[] getSamples() {
        return this.samples;
    }

    public final void setSamples(float[] value) {
        this.samples = value;
    }
}
