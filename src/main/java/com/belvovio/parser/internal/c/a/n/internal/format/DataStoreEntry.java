/*
 * Models a binary entry made of an offset, a descriptor and a list of items. The constructor wraps
 * the given items in a new List. getSize and toBytes both walk that list, adding each item's own
 * size or bytes after the fixed leading part. isEqual compares entries field by field.
 */
package com.belvovio.parser.internal.c.a.n.internal.format;

import com.belvovio.parser.internal.core.engine.document.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.Equatable;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.List;

public class DataStoreEntry implements Equatable<DataStoreEntry>, IBinaryEntry {

    /**
     * Counted ahead of the items in getSize, together with FIXED_SIZE; the two add up to 16 bytes.
     */
    private static final long COUNT_FIELD_SIZE = 4;
    private static final long FIXED_SIZE = 12;

    private long offset;

    private DataStoreDescriptor descriptor;

    private List<DataStoreItem> entries;

    /**
     * The items enumerable is turned into a new List, and that List is what getEntries returns and
     * what getSize, toBytes and isEqual use.
     */
    public DataStoreEntry(long offset, DataStoreDescriptor descriptor, IGenericEnumerable<DataStoreItem> entries) {

        setOffset(offset);
        setDescriptor(descriptor);
        setEntries(new List<DataStoreItem>(entries));
    }

    public long getOffset() {
        return offset;
    }

    private void setOffset(long offset) {
        this.offset = offset;
    }

    @Override
    public DataStoreDescriptor getDescriptor() {
        return descriptor;
    }

    private void setDescriptor(DataStoreDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public List<DataStoreItem> getEntries() {
        return entries;
    }

    private void setEntries(List<DataStoreItem> entries) {
        this.entries = entries;
    }

    /**
     * Null gives false and the same instance gives true. Otherwise offset and descriptor are
     * compared by value but the item lists by reference, so two entries whose lists hold the same
     * items in separate List instances are not equal.
     */
    public boolean isEqual(DataStoreEntry other) {
        if (AnnotationTypes.referenceEquals(other, null)) {
            return false;
        }
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        return ((ElementCaster.boxedToLong(getOffset(), 10) == ElementCaster.boxedToLong(other.getOffset(), 10) && AnnotationTypes.objectEquals(getDescriptor(), other.getDescriptor()))
                && getEntries() == other.getEntries());
    }

    @Override
    public long getSize() {

        // Starts at 4 + 12 = 16 and adds each item's size; for example two items of 8 bytes each
        // give 32.
        long size = ElementCaster.toLong(ElementCaster.toLong(COUNT_FIELD_SIZE, 10) + ElementCaster.toLong(FIXED_SIZE, 10), 10);

        for (DataStoreItem entry : getEntries()) {
            size = ElementCaster.toLong(ElementCaster.toLong(size, 10) + ElementCaster.toLong(entry.getSize(), 10), 10);
        }
        return size;
    }

    @Override
    public byte[] toBytes() {
        // The list is pre-sized from getSize(). The output is the offset as a 32-bit unsigned
        // value, then the descriptor's bytes, then each item's bytes in list order.
        List<Byte> result = new List<Byte>(ElementCaster.boxedToInt(getSize(), 10));
        result.addRange(Buffers.asEnumerable(Buffers.wrap(BitConverter2.getUInt32Bytes(getOffset()))));
        result.addRange(Buffers.asEnumerable(Buffers.wrap(getDescriptor().toBytes())));

        for (DataStoreItem entry : getEntries()) {
            result.addRange(Buffers.asEnumerable(Buffers.wrap(entry.toBytes())));
        }

        return Enumerable.toByteArray(result);
    }
}
