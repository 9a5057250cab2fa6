/*
 * Carries a single int beside the base state taken from another StructureBase, and its setter
 * accepts any value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntBoxRecord extends StructureBase {
    private int amount;

    public IntBoxRecord(StructureBase other) {
        super(other);
    }

    public final int getAmount() {
        return this.amount;
    }

    public final void setAmount(int value) {
        this.amount = value;
    }
}
