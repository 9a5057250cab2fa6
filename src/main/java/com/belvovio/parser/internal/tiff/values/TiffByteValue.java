/*
 * Stores a TIFF BYTE tag value as a byte array, one byte per element, and reads or writes it
 * through TiffDataStream. Because the element size is 1, TiffArrayValue places arrays of up to 4
 * bytes inline through writeInline, padded with zeros. Longer arrays are written by writeData, and
 * the entry carries their offset. readValue uses the same 4-byte threshold when loading.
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
 Represents the BYTE array of TIFF tag.
*/
public final class TiffByteValue extends TiffArrayValue
{
    /** 
     The array's value.
    */
    private byte[] bytes;
    
    public TiffByteValue(int tag)
    {
        super(tag);
    }
    
    /**
     * Stores the given array reference as is, skipping the type check that setValue performs.
     */
    public final void setBytes(byte[] value)
    {
        this.bytes = value;
    }
    
    @Override
    public final Array getBoxedValue()
    {
        return Array.boxing(this.bytes);
    }
    
    @Override
    public final long getElementSize()
    {
        return 1;
    }
    
    /** 
     Returns the BYTE tag value type.
    */
    @Override
    public final int getType()
    {
        return 1;
    }
    
    /** 
     Gets the array value of the tag. The value is can be typesafely cast to <b>byte[]</b> type.
    */
    @Override
    public Object getValue()
    {
        return this.bytes;
    }
    
    /** 
     Sets the value of the tag. Only <b>byte[]</b> value is supporting parameter type.
    */
    @Override
    public void setValue(Object newValue)
    {
        // Null clears the value. Any other type throws before the field is touched.
        if (newValue != null && !isInstance(newValue, byte[].class))
        {
            throw new ArgumentException("Only byte array is supported.");
        }
        this.bytes = castTo(newValue, byte[].class);
    }
    
    @Override
    public final long writeData(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long address = 0;
        // Matches getDataLength: only arrays longer than 4 bytes go to the data area, and the
        // return equals their length, so 6 bytes returns 6. Otherwise the method returns 0.
        if (this.bytes != null && this.bytes.length > 4)
        {
            dataStream.write(this.bytes);
            address = convert(this.bytes.length, 9);
        }
        return address;
    }
    
    @Override
    protected final void readValue(TiffDataStream dataStream, long count)
    {
        // A count of 4 or less is read from the entry's value field into an array of exactly count
        // bytes. A larger count seeks to the stored offset first.
        if (convert(count, 10) <= 4)
        {
            this.bytes = new byte[(int)(convert(count, 10))];
            dataStream.read(this.bytes);
        }
        else
        {
            dataStream.seek(convertToBoxedLong(Long.valueOf(dataStream.readOffset()), 10), 0);
            this.bytes = dataStream.readBytes(count);
        }
    }
    
    @Override
    protected TiffDataType2 newInstance()
    {
        // Returns an empty instance with the same tag; copyTo is what transfers the bytes.
        return new TiffByteValue(this.getTag());
    }
    
    @Override
    protected void copyTo(TiffDataType2 dataType)
    {
        ((TiffByteValue)dataType).bytes = ArrayCopier.copyBytes(this.bytes);
        super.copyTo(dataType);
    }
    
    @Override
    protected void writeInline(TiffDataStream dataStream)
    {
        dataStream.write(this.bytes);
        // Pads to the 4-byte field, so 3 bytes get 1 zero and 0 bytes get 4.
        // TiffArrayValue.writeValue calls this only when the data length is 0, which means at most
        // 4 bytes.
        dataStream.write(new byte[4 - this.bytes.length]);
    }
}
