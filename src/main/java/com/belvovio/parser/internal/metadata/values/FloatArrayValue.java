/*
 * Holds a float array as a tagged TIFF entry value, each item four bytes wide. A single float fits
 * the entry's four-byte slot, so readValue takes it directly from the entry offset and writeData
 * emits it there; longer arrays are found through a 32-bit pointer on read, and computeSize writes
 * them as out-of-line data and returns their byte length. createCopy followed by copyTo gives the
 * copy its own cloned array.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.codecs.imaging.engine.internal.arrays.ArrayCloner;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.core.ArrayUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffReader;
import com.belvovio.parser.internal.codecs.imaging.engine.internal.io.TiffWriter;

public final class FloatArrayValue extends ArrayValue
{

    private float[] values;

    public FloatArrayValue(int tag)
    {
        super(tag & 0xFFFF);
    }

    public final float[] getValues()
    {
        return this.values;
    }
    public final void setValues(float[] value)
    {
        this.values = value;
    }


    /**
     * Gets fixed unit size of the array item in bytes.
     */
    @Override
    public long getUnitSize()
    {
        return 4;
    }

    @Override
    public ArrayUtils getValueObject()
    {
        return ArrayUtils.wrap(this.values);
    }


    @Override
    public int getType()
    {
        return 11;
    }


    @Override
    public Object getValue()
    {
        return this.values;
    }
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeUtils.is(value, float[].class))
        {
            throw new ArgumentException2("Only float array is supported.");
        }
        // A null value passes the type check and clears the array.
        this.values = TypeUtils.as(value, float[].class);
    }

    @Override
    public long computeSize(TiffWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException2("dataStream");
        }

        long sizeInBytes = 0;
        long arrayLen = this.values == null ? 0 : ArrayUtils.wrap(this.values).getLength();
        // Zero or one float fits inline, so nothing is written and zero is returned; three floats
        // are written and return 12.
        if (this.values != null && arrayLen > 1)
        {
            dataStream.write(this.values);
            sizeInBytes = arrayLen * 4;
        }
        return sizeInBytes;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long count)
    {
        if (count == 1)
        {
            this.values = dataStream.readFloats(offset, 1);
        }
        else
        {
        	// The slot holds an unsigned 32-bit pointer here; the read runs only when pointer plus
        	// count times four stays within the stream, else values is left unchanged.
        	long loc = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
            if (loc + count * 4 <= dataStream.getLength())
            {
                this.values = dataStream.readFloats(loc, count);
            }
        }
    }


    @Override
    protected TiffDataType2 createCopy()
    {
        return new FloatArrayValue(this.getTag());
    }
    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((FloatArrayValue)copy).values = ArrayCloner.cloneFloats(this.values);
        super.copyTo(copy);
    }
    /**
     * Writes the value data.
     * @param dataStream
     */
    @Override
    protected void writeData(TiffWriter dataStream)
    {
        dataStream.write(this.values);
        // For one float the padding length is 4 - 4 = 0, so the slot is exactly filled.
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
