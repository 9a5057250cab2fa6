package com.belvovio.parser.internal.imaging.internal.tagvalue;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.LongFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.TiffType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffio.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Unknown data type tag value.
 */
public final class UnknownTypeTagValue extends TiffDataType2
{
    /**
     * These fields hold the raw entry as it was read for a type with no specific class. Only
     * count, type and undefinedValue are kept; no payload is decoded.
     */
    private final long count;
    private final int type;
    private final long undefinedValue;
    private final TiffReader dataStream;

    @Override
    public long getCount()
    {
        return this.count;
    }

    public long getUndefinedValue()
    {
        return undefinedValue;
    }

    public TiffReader getDataStream()
    {
        return dataStream;
    }

    /**
     * The stream reference is kept as passed and is shared with copies made by newInstance.
     */
    public UnknownTypeTagValue(TiffReader dataStream, int type, int tag, long count,
                               long undefinedValue)
    {
        super(tag);
        this.dataStream = dataStream;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    /**
     * @return Type.
     */
    @Override
    public int getType()
    {
        // The stored type code is passed through TypeUtils.toInt before it is returned.
        return TypeUtils.toInt(type, 8);
    }

    /**
     * @return Data length.
     */
    @Override
    public long getDataLength()
    {
        // Length, value access, reading and writing all throw for this class. Only count, type,
        // tag and undefinedValue can be queried.
        throw new NotImplementedException();
    }

    /**
     * @return The value.
     */
    @Override
    public Object getValue()
    {
        throw new NotImplementedException();
    }

    /**
     * @param value
     *            The value.
     */
    @Override
    public void setValue(final Object value)
    {
        throw new NotImplementedException();
    }

    /**
     * Writes the data.
     * 
     * @param dataStream
     *            The data stream.
     * @return Data position.
     */
    @Override
    public long readData(final TiffReader dataStream)
    {
        throw new NotImplementedException();
    }

    /**
     * @return The string representation of the object.
     */
    @Override
    public String toString()
    {
        // Tag and type names are looked up from the codes via EnumBase for display.
        return StringUtils.concat(new String[] { "Tag: ",
                EnumBase.getName(TiffTag.class, getTagCode()), " Type: ",
                EnumBase.getName(TiffType.class, getType()), " Count: ",
                LongFormatter.format(getCount()), " Undefined value: ",
                LongFormatter.format(undefinedValue) });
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
    protected void writeValue(final TiffReader dataStream, long dataPosition)
    {
        throw new NotImplementedException();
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
    protected void writeData(final TiffReader dataStream, long dataPosition)
    {
        throw new NotImplementedException();
    }

    /**
     * Creates new instance of the UnknownTypeTagValue with the same tag
     * identifier.
     * 
     * @return The TagValue.
     */
    @Override
    protected TiffDataType2 newInstance()
    {
        // The clone gets the same stream, type, count and undefinedValue. Nothing here is
        // deep-copied.
        return new UnknownTypeTagValue(dataStream, type, getTagCode(), count, undefinedValue);
    }
}
