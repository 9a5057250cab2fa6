package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

/// <summary>
/// ASCII tag value. If value fits into 4 bytes, the values are stored directly in the tag.
/// Otherwise, an offset to the values is written into the tag.
/// </summary>
public final class AsciiTagValue extends TiffDataType2
{
    /// <summary>
    /// Text value.
    /// </summary>
    private String text;

    /// <summary>
    /// Initializes a new instance of the <see cref="AsciiTagValue"/> class.
    /// </summary>
    /// <param name="tagNumber">Tag number.</param>
    public AsciiTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    /// <summary>
    /// Gets the text value.
    /// </summary>
    public String getText()
    {
        return this.text;
    }
    /// <summary>
    /// Sets the text value.
    /// </summary>
    public void setText(String value)
    {
        this.text = value;
    }


    /// <summary>
    /// Gets the count of values in tag.
    /// This is 1 plus the number of Latin1 bytes of the text.
    /// </summary>
    @Override
    public long getCount()
    {
        // The starting 1 counts the terminating zero, so a null text still has count 1. Example:
        // "AB" gives 1 + 2 = 3.
        long size = 1;
        if (text != null)
        {
            size = TypeUtils.toLong(TypeUtils.toLong(size, 10)
                    + TypeUtils.toLong(TypeUtils.toLong(Encoding2.getEncoding("Latin1").getByteCount(text), 9), 10), 10);
        }
        return size;
    }

    /// <summary>
    /// Gets the type of tag.
    /// </summary>
    @Override
    public int getType()
    {
        return 2;
    }

    /// <summary>
    /// Gets the size of stored values in bytes.
    /// If the count is larger than 4 then the value is stored as reference. Otherwise, the value is stored directly and 0 is returned.
    /// </summary>
    @Override
    public long getRawSize() {
        long count = this.getCount();
        // The count includes the terminating zero. "ABC" has count 4 and stays inline (0), while
        // "ABCD" has count 5 and needs 5 external bytes.
        return TypeUtils.toLong(count, 10) <= 4 ? 0 : count;
    }

    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    @Override
    public Object getValue()
    {
        return this.text;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the text. Any type other than string is rejected.
        if (value == null || TypeUtils.isInstanceOf(value, String.class)) {
            this.text = TypeUtils.castTo(value, String.class);
        } else {
            throw new ArgumentException2("Only string is supported.");
        }
    }

    /// <summary>
    /// Reads the values from stream.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <param name="count">The count of values.</param>
    @Override
    protected void readValues(FilterParams dataStream, long count)
    {
        byte[] data;
        // This uses the same limit as getCount. More than 4 bytes means the tag slot held an
        // offset, which is expected to be in the file pointer already.
        if (TypeUtils.toLong(count, 10) > 4) {
            dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
            data = dataStream.readBytes(count);
        } else {
            // Inline values occupy the whole 4-byte slot, so all 4 bytes are consumed even when
            // count is smaller.
            data = new byte[4];
            dataStream.read(data);
        }

        if (data != null) {
            // This drops the terminating zero. A count of 0 gives -1 and leaves the previous text
            // unchanged.
            int length = TypeUtils.toInt(count, 10) - 1;
            if (length >= 0) {
                this.text = Encoding2.getEncoding("Latin1").getString(data, 0, length);
            }
        }
    }

    /// <summary>
    /// Writes the tag value in case if the count is larger than 4.
    /// </summary>
    /// <param name="dataStream">The output stream.</param>
    /// <returns>Number of written bytes.</returns>
    @Override
    public long readValue(FilterParams dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        long size = 0;
        // Texts of 4 bytes or fewer, counting the zero, were already written inline by
        // writeValues. Nothing is written here for them and 0 is returned.
        if (TypeUtils.toLong(this.getCount(), 10) > 4)
            size = this.writeData(dataStream);
        return size;
    }

    /// <summary>
    /// Writes the values into stream.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <param name="rawSize">The raw size of values in stream (without exprenal value).</param>
    @Override
    protected void writeValues(FilterParams dataStream, long rawSize) {
        // This uses the same limit as getCount and getRawSize. Above it the slot gets the passed
        // value instead of the text; otherwise the padded text itself fills the slot.
        if (TypeUtils.toLong(this.getCount(), 10) > 4) {
            dataStream.writeUInt(rawSize);
        } else {
            this.writeData(dataStream);
        }
    }

    /// <summary>
    /// Creates the copy of current Tiff tag.
    /// </summary>
    /// <returns>Created copy.</returns>
    @Override
    protected TiffDataType2 createCopy()
    {
        return new AsciiTagValue(this.getTagNumber());
    }

    /// <summary>
    /// Copies the fields of current instance to new instance.
    /// </summary>
    /// <param name="tag">The created copy.</param>
    @Override
    protected void copyFieldsTo(TiffDataType2 tag)
    {
        ((AsciiTagValue)tag).text = this.text;
        super.copyFieldsTo(tag);
    }

    /**
     * Writes the Latin1 bytes followed by at least one zero, padding short texts to 4 bytes, and
     * returns the number of bytes written.
     */
    private long writeData(FilterParams dataStream)
    {
        long size = 0;
        if (this.text != null) {
            // Read/write data as is.
            byte[] data = Encoding2.getEncoding("Latin1").getBytes(this.text);
            dataStream.write(data);
            // At least one zero terminates the text, and short texts are padded up to the 4-byte
            // slot. Example: "AB" writes 2 + 2 = 4 bytes, and "HELLO" writes 5 + 1 = 6, matching
            // getCount.
            int toAdd = MathUtil.max(1, 4 - data.length);
            byte[] additionalBytes = new byte[toAdd];
            dataStream.write(additionalBytes); // Terminating zero will be written as last byte
            size = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(data.length, 9), 10)
                    + TypeUtils.toLong(TypeUtils.toLong(toAdd, 9), 10), 10); // as data type length of ASCII is 1 byte.
        } else {
            dataStream.write(new byte[4]); // Null value is written as 4 zero bytes
            size = 4;
        }
        return size;
    }
}
