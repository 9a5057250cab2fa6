/*
 * Base for TIFF tag values held as arrays of fixed-size elements, deciding whether the data fits
 * inline in a 4-byte field or is stored elsewhere. Subclasses supply the element size, the wrapped
 * array and element writing; getDataLength derives from these, and writeData uses it to choose
 * between writing a position and writing the elements themselves.
 */
package com.belvovio.parser.internal.imaging.internal.tagvalue;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public abstract class ArrayTagValue extends TiffDataType2
{
    @Override
    public final long getCount()
    {
        long count = 0;
        if (getDataItem() != null)
        {
            count = TypeUtils.toLong(getDataItem().getLength(), 9);
        }
        return count;
    }

    @Override
    public final long getDataLength()
    {
        // Byte total is element size times count, reported as zero when it fits in 4 bytes, e.g. 2
        // elements of size 2 give 4 and so 0, while 3 give 6.
        long dataLength = TypeUtils.toLong(TypeUtils.toLong(getElementSize(), 10) * TypeUtils.toLong(getCount(), 10), 10);
        if (TypeUtils.toLong(dataLength, 10) <= 4)
        {
            dataLength = 0;
        }
        return dataLength;
    }

    public abstract long getElementSize();

    public abstract ArrayHelper2 getDataItem();

    protected ArrayTagValue(final int tag)
    {
        super(tag);
    }

    /**
     * Writes the data.
     * 
     * @param dataStream
     *            The data stream.
     * @param dataPosition
     *            The data position.
     */
    @Override
    protected final void writeData(final TiffReader dataStream, long dataPosition)
    {
        // Element data size is larger than 4 bytes.
        if (TypeUtils.toLong(getDataLength(), 10) > 0)
        {
            // The data does not fit inline, so only its position is written here.
            dataStream.writeInt(dataPosition);
        }
        else
        {
            if (getDataItem() == null)
            {
                dataStream.writeInt(0);
            }
            else
            {
                // Write element array.
                writeElements(dataStream);
            }
        }
    }

    /**
     * Writes array elements.
     * 
     * @param dataStream
     *            The data stream.
     */
    protected abstract void writeElements(final TiffReader dataStream);
}
