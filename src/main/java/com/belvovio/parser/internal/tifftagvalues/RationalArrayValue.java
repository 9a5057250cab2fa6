/*
 * Holds a tag value as an array of IntRational values, each counted as eight bytes. ArrayTagValue
 * supplies the count and raw size and chooses between writing an offset and an inline value.
 * Because one element already exceeds the four-byte inline field, any non-empty array is stored
 * out of line. readValue writes the elements and returns their byte length, and readValues reads
 * them back from the stream.
 */
package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.codecs.core.internal.io.TiffWriter;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.IntRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The tiff tag value.
 */
public final class RationalArrayValue extends ArrayTagValue {
    private IntRational[] rationals;

    /**
     * Initializes a new instance of the {@code RationalArrayValue} class.
     *
     * @param tagNumber The tag number.
     */
    public RationalArrayValue(int tagNumber) {
        super(tagNumber);
    }

    /**
     * Gets the value as the array of signed {@link IntRational} values.
     *
     * @return the rationals
     */
    public IntRational[] getRationals() {
        return rationals;
    }

    /**
     * Sets the value as the array of signed {@link IntRational} values.
     *
     * @param aRationals the rationals
     */
    public void setRationals(IntRational[] aRationals) {
        this.rationals = aRationals;
    }

    @Override
    public ArrayUtils getArrayData() {
        return ArrayUtils.wrap((Object) this.rationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return this.rationals;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtils.isInstanceOf(value, IntRational[].class)) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        this.rationals = TypeUtils.castTo(value, IntRational[].class);
    }

    @Override
    public long readValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        IntRational[] data = this.rationals;
        // A null or empty array is replaced by one default IntRational. At least one element is
        // therefore always written, and the result is never below 8.
        if (this.rationals == null || this.rationals.length == 0) {
            data = new IntRational[]{
                    new IntRational()
            };
        }

        dataStream.write(data);
        // This is the byte length of what was written, at eight bytes per element, so 3 rationals
        // give 24.
        return TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(data.length, 9), 10) * 8, 10);
    }

    @Override
    protected void readValues(TiffWriter dataStream, long tiffDataOffset) {
        dataStream.seek(TypeUtils.convertBoxedToLong(Long.valueOf(dataStream.getPosition()), 10), 0);
        this.rationals = dataStream.readRationals(tiffDataOffset);
    }

    @Override
    protected TiffDataType2 createCopy() {
        return new RationalArrayValue(this.getTagNumber());
    }

    @Override
    protected void copyFieldsTo(TiffDataType2 target) {
        ((RationalArrayValue) target).rationals = copyRationals(this.rationals);
        super.copyFieldsTo(target);
    }

    @Override
    protected void writeValue(TiffWriter stream) {
        // ArrayTagValue.writeValues calls this only when the raw size is zero and the array data
        // is not null. With eight bytes per element, that means an empty array, which has no
        // inline form here.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Returns null for null input. Otherwise it returns a new array of the same length holding the
     * same element references, so the array is new but its IntRational objects are shared with the
     * source.
     */
    private static IntRational[] copyRationals(IntRational[] rationals) {
        IntRational[] copy = null;
        if (rationals != null) {
            copy = new IntRational[rationals.length];
            for (long i = 0; TypeUtils.convert(i, 10) < rationals.length; ++i) {
                copy[(int) i] = rationals[(int) i];
            }
        }

        return copy;
    }

}
