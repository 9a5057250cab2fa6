/*
 * Holds a tag value with type code 4 whose elements each count as a 4-byte unsigned integer. They
 * are kept in a Java long array, which can hold the full unsigned 32-bit range. A single element
 * fits the 4-byte entry field and is handled by writeInline and by the count-1 branch of
 * readValue. Two or more elements are written by writeData and read through an offset. setLongs
 * and setValue both replace the array, but only setValue checks the argument's type.
 */
package com.belvovio.parser.internal.tiff.values;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convert;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convertToBoxedLong;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.isInstance;

import com.belvovio.parser.internal.c.a.e.internal.drawing.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.Array;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.exceptions.ArgumentNullException;

/** 
 Represents the <b>unsigned int</b> array of TIFF tag.
*/
public final class TiffRationalTag extends TiffArrayValue
{
	/**
	 The array of <b>unsigned int</b>'s.
	 */
    private long[] values;

    /**
     Gets the array of <b>unsigned int</b>'s.
     */
    public final long[] getLongs()
    {
        return this.values;
    }
    
    /**
     Sets the array  of <b>unsigned int</b>'s.
     */
    public final void setLongs(long[] value)
    {
        // Assigns the array without the type check that setValue performs; null is allowed.
        this.values = value;
    }
    
    public TiffRationalTag(int tag)
    {
        super(tag);
    }
    
    @Override
    public final Array getBoxedValue()
    {
        return Array.boxing(this.values);
    }
    
    /** 
     Returns 4 bytes.
    */
    @Override
    public final long getElementSize()
    {
        // Counts 4 bytes per element even though each one is held in a long. One value therefore
        // yields a data length of 4 and is placed inline, while 2 values give 8.
        return 4L;
    }
    
    @Override
    public final int getType()
    {
        return 4;
    }
    
    /** 
     Gets the array of <b>unsigned int</b>'s. The value is can be typesafely cast to <b>uint[]</b> type.
    */
    @Override
    public Object getValue()
    {
        return this.values;
    }
    
    /** 
     Sets array of unsigned integers.
     Only <b>uint[]</b> value is supporting parameter type.
    */
    @Override
    public void setValue(Object newValue)
    {
        if (newValue != null && !isInstance(newValue, long[].class))
        {
            throw new ArgumentException("Only uint array is supported.");
        }
        // Null clears the array. Any value that is not a long[] throws before the field changes.
        this.values = castTo(newValue, long[].class);
    }
    
    /** 
     Writes the values to the data stream.

     @param dataStream The data stream.
    */
    @Override
    public final long writeData(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long address = 0;
        // Two or more values go to the data area, sized at 4 bytes each, so 5 values return 20. A
        // single value returns 0 and is written inline instead.
        if (this.values != null && this.values.length > 1)
        {
            dataStream.write(this.values);
            address = convert(convert(convert(this.values.length, 9), 10) * 4, 10);
        }
        return address;
    }
    
    @Override
    protected final void readValue(TiffDataStream dataStream, long count)
    {
        if (convert(Long.valueOf(count), 10) == 1)
        {
            // One value is read from the entry's own field. Any other count seeks to the stored
            // offset and reads that many values.
            this.values = dataStream.readLongArray(1);
        }
        else
        {
            dataStream.seek(convertToBoxedLong(Long.valueOf(dataStream.readOffset()), 10), 0);
            this.values = dataStream.readLongs(count);
        }
    }
    
    @Override
    protected TiffDataType2 newInstance()
    {
        // Returns an empty instance with the same tag; copyTo is what transfers the values.
        return new TiffRationalTag(this.getTag());
    }
    
    @Override
    protected void copyTo(TiffDataType2 dataType)
    {
        ((TiffRationalTag)dataType).values = ArrayCopier.copyLongs(this.values);
        super.copyTo(dataType);
    }
    
    @Override
    protected void writeInline(TiffDataStream dataStream)
    {
        dataStream.write(this.values);
        // The pad size assumes 4 bytes per value: one value needs no padding, while an empty array
        // gets 4 zero bytes.
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
