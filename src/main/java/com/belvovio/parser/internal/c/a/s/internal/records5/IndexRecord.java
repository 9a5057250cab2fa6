/*
 * Adds a single 32-bit index to a base record; it is zero until setIndex is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class IndexRecord extends StructureBase {
    public IndexRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int index;

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
