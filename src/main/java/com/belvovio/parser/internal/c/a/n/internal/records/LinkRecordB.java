/*
 * Pairs a record header with a block key and an offset, and writes them as header bytes, block
 * bytes and the offset through getUnsignedBytes. computeLength adds a constant 24 to the header
 * length instead of asking the block for its size. accept dispatches to the visitor's LinkRecordB
 * overload. Equality requires the same type and an equal header, block and offset.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.conversion.TypeCasts;
import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.UInt32;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class LinkRecordB extends RecordBase<LinkRecordB> {
    private ItemKey block;
    /**
     * Held as a long, written with getUnsignedBytes and compared with UInt32.areEqual.
     */
    private long offset;

    public LinkRecordB(getNamespace header, ItemKey block, long offset) {
        super(header);
        this.setBlock(block);
        this.setOffset(offset);
    }

    public ItemKey getBlock() {
        return block;
    }

    private void setBlock(ItemKey value) {
        block = value;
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
        // of 40 gives 40 + 24 = 64, whatever the block's own length is.
        return TypeCasts.cast(TypeCasts.cast(getRecordHeader().computeLength(), 10) + 24L, 10);
    }

    @Override
    public void accept(canvas visitor) {
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> l = new List<Byte>();
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getRecordHeader().toBytes())));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getBlock().toBytes())));
        // The offset is written last, after the block key.
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getUnsignedBytes(this.getOffset()))));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(LinkRecordB other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        // The comparison runs header, block, offset and stops at the first mismatch.
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getBlock().isEqualTo(other.getBlock()) && UInt32.areEqual(this.getOffset(), other.getOffset());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LinkRecordB) {
            return this.isEqualTo((LinkRecordB) other);
        }
        return super.equals(other);
    }
}
