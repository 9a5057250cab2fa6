/*
 * Describes a TIFF tag entry by its tag id, raw type, count and an extra long value, together with
 * the DataStream it came from, without decoding any data. Only the count, type code, stream, extra
 * value, toString and copying work. Reading, writing, storage sizing and value access all throw
 * NotSupportedException2, so this value cannot go through the normal read or write path.
 */
package com.belvovio.parser.internal.c.a.p.internal.chunks;

import com.belvovio.parser.internal.c.a.p.internal.constants.TiffDataType;
import com.belvovio.parser.internal.c.a.p.internal.constants.TiffTag;
import com.belvovio.parser.internal.c.a.p.internal.helpers.CastHelper;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;

public final class TiffUnknownValue extends TiffValue {
    /**
     * Holds the reference passed to the constructor; copies made by copyValue share this same
     * stream object.
     */
    private final DataStream stream;
    private final long count;
    private final int type;
    private final long undefinedValue;

    public TiffUnknownValue(DataStream dataStream, int type, int tagId, long count, long undefinedValue) {
        super(tagId);
        stream = dataStream;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return count;
    }

    public long getUndefinedValue() {
        return undefinedValue;
    }

    public DataStream getStream() {
        return stream;
    }

    @Override
    public int getTypeCode() {
        return CastHelper.getUnsignedValue(Integer.valueOf(type), 8);
    }

    @Override
    public long getData() {
        throw new NotSupportedException2();
    }

    @Override
    public Object getValue() {
        throw new NotSupportedException2();
    }

    @Override
    public void setValue(Object value) {
        throw new NotSupportedException2();
    }

    @Override
    public long getStorageSize(DataStream dataStream) {
        throw new NotSupportedException2();
    }

    @Override
    public String toString() {
        // Produces text such as "Tag: <tag name> Type: <type name> Count: 3 Undefined value: 0",
        // turning the tag id and type code into names through EnumBase.
        return StringHelper.concat(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, getTagId()), " Type: ",
                EnumBase.getName(TiffDataType.class, getTypeCode()), " Count: ", LongHelper.toStr(getCount()),
                " Undefined value: ", LongHelper.toStr(undefinedValue)});
    }

    @Override
    protected void readValue(DataStream dataStream, long valueOffset) {
        throw new NotSupportedException2();
    }

    @Override
    protected void writeValue(DataStream dataStream, long dataOffset) {
        throw new NotSupportedException2();
    }

    @Override
    protected TiffValue copyValue() {
        // The copy is rebuilt through the constructor with every field, so no copyTo override is
        // needed, and the stream reference is shared rather than duplicated.
        return new TiffUnknownValue(stream, type, getTagId(), count, undefinedValue);
    }
}
