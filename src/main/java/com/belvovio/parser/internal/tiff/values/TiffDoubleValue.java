/*
 * Stores a TIFF DOUBLE tag value as a double array of 8-byte elements. Even one element exceeds
 * the 4-byte inline field, so a non-empty value is written by writeData into the data area.
 * readValue always seeks to the offset stored in the entry. writeInline is not supported and
 * throws, and newInstance with copyTo builds a copy carrying the same tag.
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
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.exceptions.NotImplementedException;

/** 
 Represents double[] of a TIFF tag.
*/
public final class TiffDoubleValue extends TiffArrayValue
{
    /** 
     The value of the double[].
    */
    private double[] values;
    
    public TiffDoubleValue(int tag)
    {
        super(tag);
    }
    
    @Override
    public final Array getBoxedValue()
    {
        return Array.boxing(this.values);
    }
    
    /** 
     Returns the DOUBLE tag value type.
    */
    @Override
    public final int getType()
    {
        return 12;
    }
    
    /** 
     Returns size of array element in bytes
    */
    @Override
    public final long getElementSize()
    {
        // At 8 bytes per element, a single double gives a data length of 8, so TiffArrayValue
        // never treats a non-empty array as inline.
        return 8;
    }
    
    /** 
     Gets the array value of the tag. The value is can be typesafely cast to <b>double[]</b> type.
    */
    @Override
    public Object getValue()
    {
        return this.values;
    }
    
    /** 
     Sets the value of the tag. Only <b>double[]</b> value is supporting parameter type.
    */
    @Override
    public void setValue(Object newValue)
    {
        if (newValue != null && !isInstance(newValue, double[].class))
        {
            throw new ArgumentException("Only double array is supported.");
        }
        this.values = castTo(newValue, double[].class);
    }
    
    @Override
    public final long writeData(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        double[] items = this.values;
        // A null or empty value is written as one zero double, so at least 8 bytes reach the data
        // area. Three values write and return 24.
        if (this.values == null || this.values.length == 0)
        {
            items = new double[1];
        }
        dataStream.write(items);
        return convert(convert(convert(items.length, 9), 10) * 8, 10);
    }
    
    @Override
    protected final void readValue(TiffDataStream dataStream, long count)
    {
        // There is no inline branch: the entry's field is read as an offset, which is sought
        // before count doubles are read.
        dataStream.seek(convertToBoxedLong(Long.valueOf(dataStream.readOffset()), 10), 0);
        this.values = dataStream.readDoubles(count);
    }
    
    @Override
    protected TiffDataType2 newInstance()
    {
        return new TiffDoubleValue(this.getTag());
    }
    
    @Override
    protected void copyTo(TiffDataType2 dataType)
    {
        ((TiffDoubleValue)dataType).values = ArrayCopier.copyDoubles(this.values);
        super.copyTo(dataType);
    }
    
    @Override
    protected void writeInline(TiffDataStream dataStream)
    {
        // Every element needs 8 bytes, more than the 4-byte field holds, so inline writing is
        // refused with NotImplementedException.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }
}
