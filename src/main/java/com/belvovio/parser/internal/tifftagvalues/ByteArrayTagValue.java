package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImagingArrays;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

/// <summary>
/// Byte array tag value. If value fits into 4 bytes, the values are stored directly in the tag.
/// Otherwise, an offset to the values is written into the tag.
/// </summary>
public final class ByteArrayTagValue extends ArrayTagValue
{
    /**
     * Raw TIFF BYTE (type 1) values, one byte each. Up to 4 of them fit inline in the tag slot.
     */
    private byte[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="ByteArrayTagValue"/> class.
    /// </summary>
    /// <param name="tagNumber">Tag number.</param>
    public ByteArrayTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    /// <summary>
    /// Gets the values.
    /// </summary>
    public byte[] getValues()
    {
        return this.values;
    }
    /// <summary>
    /// Sets the values.
    /// </summary>
    public void setValues(byte[] value)
    {
        this.values = value;
    }

    /// <summary>
    /// Gets the values wrapped into an array value.
    /// </summary>
    @Override
    public ArrayUtils getArrayValues()
    {
        return ArrayUtils.fromArray(this.values);
    }

    /// <summary>
    /// Gets the size of one stored value in bytes.
    /// </summary>
    @Override
    public long getElementSize()
    {
        return 1;
    }

    /// <summary>
    /// Gets the type of tag.
    /// </summary>
    @Override
    public int getType()
    {
        return 1;
    }


    /// <summary>
    /// Gets or sets the value.
    /// </summary>
    @Override
    public Object getValue()
    {
        return this.values;
    }
    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears the values. Anything other than byte[] is rejected.
        if (value == null || TypeUtils.isInstanceOf(value, byte[].class)) {
            this.values = TypeUtils.castTo(value, byte[].class);
        } else {
            throw new ArgumentException2("Only byte array is supported.");
        }
    }

    /// <summary>
    /// Writes the tag values in case if they do not fit into 4 bytes.
    /// </summary>
    /// <param name="dataStream">The output stream.</param>
    /// <returns>Number of written bytes.</returns>
    @Override
    public long readValue(FilterParams dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Arrays of up to 4 bytes are written inline by writeInlineValues, so only longer arrays
        // are written here, and the returned size equals the array length. A null or short array
        // writes nothing and returns 0.
        long size = 0;
        if (this.values != null && this.values.length > 4 / 1) { // the values fit into 4 bytes (1(bytype) * 4(count))
            dataStream.write(this.values);
            size = TypeUtils.toLong(this.values.length,9);
        }
        return size;
    }

    @Override
    protected void readValues(FilterParams dataStream, long count) {
        if (TypeUtils.toLong(count, 10) <= 4 / 1) { // the values fit into 4 bytes (1(bytype) * 4(count))
            // Exactly count bytes are read, so a count of 0 yields an empty array.
            this.values = new byte[(int)TypeUtils.toLong(count, 10)];
            dataStream.read(this.values);
        } else {
            // The offset is already deserialized so it is available in FilePointer property
            // and we need to seeks file pointer from origin
            dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
            this.values = dataStream.readBytes(count);
        }
    }

    /// <summary>
    /// Creates the copy of current Tiff tag.
    /// </summary>
    /// <returns>Created copy.</returns>
    @Override
    protected TiffDataType2 createCopy()
    {
        return new ByteArrayTagValue(this.getTagNumber());
    }

    /// <summary>
    /// Copies the fields of current instance to new instance.
    /// </summary>
    /// <param name="tag">The created copy.</param>
    @Override
    protected void copyFieldsTo(TiffDataType2 tag)
    {
        ((ByteArrayTagValue)tag).values = ImagingArrays.copyOf(this.values);
        super.copyFieldsTo(tag);
    }

    @Override
    protected void writeInlineValues(FilterParams dataStream) {
        // Requires non-null values with at most 4 elements. The rest of the 4-byte slot is
        // zero-filled, for example 3 values plus 1 zero. More than 4 values give a negative
        // padding size and throw.
        dataStream.write(values);
        dataStream.write(new byte[4 - this.values.length]);
    }
}
