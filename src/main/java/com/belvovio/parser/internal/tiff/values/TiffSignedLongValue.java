/*
 * Stores a TIFF entry of signed 32-bit integers in an int array and exchanges it with a
 * TiffDataStream. One integer fills the 4-byte field exactly. readValue therefore reads a single
 * value directly, and writeOutOfLine writes it with no padding. Arrays of two or more are written
 * by readValueOffset and read after a seek. copyTo hands the target a copied array.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;

final public class TiffSignedLongValue extends TiffArrayValue {
    public TiffSignedLongValue (int tag) {
        super(tag);
    }

    private int[] ints;

    @Override
    public Array getBoxedValue() {
        return Array.boxing(ints);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getType() {
        // TIFF SLONG type code
        return 9;
    }

    @Override
    public Object getValue() {
        return ints;
    }

    @Override
    public void setValue(Object value) {
        // Accepts null or an int array. Anything else raises ArgumentException and leaves the
        // array unchanged.
        if (value != null && !TypeHelper.isOfType(value, int[].class))
        {
            throw new ArgumentException("Only signed integer array is supported.");
        }

        ints = TypeHelper.cast(value, int[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        long offsetLength = 0;
        // Only arrays longer than one are written here. Null, empty and single-element arrays
        // return 0, while three ints write and return 3 * 4 = 12 bytes.
        if (ints != null && ints.length > 1)
        {
            dataStream.writeInts(ints);
            offsetLength = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(ints.length, 9), 10) * 4L, 10);
        }

        return offsetLength;
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // Exactly one value goes through readIntArray(1). Every other count, zero included, takes
        // the seek branch and reads count ints.
        if (TypeHelper.convert(Long.valueOf(count), 10) == 1L)
        {
            ints = dataStream.readIntArray(1);
        }
        else
        {
            dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
            ints = dataStream.readInts(count);
        }
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSignedLongValue(getTag());
    }

    /**
     * The target receives a copy rather than a shared reference, and the base class state is
     * copied after it.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffSignedLongValue) target).ints = ArrayCopier.copyIntsAlt(ints);
        super.copyTo(target);
    }

    /**
     * Expects ints to be non-null with at most one element. One int gives zero padding bytes, and
     * an empty array gives four.
     */
    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        dataStream.writeInts(ints);
        dataStream.writeBytes(new byte[4 - ints.length * 4]);
    }
}
