/*
 * Holds an array of unsigned 32-bit values, stored in Java longs, as a tagged TIFF entry value
 * with a four-byte unit size and its own type code. One value fits the entry's four-byte slot and
 * is read from, and written to, the entry offset itself; longer arrays are read through a 32-bit
 * pointer and written out of line by computeSize, which returns the bytes emitted. createCopy
 * followed by copyTo gives the copy its own cloned array.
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

public final class IfdArrayValue extends ArrayValue
{

    private long[] values;


    public IfdArrayValue(int tag)
    {
        // Only the low 16 bits of the tag are kept, so 0x10110 becomes 0x0110.
        super(tag & 0xFFFF);
    }


    /**
     * Gets the array values.
     */
    public final long[] getValues()
    {
        return this.values;
    }
    public final void setValues(long[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayUtils getValueObject()
    {
        return ArrayUtils.wrap(this.values);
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
    public int getType()
    {
        return 13;
    }

    @Override
    public Object getValue()
    {
        return this.values;
    }

    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeUtils.is(value, long[].class))
        {
            throw new ArgumentException2("Only uint array is supported.");
        }
        // A null value passes the type check and clears the array.
        this.values = TypeUtils.as(value, long[].class);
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
        // A null, empty or single-item array fits inline and returns zero with nothing written;
        // five items are written and return 20.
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
            this.values = dataStream.readUInts(offset, 1);
        }
        else
        {
        	// The slot is read as an unsigned pointer, and the read runs only if pointer plus
        	// count times four stays within the stream; otherwise values keeps its earlier
        	// content.
        	long loc = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
            if (loc + count * 4 <= dataStream.getLength())
            {
                this.values = dataStream.readUInts(loc, count);
            }
        }
    }



    @Override
    protected TiffDataType2 createCopy()
    {
        return new IfdArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((IfdArrayValue)copy).values = ArrayCloner.cloneLongs(this.values);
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
        dataStream.write(new byte[4 - this.values.length * 4]);
    }
}
