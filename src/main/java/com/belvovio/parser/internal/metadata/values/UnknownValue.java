/*
 * Represents an entry whose field type has no dedicated value class. It keeps the reader, type
 * code, tag, count and raw 32-bit field exactly as given, and decodes no data. Every value,
 * sizing, read and write override throws NotImplementedException2. Such an entry can therefore
 * only be inspected through its getters, described by toString, or duplicated by createCopy.
 */
package com.belvovio.parser.internal.metadata.values;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.barcode.core.UInt32;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.shaded.imaging.core.internal.system.StringHelper;

/// <summary>
/// The unknown value.
/// </summary>
public final class UnknownValue extends com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 {

    /**
     * The number of units as passed to the constructor; it is never recomputed from data.
     */
    private final long count;
    /**
     * The raw content of the entry field, kept as a number without being interpreted.
     */
    private final long undefinedValue;
    /**
     * The stream the entry came from; it is kept for callers and handed on to copies.
     */
    private final com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader;
    private final int type;

    /// <summary>
    /// Gets the number of unit values.
    /// </summary>

    @Override
    public long getCount() {
        return this.count;
    }

    public final long getUndefinedValue() {
        return this.undefinedValue;
    }

    public final com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader getReader() {
        return this.reader;
    }

    /**
     * Initializes a new instance of the {@link UnknownValue} class.
     *
     * @param reader         The TIFF image stream.
     * @param type           The type.
     * @param tag            The tag.
     * @param count          The count.
     * @param undefinedValue The undefined value.
     */
    public UnknownValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, int type, int tag, long count,
                        long undefinedValue) {
        // Unlike the other value classes, the tag reaches the base constructor without masking to
        // 16 bits.
        super(tag);
        this.reader = reader;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public int getType() {
        // Only the low 16 bits of the stored type are reported.
        return (int) (this.type & 0xffff);
    }

    @Override
    public long getRawValue() {
        throw new NotImplementedException2();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException2();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException2();
    }

    @Override
    public long computeSize(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream) {
        throw new NotImplementedException2();
    }

    @Override
    public String toString() {
        // Builds text such as "Tag: name Type: name Count: 3 Undefined value: 1024", with tag and
        // type names looked up from their enums by code and numbers formatted as unsigned 32-bit.
        return StringHelper.concat(new String[]{
                "Tag: ",
                EnumHelper.nameOf(com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff.TagId.class, this.getTag()),
                " Type: ",
                EnumHelper.nameOf(com.belvovio.parser.internal.shaded.imaging.core.internal.enums.TiffDataType.class, this.getType()),
                " Count: ",
                UInt32.format(this.getCount()),
                " Undefined value: ",
                UInt32.format(this.undefinedValue)
        });
    }

    @Override
    protected void readValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffReader reader, long initialOffset, long remainedBytes) {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeValue(com.belvovio.parser.internal.shaded.imaging.core.internal.io.TiffWriter dataStream, long dataOffset) {
        throw new NotImplementedException2();
    }

    @Override
    protected com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2 createCopy() {
        // The copy is built entirely through the constructor, with the tag masked to 16 bits here.
        // The reader reference is shared with the source, not duplicated.
        return new UnknownValue(this.reader, this.type, this.getTag() & 0xffff, this.count, this.undefinedValue);
    }
}
