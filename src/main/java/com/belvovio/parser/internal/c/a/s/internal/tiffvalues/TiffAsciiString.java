/*
 * Holds a text value for a TIFF entry and measures it in Latin-1 bytes plus one terminating zero
 * byte. getCount decides the layout. Text of up to 4 bytes sits inside the entry's 4-byte value
 * field, and getByteSize reports 0. Longer text goes to a separate data area: write emits it and
 * writeValue puts only the caller's offset in the entry. readData reverses both paths, and
 * writeText is shared by both writing paths to pad the text with zeros.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.tiff4.TiffDataType2;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.tiffio.DataWriter;

public final class TiffAsciiString extends TiffDataType2 {
    // Values
    private String a;

    /**
     * Initializes a new instance of the TiffAsciiString class.
     * 
     * @param dataType
     */
    public TiffAsciiString(int dataType) {
        super(dataType);
    }

    /** 
     Gets or sets the text.
    */
    public final String getText()
    {
        return a;
    }

    public final void setText(String value)
    {
        a = value;
    }

    /** 
     Gets the count of characters including the terminating zero.
    */
    @Override
    public final long getCount()
    {
        // Starts at 1 for the terminating zero, so null text still counts 1; "Hello" gives 5 + 1 =
        // 6.
        long result = 1;
        if (a != null)
        {
            result += (long)AsciiEncoding.getEncoding("Latin1").getByteCount(a);
        }
        return result;
    }

    /** 
     Gets the type code.
    */
    @Override
    public final int getTypeCode()
    {
        return 2;
    }

    /** 
     Gets the byte size.
    */
    @Override
    public final long getByteSize()
    {
        long count = getCount();
        // Zero means the text fits the 4-byte value field: "Hi" counts 3 and gives 0, while
        // "Hello" counts 6 and gives 6.
        return (count <= 4) ? 0 : count;
    }

    /** 
     Gets or sets the value.
    */
    @Override
    public final Object getValue()
    {
        return a;
    }

    @Override
    public final void setValue(Object value)
    {
        // Null passes this check and clears the text; any non-String value is rejected before the
        // field changes.
        if (value != null && !ObjectCasts.isInstanceOf(value, String.class))
        {
            throw new ArgumentException("Only string is supported.");
        }
        a = ObjectCasts.<String>tryCast(value, String.class);
    }

    @Override
    public final long write(DataWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // Text of 4 bytes or fewer is written by writeValue instead, so here nothing is emitted
        // and 0 is returned.
        if (getCount() > 4)
        {
            result = writeText(dataStream);
        }
        return result;
    }

    @Override
    protected final void readData(DataReader reader, long offset, long count)
    {
        byte[] array = null;
        // Longer text is reached through a 4-byte offset; if offset plus count runs past the
        // reader's length, the read is skipped and the current text is kept.
        if (count > 4)
        {
            long valueOffset = reader.readUInt32(offset);
            if (valueOffset + count <= reader.getLength())
            {
                array = reader.readBytes(valueOffset, count);
            }
        }
        else
        {
            // Short text is read from the 4-byte field itself whatever count says, so padding
            // bytes are included.
            array = reader.readBytes(offset, 4);
        }

        if (array != null)
        {
            // Decoding count - 1 bytes drops the terminating zero; a count of 3 turns only the
            // first 2 of the 4 bytes into text, and a count of 0 leaves the text unchanged.
            int lastItemIndex = (int)count - 1;
            if (lastItemIndex >= 0)
            {
                this.a = AsciiEncoding.getEncoding("Latin1").getString(array, 0, (int)lastItemIndex);
            }
        }
    }

    @Override
    protected final void writeValue(DataWriter dataStream, long dataWriterOffset)
    {
        if (getCount() > 4)
        {
            // Text longer than 4 bytes is emitted by write, so the entry gets only the offset
            // supplied by the caller.
            dataStream.writeUInt32(dataWriterOffset);
        }
        else
        {
            writeText(dataStream);
        }
    }

    @Override
    protected final TiffDataType2 createInstance()
    {
        return new TiffAsciiString(this.getDataType());
    }

    @Override
    protected final void copyTo(TiffDataType2 dataValueProxy)
    {
        ((TiffAsciiString)dataValueProxy).a = a;
        // The string reference is shared with the target, which is enough because Java strings are
        // immutable; the base copyTo runs afterwards.
        super.copyTo(dataValueProxy);
    }

    private long writeText(DataWriter dataStream)
    {
        long dataSize = 0;
        if (this.a != null)
        {
            byte[] bytes = AsciiEncoding.getEncoding("Latin1").getBytes(this.a);
            dataStream.write(bytes);

            // At least one zero ends the text, and short text is padded to 4 bytes: "Hi" gives 2 +
            // 2 = 4, and "Hello" gives 5 + 1 = 6, which matches getCount.
            int restValueSize = MathHelper.max(1, (4 - bytes.length));
            dataStream.write(new byte[restValueSize]);
            dataSize = (long)(bytes.length + restValueSize);
        }
        else
        {
            // Null text becomes four zero bytes, filling a whole value field.
            dataStream.write(new byte[4]);
            dataSize += 4;
        }
        return dataSize;
    }
}
