/*
 * Fixed 12-byte record, type id 17, holding one long whose default is 1.
 */
package com.belvovio.parser.internal.records;

public class LongRecord extends Record {
    public long value = 1;

    public LongRecord() {
        super(17L, 12);
    }

    public LongRecord(long value) {
        this();
        this.value = value;
    }
}
