package com.belvovio.parser.internal.imaging.internal.tagvalue;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

/**
 * Byte values.
 **/
public final class ByteTagValue extends ArrayTagValue
{
    /**
     * Array of TIFF BYTE values, one byte per element. Up to 4 of them fit inline.
     */
    private byte[] bytes;

    /**
     * Gets values.
     *
     * @return Values.
     */
    public byte[] getBytes()
    {
        return bytes;
    }

    public void setBytes(final byte[] value)
    {
        bytes = value;
    }

    public ByteTagValue(final int tag)
    {
        super(tag);
    }

    /**
     * A null array makes getCount in the base class return 0.
     */
    @Override
    public ArrayHelper2 getDataItem()
    {
        return ArrayHelper2.wrap(bytes);
    }

    @Override
    public long getElementSize()
    {
        return 1;
    }

    /**
     * @return Type.
     */
    @Override
    public int getType()
    {
        // TIFF BYTE type.
        return 1;
    }

    @Override
    public Object getValue()
    {
        return bytes;
    }

    @Override
    public void setValue(Object value)
    {
        // Accepts only byte[] or null; null clears the values.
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

        // Data length is 4 bytes or more than 4 bytes.
        long dataLength = 0;

        // For example, 5 bytes are written here and the method returns 5. Four or fewer are
        // emitted inline by writeElements and return 0.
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
        // A count of 4 or less allocates exactly that many bytes and fills them from the stream.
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
     * Creates new instance of the ByteTagValue with the same tag identifier.
     * 
     * @return The TagValue.
     */
    @Override
    protected TiffDataType2 newInstance()
    {
        return new ByteTagValue(getTagCode());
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
        ((ByteTagValue) tagValue).bytes = ArrayCopier.copy(bytes);
        // The array is copied before the base copy, so the clone owns its bytes.
        super.copyTagTo(tagValue);
    }

    /**
     * Writes array elements.
     * 
     * @param dataStream
     *            The data stream.
     */
    @Override
    protected void writeElements(final TiffReader dataStream)
    {
        // Only reached when there are 4 bytes or fewer. The field is zero-padded to 4 bytes, for
        // example 2 bytes plus 2 zeros.
        dataStream.write(bytes);
        dataStream.write(new byte[4 - bytes.length]);
    }
}
