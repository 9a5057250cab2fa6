/*
 * Extends a base record with one 32-bit limit value, which stays at zero until it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class LimitRecord extends StructureBase {
    public LimitRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int limit;

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }
}
