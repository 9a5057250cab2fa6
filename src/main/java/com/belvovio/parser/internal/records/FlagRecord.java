/*
 * Fixed 12-byte record, type id 18, storing a boolean as a long.
 */
package com.belvovio.parser.internal.records;

public class FlagRecord extends Record {
    public long flag = 1;

    public FlagRecord() {
        super(18L, 12);
    }

    /**
     * true stores 1 and false stores 2, so the no-argument default of 1 matches true.
     */
    public FlagRecord(boolean value) {
        this();
        this.flag = value ? 1L : 2L;
    }
}
