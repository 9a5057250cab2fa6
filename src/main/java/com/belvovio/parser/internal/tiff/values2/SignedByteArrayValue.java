/*
 * Stores signed bytes, one byte per element, as a directory entry. Arrays of up to four bytes go
 * into the slot through writeInlineValue, padded with zeros. writeData writes only longer arrays
 * to the data area and reports how many bytes it wrote. readData reads directly for sizes up to
 * four and seeks first otherwise, and copyTo gives the copy its own array through
 * ArrayHelper.copyOf.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ArrayHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;

public final class SignedByteArrayValue extends TiffArrayValue {
    private byte[] values;

    public SignedByteArrayValue(int byteOrder) {
        super(byteOrder);
    }

    public byte[] getValues() {
        return this.values;
    }

    public void setValues(byte[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils toDataItem() {
        return ArrayUtils.of(this.values);
    }

    @Override
    public final long getElementSize() {
        return 1L;
    }

    @Override
    public final int getTypeId() {
        return 6;
    }

    @Override
    public final Object getValue() {
        return this.getValues();
    }

    @Override
    public final void setValue(Object value) {
        // Null passes the check and clears the value; any other object that is not a byte array is
        // rejected.
        if (value != null && !TypeUtils.isType(value, byte[].class)) {
            throw new ArgumentException("Only signed byte array is supported.");
        } else {
            this.setValues((byte[])((byte[])TypeUtils.cast(value, byte[].class)));
        }
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            long dataSize = 0L;
            // Four or fewer bytes are handled inline and return 0; 7 bytes are written here and
            // return 7.
            if (this.values != null && this.values.length > 4) {
                dataStream.writeSignedBytes(this.values);
                dataSize = TypeUtils.convert(this.values.length, 9);
            }

            return dataSize;
        }
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // Both branches read with readSignedBytes, and only sizes above four seek to the masked
        // position first.
        if (TypeUtils.convert(dataSize, 10) <= 4L) {
            this.values = dataStream.readSignedBytes(dataSize);
        } else {
            long offset = dataStream.position() & 0xFFFFFFFFL;
            dataStream.seek(offset, 0);
            this.values = dataStream.readSignedBytes(dataSize);
        }

    }

    @Override
    protected DirectoryEntry createInstance() {
        return new SignedByteArrayValue(this.getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        ((SignedByteArrayValue)e).setValues(ArrayHelper.copyOf(this.values));
        super.copyTo(e);
    }

    @Override
    protected void writeInlineValue(DataStream dataStream) {
        // Two bytes, for example, are followed by two zero bytes to fill the slot; values must be
        // non-null with at most four elements, or the padding array length turns negative.
        dataStream.writeSignedBytes(this.values);
        dataStream.writeBytes(new byte[4 - this.values.length]);
    }
}
