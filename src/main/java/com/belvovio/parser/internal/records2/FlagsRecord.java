/*
 * Value record whose hash code is one constant, so every instance lands in the same hash bucket.
 */
package com.belvovio.parser.internal.records2;

public class FlagsRecord extends ValueRecord {
    public FlagsRecord(int type, long value) {
        super(type, value);
    }

    public FlagsRecord(int type, boolean flag, long value) {
        super(type, flag, value);
    }

    @Override
    public int hashCode() {
        return 23454;
    }
}
