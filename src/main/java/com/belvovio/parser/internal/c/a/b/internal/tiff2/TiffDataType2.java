/*
 * Abstract base for one TIFF directory entry: a 16-bit tag, a field type, a value count and a
 * value that subclasses store, read and write. read parses the entry header at an offset and lets
 * CodecRegistry pick the subclass from field type and tag. It then has that subclass read its own
 * value. Entries with no registered class become UnknownValue. write emits tag, type and count
 * before the subclass's writeValue, and duplicate pairs createCopy with copyTo.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff2;

import com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.TagId;
import com.belvovio.parser.internal.media.image.engine.internal.enums.TiffFieldType;
import com.belvovio.parser.internal.thirdparty.imaging.engine.internal.codecs.CodecRegistry;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.NullArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.metadata.values.UnknownValue;
import com.belvovio.parser.internal.media.image.engine.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.imaging.GeometryUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.media.image.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.media.image.engine.internal.binary.TiffWriter;
import com.belvovio.parser.internal.media.image.engine.internal.binary.TiffReader;

public abstract class TiffDataType2 implements Comparable {
    /**
     * Held as an int but used as an unsigned 16-bit value; getTag, compareTo and isCustomTag mask
     * it with 0xFFFF.
     */
    private int tag;

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    public abstract long getCount();

    public final int getRawTag() {
        return this.tag;
    }

    public final int getTag() {
        return this.tag & '\uffff';
    }

    public abstract int getType();

    public final long getUnsignedValue() {
        return GeometryUtils.toUnsigned(this.getRawValue());
    }

    public abstract long getRawValue();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    public final boolean hasCount() {
        // Only the low 32 bits of the count matter, read as unsigned, so a count of 0x100000000
        // counts as having no count.
        return (this.getCount() & 4294967295L) > 0L;
    }

    final boolean isCustomTag() {
        // The char constant here is 0x8000, so tag 32768 is not custom but 32769 is.
        return (this.tag & '\uffff') > '耀';
    }

    public static TiffDataType2 read(TiffReader dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        } else {
            // The header is two UInt16 values, tag then field type, followed by a UInt32 count.
            // pos therefore ends 8 bytes past offset, at the field holding the value or its
            // offset.
            int[] tagParts = dataStream.readUInt16Array(offset, 2L);
            long pos = offset + 4L;
            int tag = tagParts[0];
            int fieldType = tagParts[1];
            long dataCount = dataStream.readUInt32(pos);
            pos += 4L;

            TiffDataType2 result;
            try {
                result = CodecRegistry.create(fieldType, tag);
                long tagOffset;
                if (result == null) {
                    // Only for unregistered types is the value field read here as an offset.
                    // UnknownValue receives it in its constructor and skips readValue below.
                    tagOffset = dataStream.readUInt32(pos);
                    result = new UnknownValue(dataStream, fieldType, tag, dataCount, tagOffset);
                }

                ((TiffDataType2) result).tag = tag;
                if (!TypeUtils.isInstanceOf(result, UnknownValue.class)) {
                    // The count passed to readValue is masked to its unsigned 32-bit range.
                    // readValue starts at pos, the value field, not at the start of the entry.
                    tagOffset = dataCount & 4294967295L;
                    ((TiffDataType2) result).readValue(dataStream, pos, tagOffset);
                }
            } catch (RuntimeException e) {
                throw e;
            }

            return (TiffDataType2) result;
        }
    }

    public final int compareTo(Object obj) {
        if (!TypeUtils.isInstanceOf(obj, TiffDataType2.class)) {
            throw new ErrorCodeException("Expected TiffDataType type.");
        } else {
            TiffDataType2 second = (TiffDataType2) obj;
            // Both tags lie in 0..65535, so the difference cannot overflow, and entries sort by
            // ascending unsigned tag.
            return (this.tag & '\uffff') - (second.tag & '\uffff');
        }
    }

    public TiffDataType2 duplicate() {
        // createCopy supplies a new instance and copyTo then fills it; the base copyTo copies only
        // the tag, so subclass fields depend on subclass overrides.
        TiffDataType2 result = this.createCopy();
        this.copyTo(result);
        return result;
    }

    public final void write(TiffWriter dataStream, long fileBaseOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        } else {
            try {
                // Written in the same order read parses: tag, field type, count, then the value
                // part from the subclass.
                dataStream.write(this.tag);
                dataStream.write(this.getType() & '\uffff');
                dataStream.write(this.getCount());
                this.writeValue(dataStream, fileBaseOffset);
            } catch (RuntimeException e) {
                // Any runtime failure while writing surfaces as NullArgumentException, whose
                // message names the field type and carries the original message.
                throw new NullArgumentException(StringUtils.concat(new String[]{"Unable to Write values for ", EnumHelper.getName(TiffFieldType.class, this.getType()), " Message : ", e.getMessage()}));
            }
        }
    }

    public abstract long computeSize(TiffWriter dataStream);

    @Override
    public String toString() {
        String _value = null;
        Object _rawValue = this.getValue();
        // Array values print as {a, b, c}: each element but the last gets a trailing comma. The
        // closing brace is added with the last element, so an empty array prints only {.
        if (TypeUtils.isInstanceOf(_rawValue, ArrayUtils.class)) {
            BitStringBuilder _builder = new BitStringBuilder();
            _builder.append('{');
            ArrayUtils _arrayValue = TypeUtils.asType(_rawValue, ArrayUtils.class);

            for (int _i = 0; _i < _arrayValue.getLength(); ++_i) {
                if (_i < _arrayValue.getLength() - 1) {
                    _builder.appendFormat("{0}, ", new Object[]{_arrayValue.getValue(_i)});
                } else {
                    _builder.append(_arrayValue.getValue(_i));
                    _builder.append('}');
                }
            }

            _value = _builder.toString();
        } else if (this.getValue() != null) {
            _value = this.getValue().toString();
        }

        return StringUtils.concat(new String[]{"Tag: ", EnumHelper.getName(TagId.class, this.getTag()), " Type: ", EnumHelper.getName(TiffFieldType.class, this.getType()), " Count: ", UInt32.format(this.getCount()), " Value: ", _value});
    }

    protected abstract void readValue(TiffReader dataStream, long offset, long count);

    protected abstract void writeValue(TiffWriter dataStream, long fileBaseOffset);

    protected void copyTo(TiffDataType2 target) {
        target.tag = this.tag;
    }

    protected abstract TiffDataType2 createCopy();
}
