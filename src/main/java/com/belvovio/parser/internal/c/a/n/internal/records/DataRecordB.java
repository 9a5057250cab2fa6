/*
 * Record holding the inherited record header plus one ItemKey, written out as header bytes
 * followed by key bytes. Size is the header size plus a constant 20. Equality compares the runtime
 * type, the header and the key, and equals forwards any DataRecordB argument to equalsRecord.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.engine.runtime.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class DataRecordB extends RecordBase<DataRecordB> {

    /**
     * Set once from the constructor through the private setter; no other shown code writes it.
     */
    private ItemKey data;

    public DataRecordB(getNamespace namespace, ItemKey data) {
        super(namespace);
        this.setData(data);
    }

    public ItemKey getData() {
        return data;
    }

    private void setData(ItemKey value) {
        data = value;
    }

    @Override
    public long calculateSize() {
        long size = getRecordHeader().calculateSize();
        // Example: a 10-byte header gives a reported size of 30, independent of the key.
        size = ElementCaster.castToLong(ElementCaster.castToLong(size, 10) + 20L, 10);
        return ElementCaster.castToLong(size, 10);
    }

    @Override
    public void accept(RecordVisitor visitor) {
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getData().toBytes())));
        return Enumerable.toByteArray((IGenericList) data);
    }

    /**
     * Returns false for null and true for the same instance before anything else, then requires
     * equal runtime types, equal headers and equal keys.
     */
    public boolean equalsRecord(DataRecordB other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) {
            return false;
        }

        return getRecordHeader().isEqualTo(other.getRecordHeader()) && getData().isEqualTo(other.getData());
    }

    @Override
    public boolean equals(Object obj) {
        // Non-DataRecordB arguments, including null, fall back to the inherited equals.
        if (obj instanceof DataRecordB) {
            return equalsRecord((DataRecordB) obj);
        }

        return super.equals(obj);
    }
}
