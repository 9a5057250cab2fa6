/*
 * Holds one TIFF ASCII tag value as a Java string and moves it to and from a TiffDataStream in
 * Latin1, one byte per character plus a terminating zero. getCount sizes the value, and that size
 * picks the layout. Four bytes or fewer go into the entry itself through writeValue. Longer
 * strings are written by writeData, and the entry then holds only an offset. readValue applies the
 * same threshold when loading, and newInstance with copyTo yields a copy carrying the same tag and
 * string.
 */
package com.belvovio.parser.internal.tiff.values;

import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.castTo;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convert;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convertToBoxedLong;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.convertToInt;
import static com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper.isInstance;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.bundled.dotnet.mapi.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.bundled.dotnet.mapi.system.exceptions.ArgumentNullException;

/** 
 Represents the ASCII array of TIFF tag.
*/
public final class TiffAsciiValue extends TiffDataType2
{
    /**
     * Null means no string. getCount still reports 1 for it, and writeString emits four zero
     * bytes.
     */
    private String value;
    
    public TiffAsciiValue(int tag)
    {
        super(tag);
    }
    
    public final String getString()
    {
        return this.value;
    }
    
	/** 
	 Putting the string into the "Latin1" encoding. Calculating the length with terminating zero-byte.
	 
	 @return Always returns 1 when the string is null; otherwise returns a string length with terminating zero-byte.
	*/
    @Override
    public final long getCount()
    {
        long count = 1;
        if (this.value != null)
        {
            // Adds the Latin1 byte count to the 1 reserved for the terminating zero. For example,
            // "ABC" gives 3 + 1 = 4, and "ABCD" gives 5.
            count = convert(convert(count, 10) + convert(convert(TextEncoding.getEncoding("Latin1").getByteCount(this.value), 9), 10), 10);
        }
        return count;
    }
    
    /** 
     Returns the ASCII tag value type.
    */
    @Override
    public final int getType()
    {
        return 2;
    }
    
    /** 
     Returns 0 when the value fits into 4 bytes; otherwise returns the count.
    */
    @Override
    public final long getDataLength()
    {
        // A count of 4 or less fits the entry's value field, so no separate data length is
        // reported. "ABC" reports 0, while "ABCD" reports 5.
        long count = this.getCount();
        if (convert(count, 10) <= 4)
        {
            count = 0;
        }
        return count;
    }
    
    /** 
     Gets the value of the tag. The value is can be typesafely cast to <b>string</b> type.
    */
    @Override
    public Object getValue()
    {
        return this.value;
    }
    
    /** 
     Sets the value of the tag. Only <b>string</b> is supporting parameter type.
    */
    @Override
    public void setValue(Object newValue)
    {
        // Null is accepted and clears the value. Any non-string type is rejected before the field
        // changes.
        if (newValue != null && !isInstance(newValue, String.class))
        {
            throw new ArgumentException("Only string is supported.");
        }
        this.value = castTo(newValue, String.class);
    }
    
    @Override
    protected final void readValue(TiffDataStream dataStream, long count)
    {
        byte[] bytes;
        // Above 4 bytes, the entry holds an offset, which is sought before count bytes are read.
        // Shorter values are read from the 4-byte field itself.
        if (convert(count, 10) > 4)
        {
            dataStream.seek(convertToBoxedLong(Long.valueOf(dataStream.readOffset()), 10), 0);
            bytes = dataStream.readBytes(count);
        }
        else
        {
            bytes = new byte[4];
            dataStream.read(bytes);
        }
        if (bytes != null)
        {
            // Leaves the terminating zero out of decoding: a count of 3 for "AB" plus a zero
            // decodes bytes 0 and 1. A count of 0 gives -1, which leaves the previous value
            // unchanged.
            int length = convertToInt(Long.valueOf(count), 10) - 1;
            if (length >= 0)
            {
                this.value = TextEncoding.getEncoding("Latin1").getString(bytes, 0, length);
            }
        }
    }
    
    @Override
    public final long writeData(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long address = 0;
        // Only strings needing more than 4 bytes are written here, and the return is the number of
        // bytes written. Shorter strings return 0 because writeValue places them inline.
        if (convert(this.getCount(), 10) > 4)
        {
            address = this.writeString(dataStream);
        }
        return address;
    }
    
    @Override
    protected final void writeValue(TiffDataStream dataStream, long offset)
    {
        // Uses the same threshold as writeData. A string long enough to be written there is
        // referenced here by offset, and a shorter one is written inline instead.
        if (convert(this.getCount(), 10) > 4)
        {
            dataStream.writeOffset(offset);
        }
        else
        {
            this.writeString(dataStream);
        }
    }
    
    @Override
    protected TiffDataType2 newInstance()
    {
        return new TiffAsciiValue(this.getTag());
    }
    
    @Override
    protected void copyTo(TiffDataType2 dataType)
    {
        ((TiffAsciiValue)dataType).value = this.value;
        // Strings are immutable, so handing the copy the same reference gives it a value that
        // cannot change under it.
        super.copyTo(dataType);
    }
    
    private long writeString(TiffDataStream dataStream)
    {
        long count = 0;
        if (this.value != null)
        {
            byte[] bytes = TextEncoding.getEncoding("Latin1").getBytes(this.value);
            dataStream.write(bytes);
            // Pads with zeros up to the 4-byte field, but always adds at least one zero as the
            // terminator. "AB" gets 2 zeros for 4 bytes in total, and "ABCDE" gets 1 zero for 6.
            int nbArray = MathHelper.max(1, 4 - bytes.length);
            dataStream.write(new byte[nbArray]);
            count = convert(convert(convert(bytes.length, 9), 10) + convert(convert(nbArray, 9), 10), 10);
        }
        else
        {
            dataStream.write(new byte[4]);
            count = 4;
        }
        return count;
    }
}
