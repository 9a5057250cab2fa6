/*
 * Models a record that follows its header with two ItemKey references, an offset and a size. The
 * constructor sets all four values through private setters, and nothing else in the class calls
 * those setters, so the values stay fixed after construction. toBytes writes the header, the
 * primary key, the secondary key, the offset and the size, in that order. getRecordSize adds the
 * constant 46 to the header size, and accept dispatches to visitIndexedRecord.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.common.api.net.internal.identifiers.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.common.api.net.internal.unsigned.PropertyException;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.List;

public final class IndexedRecord extends RecordBase<IndexedRecord>
{
    private ItemKey primaryRef;

    public ItemKey getPrimaryRef()
    {
        return primaryRef;
    }

    private void setPrimaryRef(ItemKey value)
    {
        primaryRef = value;
    }

    private ItemKey secondaryRef;

    public ItemKey getSecondaryRef()
    {
        return secondaryRef;
    }

    private void setSecondaryRef(ItemKey value)
    {
        secondaryRef = value;
    }

    private int offset;

    public int getOffset()
    {
        return offset;
    }

    private void setOffset(int value)
    {
        offset = value;
    }

    private int size;

    public int getSize()
    {
        return size;
    }

    private void setSize(int value)
    {
        size = value;
    }

    public IndexedRecord(getNamespace baseItem,
                         ItemKey primaryRef,
                         ItemKey secondaryRef,
                         int offset, int size)
    {
        super(baseItem);

        setPrimaryRef(primaryRef);
        setSecondaryRef(secondaryRef);
        setOffset(offset);
        setSize(size);
    }

    @Override
    public long getRecordSize()
    {
        // The header size passes through ElementCaster.cast before and after 46 is added, and both
        // calls take the argument 10. If the inner cast returns a header size of 8, the outer cast
        // receives 54.
        return
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
                getHeader().getRecordSize(), 10) + 46L, 10);
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visitIndexedRecord(this);
    }

    @Override
    public byte[] toBytes()
    {
        // Each part is appended to a growable List<Byte>, and the list is flattened into one array
        // at the end.
        List<Byte> data = new List<Byte>();

        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getHeader().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getPrimaryRef().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getSecondaryRef().toBytes())));
        // The offset is converted by getBytes and the size by getUnsignedBytes, so the two int
        // fields go through different conversions. Reordering these appends changes the byte
        // layout the record produces.
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getBytes(getOffset()))));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getUnsignedBytes(getSize()))));

        return Enumerable.toByteArray((IGenericList<Byte>)data);
    }

    /**
     * Returns false for null and true for the same instance, and rejects an object whose runtime
     * type differs. Otherwise it compares the header, both keys, the offset and the size in that
     * order, stopping at the first mismatch. Both keys on this record must be non-null, because
     * their isEqualTo is called.
     */
    public boolean isEqualTo(IndexedRecord other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }
        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) { return false; }

        return
            getHeader().isEqualTo(other.getHeader()) &&
            getPrimaryRef().isEqualTo(other.getPrimaryRef()) &&
            getSecondaryRef().isEqualTo(other.getSecondaryRef()) &&
            com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter.areEqual(
                    getOffset(), other.getOffset()) &&
            PropertyException.areEqual(getSize(), other.getSize());
    }

    @Override
    public boolean equals(Object other)
    {
        // Any other argument type is passed to the inherited equals.
        if (other instanceof IndexedRecord) { return isEqualTo((IndexedRecord)other); }
        else return super.equals(other);
    }
}
