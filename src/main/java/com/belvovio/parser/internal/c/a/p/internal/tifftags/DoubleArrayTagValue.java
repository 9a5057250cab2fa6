/*
 * Holds a tag value as an array of doubles, eight bytes each. Any non-empty array therefore
 * exceeds the four-byte value field and is stored in an external block. The base class writes that
 * block's offset into the entry, and writeAdditionalData writes the block and returns its byte
 * length. readData always treats the entry field as an offset, and the inline writeValue path
 * throws instead of writing.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arraycopy.ArrayCloner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class DoubleArrayTagValue extends ArrayTagValue {
    private double[] doubles;

    public DoubleArrayTagValue(int n) {
        super(n);
    }

    public double[] getDoubles() {
        return doubles;
    }

    public void setDoubles(double[] value) {
        doubles = value;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray(doubles);
    }

    @Override
    public int getTagType() {
        return 12;
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public Object getValue() {
        return doubles;
    }

    @Override
    public void setValue(Object value) {
        // A null value clears the array, while any type other than double[] is rejected.
        if (value == null || TypeUtils.isInstance(value, double[].class)) {
            doubles = TypeUtils.cast(value, double[].class);
        } else {
            throw new ArgumentException("Only double array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        // A null or empty array still produces a single 0.0, so the external block is never empty:
        // 3 doubles return 24, and null returns 8.
        double[] d = this.doubles != null && this.doubles.length > 0 ? this.doubles : new double[]{0};
        output.writeDoubles(d);
        return d.length * 8l;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        // The value field is always read as an offset. count is accepted only if count * 8 bytes
        // fit before the end of the data; for example, length 100 and offset 60 allow at most 5
        // doubles. A failed check leaves doubles unchanged.
        long offset = data.readLong(entryOffset);
        if (offset >= 0 && count >= 0 && count <= (data.getLength() - offset) / 8)
            doubles = data.readDoubles(offset, count);
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new DoubleArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((DoubleArrayTagValue) target).doubles = ArrayCloner.cloneArray(doubles);
        super.copyInstanceData(target);
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // Eight-byte elements can never be packed into the four-byte value field, so this inline
        // path is refused.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
