/*
 * Stores a float coefficients array and an int order. order is set separately and never checked
 * against the array length, so the two can disagree.
 */
package com.belvovio.parser.internal.document.model;

public class Polynomial extends ModelObject {
    private float[] coefficients;
    private int order;

    public final float[] getCoefficients() {
        return this.coefficients;
    }

    public final void setCoefficients(float[] value) {
        this.coefficients = value;
    }

    public final void setOrder(int value) {
        this.order = value;
    }

    public final int getOrder() {
        return this.order;
    }
}
