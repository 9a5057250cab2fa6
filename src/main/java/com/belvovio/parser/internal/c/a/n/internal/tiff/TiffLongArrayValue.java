/*
 * Holds the unsigned 32-bit values of one TIFF tag in a long array and reads and writes them
 * through an ExifBlock. Each value takes 4 bytes, so only one value fits the entry's 4-byte field.
 * readValues reads a single value in place and otherwise follows a stored offset. writeValues
 * writes arrays of two or more values, and writeInline handles the single-value case. newInstance
 * and copyTo pair up to build a copy with the same tag id.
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
 * Represents a TIFF_ULONG array value.
 */
public final class TiffLongArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private long[] longValues;

    /**
     * Initializes a new instance of the TiffLongArrayValue
     */
    public TiffLongArrayValue(int tagId) {
        super(tagId);
    }

    public long[] getValues() {
        return longValues;
    }

    public void setValues(long[] value) {
        longValues = value;
    }

    @Override
    public Buffers wrapValue() {
        return Buffers.wrap(longValues);
    }

    @Override
    public long getElementSize() {
        return 4;
    }

    @Override
    public int getDataType() {
        return 4;
    }

    @Override
    public Object getValue() {
        return longValues;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and reaches the cast below.
        if (value != null && !ElementCaster.isInstance(value, long[].class))
            throw new ArgumentException("Only uint array is supported.");

        longValues = ElementCaster.cast(value, long[].class);
    }

    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        long writtenLength = 0;
        // With zero or one value nothing goes to the stream and 0 is returned; three values give 3
        // * 4 = 12 bytes.
        if (longValues != null && longValues.length > 1) {
            dataStream.writeUnsignedInts(longValues);
            writtenLength = ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong(longValues.length, 9), 10) * 4, 10);
        }

        return writtenLength;
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream; a single value is stored inline.
        if (ElementCaster.castToLong(Long.valueOf(count), 10) == 1) {
            longValues = dataStream.readUnsignedInts(1);
        }
        else {
            // Reads the 4-byte field as an unsigned offset, moves the stream there, then reads
            // count values.
            dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
            longValues = dataStream.readUnsignedInts(count);
        }
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffLongArrayValue(getTagId());
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffLongArrayValue)entry).longValues = ArrayUtils.cloneArray(longValues);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        dataStream.writeUnsignedInts(longValues);
        // Padding is 4 - 4n bytes: one value needs none and an empty array needs 4, so at most one
        // value is allowed here.
        dataStream.writeBytes(new byte[4 - longValues.length * 4]);
    }
}
