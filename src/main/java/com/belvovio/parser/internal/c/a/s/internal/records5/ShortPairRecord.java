/*
 * Holds two shorts, width and height, beside the base state taken from another StructureBase.
 * Neither setter rejects zero or negative values.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class ShortPairRecord extends StructureBase {
    private short width;
    private short height;

    public ShortPairRecord(StructureBase other) {
        super(other);
    }

    public final short getWidth() {
        return this.width;
    }

    public final void setWidth(short value) {
        this.width = value;
    }

    public final short getHeight() {
        return this.height;
    }

    public final void setHeight(short value) {
        this.height = value;
    }
}
