/*
 * Carries a single long offset beside the base state taken from another StructureBase, stored
 * unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class LongRecord extends StructureBase {
    private long offset;

    public LongRecord(StructureBase other) {
        super(other);
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }
}
