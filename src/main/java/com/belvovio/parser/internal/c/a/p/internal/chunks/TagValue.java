package com.belvovio.parser.internal.c.a.p.internal.chunks;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;

/**
 * Represents array-typed TIFF chunk value.
 */
public abstract class TagValue extends TiffValue {
    /**
     * Gets the size of TIFF type.
     *
     * @return the element size
     */
    public abstract long getElementSize();

    /**
     * Gets the values as an array.
     *
     * @return Value as array.
     */
    public abstract SystemArray getData();

    /**
     * Gets count of values contained by this instance.
     *
     * @return the count of this tag.
     */
    @Override
    public final long getCount() {
        long count = 0L;
        if (this.getData() != null) {
            // The count is the length of the wrapped array, or zero when there is no data.
            count = TypeHelper.roundUp(this.getData().getLength(), 9);
        }

        return count;
    }

    /**
     * Gets absolute size of data of this tag, or 0 when the data fits in 4 bytes.
     *
     * @return Size of the data.
     */
    @Override
    public final long getByteSize() {
        // The size is the element size times the count, for example two values of 8 bytes give 16.
        long size = TypeHelper.roundUp(
                TypeHelper.roundUp(this.getElementSize(), 10) *
                        TypeHelper.roundUp(this.getCount(), 10), 10);

        // Data of four bytes or less fits inline, so the reported size is zero.
        if (TypeHelper.roundUp(size, 10) <= 4L) {
            size = 0L;
        }

        return size;
    }

    protected TagValue(int tagCode) {
        super(tagCode);
    }

    /**
     * Writes the value of this TIFF chunk exclude all extra data to specified stream.
     *
     * @param dataStream the target stream.
     * @param offset     Offset position of value.
     */
    @Override
    protected final void writeValue(DataStream dataStream, long offset) {
        // Data larger than four bytes is stored elsewhere, so only its offset is written here.
        if (TypeHelper.roundUp(this.getByteSize(), 10) > 0L) {
            dataStream.writeUInt((int) offset);
        } else if (this.getData() == null) {
            // Null data still fills the four-byte slot with a zero.
            dataStream.writeUInt(0);
        } else {
            this.writeData(dataStream);
        }
    }

    /**
     * Writes the bytes of the data of this value to specified stream.
     *
     * @param dataStream the target stream.
     */
    protected abstract void writeData(DataStream dataStream);
}
