/*
 * Holds 32-bit signed integers at four bytes each, so only a single element fits the four-byte
 * slot. writeData sends arrays of two or more to the data area and returns the count times four,
 * while a single value goes through writeInlineValue. readData reads one int in place when
 * dataSize is 1 and otherwise seeks to the masked current position and reads dataSize. copyTo
 * gives the copy its own array.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ArrayHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;

public final class SignedLongArrayValue extends TiffArrayValue {
    private int[] values;

    public SignedLongArrayValue(int byteOrder) {
        super(byteOrder);
    }

    public int[] getValues() {
        return this.values;
    }

    public void setValues(int[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils toDataItem() {
        return ArrayUtils.of(this.values);
    }

    @Override
    public final long getElementSize() {
        return 4L;
    }

    @Override
    public final int getTypeId() {
        return 9;
    }

    @Override
    public final Object getValue() {
        return this.getValues();
    }

    @Override
    public final void setValue(Object value) {
        // Null passes the check and clears the value; any object other than an int array is
        // rejected.
        if (value != null && !TypeUtils.isType(value, int[].class)) {
            throw new ArgumentException("Only signed integer array is supported.");
        } else {
            this.setValues((int[])((int[])TypeUtils.cast(value, int[].class)));
        }
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            long dataSize = 0L;
            // A one-element array already went into the slot and returns 0; 3 ints are written
            // here and return 12.
            if (this.values != null && this.values.length > 1) {
                dataStream.writeInts(this.values);
                dataSize = TypeUtils.convert((long)TypeUtils.convert((long)TypeUtils.convert(this.values.length, 9), 10) * 4L, 10);
            }

            return dataSize;
        }
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // Only a size of exactly 1 is read in place; every other size, including 0, takes the seek
        // path.
        if (TypeUtils.convert(dataSize, 10) == 1L) {
            this.values = dataStream.readIntArray(1);
        } else {
            long offset = dataStream.position() & 0xFFFFFFFFL;
            dataStream.seek(offset, 0);
            this.values = dataStream.readInts(dataSize);
        }

    }

    @Override
    protected DirectoryEntry createInstance() {
        return new SignedLongArrayValue(this.getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        ((SignedLongArrayValue)e).setValues(ArrayHelper.copyOf(this.values));
        super.copyTo(e);
    }

    @Override
    protected void writeInlineValue(DataStream dataStream) {
        dataStream.writeInts(this.values);
        // With one element the padding is 4 - 4 = 0 bytes and an empty array gets 4 zero bytes;
        // two or more elements would make the length negative, so this path suits at most one
        // value.
        dataStream.writeBytes(new byte[4 - this.values.length * 4]);
    }
}
