/*
 * Holds the signed 16-bit values of one TIFF tag in a short array and reads and writes them
 * through an ExifBlock. Each value takes 2 bytes, so up to two values fit the entry's 4-byte
 * field. readValues reads such counts in place and follows a stored offset for larger ones.
 * writeValues writes only arrays of three or more, and writeInline pads the smaller ones.
 * newInstance and copyTo build a copy with the same tag id.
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
 * Represents a TIFF_SSHORT array value.
 */
public final class TiffSignedShortArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private short[] signedShorts;

    /**
     * Initializes a new instance of the TiffSignedShortArrayValue that is a signed short tiff entry.
     *
     * @param tagId The tiff field's tag id.
     */
    public TiffSignedShortArrayValue(int tagId) {
        super(tagId);
    }

    public short[] getValues() {
        return signedShorts;
    }

    public void setValues(short[] value) {
        // Stores the reference as given, with no length check, so getValues and getValue return
        // this same array.
        signedShorts = value;
    }

    @Override
    public Buffers wrapValue() {
        return Buffers.wrap(signedShorts);
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    @Override
    public int getDataType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return signedShorts;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and reaches the cast below.
        if (value != null && !ElementCaster.isInstance(value, short[].class))
            throw new ArgumentException("Only signed short array is supported.");

        signedShorts = ElementCaster.cast(value, short[].class);
    }

    /**
     * Write the tag's data to the stream and return the written length.
     *
     * @param dataStream The DataWriter.
     * @return Return the written length.
     */
    @Override
    public long writeValues(ExifBlock dataStream) {
        if (dataStream == null) throw new ArgumentNullException("dataStream");

        long writtenLength = 0;
        // Two values or fewer fit the 4-byte field, so nothing is written and 0 is returned; four
        // values give 4 * 2 = 8 bytes.
        if (signedShorts != null && signedShorts.length > 2) {
            dataStream.writeSignedShorts(signedShorts);
            writtenLength = ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong((signedShorts.length), 9), 10) * 2, 10);
        }

        return writtenLength;
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream; up to two values are stored inline.
        if (ElementCaster.castToLong(count, 10) <= 2) {
            signedShorts = dataStream.readSignedShorts(count);
        }
        else {
            // The 4-byte field is read as an unsigned offset, and the stream moves there before
            // count values are read.
            dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
            signedShorts = dataStream.readSignedShorts(count);
        }
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffSignedShortArrayValue(getTagId());
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffSignedShortArrayValue)entry).signedShorts = ArrayUtils.cloneArray(signedShorts);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        dataStream.writeSignedShorts(signedShorts);
        // Padding is 4 - 2n bytes: one short gets 2 zero bytes and two get none; more than two
        // values would give a negative size.
        dataStream.writeBytes(new byte[4 - signedShorts.length * 2]);
    }
}
