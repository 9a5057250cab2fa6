/*
 * Holds a brush type, typed as Shape2, and an int brush value; as an ObjectBase it also starts
 * with its own MetafileVersion header.
 */
package com.belvovio.parser.internal.document.model;

public final class BrushRecord extends ObjectBase {
    private Shape2 brushType;

    public final Shape2 getBrushType() {
        return this.brushType;
    }

    public final void setBrushType(Shape2 value) {
        this.brushType = value;
    }

    private int brushValue;

    public final int getBrushValue() {
        return this.brushValue;
    }

    public final void setBrushValue(int value) {
        this.brushValue = value;
    }
}
