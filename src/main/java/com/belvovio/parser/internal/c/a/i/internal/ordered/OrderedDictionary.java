/*
 * Keeps key and value pairs in two structures at once. A positional list of AttributeEntry objects
 * fixes their order and serves index access, and an AttributeMap from key to value answers lookups
 * by key. Every mutator first calls checkNotReadOnly, then updates both structures so they hold
 * the same keys and values. Position-based operations find entries through the list. Key-based
 * ones test the map and, when they need a position, scan the list with indexOfKey. Keys, values
 * and entries can also be read through live views and an enumerator that walk the same list.
 */
package com.belvovio.parser.internal.c.a.i.internal.ordered;

import com.belvovio.parser.internal.common.dotnet.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ArrayHandler;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.AttributeEntry;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.AttributeMap;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.Handler;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ICollection;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.ObjectList;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getCssWriter;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.collections.getNamespace;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.lang.ArrayUtils;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.operators.TypeUtils;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.serialization.IDeserializationCallback;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.serialization.ISerializable;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.serialization.Marker;
import com.belvovio.parser.internal.common.dotnet.runtime.internal.serialization.closeDocument;
import com.belvovio.parser.internal.common.dotnet.runtime.system.collections.Generic.IGenericEqualityComparer;

public class OrderedDictionary implements ISerializable, IDeserializationCallback, ICollection, ArrayHandler,
        getNamespace, IOrderedDictionary {
    /**
     * Entries in insertion or explicit insert order; index-based reads and writes and all
     * enumeration go through this list.
     */
    private ObjectList entries;
    /**
     * Key to value lookup kept in step with entries; containsKey and getValueByKey read only this
     * map.
     */
    private AttributeMap keyIndex;
    /**
     * Set only by asReadOnly; when true, every mutator throws NotSupportedException through
     * checkNotReadOnly.
     */
    private boolean readOnly;

    public OrderedDictionary() {
        this.entries = new ObjectList();
        this.keyIndex = new AttributeMap();
    }

    public OrderedDictionary(int capacity) {
        // A negative capacity is clamped, so -5 becomes 0 before it sizes both the list and the
        // map.
        this.capacity = capacity < 0 ? 0 : (capacity);
        this.entries = new ObjectList(this.capacity);
        this.keyIndex = new AttributeMap(this.capacity);
    }

    /**
     * The same comparer goes to the map and to indexOfKey, so key matching in the list agrees with
     * lookups in the map.
     */
    public OrderedDictionary(IGenericEqualityComparer comparer) {
        this.entries = new ObjectList();
        this.keyIndex = new AttributeMap(comparer);
        this.comparer = comparer;
    }

    public OrderedDictionary(int capacity, IGenericEqualityComparer comparer) {
        this.capacity = capacity < 0 ? 0 : capacity;
        this.entries = new ObjectList(this.capacity);
        this.keyIndex = new AttributeMap(this.capacity, comparer);
        this.comparer = comparer;
    }

    /**
     * Serialization constructor; only keeps the serialization info.
     */
    protected OrderedDictionary(closeDocument info, Marker context) {
        this.serializationInfo = info;
    }


    /**
     * The single-argument add always throws; pairs must be added with add(key, value) or insert.
     */
    @Override
    public void add(java.lang.Object object) {
        throw new NotSupportedException();
    }

    @Override
    public void getObjectData(closeDocument closeDocument, Marker marker) {
        throw new NotSupportedException();
    }

    /**
     * Clamped constructor argument, used only to size the backing collections.
     */
    private int capacity;
    private closeDocument serializationInfo;
    /**
     * Null unless a comparer constructor was used; when null, indexOfKey falls back to the stored
     * key's own equals.
     */
    private IGenericEqualityComparer comparer;

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public boolean isFixedSize() {
        return entries.isFixedSize();
    }

    @Override
    public java.lang.Object getSyncRoot() {
        return entries.getSyncRoot();
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        entries.copyTo(array, index);
    }

    /**
     * Reports false regardless of the shared sync root returned by getSyncRoot.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public java.lang.Object getValueByKey(java.lang.Object key) {
        return keyIndex.get(key);
    }

    /**
     * An existing key keeps its position: its slot, found by indexOfKey, is overwritten with a new
     * entry, while a new key is appended at the end; the map is updated in both cases.
     */
    @Override
    public void setValueByKey(java.lang.Object key, Object value) {
        checkNotReadOnly();
        if (keyIndex.contains(key)) {
            int i = indexOfKey(key);
            entries.set(i, new AttributeEntry(key, value));
        } else
            entries.add(new AttributeEntry(key, value));
        keyIndex.put(key, value);
    }

    @Override
    public java.lang.Object getValueAt(int index) {
        return TypeUtils.cast(entries.get(index), AttributeEntry.class).getValue();
    }

    /**
     * Copies the entry at index, swaps its value, writes it back to the same slot, then stores the
     * value under the entry's key; for entries [a=1, b=2], setValueAt(1, 9) gives [a=1, b=9] with
     * b mapped to 9.
     */
    @Override
    public void setValueAt(int index, Object value) {
        checkNotReadOnly();
        AttributeEntry e = TypeUtils.cast(entries.get(index), AttributeEntry.class).copy();
        java.lang.Object k = e.getKey();
        e.setValue(value);
        entries.set(index, e);
        keyIndex.put(k, value);
    }


    /**
     * Returns a live view over the shared entry list, so later changes to this dictionary show
     * through it.
     */
    @Override
    public ICollection getKeys() {
        return new KeyValueView(entries, true);
    }

    @Override
    public ICollection getValues() {
        return new KeyValueView(entries, false);
    }

    /**
     * The map is updated first, so if that call throws the list is left unchanged; on success the
     * pair is appended at the end.
     */
    @Override
    public void add(java.lang.Object key, Object value) {
        checkNotReadOnly();
        this.keyIndex.add(key, value);
        this.entries.add(new AttributeEntry(key, value));

    }

    /**
     * Both structures are emptied together so they stay in step.
     */
    @Override
    public void clear() {
        checkNotReadOnly();
        keyIndex.clear();
        entries.clear();
    }

    @Override
    public boolean containsKey(java.lang.Object key) {
        return keyIndex.contains(key);
    }

    /**
     * Enumeration follows list order, not the map's order.
     */
    @Override
    public Handler iterator() {
        return new EntryEnumerator(entries.iterator());
    }

    /**
     * Only a key present in the map is removed, so an absent key does nothing; its list position
     * is then found by scanning.
     */
    @Override
    public void remove5(java.lang.Object o) {
        checkNotReadOnly();
        if (keyIndex.contains(o)) {
            keyIndex.remove(o);
            int i = indexOfKey(o);
            entries.removeAt(i);
        }
    }

    /**
     * Linear scan that returns the first matching position, or -1 when no entry matches; its cost
     * grows with the number of entries.
     */
    private int indexOfKey(java.lang.Object key) {
        for (int i = 0; i < entries.size(); i++) {
            AttributeEntry e = TypeUtils.cast(entries.get(i), AttributeEntry.class).copy();
            if (comparer != null ? (comparer.equals(e.getKey(), key)) : (e.getKey().equals(key)))
                return i;
        }
        return -1;
    }

    /**
     * Guard called at the start of every mutating method.
     */
    private void checkNotReadOnly() {
        if (readOnly)
            throw new NotSupportedException("Collection is read only");
    }

    /**
     * The result shares this dictionary's list, map and comparer rather than copying them. Changes
     * made through this instance stay visible through the read-only one, which rejects changes of
     * its own.
     */
    public OrderedDictionary asReadOnly() {
        OrderedDictionary result = new OrderedDictionary();
        result.entries = entries;
        result.keyIndex = keyIndex;
        result.comparer = comparer;
        result.readOnly = true;
        return result;
    }

    /**
     * As with add, the map is updated before the list; the entry is then placed at index, shifting
     * later entries one place right.
     */
    @Override
    public void insert(int index, java.lang.Object key, Object value) {
        checkNotReadOnly();
        keyIndex.add(key, value);
        entries.insert(index, new AttributeEntry(key, value));

    }

    /**
     * The entry is read before removal because its key is needed afterwards to drop the map entry.
     */
    @Override
    public void removeAt(int index) {
        checkNotReadOnly();
        AttributeEntry e = TypeUtils.cast(entries.get(index), AttributeEntry.class).copy();
        entries.removeAt(index);
        keyIndex.remove(e.getKey());
    }

    /**
     * Walks the entry list and remembers the last element returned by next, which getEntry, getKey
     * and getValue then read.
     */
    private static class EntryEnumerator implements Handler, getCssWriter {
        private getCssWriter inner;
        private Object current;

        public EntryEnumerator(getCssWriter inner) {
            this.inner = inner;
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public void reset() {
            inner.reset();
        }

        @Override
        public Object next() {
            current = inner.next();
            return current;
        }

        @Override
        public AttributeEntry getEntry() {
            // Returns the entry last returned by next, so getKey and getValue read the same entry.
            return TypeUtils.cast(current, AttributeEntry.class);
        }

        @Override
        public java.lang.Object getKey() {
            return getEntry().getKey();
        }

        @Override
        public java.lang.Object getValue() {
            return getEntry().getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Read-only projection of the entry list that yields either keys or values, chosen by
     * keysView.
     */
    private static class KeyValueView implements ICollection {
        private ObjectList entries;
        private boolean keysView;

        public KeyValueView(ObjectList entries, boolean keysView) {
            this.entries = entries;
            this.keysView = keysView;
        }

        @Override
        public int size() {
            return entries.size();
        }

        @Override
        public boolean isFixedSize() {
            return false;
        }

        @Override
        public java.lang.Object getSyncRoot() {
            return entries.getSyncRoot();
        }

        /**
         * Writes entry i to slot offset + i, so three entries with offset 2 fill slots 2, 3 and 4
         * with keys or values.
         */
        @Override
        public void copyTo(ArrayUtils array, int offset) {
            for (int i = 0; i < entries.size(); i++) {
                AttributeEntry e = TypeUtils.cast(entries.get(i), AttributeEntry.class).copy();
                if (keysView)
                    array.setValue(e.getKey(), offset + i);
                else
                    array.setValue(e.getValue(), offset + i);
            }
        }

        @Override
        public getCssWriter iterator() {
            return new KeyValueViewIterator(entries.iterator(), keysView);
        }

        /**
         * Wraps the list iterator and maps each entry to its key or value as next is called.
         */
        private static class KeyValueViewIterator implements getCssWriter {
            private boolean keys;
            private getCssWriter inner;

            public KeyValueViewIterator(getCssWriter inner, boolean keys) {
                this.inner = inner;
                this.keys = keys;
            }

            @Override
            public java.lang.Object next() {
                AttributeEntry e = TypeUtils.cast(inner.next(), AttributeEntry.class).copy();
                return keys ? e.getKey() : e.getValue();
            }

            @Override
            public boolean hasNext() {
                return inner.hasNext();
            }

            @Override
            public void reset() {
                inner.reset();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }
}
