/*
 * Holds an array of signed bytes for a TIFF entry, using the inline-or-offset layout of
 * TiffDataValue. Up to 4 bytes live in the entry's 4-byte field: they are read from there, and
 * writeInline writes them with zero padding. Longer arrays are emitted by write and reached
 * through an offset. copyTo gives the target the array returned by ArrayCloner.cloneBytes.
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

public final class TiffSByteArray extends TiffDataValue {
    // Values
    private byte[] a;

    /**
     * Initializes a new instance of the TiffSByteArray class.
     * 
     * @param dataType
     */
    public TiffSByteArray(int dataType) {
        // Keeps only the low 16 bits of dataType.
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
        // Null clears the array; any other value that is not a byte[] throws before anything
        // changes.
        if (value != null && !ObjectCasts.isInstanceOf(value, byte[].class))
        {
            throw new ArgumentException("Only signed byte array is supported.");
        }
        this.a = ObjectCasts.<byte[]>tryCast(value, byte[].class);
    }

    /** 
     Gets the type code.
    */
    @Override
    public final int getTypeCode()
    {
        return 6;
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
     Gets the size of the element.
    */
    @Override
    public final long getElementSize()
    {
        return 1;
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
        // Arrays of 4 bytes or fewer go inline, so nothing is written and 0 is returned; a 6-byte
        // array returns 6.
        if (a != null && length > 4)
        {
            dataStream.writeSBytes(this.a);
            count = length;
        }
        return count;
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count)
    {
        // Counts of 0 to 4 are read from the entry field itself.
        if (count <= 4)
        {
            this.a = reader.readSBytes(offset, count);
        }
        else
        {
            long valueOffset = (long)(reader.readUInt32(offset) & 0xffffffffL);
            // Offset plus count must lie within the reader; otherwise the array keeps its earlier
            // value.
            if (valueOffset + count <= reader.getLength())
            {
                this.a = reader.readSBytes(valueOffset, count);
            }
        }
    }

    @Override
    protected final void writeInline(DataWriter dataStream)
    {
        dataStream.writeSBytes(this.a);
        // Pads to 4 bytes: three values get one zero byte, and an empty array gets four.
        dataStream.write(new byte[4 - this.a.length]);
    }

    @Override
    protected final TiffDataType2 createInstance()
    {
        return new TiffSByteArray(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy)
    {
        ((TiffSByteArray)dataValueProxy).a = ArrayCloner.cloneBytes(this.a);
        super.copyTo(dataValueProxy);
    }
}
