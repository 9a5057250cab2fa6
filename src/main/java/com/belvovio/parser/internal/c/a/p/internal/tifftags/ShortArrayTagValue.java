/*
 * Holds a tag value as an array of two-byte elements kept in ints, so at most two elements fit
 * inline in the entry's four-byte value field. getDataSize in the base class decides between
 * writing an offset and calling writeValue, which pads inline values to four bytes.
 * writeAdditionalData writes longer arrays to an external block and returns their byte length.
 * readData uses the same two-element threshold when parsing.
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

import java.io.Serializable;

public final class ShortArrayTagValue extends ArrayTagValue implements Serializable {
    /**
     * Each element takes two bytes in the file but is held as an int; readData fills it through
     * readUnsignedShorts.
     */
    private int[] shorts;

    public ShortArrayTagValue() {
    }

    public ShortArrayTagValue(int n) {
        super(n);
    }

    public int[] getShorts() {
        return shorts;
    }

    public void setShorts(int[] value) {
        shorts = value;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray(shorts);
    }

    @Override
    public int getTagType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return shorts;
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the array, while any type other than int[] is rejected.
        if (value == null || TypeUtils.isInstance(value, int[].class)) {
            shorts = TypeUtils.cast(value, int[].class);
        } else {
            throw new ArgumentException("Only int array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        long offset = 0;
        long count = shorts == null ? 0 : shorts.length;
        // At two bytes per element only arrays longer than two leave the entry: 3 elements write 6
        // bytes and return 6, while 2 elements return 0.
        if (count > 2) {
            output.writeShorts(shorts);
            offset = count * 2;
        }
        return offset;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        // Zero to two elements are read from the value field itself. More elements are read from
        // the offset stored there, provided count * 2 bytes fit before the end; otherwise shorts
        // is left unchanged.
        if (count >= 0 && count <= 2) {
            shorts = data.readUnsignedShorts(entryOffset, count);
        } else {
            long offset = data.readLong(entryOffset);
            if (offset >= 0 && count >= 0 && count <= (data.getLength() - offset) / 2)
                shorts = data.readUnsignedShorts(offset, count);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new ShortArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((ShortArrayTagValue) target).shorts = ArrayCloner.cloneArray(shorts);
        super.copyInstanceData(target);
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // Only called when the array fits inline: one element gets 2 padding bytes, and two
        // elements get none.
        output.writeShorts(shorts);
        // Добавить отступы байтов. Значение тега должно потреблять 4 байта
        output.writePadding(new byte[(int) (4L - 2L * ArrayWrapper.fromArray(shorts).length())]);
    }
}
