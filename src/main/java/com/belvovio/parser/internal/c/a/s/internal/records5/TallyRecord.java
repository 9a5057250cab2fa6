/*
 * Extends a base record with a single 32-bit tally, which is zero until setTally is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class TallyRecord extends StructureBase {
    public TallyRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int tally;

    public final int getTally() {
        return tally;
    }

    public final void setTally(int value) {
        tally = value;
    }
}
