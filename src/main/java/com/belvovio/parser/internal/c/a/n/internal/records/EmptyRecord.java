/*
 * A header-only record: its size and its serialized bytes are both taken directly from the header.
 * Equality requires the same AnnotationTypes.getType and an equal header.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

public final class EmptyRecord extends RecordBase<EmptyRecord>{

    public EmptyRecord(getNamespace baseItem)
    {
        super(baseItem);
    }

    @Override
    public long getRecordSize()
    {
        return getHeader().getRecordSize();
    }

    /**
     * This record has no body to visit, so a RecordVisitor that reaches it receives no callback
     * and no visit method is called.
     */
    @Override
    public void accept(RecordVisitor visitor)
    {
    }

    @Override
    public byte[] toBytes()
    {
        return getHeader().toBytes();
    }

    public boolean isEqualTo(EmptyRecord other)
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
        // Arguments that are not an EmptyRecord fall back to the inherited equals.
        if (other instanceof EmptyRecord) { return isEqualTo((EmptyRecord)other); }
        else return super.equals(other);
    }
}
