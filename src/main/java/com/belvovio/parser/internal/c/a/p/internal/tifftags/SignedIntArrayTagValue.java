/*
 * Holds a tag value as an array of four-byte signed ints, so only a single element fits inline in
 * the entry's four-byte value field. The base class uses getDataSize to choose between writing an
 * offset and calling writeValue. writeAdditionalData writes arrays of two or more elements to an
 * external block and returns their byte length. readData reads one element inline and treats any
 * other count as pointing to an offset.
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

public final class SignedIntArrayTagValue extends ArrayTagValue {
    /**
     * Null is accepted by setInts and setValue; writeAdditionalData then writes nothing and
     * returns 0.
     */
    private int[] ints;

    public SignedIntArrayTagValue(int n) {
        super(n);
    }

    public int[] getInts() {
        return ints;
    }

    public void setInts(int[] ints) {
        this.ints = ints;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray(ints);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getTagType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return ints;
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the array, while any type other than int[] is rejected.
        if (value == null || TypeUtils.isInstance(value, int[].class)) {
            ints = TypeUtils.cast(value, int[].class);
        } else {
            throw new ArgumentException("Only signed integer array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        long offset = 0;
        long count = ints == null ? 0 : ints.length;
        // Four-byte elements mean only one fits in the value field: 3 ints write 12 bytes and
        // return 12, while 1 int returns 0.
        if (count > 1) {
            output.writeInts(ints);
            offset = count * 4;
        }
        return offset;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        // Only a count of exactly one is read inline. A count of zero takes the offset path, where
        // count * 4 bytes must fit before the end of the data, or ints keeps its previous value.
        if (count == 1) {
            ints = data.readInts(entryOffset, 1);
        } else {
            long offset = data.readLong(entryOffset);
            if (offset >= 0 && count >= 0 && count <= (data.getLength() - offset) / 4)
                ints = data.readInts(offset, count);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new SignedIntArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((SignedIntArrayTagValue) target).ints = ArrayCloner.copyArray(ints);
        super.copyInstanceData(target);
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // With one element the padding is zero bytes; an empty array reaching here gets four zero
        // bytes to fill the value field.
        output.writeInts(ints);
        // Добавить отступы байтов. Значение тега должно потреблять 4 байта.
        output.writePadding(new byte[(int) (4L - 4L * ArrayWrapper.fromArray(ints).length())]);
    }
}
