package com.belvovio.parser.internal.tifftagvalues;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.imaging.codec.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImagingArrays;
import com.belvovio.parser.internal.imaging.codec.lib.internal.streams.FilterParams;

/// <summary>
/// Double array tag value.
/// </summary>
public final class DoubleArrayTagValue extends ArrayTagValue
{
    /**
     * TIFF DOUBLE (type 12) values, 8 bytes each. Even one value cannot fit the 4-byte slot, so
     * these values are always stored by offset.
     */
    private double[] values;

    /// <summary>
    /// Initializes a new instance of the <see cref="DoubleArrayTagValue"/> class.
    /// </summary>
    /// <param name="tagNumber">Tag number.</param>
    public DoubleArrayTagValue(int tagNumber)
    {
        super(tagNumber);
    }

    /// <summary>
    /// Gets the values.
    /// </summary>
    public double[] getValues()
    {
        return this.values;
    }
    /// <summary>
    /// Sets the values.
    /// </summary>
    public void setValues(double[] value)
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
    /// Gets the type of tag.
    /// </summary>
    @Override
    public int getType()
    {
        return 12;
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
        if (value == null || TypeUtils.isInstanceOf(value, double[].class)) {
            this.values = TypeUtils.castTo(value, double[].class);
        } else {
            throw new ArgumentException2("Only double array is supported.");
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
        // Null or empty is written as a single 0.0, so the stream always receives at least one
        // value and the returned size is 8.
        double[] values = this.values;
        if (this.values == null || this.values.length == 0) {
            values = new double[1]; // {0} value
        }
        dataStream.writeDoubles(values);
        // Example: 3 values write 3 * 8 = 24 bytes.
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
        // There is no inline case, so the slot always held an offset, which is expected to be in
        // the file pointer already.
        dataStream.seek(TypeUtils.castToLong(Long.valueOf(dataStream.getFilePointer()), 10), 0); // seeks file pointer from origin
        this.values = dataStream.readDoubles(count);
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
        return new DoubleArrayTagValue(this.getTagNumber());
    }

    /// <summary>
    /// Copies the fields of current instance to new instance.
    /// </summary>
    /// <param name="tag">The created copy.</param>
    @Override
    protected void copyFieldsTo(TiffDataType2 tag)
    {
        ((DoubleArrayTagValue)tag).values = ImagingArrays.copyOf(this.values);
        super.copyFieldsTo(tag);
    }
}
