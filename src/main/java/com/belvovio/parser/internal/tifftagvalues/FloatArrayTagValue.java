package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImagingArrays;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

/// <summary>
/// Float array tag value. The values are stored directly in tag or are referenced.
/// </summary>
public final class FloatArrayTagValue extends ArrayTagValue
{
    /**
     * TIFF FLOAT (type 11) values, 4 bytes each. Exactly one value fits the 4-byte slot.
     */
    private float[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="FloatArrayTagValue"/> class.
    /// </summary>
    /// <param name="tagNumber">Tag number.</param>
    public FloatArrayTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    /// <summary>
    /// Gets the values.
    /// </summary>
    public float[] getValues()
    {
        return this.values;
    }
    /// <summary>
    /// Sets the values.
    /// </summary>
    public void setValues(float[] value)
    {
        this.values = value;
    }


    /// <summary>
    /// Gets the size of one stored value in bytes.
    /// </summary>
    @Override
    public long getElementSize()
    {
        return 4;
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
    /// Gets the type of tag.
    /// </summary>
    @Override
    public int getType()
    {
        return 11;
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
        if (value == null || TypeUtils.isInstanceOf(value, float[].class)) {
            this.values = TypeUtils.castTo(value, float[].class);
        } else {
            throw new ArgumentException2("Only float array is supported.");
        }
    }

    /// <summary>
    /// Writes the tag values in case if they do not fit into 4 bytes.
    /// </summary>
    /// <param name="dataStream">The output stream.</param>
    /// <returns>Number of written bytes.</returns>
    @Override
    public long readValue(FilterParams dataStream)
    {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // A single value is written inline, so only arrays of 2 or more are written here. The
        // returned size is 4 per value, so 3 values give 12. Null writes nothing and returns 0.
        long size = 0;
        if (this.values != null && this.values.length > 4 / 4) // the values fit in 4 bytes (4(bytype) * 1(count))
        {
            dataStream.writeFloats(this.values);
            size = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(this.values.length,9),10) * 4,10);
        }
        return size;
    }

    /// <summary>
    /// Reads the values from stream.
    /// </summary>
    /// <param name="dataStream">The stream.</param>
    /// <param name="count">The count of values.</param>
    @Override
    protected void readValues(FilterParams dataStream, long count) {
        // A count of 0 takes the offset branch, as does any count above 1.
        if (TypeUtils.toLong(Long.valueOf(count), 10) == 1) // the values fit in 4 bytes (4(bytype) * 1(count))
        {
            this.values = dataStream.readFloatValues(1);
        } else {
            // The offset is already deserialized so it is available in FilePointer property
            // and we need to seek from origin
            dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
            this.values = dataStream.readFloats(count);
        }
    }

    /// <summary>
    /// Creates the copy of current Tiff tag.
    /// </summary>
    /// <returns>Created copy.</returns>
    @Override
    protected TiffDataType2 createCopy()
    {
        return new FloatArrayTagValue(this.getTagNumber());
    }

    /// <summary>
    /// Copies the fields of current instance to new instance.
    /// </summary>
    /// <param name="tag">The created copy.</param>
    @Override
    protected void copyFieldsTo(TiffDataType2 tag)
    {
        ((FloatArrayTagValue)tag).values = ImagingArrays.copyOf(this.values);
        super.copyFieldsTo(tag);
    }

    @Override
    protected void writeInlineValues(FilterParams dataStream) {
        // Requires non-null values with at most one element. One value fills the slot with no
        // padding, and an empty array pads 4 zeros. Two or more values give a negative padding
        // size and throw.
        dataStream.writeFloats(values);
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
