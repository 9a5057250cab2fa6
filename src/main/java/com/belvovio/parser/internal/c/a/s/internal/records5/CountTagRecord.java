/*
 * Pairs a 32-bit count with a 16-bit tag on top of a base record; both start at zero and are
 * stored exactly as given.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class CountTagRecord extends StructureBase {
    private int count;
    private short tag;

    public CountTagRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final short getTag() {
        return tag;
    }

    public final void setTag(short value) {
        tag = value;
    }
}
