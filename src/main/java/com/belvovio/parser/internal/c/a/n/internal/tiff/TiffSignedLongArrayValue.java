/*
 * Holds the signed 32-bit values of one TIFF tag in an int array and reads and writes them through
 * an ExifBlock. Each value takes 4 bytes, so only one value fits the entry's 4-byte field.
 * readValues reads a single value in place and otherwise seeks to a stored offset. writeValues
 * writes arrays of two or more, and writeInline writes the single-value case. newInstance and
 * copyTo build a copy with the same tag id.
 */
package com.belvovio.parser.internal.c.a.n.internal.tiff;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.vendor.imaging.core.internal.convert.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exif.ExifBlock;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;

/**
 * Represents a TIFF_SLONG array value.
 */
public final class TiffSignedLongArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private int[] signedLongs;

    /**
     * Initializes a new instance of the TiffSignedLongArrayValue
     */
    public TiffSignedLongArrayValue(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return signedLongs;
    }

    public void setValues(int[] value) {
        signedLongs = value;
    }

    @Override
    public Buffers wrapValue() {
        return Buffers.wrap(signedLongs);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getDataType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return signedLongs;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and reaches the cast below.
        if (value != null && !ElementCaster.isInstance(value, int[].class))
            throw new ArgumentException("Only signed integer array is supported.");

        signedLongs = ElementCaster.cast(value, int[].class);
    }

    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        long writtenLength = 0;
        // With zero or one value nothing is written and 0 is returned; five values give 5 * 4 = 20
        // bytes.
        if (signedLongs != null && signedLongs.length > 1) {
            dataStream.writeSignedInts(signedLongs);
            writtenLength = ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong((signedLongs.length), 9), 10) * 4, 10);
        }

        return writtenLength;
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream; a single value is stored inline.
        if (ElementCaster.castToLong(Long.valueOf(count), 10) == 1) {
            signedLongs = dataStream.readSignedInts(1);
        }
        else {
            // The 4-byte field is read as an unsigned offset, and the stream moves there before
            // count values are read.
            dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
            signedLongs = dataStream.readSignedInts(count);
        }
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffSignedLongArrayValue(getTagId());
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffSignedLongArrayValue)entry).signedLongs = ArrayUtils.duplicateArray(signedLongs);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        dataStream.writeSignedInts(signedLongs);
        // Padding is 4 - 4n bytes: one value needs none and an empty array needs 4, so more than
        // one value would give a negative size.
        dataStream.writeBytes(new byte[4 - signedLongs.length * 4]);
    }
}
