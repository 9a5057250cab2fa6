/*
 * Carries a single int beside the base state taken from another StructureBase, and setValue stores
 * its argument unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntValueRecord extends StructureBase {
    private int value;

    public IntValueRecord(StructureBase other) {
        super(other);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value2) {
        this.value = value2;
    }
}
