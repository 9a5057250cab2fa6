/*
 * Holds a float array of dashes and a separate int count; setting the array leaves dashCount as it
 * was, so keeping the two consistent is up to the caller.
 */
package com.belvovio.parser.internal.document.model;

public class DashPattern extends ModelObject {
    private float[] dashes;

    public final float[] getDashes() {
        return this.dashes;
    }

    public final void setDashes(float[] value) {
        this.dashes = value;
    }

    private int dashCount;

    public final int getDashCount() {
        return this.dashCount;
    }

    public final void setDashCount(int value) {
        this.dashCount = value;
    }
}
