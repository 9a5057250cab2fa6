/*
 * Holds a TIFF entry whose elements are unsigned rationals of 8 bytes each, and moves them between
 * a Rational array and a TiffDataStream. Values arrive through setValue, setRationals or
 * readValue. They leave through readValueOffset, which writes the array to the stream and returns
 * the number of bytes written. newInstance together with copyTo builds a duplicate that holds its
 * own array. An element is already wider than a 4-byte field, so no path here writes the values
 * inline.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.Rational;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.embedded.imaging.core.system.Array;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.NotImplementedException;

final public class TiffRationalValue extends TiffArrayValue {
    public TiffRationalValue (int tag) {
        super(tag);
    }

    /**
     * Backing array returned as-is by getRationals and getValue, and boxed by getBoxedValue; it
     * may be null.
     */
    private Rational[] rationals;
    public Rational[] getRationals() {
        return rationals;
    }
    public void setRationals(Rational[] value) {
        this.rationals = value;
    }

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
        // TIFF RATIONAL type code
        return 5;
    }

    @Override
    public Object getValue() {
        return rationals;
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the stored array. Any other object that is not a
        // Rational array raises ArgumentException before the field is touched.
        if (value != null && !TypeHelper.isOfType(value, Rational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }

        rationals = TypeHelper.cast(value, Rational[].class);
    }

    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // A null or empty array is replaced by one default Rational, so 8 bytes are still written.
        // An empty array returns 8, and three rationals return 3 * 8 = 24.
        Rational[] data = rationals;
        if (rationals == null || rationals.length == 0) {
            data = new Rational[]{new Rational()};
        }

        dataStream.writeRationals(data);
        return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(data.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long count) {
        // The seek uses the stream's own current position, and count rationals are then read from
        // there.
        dataStream.seek(TypeHelper.convertBoxed(Long.valueOf(dataStream.getPosition()), 10), 0);
        rationals = dataStream.readRationals(count);
    }

    @Override
    protected TiffDataType2 newInstance() {
        return new TiffRationalValue(getTag());
    }

    /**
     * This type's array is copied into the target first, then the base class copies its own state
     * into the same target.
     */
    @Override
    protected void copyTo(TiffDataType2 target) {
        ((TiffRationalValue) target).rationals = cloneArray(rationals);
        super.copyTo(target);
    }

    /**
     * Always throws, because even one 8-byte rational exceeds a 4-byte inline field.
     */
    @Override
    protected void writeOutOfLine(TiffDataStream dataStream) {
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Makes a new array of the same length that holds the same element references. The target's
     * array can then be replaced or reordered without affecting this one, though the Rational
     * objects themselves stay shared. A null source yields null.
     */
    private static Rational[] cloneArray(Rational[] source) {
        Rational[] result = null;
        if (source != null) {
            result = new Rational[source.length];
            for (long i = 0; TypeHelper.convert(i, 10) < source.length; i++) {
                result[(int) i] = source[(int) i];
            }
        }

        return result;
    }
}
