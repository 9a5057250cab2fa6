/*
 * Adds a plain integer count to the stroke record header; the value is stored as given.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class CountRecord extends BaseStrokeRecord {
    public CountRecord(SegmentHeader header) {
        super(header);
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
