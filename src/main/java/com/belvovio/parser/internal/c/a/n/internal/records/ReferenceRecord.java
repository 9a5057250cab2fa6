/*
 * Record that serializes the record header, the store record and an ItemKey, and also holds an
 * initPage reference that is kept out of the bytes. The reference drives the other operations:
 * apply hands it to the writer together with the store record, and accept searches it for
 * ListRecord entries and forwards the visitor to the last one. Equality compares the runtime type,
 * header, store record, key and reference.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.runtime.internal.casting.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.runtime.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.runtime.internal.output.RecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class ReferenceRecord extends RecordBase2<ReferenceRecord> {

    /**
     * Used in calculateSize as a byte count, so the record reports 0x14, that is 20, bytes beyond
     * the header and store record.
     */
    public static final byte TYPE_CODE = 0x14;
    /**
     * Final and set directly in the constructor, unlike data, and never written into toBytes.
     */
    private final initPage reference;
    private ItemKey data;

    public ReferenceRecord(getNamespace namespace, DataStoreRecord header, ItemKey data, initPage reference) {
        super(namespace, header);
        this.setData(data);
        this.reference = reference;
    }

    /**
     * Gets the reference.
     *
     * @return The reference.
     */
    public initPage getReference() {
        return reference;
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
        // Example: a header of 8 and a store record of 12 give 8 + 12 + 20 = 40.
        size = ElementCaster.castToLong(ElementCaster.castToLong(size, 10) + ElementCaster.castToLong(getStoreRecord().calculateSize(), 10), 10) + ElementCaster.castToLong((byte) TYPE_CODE, 6);
        return ElementCaster.castToLong(size, 10);
    }

    /**
     * Enumerable.ofType keeps only the ListRecord elements of the reference, and Enumerable.last
     * picks the final one, so earlier list records are not visited.
     */
    @Override
    public void accept(RecordVisitor visitor) {
        // visiting is delegated to the list record behind the reference
        ((ListRecord) Enumerable.last(Enumerable.ofType(ListRecord.class, this.getReference()))).accept(visitor);
    }

    @Override
    public void apply(RecordWriter writer) {
        // Unlike the sibling records, the writer receives the reference object and the store
        // record itself, rather than bytes and a copied reference.
        writer.write(getReference(), getStoreRecord());
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getStoreRecord().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getData().toBytes())));
        return Enumerable.toByteArray((IGenericList) data);
    }

    public boolean equalsRecord(ReferenceRecord other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) {
            return false;
        }

        return getRecordHeader().isEqualTo(other.getRecordHeader())
                && getStoreRecord().isEqualTo(other.getStoreRecord())
                && getData().isEqualTo(other.getData())
                && getReference().isEqualTo(other.getReference());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ReferenceRecord) {
            return equalsRecord((ReferenceRecord) obj);
        }

        return super.equals(obj);
    }
}
