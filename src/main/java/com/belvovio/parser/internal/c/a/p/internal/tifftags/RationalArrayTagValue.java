/*
 * Holds a tag value as an array of IntRational values, eight bytes each, written through
 * writeRationals and read through readIntPairs. Because even one element exceeds the four-byte
 * value field, the data always lives in an external block. The base class writes the block's
 * offset into the entry, and writeAdditionalData writes the block and returns its byte length.
 * readData always reads the entry field as an offset, and the inline writeValue path throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.tifftags;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayWrapper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.tiff.frame.IntRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;

public final class RationalArrayTagValue extends ArrayTagValue {
    /**
     * Null is accepted by the setters and by setValue; writeAdditionalData then substitutes a
     * single default IntRational.
     */
    private IntRational[] rationals;

    public RationalArrayTagValue(int n) {
        super(n);
    }

    public IntRational[] getRationals() {
        return rationals;
    }

    public void setRationals(IntRational[] rationals) {
        this.rationals = rationals;
    }

    @Override
    public ArrayWrapper toArrayWrapper() {
        return ArrayWrapper.fromArray((Object) rationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return rationals;
    }

    @Override
    public void setValue(Object value) {
        if (value == null || TypeUtils.isInstance(value, IntRational[].class)) {
            rationals = TypeUtils.cast(value, IntRational[].class);
        } else {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
    }

    @Override
    public long writeAdditionalData(TiffDataWriter output) {
        if (output == null)
            throw new ArgumentNullException("dataStream");

        // A null or empty array still writes one default IntRational, so the block is never empty:
        // 2 rationals return 16, and null returns 8.
        IntRational[] t = rationals != null && rationals.length > 0 ? rationals : new IntRational[]{new IntRational()};
        output.writeRationals(t);
        return 8L * t.length;
    }

    @Override
    protected void readData(BinaryReader data, long entryOffset, long count) {
        long offset = data.readLong(entryOffset);
        // The value field is read as an offset, and count must fit in the remaining bytes at eight
        // per pair; for example, length 50 and offset 26 allow at most 3 pairs. A failed check
        // keeps the previous rationals.
        if (offset >= 0 && count >= 0 && count <= (data.getLength() - offset) / 8)
            rationals = data.readIntPairs(offset, count);
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new RationalArrayTagValue(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 target) {
        ((RationalArrayTagValue) target).rationals = copyRationals(rationals);
        super.copyInstanceData(target);
    }

    /**
     * Builds a new array that holds the same IntRational references, so the target gets its own
     * array but shares the element objects; a null source stays null.
     */
    private static IntRational[] copyRationals(IntRational[] original) {
        IntRational[] t = null;
        if (original != null) {
            t = new IntRational[original.length];
            System.arraycopy(original, 0, t, 0, original.length);
        }
        return t;
    }

    @Override
    protected void writeValue(TiffDataWriter output) {
        // Eight-byte rationals cannot fit the four-byte value field, so the inline write is
        // refused.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
