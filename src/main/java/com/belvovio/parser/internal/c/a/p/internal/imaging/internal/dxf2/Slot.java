/*
 * Mutable holder pairing an int index and count with a long offset, all zero until set.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf2;

public class Slot {
    private int index;
    private int count;
    /**
     * Only offset is a long, so it alone can hold values beyond the int range.
     */
    private long offset;

    public Slot() {
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }
}
