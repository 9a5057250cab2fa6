/*
 * Holds unsigned 32-bit values in a long[] for a TIFF entry, each taking 4 bytes in the file. It
 * follows the TiffDataValue layout. One value fits the 4-byte entry field and is read or written
 * in place. Two or more values are written by write and referenced through an offset. copyTo gives
 * the target the array returned by ArrayCloner.cloneLongs.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.streams2.ArrayCloner;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataWriter;

public final class TiffUnsignedIntArray extends TiffDataValue {
    // Values
    private long[] a;

    /**
     * Initializes a new instance of the TiffUnsignedIntArray class.
     * 
     * @param dataType data type.
     */
    public TiffUnsignedIntArray(int dataType) {
        // Keeps only the low 16 bits of dataType.
        super(((int) (dataType & 0xFFFF)));
    }

    @Override
    public final Object getValue() {
        return this.a;
    }

    @Override
    public final void setValue(Object value) {
        // Null clears the values; any value other than a long[] throws first.
        if (value != null && !ObjectCasts.isInstanceOf(value, long[].class)) {
            throw new ArgumentException("Only uint array is supported.");
        }
        this.a = ObjectCasts.<long[]>tryCast(value, long[].class);
    }

    /**
     * Gets the type code.
     */
    @Override
    public final int getTypeCode() {
        return 13;
    }

    /**
     * Gets the value array.
     */
    @Override
    public final ArrayHelper2 getValueArray() {
        return ArrayHelper2.wrap(a);
    }

    /**
     * Gets the size of the element.
     */
    @Override
    public final long getElementSize() {
        return 4;
    }

    @Override
    public final long write(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long count = 0;
        long length = ArrayHelper2.wrap(a).getLength();
        // Zero or one value is written inline by writeInline, so 0 is returned here; five values
        // return 20.
        if (a != null && length > 1) {
            dataStream.write(this.a);
            count = length * 4;
        }
        return count;
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count) {
        // One value is read from the entry field itself; any other count, including 0, goes
        // through the stored offset.
        if (count == 1) {
            this.a = reader.readUInt32s(offset, 1);
        } else {
            long valueOffset = (long) (reader.readUInt32(offset) & 0xffffffffL);
            // Offset plus 4 bytes per value must lie within the reader; otherwise the array is
            // left as it was.
            if (valueOffset + (4 * count) <= reader.getLength()) {
                this.a = reader.readUInt32s(valueOffset, count);
            }
        }
    }

    @Override
    protected final void writeInline(DataWriter dataStream) {
        dataStream.write(this.a);
        // Padding assumes 4 bytes per element: one value needs none, and an empty array gets 4
        // zero bytes.
        dataStream.write(new byte[4 - this.a.length * 4]);
    }

    @Override
    protected final TiffDataType2 createInstance() {
        return new TiffUnsignedIntArray(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy) {
        ((TiffUnsignedIntArray) dataValueProxy).a = ArrayCloner.cloneLongs(this.a);
        super.copyTo(dataValueProxy);
    }
}
