/*
 * Stores a 16-bit count and a 16-bit index over a base record; the class does not check that index
 * falls below count.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class PairRecord extends StructureBase {
    public PairRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    private short index;

    public final short getIndex() {
        return index;
    }

    public final void setIndex(short value) {
        index = value;
    }
}
