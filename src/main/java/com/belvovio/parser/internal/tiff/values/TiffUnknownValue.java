/*
 * Represents a TIFF entry whose type code has no dedicated value class. It keeps only the type
 * code, element count, a long labelled the undefined value, and the stream it came from. Count and
 * type can be queried, and toString reports them. newInstance rebuilds an equal instance from
 * those fields. Every operation that would read, write, size or expose the value throws
 * NotImplementedException, so callers must not route such an entry through value handling.
 */
package com.belvovio.parser.internal.tiff.values;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.embedded.imaging.core.internal.enums.TiffTag;
import com.belvovio.parser.internal.embedded.imaging.core.internal.enums.TiffValueType;
import com.belvovio.parser.internal.embedded.imaging.core.internal.io.TiffDataStream;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.embedded.imaging.core.internal.util.StringExtensions;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.NotImplementedException;

final public class TiffUnknownValue extends TiffDataType2 {
    /**
     * Stores every argument unchanged; nothing is read from the stream here.
     */
    public TiffUnknownValue(TiffDataStream dataStream, int typeCode, int tag, long count, long undefinedValue) {
        super(tag);
        this.dataStream = dataStream;
        this.count = count;
        this.typeCode = typeCode;
        this.undefinedValue = undefinedValue;
    }

    private final long count;

    @Override
    public long getCount() {
        return count;
    }

    private final int typeCode;

    /**
     * The stored code is passed through TypeHelper.convertToInt before being returned.
     */
    @Override
    public int getType() {
        return TypeHelper.convertToInt(Integer.valueOf(typeCode), 8);
    }

    /**
     * Throws because the data length is unknown for this entry.
     */
    @Override
    public long getDataLength() {
        throw new NotImplementedException();
    }

    private final long undefinedValue;

    /**
     * Getting or setting the value always throws NotImplementedException.
     */
    @Override
    public Object getValue() {
        throw new NotImplementedException();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    /**
     * Reading and writing the value also throw unconditionally, whatever stream or position is
     * given.
     */
    @Override
    public long readValueOffset(TiffDataStream dataStream) {
        throw new NotImplementedException();
    }

    @Override
    protected void readValue(TiffDataStream dataStream, long offsetPosition) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeValue(TiffDataStream dataStream, long offsetPosition) {
        throw new NotImplementedException();
    }

    /**
     * The new instance receives the same stream reference and the same code, tag, count and
     * undefined value.
     */
    @Override
    protected TiffDataType2 newInstance() {
        return new TiffUnknownValue(this.dataStream, this.typeCode, this.getTag(), this.count, this.undefinedValue);
    }

    private final TiffDataStream dataStream;

    /**
     * Produces text of the form "Tag: ... Type: ... Count: ... Undefined value: ...", where tag
     * and type are looked up as enum names.
     */
    @Override
    public String toString() {
        return StringExtensions.concat(new String[] {"Tag: ", com.belvovio.parser.internal.embedded.imaging.core.system.Enum.getName(TiffTag.class, getTag()), " Type: ", com.belvovio.parser.internal.embedded.imaging.core.system.Enum.getName(TiffValueType.class, getType()), " Count: ", NumberFormatter.format(getCount()), " Undefined value: ", NumberFormatter.format(undefinedValue)});
    }

}
