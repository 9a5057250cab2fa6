/*
 * Holds a header followed by a count and a byte sequence, and turns them into bytes in that order:
 * header bytes, then the count through getUInt32Bytes, then the data bytes. The fields are set
 * once by the constructor through private setters, and the data is stored and handed out only
 * through copy(). Equality requires matching headers, equal counts and equal data.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.export.html.internal.casting.ElementCaster;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

/**
 * Represents a record with a count and a data value.
 */
public final class ObjectRecord 
    extends RecordBase<ObjectRecord> 
{
    private long count;
    private ByteSequence data = new ByteSequence();
    
    /**
     * Initializes a new instance of the {@link ObjectRecord} class.
     *
     * @param header The header.
     * @param count The count.
     * @param data The data.
     */
    public ObjectRecord(RecordHeader header, long count, ByteSequence data)
    { 	
        super(header);
        this.setCount(count);
        // A null data argument throws NullPointerException here, and the empty sequence from the
        // field initializer is replaced only once this succeeds.
        this.setData(data.copy());
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public long getCount()
    {
        return count;
    }

    /**
     * Sets the count.
     *
     * @param value The count.
     */
    private void setCount(long value)
    {
        count = value;
    }

    /**
     * Gets the data.
     *
     * @return the data.
     */
    public ByteSequence getData()
    {
        // Callers get what copy() returns, not the field itself.
        return data.copy();
    }

    /**
     * Sets the data.
     *
     * @param value The data.
     */
    private void setData(ByteSequence value)
    {
        data = value.copy();
    }

    @Override
    public long getSize()
    {
        // Adds a fixed 20 to the header size; a header reporting 8 gives 28.
        return ElementCaster.cast(ElementCaster.cast(getHeader().getSize(), 10) + 20L, 10);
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

        // The order of these three appends is the byte layout, so reordering them changes every
        // serialized ObjectRecord.
        data.addRange(Buffers.asEnumerable(Buffers.wrap((getHeader().toBytes()))));
        data.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(this.getCount()))));
        data.addRange(Buffers.asEnumerable(Buffers.wrap((this.getData().toByteArray()))));

        return Enumerable.toByteArray(data);
    }

    public boolean contentEquals(ObjectRecord obj)
    {
        if (AnnotationTypes.referenceEquals(obj, (Object) null))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;

        if (!AnnotationTypes.getType(this).isEquivalentTo(AnnotationTypes.getType(obj)))
            return false;

        // The && chain stops at the first mismatch, so count and data are compared only once the
        // headers match.
        return getHeader().contentEquals(obj.getHeader())
                && UInt32.areEqual(this.getCount(), obj.getCount())
                && this.getData().equals(obj.getData().copy());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ObjectRecord)
            return contentEquals((ObjectRecord) obj);
        
        return super.equals(obj);
    }
}
