/*
 * Serializes a counted list as a 4-byte count, a property tag header, and then the values of the
 * first count items in order. getSize predicts the output length by adding 8 for the count and
 * header to the value sizes, and toBytes sizes its buffer from it. Equality covers the count, the
 * header and the whole item sequence, while the hash uses only the count and the header.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.export.html.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.internal.unsigned.Equatable;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

public class ListBlock implements Equatable<ListBlock>, BinaryEncodable {

    private final static long COUNT_SIZE = 4L;
    private final static long HEADER_SIZE = 4L;

    private long count;
    private PropertyTag header;
    private IGenericList<Property> items;

    public long getCount() {
        return this.count;
    }

    private void setCount(long value) {
        this.count = value;
    }

    public PropertyTag getHeader() {
        return this.header;
    }

    private void setHeader(PropertyTag value) {
        this.header = value;
    }

    public IGenericList<Property> getItems() {
        return this.items;
    }

    private void setItems(IGenericList<Property> value) {
        this.items = value;
    }

    @Override
    public long getSize() {
        long length = ElementCaster.toLong(ElementCaster.toLong(COUNT_SIZE, 10) + ElementCaster.toLong(HEADER_SIZE, 10), 10);
        // Iterates count times rather than over the list's own size, so items must hold at least
        // count entries. For example, count 2 with values of sizes 6 and 10 gives 4 + 4 + 6 + 10 =
        // 24.
        for (int index = 0; index < ElementCaster.toLong(getCount(), 10); index++) {
            length = ElementCaster.toLong(ElementCaster.toLong(length, 10) + ElementCaster.toLong(getItems().get_Item(index).getValue().getSize(), 10), 10);
        }
        return length;
    }

    @Override
    public byte[] toBytes() {
        List content = new List<Byte>(ElementCaster.toInt(Long.valueOf(getSize()), 10));
        // The count is written as a 32-bit unsigned value, followed by whatever bytes the header
        // tag produces.
        content.addRange(Buffers.toEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(getCount()))));
        content.addRange(Buffers.toEnumerable(Buffers.wrap(getHeader().toBytes())));
        // Only the first count items are written, each as its value's bytes with no per-item
        // separator.
        for (int index = 0; index < ElementCaster.toLong(getCount(), 10); index++) {
            content.addRange(Buffers.toEnumerable(Buffers.wrap(getItems().get_Item(index).getValue().toBytes())));
        }

        return Enumerable.toArray((IGenericList) content);
    }

    public ListBlock(long count, PropertyTag header, IGenericList<Property> items) {
        setCount(count);
        setHeader(header);
        setItems(items);
    }

    public boolean valueEquals(ListBlock other) {
        if (AnnotationTypes.referenceEquals(this, other))
        {
            return true;
        }

        if (AnnotationTypes.referenceEquals(null, other))
        {
            return false;
        }

        // The header is compared through AnnotationTypes.areEqual and the items element by
        // element, in order.
        return (ElementCaster.toLong(Long.valueOf(getCount()), 10) == ElementCaster.toLong(Long.valueOf(other.getCount()), 10)) && AnnotationTypes.areEqual(getHeader(), other.getHeader()) && Enumerable.sequenceEqual(getItems(), other.getItems());
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj))
        {
            return false;
        }

        if (!AnnotationTypes.getType(obj).isSameType(AnnotationTypes.getType(this)))
        {
            return false;
        }
        return valueEquals((ListBlock)obj);
    }

    @Override
    public int hashCode() {
        // Items are left out of the hash, so lists equal by value still hash alike; a null header
        // contributes 0.
        return (ElementCaster.toInt(getCount(), 10) * 397) ^ ((getHeader() != null) ? getHeader().hashCode() : 0);
    }

    /**
     * Delegates null handling and comparison to AnnotationTypes.areEqual.
     */
    public static boolean areEqual(ListBlock left, ListBlock right) {
        return AnnotationTypes.areEqual(left, right);
    }
    public static boolean areNotEqual(ListBlock left, ListBlock right) {
        return !AnnotationTypes.areEqual(left, right);
    }
}
