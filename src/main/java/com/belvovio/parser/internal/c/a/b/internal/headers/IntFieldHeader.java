/*
 * BaseStrokeRecord subtype that only adds one int field, stored and returned as given without any
 * checks.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class IntFieldHeader extends BaseStrokeRecord {
    private int intField;

    public IntFieldHeader(SegmentHeader owner) {
        super(owner);
    }

    public final int getIntField() {
        return intField;
    }

    public final void setIntField(int value) {
        intField = value;
    }
}
