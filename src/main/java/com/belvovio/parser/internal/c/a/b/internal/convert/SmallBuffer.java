/*
 * A RecordBuffer built with 64 passed to super, reporting a record size of 24.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class SmallBuffer extends RecordBuffer {
    @Override
    public int getRecordSize() {
        return 24;
    }

    public SmallBuffer() {
        super(64);
    }
}
