/*
 * Pairs a record header with a source object id and an offset. It writes the header, the id's
 * bytes and the offset as unsigned bytes. computeLength adds a constant 8 to the header length.
 * The id passes through copy() when it is stored and again each time it is returned, and the
 * equality check also copies the other side's id.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.conversion.TypeCasts;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.format.ObjectId;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class LinkRecordA extends RecordBase<LinkRecordA> {
    /**
     * Starts as a new ObjectId and is replaced in the constructor by a copy of the argument.
     */
    private ObjectId source = new ObjectId();
    /**
     * Held as a long, written with getUnsignedBytes and compared with UInt32.areEqual.
     */
    private long offset;

    public LinkRecordA(getNamespace header, ObjectId source, long offset) {
        super(header);
        // A null source fails here, because copy() is called on it before it is stored.
        this.setSource(source.copy());
        this.setOffset(offset);
    }

    public ObjectId getSource() {
        return source.copy();
    }

    private void setSource(ObjectId value) {
        source = value.copy();
    }

    public long getOffset() {
        return offset;
    }

    private void setOffset(long value) {
        offset = value;
    }

    @Override
    public long computeLength() {
        // The header length and the sum pass through TypeCasts.cast with code 10. A header length
        // of 12 gives 12 + 8 = 20.
        return TypeCasts.cast(TypeCasts.cast(getRecordHeader().computeLength(), 10) + 8L, 10);
    }

    @Override
    public void accept(canvas visitor) {
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> l = new List<Byte>();
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getRecordHeader().toBytes())));
        // getSource returns a copy, so serialization reads from that copy.
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getSource().toBytes())));
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getUnsignedBytes(this.getOffset()))));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(LinkRecordA other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        // The header, then the source id and then the offset must match. The other record's id
        // comes through getSource, which already copies it, and is then copied once more.
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getSource().isEqualTo(other.getSource().copy()) && UInt32.areEqual(this.getOffset(), other.getOffset());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LinkRecordA) {
            return this.isEqualTo((LinkRecordA) other);
        }
        return super.equals(other);
    }
}
