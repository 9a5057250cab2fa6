/*
 * Describes a box in colour space by a minimum and a maximum colour and tests membership on the R,
 * G and B channels only.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;

public class BoundingBox {
    private ArgbColor min;

    public final ArgbColor getMin() {
        return this.min;
    }

    private ArgbColor max;

    public final ArgbColor getMax() {
        return this.max;
    }

    /**
     * Both bounds are inclusive, so a channel equal to the min or max value still counts as
     * inside.
     */
    public final boolean contains(ArgbColor value) {
        return value.getR() >= getMin().getR() && value.getR() <= getMax().getR() && value.getG() >= getMin().getG() && value.getG() <= getMax().getG() && value.getB() >= getMin().getB() && value.getB() <= getMax().getB();
    }

    @Override
    public int hashCode() {
        return getMin().hashCode() * 397 ^ getMax().hashCode();
    }
}
