/*
 * Carries a single int quantity beside the base state taken from another StructureBase, stored
 * unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IntRecord extends StructureBase {
    private int quantity;

    public IntRecord(StructureBase other) {
        super(other);
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setQuantity(int value) {
        this.quantity = value;
    }
}
