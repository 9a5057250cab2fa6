/*
 * Holds a RectangleF2 and passes a clone of it both ways, so the stored reference itself never
 * leaves this object.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.drawing.RectangleF2;

public class TransformHolder extends ModelObject {
    private RectangleF2 transform;

    /**
     * Starts with a fresh RectangleF2 so getTransform works before any set.
     */
    public TransformHolder() {
        this.transform = new RectangleF2();
    }

    public final RectangleF2 getTransform() {
        return this.transform.clone();
    }

    /**
     * A null value throws NullPointerException on clone.
     */
    public final void setTransform(RectangleF2 value) {
        this.transform = value.clone();
    }
}
