/*
 * Holds a text value as a TIFF entry of Latin-1 bytes with a terminating zero counted in its
 * length. getCount is the encoded length plus one, and that count decides placement: four bytes or
 * fewer live in the entry slot itself, read from the entry offset and written by writeValue, while
 * longer text sits out of line, located through a 32-bit pointer on read and emitted by
 * computeSize via writeText. getRawValue reports zero for inline text and the count otherwise.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffWriter;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.ms.System.Text.Encoding2;

public final class StringValue extends TiffDataType2
{
    private String text;

    public StringValue(int tag)
    {
        super(tag);
    }

    public final String getText()
    {
        return this.text;
    }
    public final void setText(String value)
    {
        this.text = value;
    }

    @Override
    public long getCount()
    {
        // Starts at one for the terminating zero, so "abc" gives 4 and null text gives 1.
        long byteCount = 1;
        if (this.text != null)
        {
            byteCount += Encoding2.getEncoding("Latin1").getByteCount(this.text);
        }

        return byteCount;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public long getRawValue()
    {
        long rawValue = this.getCount();
        if (rawValue <= 4)
        {
            rawValue = 0;
        }
        return rawValue;
    }

    @Override
    public Object getValue()
    {
        return this.text;
    }
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeUtils.is(value, String.class))
        {
            throw new ArgumentException2("Only string is supported.");
        }
        this.text = TypeUtils.as(value, String.class);
    }

    @Override
    public long computeSize(TiffWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long sizeInBytes = 0;
        // Only text whose count exceeds four is written here; "abcd" (count 5) is, while "abc"
        // (count 4) returns zero.
        if (this.getCount() > 4)
        {
            sizeInBytes = this.writeText(dataStream);
        }

        return sizeInBytes;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long count)
    {
        byte[] buffer = null;
        if (count > 4)
        {
            long loc = dataStream.readUInt32(offset);
            if (loc + count <= dataStream.getLength())
            {
                buffer = dataStream.readBytes(loc, count);
            }
        }
        else
        {
            // Inline text always reads the full four-byte slot, then decodes only count minus one
            // bytes of it.
            buffer = dataStream.readBytes(offset, 4);
        }
        if (buffer != null)
        {
            // the count includes the terminating zero
            int strlen = (int) count - 1;
            // A zero count gives -1 and leaves the text unchanged.
            if (strlen >= 0)
            {
                this.text = Encoding2.getEncoding("Latin1").getString(buffer, 0, strlen);
            }
        }
    }
    @Override
    protected void writeValue(TiffWriter dataStream, long offset)
    {
        // For long text the slot gets the pointer offset; short text is written into the slot
        // directly.
        if (this.getCount() > 4)
        {
            dataStream.writeUInt32(offset);
        }
        else
        {
            this.writeText(dataStream);
        }
    }

    @Override
    protected TiffDataType2 createCopy()
    {
        return new StringValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((StringValue)copy).text = this.text;
        super.copyTo(copy);
    }

    private long writeText(TiffWriter writer)
    {
        long sizeInBytes = 0;
        if (this.text != null)
        {
            byte[] buffer = Encoding2.getEncoding("Latin1").getBytes(this.text);
            writer.write(buffer);

            // At least one zero byte follows the text, and short text is padded to four: "ab" gets
            // two zeros, "abcdef" gets one, returning 7.
            int xorBytesCount = MathUtil.max(1, 4 - buffer.length);
            writer.write(new byte[xorBytesCount]);
            sizeInBytes = buffer.length + xorBytesCount;
        }
        else
        {
            // Null text is written as an empty four-byte slot.
            writer.write(new byte[4]);
            sizeInBytes = 4;
        }
        return sizeInBytes;
    }

}
