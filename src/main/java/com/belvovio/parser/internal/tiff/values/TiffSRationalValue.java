/*
 * Holds a TIFF entry of signed rationals as an IntRational array and transfers it through a
 * TiffDataStream. getValue and setValue are the only outside access to the array. readValue fills
 * it from the stream, and readValueOffset writes it out and reports the bytes written. newInstance
 * plus copyTo produce a copy with a separate array. Each element takes 8 bytes, so the values are
 * never placed in a 4-byte inline field.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.IntRational;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.NotImplementedException;

final public class TiffSRationalValue extends TiffArrayValue {
    public TiffSRationalValue (int tag) {
        super(tag);
    }

    /**
     * May be null; getValue hands out this same reference, and getBoxedValue wraps it.
     */
    private IntRational[] rationals;

    @Override
    public Array getBoxedValue() {
        return Array.boxing(rationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getType() {
        // TIFF SRATIONAL type code
        return 10;
    }

    @Override
    public Object getValue() {
        return rationals;
    }

    @Override
    public void setValue(Object value) {
        // A null value is accepted and empties the entry. A non-null value must be an IntRational
        // array, otherwise ArgumentException is thrown and the old array is kept.
        if (value != null && !TypeHelper.isOfType(value, IntRational[].class))
        {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        rationals = TypeHelper.cast(value, IntRational[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        // Null or empty input still writes one default IntRational, so the return is 8. Two
        // elements write and return 16.
        IntRational[] data = rationals;
        if (rationals == null || rationals.length == 0)
        {
            data = new IntRational[]{ new IntRational() };
        }

        dataStream.writeSRationals(data);
        return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(data.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // The stream is positioned using its current position, then count signed rationals are
        // read.
        dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
        rationals = dataStream.readSRationals(count);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffSRationalValue(getTag());
    }

    /**
     * The array copy must reach the target alongside the base class state, which super.copyTo
     * supplies afterwards.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffSRationalValue) target).rationals = cloneArray(rationals);
        super.copyTo(target);
    }

    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        // Always throws, since a single 8-byte element is larger than the 4-byte field.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies element references into a fresh array of equal length. The arrays are independent,
     * but each IntRational object is shared between source and result. A null source returns null.
     */
    private static IntRational[] cloneArray(IntRational[] source) {
        IntRational[] result = null;
        if (source != null) {
            result = new IntRational[source.length];
            for (long i = 0; TypeHelper.convert(i, 10) < source.length; i++) {
                result[(int) i] = source[(int) i];
            }
        }

        return result;
    }
}
