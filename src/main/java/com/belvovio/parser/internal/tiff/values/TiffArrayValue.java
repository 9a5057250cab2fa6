package com.belvovio.parser.internal.tiff.values;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convert;

import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.Array;

/** 
 Represents an array of TIFF tag.
*/
public abstract class TiffArrayValue extends TiffDataType2
{
    /** 
     Returns 0 if the value is null (cannot write), otherwise returns, the array's length.
    */
    @Override
    public final long getCount()
    {
        // A null value counts 0 elements.
        long count = 0;
        if (this.getBoxedValue() != null)
        {
            count = convert(this.getBoxedValue().getLength(), 9);
        }
        return count;
    }
    
    /** 
     Returns 0 if the value can be written in the header of IFD. Otherwise returns the length of the array in bytes.
    */
    @Override
    public final long getDataLength()
    {
        // The byte size is element size times count, for example 3 shorts of 2 bytes is 6 and goes
        // to the data area, while 2 shorts is 4 and stays inline.
        long length = convert(convert(this.getElementSize(), 10) * convert(this.getCount(), 10), 10);
        if (convert(length, 10) <= 4)
        {
            length = 0;
        }
        return length;
    }
    
    public abstract long getElementSize();
    
    public abstract Array getBoxedValue();
    
    protected TiffArrayValue(int tag)
    {
        super(tag);
    }
    
    @Override
    protected final void writeValue(TiffDataStream dataStream, long address)
    {
        // Order matters: a positive data length means an offset, a null value writes 4 zero bytes,
        // and only then is the value written inline.
        if (convert(this.getDataLength(), 10) > 0)
        {
            dataStream.writeOffset(address);
        }
        else if (this.getBoxedValue() == null)
        {
            dataStream.writeInt(0);
        }
        else
        {
            this.writeInline(dataStream);
        }
    }
    
    /** 
     Writes a value that fits into 4 bytes directly into the entry.
    */
    protected abstract void writeInline(TiffDataStream tiffDataStream);
}
