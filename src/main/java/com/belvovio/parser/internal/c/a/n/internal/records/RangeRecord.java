/*
 * Stores a header with a start and an end value and serializes them as header bytes, then start,
 * then end, each value through getUInt32Bytes. Start and end are assigned only in the constructor
 * via private setters, so nothing in this class changes them after creation. Equality requires
 * matching headers and equal start and end values.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

/**
 * Represents range data.
 */
public final class RangeRecord 
    extends RecordBase<RangeRecord>
{
    private long start;
    private long end;

    /**
     * Initializes a new instance of the {@link RangeRecord} class.
     *
     * @param header The header.
     * @param start The start.
     * @param end The end.
     */
    public RangeRecord(RecordHeader header, long start, long end)
    {
        super(header);

        // Start is set before end, and no check ties them together here, so any pair of values is
        // accepted, including a start larger than the end.
        setStart(start);
        setEnd(end);
    }

    /**
     * Gets the start.
     *
     * @return the start.
     */
    public long getStart()
    {
        return start;
    }

    /**
     * Sets the start.
     *
     * @param value The start.
     */
    private void setStart(long value)
    {
        start = value;
    }

    /**
     * Gets the end.
     *
     * @return the end.
     */
    public long getEnd()
    {
        return end;
    }

    /**
     * Sets the end.
     *
     * @param value The end.
     */
    private void setEnd(long value)
    {
        end = value;
    }

    @Override
    public long getSize()
    {
        // Adds a fixed 8 to the header size; a header reporting 8 gives 16.
        return ElementCaster.cast(ElementCaster.cast(getHeader().getSize(), 10) + 8L, 10);
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<Byte>();

        data.addRange(Buffers.asEnumerable(Buffers.wrap((getHeader().toBytes()))));
        // Start is written before end, so a reader must take the two values in the same order.
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getStart()))));
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getEnd()))));

        return Enumerable.toByteArray(data);
    }

    public boolean contentEquals(RangeRecord obj)
    {
        // Null and identity are settled first, and the type check runs before any of obj's fields
        // are read.
        if (AnnotationTypes.referenceEquals(obj, (Object) null))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;

        if (!AnnotationTypes.getType(this).isEquivalentTo(AnnotationTypes.getType(obj)))
            return false;

        return getHeader().contentEquals(obj.getHeader())
                && UInt32.areEqual(this.getStart(), obj.getStart())
                && UInt32.areEqual(this.getEnd(), obj.getEnd());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only RangeRecord arguments reach contentEquals; any other argument, null included, uses
        // the inherited equals.
        if (obj instanceof RangeRecord)
            return contentEquals((RangeRecord) obj);

        return super.equals(obj);
    }
}
