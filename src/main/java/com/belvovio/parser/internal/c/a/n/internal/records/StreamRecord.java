/*
 * Models a record that carries, after its header, two ItemKey references, an inline data array, an
 * offset and a size. All five values are fixed by the constructor through private setters that
 * nothing else calls. toBytes appends the header, primary key, secondary key, raw data, offset and
 * size, in that order, and accept dispatches to visitStreamRecord. getRecordSize adds the constant
 * 54 to the header size and does not depend on the length of the data array.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.common.api.net.internal.identifiers.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.common.api.net.internal.unsigned.PropertyException;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.List;

public final class StreamRecord extends RecordBase<StreamRecord>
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

    /**
     * The array is stored as passed in and returned as is by getData, so the record shares it with
     * whoever created it and whoever reads it.
     */
    private byte[] data;

    public byte[] getData()
    {
        return data;
    }

    private void setData(byte[] value)
    {
        data = value;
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

    public StreamRecord(getNamespace baseItem,
                        ItemKey primaryRef,
                        ItemKey secondaryRef,
                        byte[] data, int offset, int size)
    {
        super(baseItem);

        setPrimaryRef(primaryRef);
        setSecondaryRef(secondaryRef);
        setData(data);
        setOffset(offset);
        setSize(size);
    }

    @Override
    public long getRecordSize()
    {
        // The data length plays no part here, so a record with 0 data bytes and one with 100
        // report the same size. The casting follows IndexedRecord's pattern, with 54 where that
        // class uses 46.
        return
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
                getHeader().getRecordSize(), 10) + 54L, 10);
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visitStreamRecord(this);
    }

    @Override
    public byte[] toBytes()
    {
        // This local list shadows the data field, which is why the field is reached through
        // getData below.
        List<Byte> data = new List<Byte>();

        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getHeader().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getPrimaryRef().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getSecondaryRef().toBytes())));
        // The raw payload is inserted between the keys and the offset with no length prefix of its
        // own.
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getData())));
        // The offset goes through getBytes and the size through getUnsignedBytes, which matches
        // the trailing layout of IndexedRecord.
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getBytes(getOffset()))));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getUnsignedBytes(getSize()))));

        return Enumerable.toByteArray((IGenericList<Byte>)data);
    }

    /**
     * After the type check, the header and both keys are compared first. Then both data arrays are
     * wrapped with Buffers.wrap and compared through equals on the wrappers, and finally the
     * offset and the size are compared. Each step runs only if the previous one matched.
     */
    public boolean isEqualTo(StreamRecord other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }
        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) { return false; }

        return
            getHeader().isEqualTo(other.getHeader()) &&
            getPrimaryRef().isEqualTo(other.getPrimaryRef()) &&
            getSecondaryRef().isEqualTo(other.getSecondaryRef()) &&
            com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getData()).equals(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(other.getData())) &&
            com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter.areEqual(
                    getOffset(), other.getOffset()) &&
            PropertyException.areEqual(getSize(), other.getSize());
    }

    @Override
    public boolean equals(Object other)
    {
        // Arguments that are not a StreamRecord are passed to the inherited equals.
        if (other instanceof StreamRecord) { return isEqualTo((StreamRecord)other); }
        else return super.equals(other);
    }
}
