/*
 * Base type for one TIFF directory entry: a numeric tag, a type code, a count and a value whose
 * storage and encoding subclasses supply. The static read parses tag, type and count from a
 * TiffReader, lets TagValueFactory choose the subclass and has it load its value. The write method
 * emits the same three header fields followed by the subclass data. Entries sort by tag code
 * through compareTo, and copy relies on each subclass's newInstance plus copyTagTo to build a
 * duplicate.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ValueHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.TiffDataType;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.TiffReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tagfactory.TagValueFactory;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UnknownTypeTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.TiffWriteException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tifferrors.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

/**
 * Class TiffDataType.
 * 
 */
public abstract class TiffDataType2 implements Comparable
{
    /**
     * Raw tag number; besides the constructor, read and copyTagTo overwrite it directly on other
     * instances.
     */
    private int tag;

    /**
     * ctor
     * 
     * @param tag
     */
    protected TiffDataType2(int tag)
    {
        this.tag = tag;
    }

    /**
     * Gets the count.
     * 
     * @return
     */
    abstract public long getCount();

    /**
     * Gets the tag.
     * 
     * @return The tag.
     */
    public int getTag()
    {
        return tag;
    }

    /**
     * Gets the tag code.
     * 
     * @return
     */
    public int getTagCode()
    {
        // The tag code used for sorting and naming is the tag after TypeUtils.toUnsigned(..., 8),
        // not the raw field.
        return TypeUtils.toUnsigned(this.tag, 8);
    }

    /**
     * Gets the type.
     * 
     * @return
     */
    public abstract int getType();

    /**
     * Gets the size of data.
     * 
     * @return
     */
    public long getSize()
    {
        // Size is derived from getDataLength through ValueHelper.toSize, so subclasses only supply
        // the data length.
        return ValueHelper.toSize(this.getDataLength());
    }

    /**
     * Gets the length of data
     * 
     * @return
     */
    public abstract long getDataLength();

    /**
     * Gets or sets the value.
     * 
     * @return
     */
    public abstract Object getValue();

    /**
     * Gets or sets the value.
     * 
     * @return
     */
    public abstract void setValue(Object value);

    public boolean hasValues()
    {
        // True only when the converted count is above zero; an entry with count 0 reports no
        // values.
        return TypeUtils.toUnsignedLong(getCount(), 10) > 0L;
    }

    /**
     * Gets a value indicating whether this instance is extended.
     * 
     * @return
     */
    boolean isExtended()
    {
        // Extended means the converted tag is strictly above 0x8000, so 0x8000 itself is not
        // extended.
        return TypeUtils.toUnsignedInt(tag, 8) > 0x8000;
    }

    /**
     * Reads the specified input stream.
     * 
     * @param dataStream
     * @return
     */
    public static TiffDataType2 read(TiffReader dataStream)
    {
        // A null reader is rejected before any bytes are consumed.
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        TiffReader reader = dataStream;

        // Header fields are read in this order: 16-bit tag, 16-bit type, 32-bit count.
        int tag = reader.readUInt16();
        int type = reader.readUInt16();
        long count = reader.readUInt32();

        TiffDataType2 tgValType = TagValueFactory.create(type, tag);

        // TagValueFactory returns null for a type it cannot map; then one more 32-bit value is
        // read as the data length, and the stream itself is handed to UnknownTypeTagValue.
        if (tgValType == null)
        {
            long unknownDataLength = reader.readUInt32();
            tgValType = new UnknownTypeTagValue(dataStream, type, tag, count, unknownDataLength);
        }
        // The tag is set here on both paths, so the entry carries the tag read from the header.
        tgValType.tag = tag;

        if (TypeUtils.isInstance(tgValType, UnknownTypeTagValue.class))
        {
            // Do not load actual data for unknown data type
        }
        else
        {
            // Known types load their value through writeValue, which receives the reader and the
            // count; unknown types skip this step.
            tgValType.writeValue(reader, count);
        }

        return tgValType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o)
    {
        // Comparing against anything that is not a TiffDataType2 throws TiffOptionsException
        // rather than ClassCastException.
        if (!TypeUtils.isInstance(o, TiffDataType2.class))
        { throw new TiffOptionsException("Expected TiffDataType type."); }

        TiffDataType2 other = (TiffDataType2) o;
        // Ascending order by converted tag codes; the difference of the two codes is the result,
        // so its sign gives the order.
        return TypeUtils.toUnsigned(this.tag, 8) - TypeUtils.toUnsigned(other.tag, 8);
    }

