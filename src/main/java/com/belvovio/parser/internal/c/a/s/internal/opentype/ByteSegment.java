/*
 * Wraps a byte array with a start offset and an inclusive end index; the one-argument form covers
 * the whole array, so 10 bytes give offset 0 and end 9.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class ByteSegment {
    public ByteSegment(byte[] data) {
        this(data, 0, data.length - 1);
    }

    public ByteSegment(byte[] data, int offset, int end) {
        this.data = data;
        this.offset = offset;
        this.end = end;
    }

    private byte[] data;
    private int offset;
    private int end;

    public final byte getByte(int offset) {
        return data[offset];
    }

    public final byte[] getData() {
        return data;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getEnd() {
        return end;
    }
}
