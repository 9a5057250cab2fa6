/*
 * Holds 16-bit unsigned values in an int array, each counted as two bytes, so up to two elements
 * fit the four-byte slot. writeData emits only arrays longer than two through writeUShorts and
 * returns the count times two. Shorter arrays go through writeInlineValue with zero padding.
 * readData reads up to two values in place and otherwise seeks to the masked current position, and
 * copyTo gives the copy a cloned array.
 */
package com.belvovio.parser.internal.tiff.values2;

import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.geometry.ArrayHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.io.DataStream;
import com.belvovio.parser.internal.core.api.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;

public final class UnsignedShortArrayValue extends TiffArrayValue {
    private int[] values;

    public UnsignedShortArrayValue(int byteOrder) {
        super(byteOrder);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] value) {
        values = value;
    }

    @Override
    public long getElementSize() {
        return 2L;
    }

    @Override
    public ArrayUtils toDataItem() {
        return ArrayUtils.of(values);
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the value; any other object that is not an int array is
        // rejected.
        if (value != null && !TypeUtils.isType(value, int[].class)) {
            throw new ArgumentException("Only ushort array is supported.");
        }

        setValues(TypeUtils.<int[]>cast(value, int[].class));
    }

    @Override
    public long writeData(DataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long dataSize = 0;
        // Arrays of up to two elements were written inline and return 0; 4 values are written here
        // and return 8.
        if ((values != null) && (values.length > 2)) {
            dataStream.writeUShorts(values);
            dataSize = TypeUtils.convert(TypeUtils.convert(TypeUtils.convert(values.length, 9), 10) * 2L, 10);
        }
        return dataSize;
    }

    @Override
    protected void readData(DataStream dataStream, long dataSize) {
        // Both branches read through readUShorts, and only sizes above two seek first.
        if (TypeUtils.convert(dataSize, 10) <= 2L) {
            values = dataStream.readUShorts(dataSize);
        } else {
            // The mask keeps only the low 32 bits of the position before seeking.
            long offset = dataStream.position() & 4294967295L;
            dataStream.seek(offset, 0);
            values = dataStream.readUShorts(dataSize);
        }
    }

    @Override
    protected DirectoryEntry createInstance() {
        return new UnsignedShortArrayValue(getByteOrder());
    }

    @Override
    protected void copyTo(DirectoryEntry e) {
        UnsignedShortArrayValue entry = (UnsignedShortArrayValue) e;
        entry.setValues(ArrayHelper.cloneArray(values));
        super.copyTo(e);
    }

    @Override
    protected void writeInlineValue(DataStream dataStream) {
        dataStream.writeUShorts(values);
        // One value gets two zero bytes and two values get none; an array longer than two would
        // make the pad length negative.
        dataStream.writeBytes(new byte[4 - (values.length * 2)]);
    }
}
