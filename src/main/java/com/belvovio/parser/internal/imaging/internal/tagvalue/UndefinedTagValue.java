package com.belvovio.parser.internal.imaging.internal.tagvalue;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

/**
 * Undefined data type. 8-bit byte that may contain anything, depending on the
 * definition of the field.
 **/
public final class UndefinedTagValue extends TiffDataType2
{
    // 8-bit untyped data.
    private byte[] bytes;

    /**
     * Gets the 8-bit untyped data.
     */
    public byte[] getBytes()
    {
        // Returns the field itself, not a copy.
        return bytes;
    }

    public void setBytes(final byte[] value)
    {
        bytes = value;
    }

    /**
     * Gets the number of values.
     */
    @Override
    public long getCount()
    {
        // A null array counts as 0 values; otherwise there is one value per byte.
        long count = 0;
        if (bytes != null)
        {
            count = TypeUtils.toLong(bytes.length, 9);
        }
        return count;
    }

    /**
     * Gets the type of the value.
     */
    @Override
    public int getType()
    {
        // TIFF UNDEFINED type.
        return 7;
    }

    /**
     * Returns 0 when the bytes fit the 4-byte inline field. Otherwise the length equals the count,
     * since each element is 1 byte.
     */
    @Override
    public long getDataLength()
    {
        long dataLength = 0;
        long count = getCount();
        if (TypeUtils.toLong(count, 10) > 4)
        {
            dataLength = count;
        }
        return dataLength;
    }

    public UndefinedTagValue(final int tag)
    {
        super(tag);
    }

    @Override
    public Object getValue()
    {
        return bytes;
    }

    @Override
    public void setValue(final Object value)
    {
        // Accepts only byte[] or null; anything else throws before the field changes.
        if ((value != null) && !TypeUtils.isInstance(value, byte[].class))
            throw new ArgumentException(
                    "Only byte array is supported.");
        bytes = TypeUtils.cast(value, byte[].class);
    }

    /**
     * Writes the data.
     *
     * @param dataStream
     *            The data stream.
     * @return The data length.
     */
    @Override
    public long readData(final TiffReader dataStream)
    {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");

        long dataLength = 0;
        // Up to 4 bytes are written inline by writeData, so they return 0 here.
        if (bytes != null && bytes.length > 4)
        {
            dataStream.write(bytes);
            dataLength = TypeUtils.toLong(bytes.length, 9);
        }
        return dataLength;
    }

    /**
     * Reads the value.
     * 
     * @param dataStream
     *            The data stream.
     * @param dataPosition
     *            The number of values.
     */
    @Override
    protected void writeValue(TiffReader dataStream, long dataPosition)
    {
        // Counts of 4 or less are read straight into an exact-size array. Larger counts go through
        // readBytes.
        if (TypeUtils.toLong(dataPosition, 10) <= 4)
        {
            // Data length less then 5.
            bytes = new byte[(int) TypeUtils.toLong(dataPosition, 10)];
            dataStream.readInto(bytes);
        }
        else
        {
            // Data length more then 4.
            dataStream.writeUInt(dataStream.getPosition() & 0xFFFFFFFFL, 0);
            bytes = dataStream.readBytes(dataPosition);
        }
    }

    /**
     * Writes the data.
     * 
     * @param dataStream
     *            The data stream.
     * @param dataPosition
     *            The value position.
     */
    @Override
    protected void writeData(TiffReader dataStream, long dataPosition)
    {
        // The rule is the same as in getDataLength: more than 4 bytes writes the offset, otherwise
        // the bytes themselves.
        if (TypeUtils.toLong(getCount(), 10) > 4)
        {
            dataStream.writeInt(dataPosition);
        }
        else if (bytes != null)
        {
            dataStream.write(bytes);
            // Pads to 4 bytes. For example, 3 bytes get 1 zero byte. bytes.length is at most 4
            // here, because the branch above catches longer arrays.
            dataStream.write(new byte[4 - bytes.length]);
        }
        else
        {
            // A null value is written as an empty, all-zero 4-byte field.
            dataStream.write(new byte[4]);
        }
    }

    /**
     * Creates new instance of the UndefinedTagValue with the same tag
     * identifier.
     * 
     * @return The TagValue.
     */
    @Override
    protected TiffDataType2 newInstance()
    {
        return new UndefinedTagValue(getTagCode());
    }

    /**
     * Adjusts newly created tagValue producing complete deep copy of it.
     * 
     * @param tagValue
     *            Newly created tagvalue.
     */
    @Override
    protected void copyTagTo(final TiffDataType2 tagValue)
    {
        ((UndefinedTagValue) tagValue).bytes = ArrayCopier.copy(bytes);
        // The byte array is copied before the base copy, so the clone owns its data.
        super.copyTagTo(tagValue);
    }
}
