package com.belvovio.parser.internal.imaging.tiff.frame;

import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.readers.AsciiReader;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.strings.AsciiString;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.arrays.ArrayFormatter;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.ArrayHelper2;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.StringUtils;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.HexParser;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.primitives.UInt32Formatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.StringAccumulator;
import com.belvovio.parser.internal.core.shared.ported.internal.imaging.internal.processing.DxfContext;
import com.belvovio.parser.internal.core.shared.ported.internal.errors.OperationException;
import com.belvovio.parser.internal.core.shared.ported.internal.exceptions.ColorConverterException;
import com.belvovio.parser.internal.core.shared.ported.internal.exceptions.ReadException;
import com.belvovio.parser.internal.core.shared.ported.internal.exceptions.SaveException;
import com.belvovio.parser.internal.core.shared.ported.internal.tifftypes.TiffTagIds;
import com.belvovio.parser.internal.core.shared.ported.internal.tifftypes.TiffTagTypes;
import com.belvovio.parser.internal.core.shared.ported.internal.tifftags.UnknownTag;
import com.belvovio.parser.internal.core.shared.ported.internal.tagfactory.TagFactory;
import com.belvovio.parser.internal.core.shared.ported.internal.enumutils.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.TiffDataWriter;

/// <summary>
/// Base class for TIFF data type.
/// </summary>
public abstract class TiffDataType2 implements Comparable<TiffDataType2> {

    private int tagId;

    /**
     * Initializes a new instance of the {@link TiffDataType2} class.
     */
    protected TiffDataType2(int tagId) {
        // Only the low 16 bits are kept because a TIFF tag ID is an unsigned 16-bit field; for
        // example 0x18769 becomes 0x8769.
        this.tagId = tagId & 0xFFFF;
    }

    public TiffDataType2() {
    }

    public int getId() {
        return this.tagId;
    }

    /**
     * Gets Id of this tiff data type.
     */
    public int getTagId() {
        return this.tagId;
    }

    /**
     * Gets the tag type.
     */
    public abstract int getTagType();

    /**
     * Gets count for of the tag.
     */
    public abstract long getCount();

    /**
     * Gets aligned size of data.
     */
    public long getAlignedDataSize() {
        return DxfContext.align(this.getDataSize());
    }

    /**
     * Gets size of data in tag.
     */
    public abstract long getDataSize();

    /**
     * An actual value of the TIFF data type.
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * True if tag is valid (and has some data inside), false otherwise.
     */
    public boolean isValid() {
        // The count is an unsigned 32-bit field, so only its low 32 bits are tested; a count whose
        // low 32 bits are zero makes the tag invalid even if higher bits are set.
        return (getCount() & 4294967295L) > 0;
    }

    /**
     * True if tag can be treated as private, false otherwise.
     */
    public boolean isPrivate() {
        // IDs above 32768 count as private, so 32768 itself is not private while 32769 is.
        return (this.tagId & 0x0000FFFF) > 32768;
    }

