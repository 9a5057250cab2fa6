/*
 * A header-only record whose size and bytes are exactly those of its header. Unlike EmptyRecord,
 * it reports itself to visitors through visitSimpleRecord. Equality requires the same
 * AnnotationTypes.getType and an equal header.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

public final class SimpleRecord extends RecordBase<SimpleRecord>{

    public SimpleRecord(getNamespace baseItem)
    {
        super(baseItem);
    }

    @Override
    public long getRecordSize()
    {
        return getHeader().getRecordSize();
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visitSimpleRecord(this);
    }

    @Override
    public byte[] toBytes()
    {
        return getHeader().toBytes();
    }

    /**
     * Null gives false and the same instance gives true. An object whose AnnotationTypes.getType
     * differs is rejected before the headers are compared.
     */
    public boolean isEqualTo(SimpleRecord other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }
        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) { return false; }

        return
            getHeader().isEqualTo(other.getHeader());
    }

    @Override
    public boolean equals(Object other)
    {
        // Arguments that are not a SimpleRecord go to the inherited equals.
        if (other instanceof SimpleRecord) { return isEqualTo((SimpleRecord)other); }
        else return super.equals(other);
    }
}
