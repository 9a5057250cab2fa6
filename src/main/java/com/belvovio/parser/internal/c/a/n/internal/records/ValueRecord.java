/*
 * Represents a record that pairs a target ItemKey with a long value after its header. toBytes
 * writes the header, the target and the value, in that order. getRecordSize adds the constant 24
 * to the header size, and accept dispatches to visitValueRecord. Both fields are set only in the
 * constructor, through private setters.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.common.api.net.internal.identifiers.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.net.system.collections.Generic.List;

public final class ValueRecord extends RecordBase<ValueRecord>
{
    private ItemKey target;

    public ItemKey getTarget()
    {
        return target;
    }

    private void setTarget(ItemKey value)
    {
        target = value;
    }

    /**
     * The value is held as a long, written with BitConverter2.getUnsignedBytes and compared with
     * UInt32.areEqual.
     */
    private long value;

    public long getValue()
    {
        return value;
    }

    private void setValue(long value)
    {
        this.value = value;
    }


    public ValueRecord(getNamespace baseItem,
                       ItemKey target,
                       long value)
    {
        super(baseItem);

        setTarget(target);
        setValue(value);
    }

    @Override
    public long getRecordSize()
    {
        // This uses the same casting pattern as the other keyed records. If a header size of 10
        // passes through both casts unchanged, the result is 34.
        return
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
            com.belvovio.parser.internal.common.api.net.internal.conversion.ElementCaster.cast(
                getHeader().getRecordSize(), 10) + 24L, 10);
    }

    @Override
    public void accept(RecordVisitor visitor)
    {
        visitor.visitValueRecord(this);
    }

    @Override
    public byte[] toBytes()
    {
        List<Byte> data = new List<Byte>();

        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getHeader().toBytes())));
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(getTarget().toBytes())));
        // The value is serialized last, directly after the target key's bytes.
        data.addRange(com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.toEnumerable(
                com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers.wrap(
                    com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2.getUnsignedBytes(getValue()))));

        return Enumerable.toByteArray((IGenericList<Byte>)data);
    }

    /**
     * Null gives false and the same instance gives true. After the type check, the header, then
     * the target, then the value are compared, stopping at the first mismatch. The target on this
     * record must be non-null, because its isEqualTo is called.
     */
    public boolean isEqualTo(ValueRecord other)
    {
        if (AnnotationTypes.referenceEquals ((Object)other, null)) { return false; }
        if (AnnotationTypes.referenceEquals (this, (Object)other)) { return true; }
        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) { return false; }

        return
                getHeader().isEqualTo(other.getHeader()) &&
                getTarget().isEqualTo(other.getTarget()) &&
                UInt32.areEqual(getValue(), other.getValue());
    }

    @Override
    public boolean equals(Object other)
    {
        // Arguments that are not a ValueRecord go to the inherited equals.
        if (other instanceof ValueRecord) { return isEqualTo((ValueRecord)other); }
        else return super.equals(other);
    }
}
