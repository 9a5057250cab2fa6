/*
 * Models one TIFF directory entry: a tag id, a field type, a value count and the value itself,
 * with subclasses supplying how the value is read, written and copied. The static read method
 * parses the entry's fixed header from a DataReader, asks RecordFactory for a subclass matching
 * the type and tag, stores the tag and lets the subclass read its value. The write method emits
 * the same header fields and then delegates to writeValue. Entries compare by the low 16 bits of
 * their tag, and deepCopy combines a subclass copy with the base tag.
 */
package com.belvovio.parser.internal.tiff4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.datastream.DataReader;
import com.belvovio.parser.internal.c.a.s.internal.datastream.DataWriter;
import com.belvovio.parser.internal.c.a.s.internal.errors.TiffException;
import com.belvovio.parser.internal.c.a.s.internal.layout.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.recordfactory2.RecordFactory;
import com.belvovio.parser.internal.c.a.s.internal.streams2.ValueRecordBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffFieldType;
import com.belvovio.parser.internal.c.a.s.internal.tiffenums.TiffTag;
import com.belvovio.parser.internal.c.a.s.internal.tiffvalues.UnknownTagValue;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;

public abstract class TiffDataType2 implements Comparable {
    // Fields
    private int tag;

    public abstract long getCount();

    public final int getRawTag() {
        return this.tag;
    }

    public final int getTagId() {
        // Keeps only the low 16 bits of the stored tag; for example, a raw tag of 0x10100 gives
        // the id 0x0100.
        return this.tag & 0xFFFF;
    }

    public abstract int getType();

    public final long getAlignedLength() {
        return ValueRecordBase.align(getRawLength());
    }

    public abstract long getRawLength();

    public abstract Object getValue();

    public abstract void setValue(Object value);

    protected TiffDataType2(int tag) {
        this.tag = tag;
    }

    public final boolean hasValues() {
        // The count is treated as an unsigned 32-bit number: a count holding -1 masks to
        // 4294967295 and still reports values, while a count of zero gives false.
        return (getCount() & 0xFFFFFFFFL) > 0;
    }

    protected abstract void readValue(DataReader dataStream, long offset, long count);

    protected abstract void writeValue(DataWriter dataStream, long offsetBase);

    public static TiffDataType2 read(DataReader dataStream, long offsetBase) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // An entry starts with two unsigned 16-bit values, tag and then field type, so the cursor
        // moves 4 bytes before the 4-byte count is read.
        int[] values = dataStream.readUInt16Values(offsetBase, 2);

        offsetBase += 4;

        int tag = values[0];
        int type = values[1];

        // Read count
        long count = dataStream.readUInt32(offsetBase);
        // offsetBase now points 8 bytes past the entry start, at the value-or-offset field;
        // subclasses receive this position in readValue.
        offsetBase += 4;

        TiffDataType2 tagValue = null;

        try {
            // A null result means no subclass handles this type and tag combination.
            tagValue = RecordFactory.createRecord(type, tag);

            // If unknown type
            if (tagValue == null) {
                // Read offset, before building unknown type
                long offset = dataStream.readUInt32(offsetBase);
                // The unknown value reads its own data in its constructor, which is why it is kept
                // out of the readValue call below.
                tagValue = new UnknownTagValue(dataStream, type, tag, count, offset);
            }

            // Assigned after construction so that every returned entry, unknown ones included,
            // carries the tag read from the stream.
            tagValue.tag = tag;

            // If unknown type
            if (ObjectCasts.isInstanceOf((tagValue), UnknownTagValue.class)) {
                // Do nothing for unknown tags, since they were already read on
                // building.
            }
            else {
                // The count is passed as its unsigned 32-bit value.
                tagValue.readValue(dataStream, offsetBase, count & 0xFFFFFFFFL);
            }

            return tagValue;
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    @Override
    public final int compareTo(Object objTiffTag) {
        if (ObjectCasts.isInstanceOf((objTiffTag), TiffDataType2.class)) {
            TiffDataType2 TiffDataType2 = ObjectCasts.castTo((objTiffTag), TiffDataType2.class);

            // Both operands lie in 0..65535, so the difference cannot overflow; tags 256 and 257
            // give -1, which orders 256 first.
            return (this.tag & 0xFFFF) - (TiffDataType2.tag & 0xFFFF);
        }

        // Comparing with any object that is not a TiffDataType2 fails instead of returning an
        // order.
        throw new TiffException("Expected TiffDataType type.");
    }

    public TiffDataType2 deepCopy() {
        TiffDataType2 o = createCopy();
        // The tag field is private, so subclass copies cannot set it; it is copied here after
        // createCopy returns.
        copyTagTo(o);
        return o;
    }

    protected abstract TiffDataType2 createCopy();

    protected void copyTagTo(TiffDataType2 other) {
        other.tag = this.tag;
    }

    public final void write(DataWriter dataStream, long offsetBase) {
        if (null == dataStream) {
            throw new ArgumentNullException("dataStream");
        }
        try {
            dataStream.write(this.tag);
            // The type is masked to its low 16 bits, while the tag is written exactly as stored.
            dataStream.write(getType() & 0xffff);
            dataStream.write(getCount());

            this.writeValue(dataStream, offsetBase);
        } catch (RuntimeException ex) {
            // Any runtime failure while writing the header or the value is rethrown as a
            // LayoutRecordBase that names the field type and keeps only the original message.
            throw new LayoutRecordBase(StringHelper
                    .concat(new String[]{"Unable to Write values for ", EnumHelper.format(TiffFieldType.class, getType()), " Message : ", ex.getMessage()}));
        }
    }

    public abstract long writeData(DataWriter dataStream);

    @Override
    public String toString() {
        String value = null;

        Object rawValue = getValue();
        // Array values are printed as a brace list, so elements 1, 2 and 3 give {1, 2, 3}.
        if (ObjectCasts.isInstanceOf((rawValue), ArrayHelper2.class)) {
            TextBuilder2 sb = new TextBuilder2();
            sb.append('{');

            ArrayHelper2 ar = ObjectCasts.castTo((rawValue), ArrayHelper2.class);

            for (int i = 0; i < ar.getLength(); i++) {
                if (i < ar.getLength() - 1) // Not the last one
                {
                    // Every element except the last is followed by a comma and a space; the last
                    // one closes the brace.
                    sb.appendFormat("{0}, ", new Object[]{ar.getValue(i)});
                } else {
                    sb.append(ar.getValue(i));
                    sb.append('}');
                }
            }

            // Get value
            value = sb.toString();
        } else if (getValue() != null) {
            // Get value
            value = getValue().toString();
        }

        // The tag and the type are formatted through EnumHelper against TiffTag and TiffFieldType;
        // value stays null when getValue returns null.
        return StringHelper.concat(new String[]{"Tag: ", EnumHelper.format(TiffTag.class, getTagId()), " Type: ", EnumHelper.format(TiffFieldType.class, getType()),
                " Count: ", UInt32Helper.toString(getCount()), " Value: ", value});
    }
}
