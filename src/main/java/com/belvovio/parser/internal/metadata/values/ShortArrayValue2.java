/*
 * Holds a signed 16-bit array as a tagged TIFF entry value, two bytes per item. Up to two shorts
 * fit the entry's four-byte slot: readValue reads them from the entry offset and writeData pads
 * them to four bytes; three or more are reached through a 32-bit pointer on read and written out
 * of line by computeSize, which returns the bytes it wrote. createCopy followed by copyTo leaves
 * the copy with its own cloned array.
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

public final class ShortArrayValue2 extends ArrayValue
{

    private short[] values;


    public ShortArrayValue2(int tag)
    {
        // Only the low 16 bits of the tag survive.
        super(tag & 0xFFFF);
    }


    /**
     * Gets the array values.
     */
    public final short[] getValues()
    {
        return this.values;
    }
    public final void setValues(short[] value)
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
        return 2;
    }


    @Override
    public int getType()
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
        if (value != null && !TypeUtils.is(value, short[].class))
        {
            throw new ArgumentException2("Only signed short array is supported.");
        }
        // A null value passes the check and clears the array.
        this.values = TypeUtils.as(value, short[].class);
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
        // Null or up to two shorts return zero with nothing written; four shorts are written and
        // return 8.
        if (this.values != null && arrayLen > 2)
        {
            dataStream.write(this.values);
            sizeInBytes = arrayLen * 2;
        }
        return sizeInBytes;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long count)
    {
        if (count <= 2)
        {
            this.values = dataStream.readShorts(offset, count);
        }
        else {
        	// The pointer is masked to unsigned 32 bits and the read only happens if pointer plus
        	// twice the count fits in the stream; otherwise values is unchanged.
        	long loc = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
            if (loc + count * 2 <= dataStream.getLength()) {
                this.values = dataStream.readShorts(loc, count);
            }
        }
    }



    @Override
    protected TiffDataType2 createCopy()
    {
        return new ShortArrayValue2(this.getTag());
    }

    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((ShortArrayValue2)copy).values = ArrayCloner.cloneShorts(this.values);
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
        // Padding is 4 minus twice the item count, so a single short gets two zero bytes.
        dataStream.write(new byte[(int)(4 - 2 * ArrayUtils.wrap(this.values).getLength())]);
    }

}
