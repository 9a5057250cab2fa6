package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.tiff.LongRational;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

/// <summary>
/// Rational tag value. 
/// </summary>
public final class RationalArrayTagValue extends ArrayTagValue
{
    /**
     * TIFF RATIONAL (type 5) values, 8 bytes each. They never fit inline, so they are always
     * stored by offset.
     */
    private LongRational[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="RationalArrayTagValue"/> class.
    /// </summary>
    /// <param name="tagNumber">Tag number.</param>
    public RationalArrayTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    /// <summary>
    /// Gets the values.
    /// </summary>
    public LongRational[] getValues()
    {
        return this.values;
    }
    /// <summary>
    /// Sets the values.
    /// </summary>
    public void setValues(LongRational[] value)
    {
        this.values = value;
    }

    /// <summary>
    /// Gets the values wrapped into an array value.
    /// </summary>
    @Override
    public ArrayUtils getArrayValues()
    {
        return ArrayUtils.fromArray((Object)this.values);
    }

    /// <summary>
    /// Gets the size of one stored value in bytes.
    /// </summary>
    @Override
    public long getElementSize()
    {
        return 8;
    }

    /// <summary>
    /// Gets the type of tag.
    /// </summary>
    @Override
    public int getType()
    {
        return 5;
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
        if (value == null || TypeUtils.isInstanceOf(value, LongRational[].class)) {
            this.values = TypeUtils.castTo(value, LongRational[].class);
        } else {
            throw new ArgumentException2("Only TiffRational array is supported.");
        }
    }

    /// <summary>
    /// Writes the tag values into the stream.
    /// </summary>
    /// <param name="dataStream">The output stream.</param>
    /// <returns>Number of written bytes.</returns>
    @Override
    public long readValue(FilterParams dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // Null or empty is written as one default LongRational, so at least one value is stored
        // and the returned size is 8.
        LongRational[] values = this.values;
        if (this.values == null || this.values.length == 0)
        {
            values = new LongRational[]{new LongRational()}; // {0} value
        }
        dataStream.writeRationals(values);
        // Example: 2 values write 2 * 8 = 16 bytes.
        return TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(values.length,9),10) * 8,10);
    }

    /// <summary>
    /// Reads the values from stream.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <param name="count">The count of values.</param>
    @Override
    protected void readValues(FilterParams dataStream, long count)
    {
        // The offset is already deserialized so it is available in FilePointer property
        // and we need to seeks file pointer from origin
        dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
        this.values = dataStream.readRationals(count);
    }

    @Override
    protected void writeInlineValues(FilterParams dataStream) {
        // This is reached only if a caller treats this tag as inline, which 8-byte elements rule
        // out.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /// <summary>
    /// Creates the copy of current Tiff tag.
    /// </summary>
    /// <returns>Created copy.</returns>
    @Override
    protected TiffDataType2 createCopy()
    {
        return new RationalArrayTagValue(this.getTagNumber());
    }

    /// <summary>
    /// Copies the fields of current instance to new instance.
    /// </summary>
    /// <param name="tag">The created copy.</param>
    @Override
    protected void copyFieldsTo(TiffDataType2 tag)
    {
        ((RationalArrayTagValue)tag).values = RationalArrayTagValue.cloneArray(this.values);
        super.copyFieldsTo(tag);
    }

    /**
     * This is a shallow copy: the new array holds the same LongRational instances. Replacing a
     * slot in one array leaves the other unchanged, but changes made to an element object are seen
     * through both arrays. Null stays null.
     */
    private static LongRational[] cloneArray(LongRational[] values)
    {
        LongRational[] arrayClone = null;
        if (values != null) {
            arrayClone = new LongRational[values.length];
            for (long i = 0; TypeUtils.toLong(i, 10) < values.length; i++) {
                arrayClone[(int)i] = values[(int)i];
            }
        }
        return arrayClone;
    }
}
