/*
 * Record that pairs the inherited record header with one ItemKey and serializes them back to back,
 * header bytes first. Its size is reported as the header size plus a fixed 20 bytes. Equality is
 * decided field by field in equalsRecord, which equals uses for any DataRecordA argument.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.core.engine.runtime.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class DataRecordA extends RecordBase<DataRecordA> {

    /**
     * Assigned only through the private setter called from the constructor, so it does not change
     * after construction.
     */
    private ItemKey data;

    public DataRecordA(getNamespace namespace, ItemKey data) {
        super(namespace);
        this.setData(data);
    }

    /**
     * Gets the Item Key.
     *
     * @return The Item Key.
     */
    public ItemKey getData() {
        return data;
    }

    private void setData(ItemKey value) {
        data = value;
    }

    @Override
    public long calculateSize() {
        long size = getRecordHeader().calculateSize();
        // The size is the header size plus a constant 20; a header of 8 bytes yields 28.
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
     * Checks run cheapest first: a null argument gives false, the same instance gives true,
     * differing runtime types give false, and only then are header and key compared.
     */
    public boolean equalsRecord(DataRecordA other) {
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
        // Any other argument, null included, falls back to the inherited equals.
        if (obj instanceof DataRecordA) {
            return equalsRecord((DataRecordA) obj);
        }

        return super.equals(obj);
    }
}
