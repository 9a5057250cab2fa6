/*
 * Holds the unsigned rational values of one TIFF tag and reads and writes them through an
 * ExifBlock. Each element takes 8 bytes, so no value fits the entry's 4-byte field. As a result,
 * readValues always follows a stored offset, writeValues always writes to the stream and
 * writeInline refuses. newInstance and copyTo build a copy with the same tag id whose array holds
 * the same TiffRational objects.
 */
package com.belvovio.parser.internal.c.a.n.internal.tiff;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.vendor.imaging.core.internal.convert.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exif.ExifBlock;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tiffbase.TiffRational;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.NotImplementedException;

/**
 * The values type - rational.
 */
public final class TiffRationalArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private TiffRational[] rationals;

    /**
     * Initializes a new instance of the TiffRationalArrayValue
     */
    public TiffRationalArrayValue(int tagId) {
        super(tagId);
    }

    public TiffRational[] getValues() {
        return rationals;
    }

    public void setValues(TiffRational[] value) {
        rationals = value;
    }

    @Override
    public Buffers wrapValue() {
         // The cast to Object makes Java select the Buffers.wrap overload that takes an Object.
         return Buffers.wrap((Object) rationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getDataType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return rationals;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and reaches the cast below.
        if (value != null && !ElementCaster.isInstance(value, TiffRational[].class))
            throw new ArgumentException("Only TiffRational array is supported.");

        rationals = ElementCaster.cast(value, TiffRational[].class);
    }

    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        TiffRational[] values = rationals;
        // A null or empty array is replaced by one default TiffRational, so at least one element,
        // 8 bytes, is always written.
        if (rationals == null || rationals.length == 0)
            values = new TiffRational[]{new TiffRational()};
        dataStream.writeRationals(values);

        // The byte length is the element count times 8: two rationals give 16, and the default
        // single value gives 8.
        return ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong((values.length), 9), 10) * 8, 10);
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream at the stored offset.
        dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
        rationals = dataStream.readRationals(count);
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffRationalArrayValue(getTagId());
    }

    /**
     * Copies element references one by one into a new array of the same length, so both arrays
     * share the TiffRational objects; a null source gives null.
     */
    private static TiffRational[] copyArray(TiffRational[] source) {
        TiffRational[] target = null;
        if (source != null) {
            target = new TiffRational[source.length];
            {
                long i = 0;
                while (ElementCaster.castToLong(i, 10) < source.length) {
                    {
                        target[(int) i] = source[(int) i];
                    }

                    i += 1;
                }
            }
        }

        return target;
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffRationalArrayValue)entry).rationals = copyArray(rationals);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        // Always throws, since even one 8-byte rational exceeds the 4-byte field; writeValues
        // covers every array length instead.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
