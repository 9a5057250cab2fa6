package com.belvovio.parser.internal.c.a.n.internal.tiff;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.vendor.imaging.core.internal.convert.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.internal.exif.ExifBlock;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.c.a.n.internal.raster.ArrayUtils;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;

/**
 * Represents a TIFF_USHORT array value.
 */
public final class TiffShortArrayValue extends TiffTagValue {
    /**
     * The buffer.
     */
    private int[] shorts;

    /**
     * Initializes a new instance of the TiffShortArrayValue that is an unsigned short tiff entry.
     *
     * @param tagId The tiff field's tag id.
     */
    public TiffShortArrayValue(int tagId) {
        super(tagId);
    }

    public int[] getValues() {
        return shorts;
    }

    public void setValues(int[] value) {
        // Stores the given array itself, so later changes to it show in this tag.
        shorts = value;
    }

    @Override
    public long getElementSize() {
        return 2;
    }

    /**
     * Returns the tag's values wrapped in a buffer.
     */
    @Override
    public Buffers wrapValue() {
        return Buffers.wrap(shorts);
    }

    @Override
    public int getDataType() {
        // Type code 3 is TIFF SHORT, an unsigned 16-bit value. It is held in an int so that 0 to
        // 65535 stay non-negative.
        return 3;
    }

    @Override
    public Object getValue() {
        return shorts;
    }

    @Override
    public void setValue(Object value) {
        // A null value is accepted and clears the values. Any type other than an int array throws.
        if (value != null && !ElementCaster.isInstance(value, int[].class))
            throw new ArgumentException("Only ushort array is supported.");

        shorts = ElementCaster.cast(value, int[].class);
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
        // One or two shorts fit the four-byte value field and go through writeInline. Only three
        // or more are written to the data area.
        if (shorts != null && shorts.length > 2) {
            dataStream.writeUnsignedShorts(shorts);
            // Two bytes per value: five shorts give 10.
            writtenLength = ElementCaster.castToLong(ElementCaster.castToLong(ElementCaster.castToLong((shorts.length), 9), 10) * 2, 10);
        }

        return writtenLength;
    }

    @Override
    protected void readValues(ExifBlock dataStream, long count) {
        // Read values from the stream; up to two values are stored inline.
        if (ElementCaster.castToLong(count, 10) <= 2) {
            shorts = dataStream.readUnsignedShorts(count);
        }
        else {
            // With three or more values, the value field holds an unsigned 32-bit offset to the
            // data.
            dataStream.seek(ElementCaster.castToOffset(Long.valueOf(dataStream.readUnsignedInt()), 10), 0);
            shorts = dataStream.readUnsignedShorts(count);
        }
    }

    @Override
    protected TiffEntry newInstance() {
        return new TiffShortArrayValue(getTagId());
    }

    @Override
    protected void copyTo(TiffEntry entry) {
        ((TiffShortArrayValue)entry).shorts = ArrayUtils.cloneArray(shorts);
        super.copyTo(entry);
    }

    @Override
    protected void writeInline(ExifBlock dataStream) {
        dataStream.writeUnsignedShorts(shorts);
        // Pads to four bytes: one short gets two zero bytes, two shorts get none.
        dataStream.writeBytes(new byte[4 - shorts.length * 2]);
    }
}
