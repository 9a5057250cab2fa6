/*
 * Adds one 32-bit total to a base record; it stays at zero until setTotal stores a value.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class TotalRecord extends StructureBase {
    public TotalRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int total;

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int value) {
        total = value;
    }
}
