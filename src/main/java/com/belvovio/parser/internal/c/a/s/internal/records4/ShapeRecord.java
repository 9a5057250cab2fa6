/*
 * Splits the inherited 16-bit flags word into a shape type, a subtype and a top-bit flag, and also
 * stores an int of shape flags and an ObjectValue. For flags 0x8312, getShapeType gives 0x03,
 * getShapeSubtype gives 0x12 and isFlag15Set is true.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.layout2.ObjectValue;

public class ShapeRecord extends ShapeBase {
    private int shapeFlags;
    private ObjectValue shapeData;

    public ShapeRecord(RecordReader reader) {
        super(reader);
    }

    public final boolean isFlag15Set() {
        return this.hasBit(15);
    }

    // Bits 8..14 of the flags word.
    public final byte getShapeType() {
        // Masking with 0x7F00 drops bit 15, so the type runs from 0 to 127 and is never negative,
        // even when the flags short is.
        return (byte) ((this.getFlags() & 0x7f00) >> 8);
    }

    public final byte getShapeSubtype() {
        // This is the whole low byte, so subtypes of 0x80 and above come back negative.
        return this.getFlagsLowByte();
    }

    public final int getShapeFlags() {
        return this.shapeFlags;
    }

    public final void setShapeFlags(int value) {
        this.shapeFlags = value;
    }

    public final ObjectValue getShapeData() {
        return this.shapeData;
    }

    public final void setShapeData(ObjectValue value) {
        this.shapeData = value;
    }
}
