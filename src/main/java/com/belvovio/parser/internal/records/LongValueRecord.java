/*
 * Fixed 12-byte record, type id 19, holding one long whose default is 2.
 */
package com.belvovio.parser.internal.records;

public class LongValueRecord extends Record {
    public long value = 2;

    public LongValueRecord() {
        super(19L, 12);
    }

    public LongValueRecord(long value) {
        this();
        this.value = value;
    }
}
