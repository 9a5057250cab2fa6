/*
 * Image style record with an enabled flag in bit 15, a mode kept in the header's byte value, and a
 * plain count.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

public class ImageRecord2 extends BaseStyleRecord {
    public ImageRecord2(SegmentHeader header) {
        super(header);
    }

    public final boolean isEnabled() {
        return this.isBitSet(15);
    }

    public final void setEnabled(boolean flag) {
        this.setBit(15, flag);
    }

    /**
     * Not a field: the mode is read from the inherited byte value, so setMode and setByteValue
     * change the same storage.
     */
    public final byte getMode() {
        return this.getByteValue();
    }

    public final void setMode(byte mode) {
        this.setByteValue(mode);
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
