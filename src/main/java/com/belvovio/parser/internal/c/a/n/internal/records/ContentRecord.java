/*
 * Models a record made of nothing but its RecordHeader: size, bytes and equality all delegate to
 * that header, and accept passes this instance to the visitor.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

/**
 * Represents a record that consists of its header only.
 */
public final class ContentRecord 
    extends RecordBase<ContentRecord>
{
    /**
     * Initializes a new instance of the {@link ContentRecord} class.
     */
    public ContentRecord(RecordHeader header)
    {
        super(header);
    }
    
    @Override
    public long getSize()
    {
        return getHeader().getSize();
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        // Overload resolution picks the visit variant whose parameter is ContentRecord, so a
        // visitor handles this type apart from other header-only records.
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes()
    {
        return getHeader().toBytes();
    }

    public boolean contentEquals(ContentRecord obj)
    {
        // Null is rejected before obj.getHeader() is reached, so a null argument yields false
        // instead of a NullPointerException.
        if (AnnotationTypes.referenceEquals(obj, (Object) null))
            return false;
        if (AnnotationTypes.referenceEquals(this, obj))
            return true;

        if (!AnnotationTypes.getType(this).isEquivalentTo(AnnotationTypes.getType(obj)))
            return false;

        return getHeader().contentEquals(obj.getHeader());
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ContentRecord)
            return contentEquals((ContentRecord) obj);

        return super.equals(obj);
    }
}
