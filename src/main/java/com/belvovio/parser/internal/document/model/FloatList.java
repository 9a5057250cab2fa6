/*
 * Holds a float array with a separate count that is not derived from or checked against the array
 * length. IndexList and SampleList extend it with one more array each.
 */
package com.belvovio.parser.internal.document.model;

public class FloatList extends ModelObject {
    private float[] values;
    private int count;

    public final float[] getValues() {
        return this.values;
    }

    public final void setValues(float[] value) {
        this.values = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
