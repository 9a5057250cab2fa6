/*
 * Represents a record built from a header, a name block key, a signed int count and a value block
 * key. toBytes writes these four parts in that order. computeLength does not ask the blocks for
 * their sizes; it adds a fixed 0x2C to the header length and keeps the result within 32 unsigned
 * bits. accept hands the record to the visitor's visit method, and equality compares all four
 * parts after the null, identity and type checks.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class BlockRecordA extends RecordBase<BlockRecordA> {
    private ItemKey nameBlock;
    /**
     * Serialized with BitConverter2.getBytes and compared with IntFormatter.areEqual.
     */
    private int count;
    private ItemKey valueBlock;

    public BlockRecordA(getNamespace header, ItemKey nameBlock, int count, ItemKey valueBlock) {
        super(header);
        this.setNameBlock(nameBlock);
        this.setCount(count);
        this.setValueBlock(valueBlock);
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

    public ItemKey getValueBlock() {
        return valueBlock;
    }

    private void setValueBlock(ItemKey value) {
        valueBlock = value;
    }

    @Override
    public long computeLength() {
        // The header length is masked to its low 32 bits, 0x2C (44) is added, and the sum is
        // masked again, so the result stays in 0..0xFFFFFFFF. For example, 0xFFFFFFF0 + 0x2C =
        // 0x10000001C, which wraps to 0x1C. The outer mask repeats the inner one and does not
        // change the value.
        return (((((getRecordHeader().computeLength()) & 0xffffffffL) + 0x2C) & 0xffffffffL)) & 0xffffffffL;
    }

    @Override
    public void accept(canvas visitor) {
        // The compiler picks the visitor's overload from this class's static type.
        visitor.visit(this);
    }

    @Override
    public byte[] toBytes() {
        List<Byte> l = new List<Byte>();
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getRecordHeader().toBytes())));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getNameBlock().toBytes())));
        // The count sits between the two block keys in the byte layout.
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getBytes(this.getCount()))));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getValueBlock().toBytes())));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(BlockRecordA other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        // All four parts must match, and && stops at the first mismatch, so the later getters are
        // not reached.
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getNameBlock().isEqualTo(other.getNameBlock()) && IntFormatter.areEqual(this.getCount(), other.getCount()) && this.getValueBlock().isEqualTo(other.getValueBlock());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof BlockRecordA) {
            return this.isEqualTo((BlockRecordA) other);
        }
        return super.equals(other);
    }
}
