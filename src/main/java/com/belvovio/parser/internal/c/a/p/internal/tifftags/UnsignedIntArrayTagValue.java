/*
 * Holds a tag value as an array of unsigned four-byte integers kept in longs, so only one element
 * fits inline in the entry's four-byte value field. The base class chooses between an offset and
 * writeValue from getDataSize. writeAdditionalData writes arrays of two or more elements through
 * writeUnsignedInts and returns their byte length. readData reads one element inline and any other
 * count from the offset stored in the entry.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arraycopy.ArrayCloner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class UnsignedIntArrayTagValue extends ArrayTagValue {
    /**
     * Each value is held in a long, which can hold the full unsigned four-byte range, but is
     * written as four bytes.
     */
    private long[] longs;

    public UnsignedIntArrayTagValue(int n) {
        super(n);
    }

    public long[] getLongs() {
        return longs;
    }

    public void setLongs(long[] longs) {
        this.longs = longs;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray(longs);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return longs;
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the array, while any type other than long[] is rejected.
        if (value == null || TypeUtils.isInstance(value, long[].class)) {
            longs = TypeUtils.cast(value, long[].class);
        } else {
            throw new ArgumentException("Only uint array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        long offset = 0;
        long count = longs == null ? 0 : longs.length;
        // Matches getDataSize at four bytes per element: 2 values write 8 bytes and return 8,
        // while a single value returns 0 because it was stored inline.
        if (count > 1) {
            output.writeUnsignedInts(longs);
            offset = count * 4;
        }
        return offset;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        // A count of exactly one is read from the value field. Any other count, including zero,
        // reads an offset first and then requires count * 4 bytes to fit before the end, or longs
        // is left unchanged.
        if (count == 1) {
            longs = data.readLongs(entryOffset, 1);
        } else {
            long offset = data.readLong(entryOffset);
            if (offset >= 0 && count >= 0 && count <= (data.getLength() - offset) / 4)
                longs = data.readLongs(offset, count);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new UnsignedIntArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((UnsignedIntArrayTagValue) target).longs = ArrayCloner.cloneArray(longs);
        super.copyInstanceData(target);
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // One value fills the four-byte field with no padding; an empty array reaching here is
        // padded with four zero bytes.
        output.writeUnsignedInts(longs);
        // Добавить отступы байтов. Значение тега должно потреблять 4 байта
        output.writePadding(new byte[4 - longs.length * 4]);
    }
}
