/*
 * Wraps a raw byte array as a directory entry and decides from its length whether the bytes sit in
 * the entry's four-byte value slot or in a separate data area. getDataSize feeds getValueOffset,
 * writeValue and writeData, and all three split on the same four-byte threshold. writeValue fills
 * the slot either with the bytes padded by zeros or with an offset, and writeData emits the bytes
 * only when they did not fit. readData follows the same split when loading, and copyTo gives a
 * copy its own cloned array.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ArrayHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;

/**
 * Directory entry holding a byte array value.
 */
public final class ByteArrayValue extends DirectoryEntry {
    /**
     * Null means no value: getDataSize then reports zero and writeValue writes four zero bytes.
     */
    private byte[] values;

    public ByteArrayValue(int byteOrder) {
        super(byteOrder);
    }

    /**
     * Gets value of tag.
     */
    public byte[] getValues() {
        return values;
    }

    /**
     * Sets value of tag.
     */
    public void setValues(byte[] value) {
        values = value;
    }

    @Override
    public long getDataSize() {
        // Each element is one byte, so the size is the array length, for example 6 bytes gives 6;
        // a null array gives 0.
        long size = 0;
        if (values != null) {
            size = TypeUtils.convert(values.length, 9);
        }
        return size;
    }

    @Override
    public int getTypeId() {
        return 7;
    }

    @Override
    public long getValueOffset() {
        // For example, a 3-byte array yields 0 and a 10-byte array yields 10, the same threshold
        // writeValue and writeData use.
        final long dataSize = getDataSize();
        // values of up to 4 bytes are stored inline, so no offset is needed
        return (TypeUtils.convert(dataSize, 10) <= 4L) ? 0 : dataSize;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the value; any other object that is not a byte array is
        // rejected.
        if (value != null && !TypeUtils.isType(value, byte[].class))
            throw new ArgumentException("Only byte array is supported.");

        setValues(TypeUtils.<byte[]>cast(value, byte[].class));
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;
        // Arrays of four bytes or fewer were already placed in the slot by writeValue, so nothing
        // is written here and 0 is returned; a 5-byte array writes 5 bytes and returns 5.
        if ((values != null) && (values.length > 4)) {
            dataStream.writeBytes(values);
            dataSize = TypeUtils.convert(values.length, 9);
        }

        return dataSize;
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // Up to four bytes are read from the current position into an array sized exactly
        // dataSize.
        if (TypeUtils.convert(dataSize, 10) <= 4L) {
            values = new byte[(int) TypeUtils.convert(dataSize, 10)];
            dataStream.readInto(values);
        } else {
            // The position is masked to its low 32 bits before seeking, and dataSize bytes are
            // then read from there.
            long offset = dataStream.position() & 4294967295L;
            dataStream.seek(offset, 0);
            this.values = dataStream.readBytes(dataSize);
        }
    }

    @Override
    protected void writeValue(DataStream dataStream, long offset) {
        if (TypeUtils.convert(getDataSize(), 10) > 4L) {
            dataStream.writeOffset(offset);
        } else if (values != null) {
            dataStream.writeBytes(values);
            // Pads the slot to four bytes, so a 3-byte array gets one zero byte; this branch is
            // reached only when the size is at most four, so the pad length is never negative.
            dataStream.writeBytes(new byte[4 - values.length]);
        } else {
            dataStream.writeBytes(new byte[4]);
        }
    }

    @Override
    protected DirectoryEntry createInstance() {
        return new ByteArrayValue(getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        ByteArrayValue entry = (ByteArrayValue) e;
        // The clone keeps the copy from sharing the array with this entry; the base class copies
        // its own state afterwards.
        entry.setValues(ArrayHelper.cloneArray(this.values));
        super.copyTo(entry);
    }
}
