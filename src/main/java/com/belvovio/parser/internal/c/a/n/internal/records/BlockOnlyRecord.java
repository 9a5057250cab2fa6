/*
 * Wraps a record header and a single block key as one serializable record. Its length is the
 * header's length plus the block's own length, and toBytes writes the header bytes and then the
 * block bytes in that same order. Equality is structural: two instances match only when their
 * runtime types agree and both the header and the block compare equal through isEqualTo.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.conversion.TypeCasts;
import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class BlockOnlyRecord extends RecordBase<BlockOnlyRecord> {
    /**
     * Written straight after the header; its own computeLength feeds this record's length, so the
     * record size changes with the block.
     */
    private ItemKey block;

    public BlockOnlyRecord(getNamespace header, ItemKey block) {
        super(header);
        this.setBlock(block);
    }

    public ItemKey getBlock() {
        return block;
    }

    private void setBlock(ItemKey value) {
        block = value;
    }

    @Override
    public long computeLength() {
        // Each operand and the total pass through TypeCasts.cast with code 10. Unlike the
        // fixed-size records beside it, the length is summed from the parts: a header length of 16
        // and a block length of 20 give 36.
        return TypeCasts.cast(TypeCasts.cast(getRecordHeader().computeLength(), 10) + TypeCasts.cast(getBlock().computeLength(), 10), 10);
    }

    @Override
    public void accept(canvas visitor) {
    }

    @Override
    public byte[] toBytes() {
        // Bytes are gathered in a boxed list and unboxed at the end; the append order below sets
        // the serialized layout.
        List<Byte> l = new List<Byte>();
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getRecordHeader().toBytes())));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getBlock().toBytes())));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(BlockOnlyRecord other) {
        // Checks run cheapest first: null gives false, the same reference gives true, and
        // differing types give false before any field is read.
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getBlock().isEqualTo(other.getBlock());
    }

    @Override
    public boolean equals(Object other) {
        // Another BlockOnlyRecord goes to the structural check; any other argument falls back to
        // the base class's equals.
        if (other instanceof BlockOnlyRecord) {
            return this.isEqualTo((BlockOnlyRecord) other);
        }
        return super.equals(other);
    }
}
