/*
 * BaseStrokeRecord subtype that carries a single int value, held as given with no range check or
 * derived state.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class IntValueHeader extends BaseStrokeRecord {
    private int intValue;

    public IntValueHeader(SegmentHeader owner) {
        super(owner);
    }

    public final int getIntValue() {
        return intValue;
    }

    public final void setIntValue(int value) {
        intValue = value;
    }
}
