/*
 * Serializes a header, a name block key and a signed int count, in that order. computeLength
 * returns the header length plus a fixed 24, kept within 32 unsigned bits, however large the name
 * block actually is. Visitors are dispatched to their BlockRecordB overload. Equality requires the
 * same runtime type and an equal header, name block and count.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class BlockRecordB extends RecordBase<BlockRecordB> {
    private ItemKey nameBlock;
    /**
     * Written with BitConverter2.getBytes and compared with IntFormatter.areEqual.
     */
    private int count;

    public BlockRecordB(getNamespace header, ItemKey nameBlock, int count) {
        super(header);
        this.setNameBlock(nameBlock);
        this.setCount(count);
    }

    public ItemKey getNameBlock() {
        return nameBlock;
    }

    private void setNameBlock(ItemKey value) {
        nameBlock = value;
    }

    public int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    @Override
    public long computeLength() {
        // Uses the same masking as BlockRecordA. A header length of 100 gives 124. A header length
        // of 0xFFFFFFF0 gives 0x100000008 before the mask and 0x8 after it.
        return (((((getRecordHeader().computeLength()) & 0xffffffffL) + 24) & 0xffffffffL)) & 0xffffffffL;
    }

    @Override
    public void accept(canvas visitor) {
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> l = new List<Byte>();
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getRecordHeader().toBytes())));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getNameBlock().toBytes())));
        // The count is the last field written; unlike BlockRecordA, no value block follows it.
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getBytes(this.getCount()))));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(BlockRecordB other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        // The two objects' types are compared through AnnotationTypes before any field is read.
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        // Header, name block and count are compared left to right and the comparison stops at the
        // first one that differs.
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getNameBlock().isEqualTo(other.getNameBlock()) && IntFormatter.areEqual(this.getCount(), other.getCount());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BlockRecordB) {
            return this.isEqualTo((BlockRecordB) other);
        }
        return super.equals(other);
    }
}
