/*
 * Holds a byte array as a tagged TIFF entry value and moves it through TiffReader, TiffWriter and
 * copies. Arrays of up to four bytes sit inline in the entry's four-byte slot, read from the entry
 * offset and padded by writeData; longer ones are reached through a 32-bit pointer on read and
 * emitted as out-of-line data by computeSize. createCopy followed by copyTo yields a copy with its
 * own cloned array.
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

public final class ByteArrayValue extends ArrayValue
{
    private byte[] values;

    public ByteArrayValue(int tag)
    {
        // Only the low 16 bits of the tag are kept, so 0x12345 becomes 0x2345.
        super(tag & 0xFFFF);
    }

    public final byte[] getValues()
    {
        return this.values;
    }
    public final void setValues(byte[] value)
    {
        this.values = value;
    }

    @Override
    public ArrayUtils getValueObject()
    {
        return ArrayUtils.wrap(this.values);
    }

    @Override
    public long getUnitSize()
    {
        return 1;
    }


    @Override
    public int getType()
    {
        return 1;
    }


    @Override
    public Object getValue()
    {
        return this.values;
    }
    @Override
    public void setValue(Object value)
    {
        if (value != null && !TypeUtils.is(value, byte[].class))
        {
            throw new ArgumentException2("Only byte array is supported.");
        }
        // A null value passes the check and clears the array.
        this.values = TypeUtils.as(value, byte[].class);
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
        // Null arrays and arrays of at most four bytes fit inline, so nothing is written and zero
        // is returned; a six-byte array is written and returns 6.
        if (this.values != null && arrayLen > 4)
        {
            dataStream.write(this.values);
            sizeInBytes = arrayLen;
        }
        return sizeInBytes;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long count)
    {
        if (count <= 4)
        {
            this.values = dataStream.readBytes(offset, count);
        }
        else
        {
        	// Masking reads the slot as an unsigned pointer; if pointer plus count runs past the
        	// stream, values keeps its previous content.
        	long loc = dataStream.readUInt32(offset) & 0xFFFFFFFFL;
            if (loc + count <= dataStream.getLength())
            {
                this.values = dataStream.readBytes(loc, count);
            }
        }
    }


    @Override
    protected TiffDataType2 createCopy()
    {
        return new ByteArrayValue(this.getTag());
    }

    @Override
    protected void copyTo(TiffDataType2 copy)
    {
        ((ByteArrayValue)copy).values = ArrayCloner.cloneBytes(this.values);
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
        dataStream.write(new byte[4 - this.values.length]);
    }
}