    /**
     * Reads a tag at the given position: tag ID and type, then count, then value or offset to value.
     *
     * @param dataStream Stream with TIFF data.
     * @param position   Position of the tag.
     * @return New instance of the TIFF data type.
     */
    public static TiffDataType2 readTag(BinaryReader dataStream, long position) {
        // The stream is checked first so a missing reader fails with a named argument instead of
        // failing partway through the read.
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        int code = 0;

        try {
            // The entry starts with two unsigned shorts, the tag ID and then the type code, which
            // is why the position then moves on by 4 bytes.
            int[] values = dataStream.readUnsignedShorts(position, 2);

            position += 4;
            int tagId = values[0];
            code = values[1];
            // The count takes the next 4 bytes of the entry, and the position after it points at
            // the value-or-offset field.
            long count = dataStream.readLong(position);
            position += 4;

            // A null from the factory means no typed class exists for this code and ID, so the raw
            // offset is kept in an UnknownTag instead of decoding the value.
            TiffDataType2 result = TagFactory.create(code, tagId);
            if (result == null) {
                // tag is not known or is custom (private) tag
                long dataOffset = dataStream.readLong(position);
                result = new UnknownTag(dataStream, code, tagId, count, dataOffset);
            } else {
                // The count is masked to 32 bits so it is passed to readData as an unsigned value.
                result.readData(dataStream, position, (count & 4294967295L));
                if (result instanceof AsciiString && (count & 4294967295L) > 4) {
                    // ASCII tags too long to sit inline are read again from the offset held in the
                    // value field, replacing whatever readData stored.
                    readOffsetValue((AsciiString) result, dataStream, position);
                }
            }

            return result;

        } catch (IndexOutOfBoundsException ex) {
            // Index errors from reading past the data become a ReadException; other runtime
            // exceptions pass through unchanged.
            throw new ReadException(ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable ex) {
            // Only checked failures reach this point, and the message names the type code in hex.
            throw new ColorConverterException(StringUtils.concat(new String[]{"InstantiationException for tag type : ",
                    HexParser.toString(code), ". ", ex.getMessage()}), ex);
        }
    }

    /**
     * Reads data associated with the tag.
     *
     * @param dataStream The data stream.
     * @param position   Source  position.
     * @param count      The count.
     */
    protected abstract void readData(BinaryReader dataStream, long position, long count);

    /**
     * Writes the value or the offset to the value.
     */
    protected abstract void writeTagValueOrOffset(TiffDataWriter dataStream, long offset);

    /**
     * Writes additional data (if required for this data type) and returns a new offset value to be used in the writer.
     */
    public abstract long writeAdditionalData(TiffDataWriter dataStream);

    /**
     * Creates a new instance of the <see cref="TiffDataType2" /> class.
     *
     * @return A new instance of the <see cref="TiffDataType2" /> class.
     */
    protected abstract TiffDataType2 createInstance();

    /**
     * Copies the tag data to the specified instance.
     *
     * @param tagDataTypeCopy The target instance.
     */
    protected void copyInstanceData(TiffDataType2 tagDataTypeCopy) {
        // Subclasses that override this must call it so the copy keeps the same tag ID.
        tagDataTypeCopy.tagId = this.tagId;
    }

    @Override
    public int compareTo(TiffDataType2 other) {
        if (other == null) {
            throw new OperationException("Expected TiffDataType type.");
        }

        // Subtracting is safe from overflow because both IDs lie in 0..65535 when set through the
        // constructor, giving ascending order by tag ID.
        return this.tagId - other.tagId;
    }

    @Override
    public int hashCode() {
        // Hashing and equality use only the tag ID, so two tags with the same ID and different
        // values count as equal.
        return this.tagId;
    }

    @Override
    public boolean equals(Object obj) {
        var another = obj instanceof TiffDataType2 ? (TiffDataType2) obj : null;

        if (another == null) {
            return false;
        }

        return this.tagId == another.tagId;
    }

    /**
     * Creates copy of this tag.
     *
     * @return Copy of this tag.
     */
    public TiffDataType2 deepClone() {
        // The clone is built in two steps: the subclass creates an empty instance, then
        // copyInstanceData fills it in.
        TiffDataType2 tagDataTypeNew = this.createInstance();
        this.copyInstanceData(tagDataTypeNew);
        return tagDataTypeNew;
    }

    /**
     * Writes tag to the specified writer.
     *
     * @param dataStream The stream on which tag should be written.
     * @param offset     The offset passed on for writing the value or the offset to the value.
     */
    public void writeTag(TiffDataWriter dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            // Fields are written in entry order: ID, type, count, then the value or its offset.
            dataStream.write(this.tagId);
            dataStream.write(this.getTagType());
            dataStream.write(this.getCount());
            this.writeTagValueOrOffset(dataStream, offset);
        } catch (RuntimeException ex) {
            // Runtime failures are wrapped with the tag type name; the original exception is not
            // attached as the cause.
            throw new SaveException(StringUtils.concat(new String[]{"Unable to Write values for ",
                    EnumBase.getName(TiffTagTypes.class, this.getTagType()), " Message : ", ex.getMessage()}));
        }
    }

    @Override
    public String toString() {
        String value = StringUtils.EMPTY;
        Object tag = this.getValue();
        if (tag != null) {
            if (tag instanceof ArrayHelper2) {
                StringAccumulator str = new StringAccumulator();
                str.append('{');
                ArrayHelper2 vals = (ArrayHelper2) tag;
                // An empty array gives just "{" because the closing brace is added only with the
                // last element.
                for (int k = 0, count = (int) vals.size(); k < count; k++) {
                    if (k < count - 1) {
                        str.appendFormat("{0}, ", new Object[]{vals.get(k)});
                    } else {
                        str.append(vals.get(k));
                        str.append('}');
                    }
                }
                value = str.toString();
            } else if (tag.getClass().isArray()) {
                value = ArrayFormatter.format(tag);
            } else if (this.getValue() != null) {
                value = tag.toString();
            }
        }

        return StringUtils.concat(new String[]{"Tag: ", TiffTagIds.toString(TiffTagIds.class, this.tagId),
                " Type: ", TiffTagTypes.toString(TiffTagTypes.class, this.getTagType()),
                " Count: ", UInt32Formatter.toString(this.getCount()),
                " Value: ", value});
    }

    private static void readOffsetValue(AsciiString value, BinaryReader dataStream, long position) {
        // The offset field is unsigned 32-bit, so it is masked before being used as a stream
        // position.
        long offset = dataStream.readLong(position) & 0xFFFFFFFFL;
        value.setData(AsciiReader.read(dataStream, offset));
    }

}
