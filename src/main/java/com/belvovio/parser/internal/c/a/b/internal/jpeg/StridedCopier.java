/*
 * Copies one row per call between a caller's array and a fixed region, moving the region offset by
 * rowStep after each row. The size argument counts elements of elementSize bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public class StridedCopier implements BlockAccessor {
    private final byte[] data;
    private final int elementSize;
    private final int rowStep;
    /**
     * Shared by reads and writes, so mixing them advances one cursor.
     */
    private int offset;

    public StridedCopier(byte[] region, int offset, int elementSize, int rowStep) {

        this.data = region;
        this.offset = offset;
        this.elementSize = elementSize;
        this.rowStep = rowStep;
    }

    @Override
    public final void readBlock(byte[] into, int destOffset, int size, int count) {
        System.arraycopy(data, offset, into, destOffset, size * elementSize);
        offset += rowStep;
    }

    @Override
    public final void writeBlock(byte[] source, int srcOffset, int size, int count) {
        System.arraycopy(source, srcOffset, data, offset, size * elementSize);
        offset += rowStep;
    }
}
