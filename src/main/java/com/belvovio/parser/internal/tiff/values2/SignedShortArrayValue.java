/*
 * Stores 16-bit signed values at two bytes each, so arrays of up to two elements fit the four-byte
 * slot. writeData writes only arrays longer than two to the data area and returns the count times
 * two, leaving shorter ones to writeInlineValue. readData reads up to two elements directly and
 * seeks to the masked position for more. copyTo gives the copy a cloned array.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ArrayHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;

public final class SignedShortArrayValue extends TiffArrayValue {
    private short[] values;

    public SignedShortArrayValue(int byteOrder) {
        super(byteOrder);
    }

    public short[] getValues() {
        return this.values;
    }

    public void setValues(short[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils toDataItem() {
        return ArrayUtils.of(this.values);
    }

    @Override
    public final long getElementSize() {
        return 2L;
    }

    @Override
    public final int getTypeId() {
        return 8;
    }

    @Override
    public final Object getValue() {
        return this.getValues();
    }

    @Override
    public final void setValue(Object value) {
        // Null passes the check and clears the value; any other object that is not a short array
        // is rejected.
        if (value != null && !TypeUtils.isType(value, short[].class)) {
            throw new ArgumentException("Only signed short array is supported.");
        } else {
            this.setValues((short[])((short[])TypeUtils.cast(value, short[].class)));
        }
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        } else {
            long dataSize = 0L;
            // One or two shorts go inline and return 0; 5 shorts are written here and return 10.
            if (this.values != null && this.values.length > 2) {
                dataStream.writeShorts(this.values);
                dataSize = TypeUtils.convert((long)TypeUtils.convert((long)TypeUtils.convert(this.values.length, 9), 10) * 2L, 10);
            }

            return dataSize;
        }
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // Both branches call readShorts, and only sizes above two seek first.
        if (TypeUtils.convert(dataSize, 10) <= 2L) {
            this.values = dataStream.readShorts(dataSize);
        } else {
            long offset = dataStream.position() & 0xFFFFFFFFL;
            dataStream.seek(offset, 0);
            this.values = dataStream.readShorts(dataSize);
        }

    }

    @Override
    protected DirectoryEntry createInstance() {
        return new SignedShortArrayValue(this.getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        ((SignedShortArrayValue)e).setValues(ArrayHelper.cloneArray(this.values));
        super.copyTo(e);
    }

    @Override
    protected void writeInlineValue(DataStream dataStream) {
        dataStream.writeShorts(this.values);
        // One short is followed by 2 pad bytes and two shorts by none; more than two elements
        // would make the pad length negative.
        dataStream.writeBytes(new byte[4 - this.values.length * 2]);
    }
}
