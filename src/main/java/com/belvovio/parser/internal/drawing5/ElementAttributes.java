/*
 * Holds a name, an offset, a text, bounds and a weight for an element, all as plain mutable
 * fields.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;

class ElementAttributes {
    private String name;
    private long offset;
    private String text;
    /**
     * Bounds starts as a new DateTime2 and has no setter, so getBounds never returns null and
     * always hands out this same live object.
     */
    private DateTime2 bounds = new DateTime2();
    private double weight = 0.0D;

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final DateTime2 getBounds() {
        return this.bounds;
    }

    /**
     * Passes the held bounds to value.copyTo instead of reassigning the field, so any reference
     * already obtained from getBounds stays the same object.
     */
    public final void copyBoundsTo(DateTime2 value) {
        value.copyTo(this.bounds);
    }

    public final double getWeight() {
        return this.weight;
    }

    public final void setWeight(double weight) {
        this.weight = weight;
    }
}
