/*
 * Pairs two signed 16-bit values, an offset value and a ratio, with a base record; the ratio is a
 * plain short and is never divided or scaled here.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class RatioRecord extends StructureBase {
    public RatioRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short offsetValue;

    public final short getOffsetValue() {
        return offsetValue;
    }

    public final void setOffsetValue(short value) {
        offsetValue = value;
    }

    private short ratio;

    public final short getRatio() {
        return ratio;
    }

    public final void setRatio(short value) {
        ratio = value;
    }
}
