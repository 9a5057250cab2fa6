/*
 * Stores a TIFF FLOAT tag value as a float array with 4-byte elements. Exactly one float fits the
 * 4-byte inline field, so a single value is written by writeInline and read straight from the
 * entry. Two or more floats are written by writeData and reached through an offset. The
 * one-element threshold is applied alike in getDataLength, through the element size, and in
 * writeData and readValue.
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
 Represents float[] of a TIFF tag.
*/
public final class TiffFloatValue extends TiffArrayValue
{
    /** 
     The value of the float[].
    */
    private float[] values;
    
    public TiffFloatValue(int tag)
    {
        super(tag);
    }
    
    /** 
     Returns size of array element in bytes
    */
    @Override
    public final long getElementSize()
    {
        return 4;
    }
    
    @Override
    public final Array getBoxedValue()
    {
        return Array.boxing(this.values);
    }
    
    /** 
     Returns the FLOAT tag value type.
    */
    @Override
    public final int getType()
    {
        return 11;
    }
    
    /** 
     Gets the array value of the tag. The value is can be typesafely cast to <b>float[]</b> type.
    */
    @Override
    public Object getValue()
    {
        return this.values;
    }
    
    /** 
     Sets the value of the tag. Only <b>float[]</b> value is supporting parameter type.
    */
    @Override
    public void setValue(Object newValue)
    {
        if (newValue != null && !isInstance(newValue, float[].class))
        {
            throw new ArgumentException("Only float array is supported.");
        }
        this.values = castTo(newValue, float[].class);
    }
    
    @Override
    public final long writeData(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long address = 0;
        // Two or more floats exceed 4 bytes and go to the data area, so 3 floats write 12 bytes
        // and return 12. One float returns 0 because it is written inline.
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
        // A count of 1 is read from the entry's own field. Any other count seeks to the stored
        // offset and reads that many floats.
        if (convert(Long.valueOf(count), 10) == 1)
        {
            this.values = dataStream.readFloatArray(1);
        }
        else
        {
            dataStream.seek(convertToBoxedLong(Long.valueOf(dataStream.readOffset()), 10), 0);
            this.values = dataStream.readFloats(count);
        }
    }
    
    @Override
    protected TiffDataType2 newInstance()
    {
        return new TiffFloatValue(this.getTag());
    }
    
    @Override
    protected void copyTo(TiffDataType2 dataType)
    {
        ((TiffFloatValue)dataType).values = ArrayCopier.copyFloats(this.values);
        super.copyTo(dataType);
    }
    
    @Override
    protected void writeInline(TiffDataStream dataStream)
    {
        dataStream.write(this.values);
        // Pads the 4-byte field: one float needs 0 zeros, while an empty array gets 4.
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
