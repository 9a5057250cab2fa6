/*
 * Holds the signed rational values of one TIFF tag and reads and writes them through an ExifBlock.
 * Each element takes 8 bytes and so cannot fit the entry's 4-byte field. For that reason,
 * readValues always seeks to a stored offset, writeValues always writes at least one element to
 * the stream, and writeInline throws. newInstance and copyTo build a copy with the same tag id
 * that shares the TiffSignedRational objects.
 */
package com.belvovio.parser.internal.c.a.n.internal.tiff;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.vendor.imaging.core.internal.convert.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exif.ExifBlock;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.vendor.imaging.core.internal.tiffbase.TiffSignedRational;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.NotImplementedException;

/**
 * The values type TIFF_SRATIONAL.
 */
public final class TiffSignedRationalArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private TiffSignedRational[] signedRationals;

    /**
     * Initializes a new instance of the TiffSignedRationalArrayValue
     */
    public TiffSignedRationalArrayValue(int tagId) {
        super(tagId);
    }

    public TiffSignedRational[] getValues() {
        return signedRationals;
    }

    public void setValues(TiffSignedRational[] value) {
        signedRationals = value;
    }

    @Override
    public Buffers wrapValue() {
        // The cast to Object makes Java select the Buffers.wrap overload that takes an Object.
        return Buffers.wrap((Object) signedRationals);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getDataType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return signedRationals;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and reaches the cast below.
        if (value != null && !ElementCaster.isInstance(value, TiffSignedRational[].class))
            throw new ArgumentException("Only TiffSRational array is supported.");

        signedRationals = ElementCaster.cast(value, TiffSignedRational[].class);
    }

    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        TiffSignedRational[] values = signedRationals;
        // A null or empty array becomes one default TiffSignedRational, so the stream always
        // receives at least 8 bytes.
        if (signedRationals == null || signedRationals.length == 0)
            values = new TiffSignedRational[]
                {new TiffSignedRational()};

        dataStream.writeSignedRationals(values);

        // The byte length is the element count times 8: three signed rationals give 24, and the
        // default single value gives 8.
        return ElementCaster.castToLong((ElementCaster.castToLong(ElementCaster.castToLong((values.length), 9), 10)
                * 8), 10);
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream at the stored offset.
        dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
        signedRationals = dataStream.readSignedRationals(count);
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffSignedRationalArrayValue(getTagId());
    }

    /**
     * Builds a new array of the same length holding the same element references, so both entries
     * share the TiffSignedRational objects; a null source gives null.
     */
    private static TiffSignedRational[] copyArray(TiffSignedRational[] source) {
        TiffSignedRational[] target = null;
        if (source != null) {
            target = new TiffSignedRational[source.length];
            {
                long i = 0;
                // The long counter is cast to int for indexing; it stays below source.length, an
                // int, so the cast never loses bits.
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
        ((TiffSignedRationalArrayValue)entry).signedRationals = copyArray(signedRationals);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        // Always throws, since one 8-byte value already exceeds the 4-byte field; writeValues
        // handles every array length.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
