/*
 * Fixed 12-byte record, type id 58, holding one float value that defaults to 0.
 */
package com.belvovio.parser.internal.records;

public class FloatRecord extends Record {
    public float value = 0;

    public FloatRecord() {
        super(58L, 12);
    }

    public FloatRecord(float value) {
        this();
        this.value = value;
    }
}
