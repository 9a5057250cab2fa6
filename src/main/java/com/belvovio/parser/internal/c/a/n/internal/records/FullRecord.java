/*
 * Holds a header followed by name, value and tail block keys plus a signed count and a size. It
 * serializes them as header, name, value, count, size, tail. computeLength does not measure the
 * parts; it adds a constant 66 to the header length, so the constant has no link to the actual key
 * sizes. accept forwards to the visitor's FullRecord overload. Equality checks null, identity and
 * runtime type, then compares each part in layout order.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.core.engine.format.internal.conversion.TypeCasts;
import com.belvovio.parser.internal.core.engine.format.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.core.engine.format.internal.unsigned.PropertyException;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.core.engine.format.system.collections.Generic.List;

public final class FullRecord extends RecordBase<FullRecord> {
    private ItemKey nameBlock;
    private ItemKey valueBlock;
    /**
     * Written as a signed int through BitConverter2.getBytes and compared with
     * IntFormatter.areEqual.
     */
    private int count;
    /**
     * Also an int, but written through getUnsignedBytes and compared with
     * PropertyException.areEqual, so its bytes come from a different conversion than count's.
     */
    private int size;
    /**
     * The last field in the byte layout.
     */
    private ItemKey tailBlock;

    public FullRecord(getNamespace header, ItemKey nameBlock, ItemKey valueBlock, int count, int size, ItemKey tailBlock) {
        super(header);
        this.setNameBlock(nameBlock);
        this.setValueBlock(valueBlock);
        this.setCount(count);
        this.setSize(size);
        this.setTailBlock(tailBlock);
    }

    public ItemKey getNameBlock() {
        return nameBlock;
    }

    private void setNameBlock(ItemKey value) {
        nameBlock = value;
    }

    public ItemKey getValueBlock() {
        return valueBlock;
    }

    private void setValueBlock(ItemKey value) {
        valueBlock = value;
    }

    public int getCount() {
        return count;
    }

    private void setCount(int value) {
        count = value;
    }

    public int getSize() {
        return size;
    }

    private void setSize(int value) {
        size = value;
    }

    public ItemKey getTailBlock() {
        return tailBlock;
    }

    private void setTailBlock(ItemKey value) {
        tailBlock = value;
    }

    @Override
    public long computeLength() {
        // The header length and the sum both pass through TypeCasts.cast with code 10. A header
        // length of 30 gives 30 + 66 = 96.
        return TypeCasts.cast(TypeCasts.cast(getRecordHeader().computeLength(), 10) + 66L, 10);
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
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getValueBlock().toBytes())));
        // Count and size are written between the value block and the tail block. Reordering these
        // lines changes the layout that readers of these bytes expect.
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getBytes(this.getCount()))));
        l.addRange(Buffers.toEnumerable(Buffers.box(BitConverter2.getUnsignedBytes(this.getSize()))));
        l.addRange(Buffers.toEnumerable(Buffers.box(this.getTailBlock().toBytes())));
        return Enumerable.toByteArray(l);
    }

    public boolean isEqualTo(FullRecord other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (!AnnotationTypes.getType(this).isSameAs(AnnotationTypes.getType(other))) {
            return false;
        }
        // The six comparisons follow the byte layout order and stop at the first unequal part.
        return this.getRecordHeader().isEqualTo(other.getRecordHeader()) && this.getNameBlock().isEqualTo(other.getNameBlock()) && this.getValueBlock().isEqualTo(other.getValueBlock()) && IntFormatter.areEqual(this.getCount(), other.getCount()) && PropertyException.areEqual(this.getSize(), other.getSize()) && this.getTailBlock().isEqualTo(other.getTailBlock());
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof FullRecord) {
            return this.isEqualTo((FullRecord) other);
        }
        return super.equals(other);
    }
}
