/*
 * Base of a TIFF directory entry, which holds a 16-bit tag, a field type, a count and a value.
 * readEntry reads the tag, type and count, then lets TiffValueFactory pick a subclass, which reads
 * its own value. writeEntry writes the same header and lets the subclass write the value. Entries
 * sort by tag through compareTo. copy() clones an entry through the subclass's newInstance
 * followed by copyTo.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionDataException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RowPadding;
import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.mapi.internal.tiffenums.TiffFieldType;
import com.belvovio.parser.internal.mapi.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.mapi.internal.tifffactory.TiffValueFactory;
import com.belvovio.parser.internal.mapi.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.tiff.values.TiffUnknownValue;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

public abstract class TiffDataType2 implements Comparable {
    /**
     * Not final: readEntry and copyTo overwrite it after an instance has been built.
     */
    private int tag;

    public abstract long getCount();

    public abstract long getDataLength();

    public abstract int getType();

    public abstract Object getValue();

    public abstract void setValue(Object obj);

    public abstract long readValueOffset(TiffDataStream dataStream);

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    public boolean hasValues() {
        return TypeHelper.castToLong(getCount(), 10) > 0L;
    }

    public int getRawTag() {
        return this.tag;
    }

    /**
     * getRawTag returns the stored int as it is, while getTag and compareTo pass it through
     * TypeHelper.castToInt with 8.
     */
    public int getTag() {
        return TypeHelper.castToInt(this.tag, 8);
    }

    public long getSizeInBytes() {
        // The size is the data length after RowPadding.alignToFourBytes.
        return RowPadding.alignToFourBytes(getDataLength());
    }

    /**
     * The stream must be positioned at the start of an entry. The tag, type and count are read in
     * that order, then the factory chooses a subclass from the type and tag.
     */
    public static TiffDataType2 readEntry(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        TiffDataStream reader = dataStream;
        int tag = reader.readUInt16();
        int type = reader.readUInt16();
        long dataCount = reader.readUInt32();
        TiffDataType2 dataType = TiffValueFactory.create(type, tag);
        // With no matching subclass, the 4-byte offset field is read here and kept, together with
        // the type, tag and count, in a TiffUnknownValue.
        if (dataType == null) {
            long dataOffset = reader.readUInt32();
            dataType = new TiffUnknownValue(dataStream, type, tag, dataCount, dataOffset);
        }
        // Set after creation so that the entry carries the tag read from the stream.
        dataType.tag = tag;
        // Only known types read their value, and they receive the count so they can size it;
        // TiffUnknownValue skips this step.
        if (!TypeHelper.isInstance(dataType, TiffUnknownValue.class)) {
            dataType.readValue(dataStream, dataCount);
        }
        return dataType;
    }

    @Override
    public int compareTo(Object obj) {
        // Orders entries by tag. Any argument that is not an entry throws InflateDataException
        // rather than ClassCastException.
        if (TypeHelper.isInstance(obj, TiffDataType2.class)) {
            return TypeHelper.castToInt(this.tag, 8) - TypeHelper.castToInt(((TiffDataType2) obj).tag, 8);
        }
        throw new InflateDataException("Expected TiffDataType type.");
    }

    protected void copyTo(TiffDataType2 target) {
        // Copies only the tag; subclasses that carry values must add to this for copy() to keep
        // them.
        target.tag = this.tag;
    }

    protected abstract TiffDataType2 newInstance();

    public TiffDataType2 copy() {
        // The subclass supplies the new instance, and copyTo then fills it in.
        TiffDataType2 res = newInstance();
        copyTo(res);
        return res;
    }

    public void writeEntry(TiffDataStream dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        try {
            // The header is written as tag, type and count, in the same order readEntry reads
            // them, before the subclass writes the value using offset.
            dataStream.writeUInt16(this.tag);
            dataStream.writeUInt16(getType());
            dataStream.writeUInt32(getCount());
            writeValue(dataStream, offset);
        } catch (RuntimeException e) {
            // Any RuntimeException from the writes is rethrown as CompressionDataException,
            // carrying the type's enum name and the original message.
            throw new CompressionDataException(StringHelper.concat(new String[]{"Unable to Write values for ",
                    Enum.getName(TiffFieldType.class, getType()), " Message : ", e.getMessage()}));
        }
    }

    protected abstract void writeValue(TiffDataStream dataStream, long offset);

    protected abstract void readValue(TiffDataStream dataStream, long count);

    @Override
    public String toString() {
        String value = null;
        Object val = getValue();
        // Array values are shown in braces, with each item except the last followed by a comma and
        // a space: the values 1, 2 and 3 print as {1, 2, 3}.
        if (TypeHelper.isInstance(val, Array.class)) {
            TextBuilder2 builder = new TextBuilder2();
            builder.append('{');
            Array items = TypeHelper.castTo(val, Array.class);
            for (int i = 0; i < items.getLength(); i++) {
                if (i < items.getLength() - 1) {
                    builder.appendFormat("{0}, ", new Object[]{items.getValue(i)});
                } else {
                    builder.append(items.getValue(i));
                    builder.append('}');
                }
            }
            value = builder.toString();
        } else if (getValue() != null) {
            value = getValue().toString();
        }
        // Tag and type are printed by name through the TiffTag and TiffFieldType enums.
        return StringHelper.concat(new String[]{"Tag: ", Enum.getName(TiffTag.class, getTag()), " Type: ",
                Enum.getName(TiffFieldType.class, getType()), " Count: ", NumberFormatter.format(getCount()), " Value: ", value});
    }
}
