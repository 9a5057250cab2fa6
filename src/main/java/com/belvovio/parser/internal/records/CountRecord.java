/*
 * Fixed 12-byte record, type id 22, holding one long count that defaults to 0.
 */
package com.belvovio.parser.internal.records;

public class CountRecord extends Record {
    public long value = 0;

    public CountRecord() {
        super(22L, 12);
    }

    public CountRecord(long value) {
        this();
        this.value = value;
    }
}
