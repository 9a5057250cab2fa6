/*
 * Holds the signed byte values of one TIFF tag and moves them between this object and an ExifBlock
 * stream. When reading, readValues takes the bytes either from the entry's 4-byte field or from
 * the offset that field holds. When writing, writeValues writes only arrays longer than 4 bytes,
 * and writeInline pads shorter arrays to exactly 4 bytes. newInstance and copyTo together build a
 * copy that carries the same tag id.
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
 * Represents a TIFF_SBYTE array value.
 */
public final class TiffByteArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private byte[] bytes;

    /**
     * Initializes a new instance of the TiffByteArrayValue
     */
    public TiffByteArrayValue(int tagId) {
        super(tagId);
    }

    public byte[] getValues() {
        return bytes;
    }

    public void setValues(byte[] value) {
        // Stores the reference as given, with no length check, so getValues and getValue return
        // this same array.
        bytes = value;
    }

    @Override
    public Buffers wrapValue() {
        return Buffers.wrap(bytes);
    }

    @Override
    public long getElementSize() {
        return 1;
    }

    @Override
    public int getDataType() {
        return 6;
    }

    @Override
    public Object getValue() {
        return bytes;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check, so setValue(null) goes on to the cast below.
        if (value != null && !ElementCaster.isInstance(value, byte[].class))
            throw new ArgumentException("Only signed byte array is supported.");

        bytes = ElementCaster.cast(value, byte[].class);
    }

    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        long writtenLength = 0;
        // Arrays of 4 bytes or fewer fit the entry's own field, so nothing is written and 0 is
        // returned; 6 bytes give a result of 6.
        if (bytes != null && bytes.length > 4) {
            dataStream.writeSignedBytes(bytes);
            writtenLength = ElementCaster.castToLong(bytes.length, 9);
        }

        return writtenLength;
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream; up to four values are stored inline.
        if (ElementCaster.castToLong(count, 10) <= 4) {
            // With a count of 3, the bytes are read from the current position, which is the inline
            // field itself.
            bytes = dataStream.readSignedBytes(count);
        }
        else {
            // Any count above 4 makes the field an unsigned offset; the stream is moved there
            // before the count bytes are read.
            dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
            bytes = dataStream.readSignedBytes(count);
        }
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffByteArrayValue(getTagId());
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffByteArrayValue)entry).bytes = ArrayUtils.duplicateArray(bytes);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        dataStream.writeSignedBytes(bytes);
        // Zero padding fills the 4-byte field: 3 values get 1 zero byte and an empty array gets 4;
        // more than 4 values would give a negative size.
        dataStream.writeBytes(new byte[4 - bytes.length]);
    }
}
