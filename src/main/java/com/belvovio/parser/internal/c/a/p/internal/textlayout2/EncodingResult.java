/*
 * Carries one encoding outcome as five values fixed at construction: a data array, a mask array, a
 * flag, an offset and a count.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

public class EncodingResult {
    private final byte[] data;
    private final byte[] mask;
    private final boolean flag;
    private final int offset;
    private final int count;

    /**
     * The arrays are stored and returned by reference, and offset and count are not checked
     * against the length of either array.
     */
    public EncodingResult(byte[] data, byte[] mask, boolean flag, int offset, int count) {
        this.data = data;
        this.mask = mask;
        this.flag = flag;
        this.offset = offset;
        this.count = count;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getMask() {
        return mask;
    }

    public boolean isFlagged() {
        return flag;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }
}