    /**
     * Copies this instance.
     * 
     * @return
     */
    public TiffDataType2 copy()
    {
        // newInstance must return an empty object of the same subclass for copyTagTo to fill;
        // because copyTagTo is protected and overridable, subclasses can copy their values there
        // in addition to the tag.
        TiffDataType2 newObj = newInstance();
        this.copyTagTo(newObj);
        return newObj;
    }

    /**
     * Writes this entry to the specified stream.
     * 
     * @param dataStream
     * @param headerOffset
     */
    public void write(TiffReader dataStream, long headerOffset)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        try
        {
            // The header goes out as tag, type and count before the subclass data, the same order
            // read consumes them in.
            dataStream.writeUInt16(this.tag);
            dataStream.writeUInt16(this.getType());
            dataStream.writeUInt32(this.getCount());

            this.writeData(dataStream, headerOffset);
        }
        catch (RuntimeException exc)
        {
            // Any runtime failure while writing becomes a TiffWriteException naming the data type;
            // only the original message is carried over, not the exception itself.
            throw new TiffWriteException(StringUtils.concat(new String[] { "Unable to Write values for ",
                    EnumBase.getName(TiffDataType.class, this.getType()), " Message : ", exc.getMessage() }));
        }
    }

    /**
     * Reads the byte array.
     * 
     * @param dataStream
     * @return
     */
    public abstract long readData(TiffReader dataStream);

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        String sVal = null;
        Object val = getValue();

        // Array values print as a braced, comma-separated list, e.g. items 1 and 2 give {1, 2};
        // the closing brace is appended together with the last item.
        if (TypeUtils.isInstance(val, ArrayHelper2.class))
        {
            StringAccumulator sb = new StringAccumulator();
            sb.append('{');

            ArrayHelper2 arrayVal = TypeUtils.cast(val, ArrayHelper2.class);
            for (int i = 0; i < arrayVal.getLength(); i++)
            {
                if (i < arrayVal.getLength() - 1)
                {
                    sb.appendFormat("{0}, ", new Object[] { arrayVal.getItem(i) });
                }
                else
                {
                    sb.append(arrayVal.getItem(i));
                    sb.append('}');
                }
            }

            sVal = sb.toString();
        }
        else
        {
            // Non-array values use their own toString, and a null value leaves sVal null.
            sVal = (getValue() != null) ? getValue().toString() : null;
        }

        return StringUtils.concat(new String[] { "Tag: ", EnumBase.getName(TiffTag.class, getTagCode()), " Type: ",
                EnumBase.getName(TiffDataType.class, getType()), " Count: ", NumberFormatter.format(getCount()),
                " Value: ", sVal });
    }

    /**
     * Writes the value.
     * 
     * @param dataStream
     * @param dataLength
     */
    protected abstract void writeValue(TiffReader dataStream, long dataLength);

    /**
     * Writes the values
     * 
     * @param dataStream
     * @param headerOffset
     */
    protected abstract void writeData(TiffReader dataStream, long headerOffset);

    /**
     * Copies to.
     * 
     * @param tgValType
     */
    protected void copyTagTo(TiffDataType2 tgValType)
    {
        // Only the tag is copied at this level.
        tgValType.tag = this.tag;
    }

    protected abstract TiffDataType2 newInstance();
}
