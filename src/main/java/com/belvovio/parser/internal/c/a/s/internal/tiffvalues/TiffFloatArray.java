/*
 * Holds an array of 4-byte floats for a TIFF entry and follows the inline-or-offset layout of
 * TiffDataValue. A single value fits the 4-byte entry field and is read or written in place. Two
 * or more values are stored elsewhere: write emits the array and the entry holds its offset.
 * readData picks the path from the stored count, and copyTo gives the target the array returned by
 * ArrayCloner.cloneFloats.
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

public final class TiffFloatArray extends TiffDataValue {
    // Values
    private float[] a;

    /**
     * Initializes a new instance of the TiffFloatArray class.
     * 
     * @param dataType
     */
    public TiffFloatArray(int dataType) {
        // Only the low 16 bits of dataType are kept, so 0x1000B becomes 0x000B.
        super(((int)(dataType & 0xFFFF)));
    }



    @Override
    public final Object getValue()
    {
        return this.a;
    }

    @Override
    public final void setValue(Object value)
    {
        // Null is accepted and clears the values; anything other than a float[] throws before the
        // field is touched.
        if (value != null && !ObjectCasts.isInstanceOf(value, float[].class))
        {
            throw new ArgumentException("Only float array is supported.");
        }
        this.a = ObjectCasts.<float[]>tryCast(value, float[].class);
    }

    /** 
     Gets the value array.
    */
    @Override
    public final ArrayHelper2 getValueArray()
    {
        return ArrayHelper2.wrap(a);
    }

    /** 
     Gets the type code.
    */
    @Override
    public final int getTypeCode()
    {
        return 11;
    }

    /** 
     Gets the size of the element.
    */
    @Override
    public final long getElementSize()
    {
        return 4;
    }

    @Override
    public final long write(DataWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long count = 0;
        long length = ArrayHelper2.wrap(a).getLength();
        // Arrays of zero or one element fit inline and are left to writeInline, so 0 is returned;
        // three floats return 12.
        if (a != null && length > 1)
        {
            dataStream.write(a);
            count = length * 4;
        }
        return count;
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count)
    {
        // One value sits in the entry field itself; any other count, including 0, is read through
        // the stored offset.
        if (count == 1)
        {
            this.a = reader.readFloats(offset, 1);
        }
        else
        {
            long valueOffset = (long)(reader.readUInt32(offset) & 0xffffffffL);
            // Offset plus 4 bytes per value must lie within the reader; otherwise the array stays
            // as it was.
            if (valueOffset + (4 * count) <= reader.getLength())
            {
                this.a = reader.readFloats(valueOffset, count);
            }
        }
    }

    @Override
    protected final void writeInline(DataWriter dataStream)
    {
        dataStream.write(this.a);
        // Pads to the 4-byte field: one float needs no padding, and an empty array gets 4 zero
        // bytes.
        dataStream.write(new byte[4 - this.a.length * 4]);
    }

    @Override
    protected final TiffDataType2 createInstance()
    {
        return new TiffFloatArray(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy)
    {
        ((TiffFloatArray)dataValueProxy).a = ArrayCloner.cloneFloats(this.a);
        super.copyTo(dataValueProxy);
    }
}
