/*
 * Record made of the record header, the store record and a LinkTarget whose placement depends on
 * the store record. When hasInlineData is true, the target bytes follow the store record inside
 * this record and count toward its size. Otherwise they are left out here, and apply writes them
 * separately at the store record's reference.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.core.engine.runtime.internal.format.LinkTarget;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.runtime.internal.output.RecordWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.engine.runtime.system.collections.Generic.List;

public final class LinkRecord extends RecordBase2<LinkRecord> {

    private LinkTarget target;

    public LinkRecord(getNamespace namespace, DataStoreRecord header, LinkTarget target) {
        super(namespace, header);
        this.setTarget(target);
    }

    public LinkTarget getTarget() {
        return target;
    }

    private void setTarget(LinkTarget value) {
        target = value;
    }

    @Override
    public long calculateSize() {
        // Each term and the sum are masked to the low 32 bits, so the size wraps modulo 2^32
        // instead of growing past an unsigned 32-bit range; a header of 8 plus a store record of
        // 12 gives 20.
        long size = ((getRecordHeader().calculateSize() & 0xFFFFFFFFL) + (getStoreRecord().calculateSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        if (getStoreRecord().hasInlineData()) {
            // With an inline target of 6 bytes, the 20 becomes 26.
            size = ((size & 0xFFFFFFFFL) + (getTarget().calculateSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
        return size;
    }

    @Override
    public void accept(RecordVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void apply(RecordWriter writer) {
        // an inline target is already part of this record's bytes
        if (getStoreRecord().hasInlineData()) {
            return;
        }

        writer.write(this.getTarget().toBytes(), getStoreRecord().getReference().copy());
    }

    @Override
    public byte[] toBytes() {
        List<Byte> data = new List<Byte>();
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getRecordHeader().toBytes())));
        data.addRange(Buffers.toEnumerable(Buffers.toArray(getStoreRecord().toBytes())));
        // Keep this condition in step with calculateSize and apply, so the target is counted,
        // written and emitted exactly once.
        if (getStoreRecord().hasInlineData()) {
            data.addRange(Buffers.toEnumerable(Buffers.toArray(getTarget().toBytes())));
        }

        return Enumerable.toByteArray((IGenericList) data);
    }

    /**
     * Equality covers the runtime type, the record header and the target; the store record is not
     * compared.
     */
    public boolean equalsRecord(LinkRecord other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }

        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }

        if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other))) {
            return false;
        }

        return getRecordHeader().isEqualTo(other.getRecordHeader()) && getTarget().isEqualTo(other.getTarget());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LinkRecord) {
            return equalsRecord((LinkRecord) obj);
        }

        return super.equals(obj);
    }
}
