package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.arrays.ArrayCloner;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffWriter;

/**
 * Array of 8-byte doubles; it never fits the 4-byte entry field, so it always lives in the data
 * area.
 */
public final class DoubleArrayValue extends ArrayValue
{
    private double[] values;

    /**
     * Only the low 16 bits of the tag are kept.
     */
    public DoubleArrayValue(int tag)
    {
        super(tag & 0xFFFF);
    }


    /// <summary>
    /// Gets or sets the array values.
    /// </summary>
    public final double[] getValues()
    {
        return this.values;
    }
    public final void setValues(double[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayUtils getValueObject()
    {
        return ArrayUtils.wrap(this.values);
    }


    @Override
    public int getType()
    {
        return 12;
    }


    /// <summary>
    /// Gets fixed unit size of the array item in bytes.
    /// </summary>
    @Override
    public long getUnitSize()
    {
        return 8;
    }


    @Override
    public Object getValue()
    {
        return this.values;
    }
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeUtils.is(value, double[].class))
        {
            throw new ArgumentException2("Only double array is supported.");
        }
        this.values = TypeUtils.as(value, double[].class);
    }

    /**
     * A null or empty array is written as a single 0.0, so the data area always gets at least 8
     * bytes.
     */
    @Override
    public long computeSize(TiffWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }
        double[] temp = this.values;
        if (this.values == null || this.values.length == 0)
        {
            temp = new double[] { 0 };
        }
        dataStream.write(temp);

        ArrayUtils array = ArrayUtils.wrap(temp);

        return array.getLength() * 8;
    }

    /**
     * The entry always holds an offset; a range running past the stream end leaves values
     * unchanged.
     */
    @Override
    protected void readValue(TiffReader dataStream, long offset, long count)
    {
    	// Masking reads the offset as unsigned 32 bits.
    	long loc = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
        if (loc + count * 8 <= dataStream.getLength())
        {
            this.values = dataStream.readDoubles(loc, count);
        }
    }



    /// <summary>
    /// Creates a copy of this <see cref="T:BelvoVio.Metadata.Tiff.TiffDataType" /> object.
    /// </summary>
    /// <returns>A <see cref="T:BelvoVio.Metadata.Tiff.TiffDataType" /> object of the same type as this object.</returns>
    @Override
    protected TiffDataType2 createCopy()
    {
        return new DoubleArrayValue(this.getTag());
    }
    /// <summary>
    /// Ensures the target attributes are configured with the same values as this source <see cref="T:BelvoVio.Metadata.Tiff.TiffDataType" />.
    /// </summary>
    /// <param name="copy">A <see cref="T:BelvoVio.Metadata.Tiff.TiffDataType" /> object to copy properties to.</param>
    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((DoubleArrayValue)copy).values = ArrayCloner.cloneDoubles(this.values);
        super.copyTo(copy);
    }

    /**
     * Always throws, since one double already exceeds the 4-byte field.
     */
    @Override
    protected void writeData(TiffWriter dataStream)
    {
        // Не поддерживается запись данных типа double в пределах размера IFD.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }
}
