package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Holds a value identified by dimension GUIDs.
 */
public final class LayoutRecordBase implements IDisposable {
    private DimensionGuids guids;
    private int count;
    private int elementSize;
    private DataBuffer2 buffer;
    private int size;

    private LayoutRecordBase() {
    }

    /**
     * Initializes a new instance of the {@code LayoutRecordBase} class.
     *
     * @param guids  the dimension GUIDs.
     * @param length the value stored in the buffer.
     */
    public LayoutRecordBase(DimensionGuids guids, long length) {
        // This constructor stores the value as a single 4-byte int; a long above the int range is
        // truncated, for example 2^32 + 5 becomes 5.
        this.guids = guids;

        count = 1;
        elementSize = 4;

        buffer = com.belvovio.parser.internal.c.a.s.internal.interop.BufferHelper.allocate(4);
        // The same truncated value is kept in size and written to the buffer, so the two always
        // agree.
        size = (int) length;
        com.belvovio.parser.internal.c.a.s.internal.interop.BufferHelper.writeInt(this.buffer, (int) length);
    }

    /**
     * @deprecated Use {@link #LayoutRecordBase(DimensionGuids, long)} instead.
     */
    @Deprecated
    public LayoutRecordBase(DimensionGuids guids, int size) {
        this.guids = guids;

        count = 1;
        // The deprecated path uses an element size of 1 and allocates no buffer, so buffer stays
        // null.
        elementSize = 1;

        this.size = size;
    }

    /**
     * Gets dimension GUIDs.
     *
     * @return the dimension GUIDs.
     */
    public DimensionGuids getGuids() {
        return guids;
    }

    /**
     * Gets the stored value.
     *
     * @deprecated Use {@link #LayoutRecordBase(DimensionGuids, long)} instead.
     * @return the stored value.
     */
    @Deprecated
    public int getSize() {
        return size;
    }

    /**
     * Gets the number of elements.
     *
     * @return the number of elements.
     */
    public int getCount() {
        return count;
    }

    /**
     * Gets the size in bytes of each element.
     *
     * @return the size in bytes of each element.
     */
    public int getElementSize() {
        return elementSize;
    }

    /**
     * Nothing is released, since no field needs freeing; dispose is therefore a no-op.
     */
    private void release(boolean disposing) {
    }

    /**
     * Disposes this instance.
     */
    @Override
    public void dispose() {
        release(true);
    }
}
