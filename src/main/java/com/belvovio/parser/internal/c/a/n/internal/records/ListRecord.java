/*
 * Represents a record made of a header, a reference inherited from RecordBase2 and an optional
 * children collection. Visiting and reference collection walk the children only when that
 * collection is non-null. toBytes writes only the header and the reference, so the children take
 * no part in the serialized bytes or in getRecordSize.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.common.api.net.internal.references.ReferenceSink;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.List;

public final class ListRecord extends RecordBase2<ListRecord>
{
    /**
     * This is set once in the constructor and may be null, in which case accept and
     * collectReferences do nothing.
     */
    private final initPage children;

    public initPage getChildren()
    {
        return children;
    }

    public ListRecord(getNamespace baseItem, DataStoreRecord baseRecord,
                      initPage children)
    {
        super(baseItem, baseRecord);

        this.children = children;
    }

    // sizes are added as unsigned 32-bit values
    @Override
    public long getRecordSize()
    {
        // Example: a header size of 0xFFFFFFFF plus a reference size of 1 gives 0x100000000, and
        // the final mask reduces that to 0.
        return
                (getHeader().getRecordSize() & 0xFFFFFFFFL) +
                (getReference().getRecordSize() & 0xFFFFFFFFL)
                & 0xFFFFFFFFL;
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        // visitListRecord is called before every child accepts the visitor and leaveListRecord
        // after, so each child's callbacks fall between that pair. When the children are null,
        // neither callback fires.
        if (children != null)
        {
            visitor.visitListRecord(this);

            for (displayStyle child : children)
            {
                child.accept (visitor);
            }

            visitor.leaveListRecord(this);
        }
    }

    @Override
    public void collectReferences (ReferenceSink sink)
    {
        if (children != null)
        {
            // The children are registered with the sink against this record's reference.
            sink.addChildren (children, getReference());
        }
    }

    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<Byte>();

        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getHeader().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getReference().toBytes())));

        return Enumerable.toByteArray((IGenericList<Byte>)data);
    }

    public boolean isEqualTo(ListRecord other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }
        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) { return false; }

        // If this record has no children, the other record must have none either. Otherwise the
        // comparison is delegated to children.isEqualTo.
        return
            getHeader().isEqualTo(other.getHeader()) &&
            getReference().isEqualTo(other.getReference()) &&
            (children == null ? other.getChildren() == null : children.isEqualTo(other.getChildren()));
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ListRecord) { return isEqualTo((ListRecord)other); }
        else return super.equals(other);
    }
}
