/*
 * Carries a single int index beside the base state taken from another StructureBase, and negative
 * values are accepted.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class SingleIntRecord extends StructureBase {
    private int index;

    public SingleIntRecord(StructureBase other) {
        super(other);
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
