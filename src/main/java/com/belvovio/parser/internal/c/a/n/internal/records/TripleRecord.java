package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

/**
 * Represents three-valued record.
 */
public final class TripleRecord 
    extends RecordBase<TripleRecord>
{
    private long first;
    private long second;
    private long third;

    /**
     * Initializes a new instance of the {@link TripleRecord} class.
     *
     * @param header The header.
     * @param first The first value.
     * @param second The second value.
     * @param third The third value.
     */
	public TripleRecord(RecordHeader header, long first, long second, long third)
    {
        super(header);

        setFirst(first);
        setSecond(second);
        setThird(third);
    }

    /**
     * Gets the first.
     *
     * @return the first
     */
	public long getFirst()
    {
        return first;
    }

    /**
     * Sets the first.
     *
     * @param value The first
     */
    private void setFirst(long value)
    {
        first = value;
    }

    /**
     * Gets the second.
     *
     * @return the second
     */
	public long getSecond()
    {
        return second;
    }

    /**
     * Sets the second.
     *
     * @param value The second
     */
    private void setSecond(long value)
    {
        second = value;
    }

    /**
     * Gets the third.
     *
     * @return the third
     */
	public long getThird()
    {
        return third;
    }

    /**
     * Sets the third.
     *
     * @param value The third
     */
    private void setThird(long value)
    {
        third = value;
    }

    @Override
    public long getSize()
    {
        // Header plus three 32-bit values, 12 bytes; for example, a 4-byte header gives 16.
        return ElementCaster.cast(ElementCaster.cast(getHeader().getSize(), 10) + 12L, 10);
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
        // Each value is written as an unsigned 32-bit value in the order first, second, third,
        // which is the byte layout getSize assumes.
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getFirst()))));
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getSecond()))));
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getThird()))));

        return Enumerable.toByteArray(data);
    }

    public boolean contentEquals(TripleRecord obj)
    {
        if (AnnotationTypes.referenceEquals(obj, (Object) null))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;

        // A record of another runtime type is never equal, even when all fields match.
        if (!AnnotationTypes.getType(this).isEquivalentTo(AnnotationTypes.getType(obj)))
            return false;

        // All three values are compared as 32-bit unsigned values, so values that differ only
        // above bit 31 count as equal.
        return getHeader().contentEquals(obj.getHeader())
                && UInt32.areEqual(this.getFirst(), obj.getFirst())
                && UInt32.areEqual(this.getSecond(), obj.getSecond())
                && UInt32.areEqual(this.getThird(), obj.getThird());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof TripleRecord)
            return contentEquals((TripleRecord) obj);

        return super.equals(obj);
    }
}
