/*
 * BaseStyleRecord subtype that adds a plain int count, stored and returned without validation or
 * any link to the inherited flag state.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class CountHeader extends BaseStyleRecord {
    public CountHeader(SegmentHeader owner) {
        super(owner);
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
