/*
 * Base type for one TIFF directory entry: a tag, a field type code, a value count and the values.
 * readFrom parses an entry in the order tag, type, count and lets a factory pick the concrete
 * subclass by type and tag. writeTo emits the same three header values before the subclass writes
 * its values relative to a base offset. Subclasses supply the type code, count, sizes, value
 * access, reading, writing and copying, and entries sort by tag number.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.enums.ResultFilterBase;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.enums.TiffFieldType;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.factory.TiffFieldFactory;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.fields.ByteTransform;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.GeometryUtils;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.output.FieldWriteException;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.streams.BinaryStream;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.util.TypeUtils;

public abstract class TiffDataType2 implements Comparable {
    /*
     * Number of values (of the specified Type) in this field.
     */
    public abstract long getCount();


    /**
     * Not final because readFrom and copyFieldsTo assign it after construction.
     */
    private int tag;

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    /*
     * Each field is uniquely identified by a 2-byte integer tag which defines the field’s interpretation.
     */
    public int getTag() {
        return tag;
    }
    public int getTagNumber() {
        return TypeUtils.toInt(this.tag, 8);
    }

    public abstract int getType();

    public long getByteSize() {
        return GeometryUtils.toByteSize(this.getRawSize());
    }

    public abstract long getRawSize();

    /**
     * The actual values of the field.
     * 
     */
    public abstract Object getValue();

    public abstract void setValue(Object value); 

    public boolean hasValues() {
        return TypeUtils.toLong(this.getCount(), 10) > 0L;
    }

    boolean isCustomTag()
    {
        // Tags above 32768 count as custom: 32769 qualifies, 32768 itself does not.
        return TypeUtils.toUInt16(Integer.valueOf(this.tag), 8) > 32768;
    }

    public static TiffDataType2 readFrom(BinaryStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        BinaryStream reader = dataStream;
        // These reads consume the first eight bytes of an entry: a 2-byte tag, a 2-byte type and a
        // 4-byte count.
        int tag = reader.readUInt16();
        int type = reader.readUInt16();
        long count = reader.readUInt32();
        TiffDataType2 field = TiffFieldFactory.create(type, tag);
        // When the factory has no subclass for this type and tag, the next 32-bit value is read as
        // an offset and kept with the stream in a ByteTransform instead of being parsed.
        if (field == null) {
            long valueOffset = reader.readUInt32();
            field = new ByteTransform(dataStream, type, tag, count, valueOffset);
        }

        // The tag read from the stream overrides whatever the factory set.
        field.tag = tag;
        // Known field types read count values themselves from the current position; a
        // ByteTransform is skipped here because it already took its offset.
        if (!TypeUtils.isInstanceOf(field, ByteTransform.class)) {
            field.readValues(dataStream, count);
        }

        return field;
    }

    @Override
    public int compareTo(Object obj) {
        if (!TypeUtils.isInstanceOf(obj, TiffDataType2.class)) {
            throw new CodedException("Expected TiffDataType type.");
        }

        TiffDataType2 otherField = (TiffDataType2)obj;
        // Ascending by tag; for tags in the 16-bit range that readFrom reads, the subtraction
        // cannot overflow an int.
        return TypeUtils.toInt(this.tag, 8) - TypeUtils.toInt(otherField.tag, 8);
    }

    /**
     * createCopy makes the new instance and copyFieldsTo fills it; an override of copyFieldsTo
     * that skips the base call leaves the copy's tag as createCopy set it.
     */
    public TiffDataType2 duplicate() {
        TiffDataType2 clone = this.createCopy();
        this.copyFieldsTo(clone);
        return clone;
    }

    public void writeTo(BinaryStream dataStream, long baseOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        try {
            // The header order matches readFrom, so a written entry can be read back. Any
            // RuntimeException from these writes or from writeValues becomes a FieldWriteException
            // carrying the field type name and the original message.
            dataStream.writeUInt16(this.tag);
            dataStream.writeUInt16(this.getType());
            dataStream.writeUInt32(this.getCount());
            this.writeValues(dataStream, baseOffset);
        } catch (RuntimeException ex) {
            throw new FieldWriteException(StringUtils.concat(new String[]{"Unable to Write values for ", EnumBase.getName(TiffFieldType.class, this.getType()), " Message : ", ex.getMessage()}));
        }
    }

    public abstract long readValue(BinaryStream reader);
    protected abstract void readValues(BinaryStream reader, long count);
    protected abstract void writeValues(BinaryStream writer, long baseOffset);

    protected abstract TiffDataType2 createCopy();

    @Override
    public String toString() {
        String value = null;
        Object v = this.getValue();
        // Array values are rendered in braces, such as {1, 2, 3}, with a comma and space after
        // each element but the last.
        if (TypeUtils.isInstanceOf(v, ArrayUtils.class)) {
            BitStringBuilder sb = new BitStringBuilder();
            sb.append('{');
            ArrayUtils array = TypeUtils.safeCast(v, ArrayUtils.class);
            for (int i = 0; i < array.getLength(); i++) {
                if (i < array.getLength() - 1) {
                    sb.appendFormat("{0}, ", new Object[]{array.getValue(i)});
                } else {
                    sb.append(array.getValue(i));
                    sb.append('}');
                }
            }

            value = sb.toString();
        } else if (this.getValue() != null){
            value = this.getValue().toString();
        }

        // The tag number is named through the ResultFilterBase enumeration and the type code
        // through TiffFieldType.
        return StringUtils.concat(new String[]{"Tag: ", EnumBase.getName(ResultFilterBase.class, this.getTagNumber()),
                " Type: ", EnumBase.getName(TiffFieldType.class, this.getType()), " Count: ", UInt32.format(this.getCount()), " Value: ", value});
    }
    protected void copyFieldsTo(TiffDataType2 copy) {
        copy.tag = this.tag;
    }

}
