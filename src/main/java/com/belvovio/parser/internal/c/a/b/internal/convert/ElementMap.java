/*
 * Stores schema objects by qualified name in two structures kept side by side: a map for lookup by
 * key and a list of key/value pairs that keeps insertion order. Every mutator changes both, and
 * each positional update finds its slot with a linear scan of the list by key. keys, values and
 * enumerator hand out views that wrap the same list and fix their size at the map's count when
 * they are created. The nested enumerators follow a hasNext-then-next protocol in which hasNext
 * both tests and advances. DictionaryPart selects whether a view yields keys, values or pairs.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.compat.runtime.base.internal.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.collections.Collection2;
import com.belvovio.parser.internal.compat.runtime.base.internal.nongeneric.DictEnumerator;
import com.belvovio.parser.internal.collections.DictionaryEntry2;
import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.Messages;
import com.belvovio.parser.internal.compat.runtime.base.internal.xml.QualifiedName;

import java.util.Iterator;

public class ElementMap {
    // Map name to Object
    private ObjectMap<QualifiedName, SchemaObject> entries = new ObjectMap<QualifiedName, SchemaObject>();
    // Maintain enumeration order
    private ObjectList<MapEntry> orderedEntries = new ObjectList<MapEntry>();

    /**
     * The map is updated first, so if entries.add throws, no pair is appended and the two
     * structures stay in step.
     */
    public final void add(QualifiedName key, SchemaObject value) {
        entries.add(key, value);
        orderedEntries.append(new MapEntry(key, value));
    }

    /**
     * An existing key keeps its position and a new key goes to the end. For example, with order A,
     * B, C, replace(B, x) gives A, B=x, C, and replace(D, y) then gives A, B, C, D.
     */
    public final void replace(QualifiedName key, SchemaObject value) {
        // The one-element array serves as an out parameter for tryGetValue. Only the returned flag
        // is used here.
        SchemaObject[] tmp0 = new SchemaObject[]{null};
        boolean tmp1 = entries.tryGetValue(key, tmp0);

        if (tmp1) {
            entries.put(key, value);
            // The position is found by the key, not by the identity of the old value.
            int index = indexOf(key);
            orderedEntries.setItem(index, new MapEntry(key, value));
        } else
            add(key, value);
    }

    /**
     * Acts like replace, except that an unknown key is ignored instead of added.
     */
    public final void updateExisting(QualifiedName key, SchemaObject value) {
        SchemaObject[] tmp0 = new SchemaObject[]{null};
        boolean tmp1 = entries.tryGetValue(key, tmp0);

        if (tmp1) {
            entries.put(key, value);
            int index = indexOf(key);
            orderedEntries.setItem(index, new MapEntry(key, value));
        }

    }

    public final void clear() {
        entries.clear();
        orderedEntries.clear();
    }

    /**
     * Removing a pair shifts every later pair in the order list down by one place.
     */
    public final void remove(QualifiedName key) {
        SchemaObject[] tmp0 = new SchemaObject[]{null};
        boolean tmp1 = entries.tryGetValue(key, tmp0);

        if (tmp1) {
            entries.remove(key);
            // This relies on the order list holding each key that the map holds, which add,
            // replace and updateExisting maintain.
            int index = indexOf(key);
            orderedEntries.removeAt(index);
        }

    }

    /**
     * Compares keys with equals, as the map does. Returns -1 when no pair holds this key.
     */
    private int indexOf(QualifiedName key) {
        // The scan is linear, so replace, updateExisting and remove take longer as the map grows.
        for (int i = 0; i < orderedEntries.size(); i++) {
            if (ObjectUtils.equalsOrBothNull(orderedEntries.getItem(i).key, key))
                return i;
        }
        return -1;
    }

    public final int count() {
        return entries.size();
    }

    public final boolean containsKey(QualifiedName key) {
        return entries.containsKey(key);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value. Use containsKey
     * to tell the two apart.
     */
    public final SchemaObject get(QualifiedName key) {
        SchemaObject[] tmp0 = new SchemaObject[]{null};
        boolean tmp1 = entries.tryGetValue(key, tmp0);
        SchemaObject value = tmp0[0];

        return tmp1 ? value : null;
    }

    /**
     * The collection wraps the live order list but keeps the count from this moment. Pairs added
     * afterwards are beyond its reach.
     */
    public final Collection2 keys() {
        return new KeyCollection(orderedEntries, entries.size());
    }

    public final Collection2 values() {
        return new ValueCollection(orderedEntries, entries.size());
    }

    /**
     * Each next on this enumerator builds a new DictionaryEntry2 from the current key and value.
     */
    public final DictEnumerator enumerator() {
        return new DictionaryEnumerator(orderedEntries, entries.size(), DictionaryPart.DICTIONARY_ENTRY);
    }


    /**
     * Caches the key and value at index. The index starts at -1, meaning before the first pair.
     * kind selects which of them next returns.
     */
    public static class BaseEnumerator implements Enumerator {
        private int kind;
        private ObjectList<MapEntry> entries;
        protected int index;
        protected int length;
        protected QualifiedName currentKey;
        protected SchemaObject currentValue;

        public BaseEnumerator(ObjectList<MapEntry> entries, int length, int kind) {
            this.entries = entries;
            this.length = length;
            this.kind = kind;
            this.index = -1;
        }

        /**
         * Reports the values cached by the last hasNext without moving, so hasNext must be called
         * before the first next.
         */
        public final Object next() {
            if (this.index == -1)
                throw new InvalidOperationException2(Messages.get("Enumeration has not started. Call MoveNext.", StringUtils.EMPTY));
            if (this.index >= this.length)
                throw new InvalidOperationException2(Messages.get("Enumeration has already finished.", StringUtils.EMPTY));

            switch (kind) {
                case DictionaryPart.KEYS:
                    return currentKey;
                case DictionaryPart.VALUES:
                    return currentValue;
                case DictionaryPart.DICTIONARY_ENTRY:
                    return new DictionaryEntry2(currentKey, currentValue);
            }
            // A kind outside the three DictionaryPart values yields null.
            return null;
        }

        /**
         * Moves to the next pair and caches it, so calling hasNext twice skips a pair. With length
         * 2 the calls give true (index 0), true (index 1), then false. At the end it clears the
         * cached fields and leaves index at length - 1.
         */
        public final boolean hasNext() {
            if (this.index >= this.length - 1) {
                currentValue = null;
                currentKey = null;
                return false;
            }

            this.index++;
            currentValue = entries.getItem(this.index).value;
            currentKey = entries.getItem(this.index).key;
            return true;
        }

        /**
         * Returns to the before-first state, so the next hasNext starts again at index 0.
         */
        public final void reset() {
            index = -1;
            currentValue = null;
            currentKey = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A key view over the shared order list, limited to its first count pairs.
     */
    public static class KeyCollection implements Collection2 {
        private ObjectList<MapEntry> entries;
        private int count;

        public KeyCollection(ObjectList<MapEntry> entries, int count) {
            this.entries = entries;
            this.count = count;
        }

        public final int size() {
            return this.count;
        }

        public final Object getSyncRoot() {
            return entries.getSyncRoot();
        }

        public final boolean isSynchronized() {
            return entries.isReadOnly();
        }

        /**
         * Writes keys in insertion order into consecutive slots starting at index. A null array or
         * a negative start is rejected before any write.
         */
        public final void copyTo(ArrayUtils array, int index) {
            if (array == null)
                throw new ArgumentNullException2("array");
            if (index < 0)
                throw new ArgumentOutOfRangeException2("arrayIndex");

            for (int i = 0; i < count; i++)
                array.setElement(entries.getItem(i).key, index++);
        }

        public final Enumerator getEnumerator() {
            return new BaseEnumerator(entries, count, DictionaryPart.KEYS);
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * A value view over the shared order list, limited to its first count pairs, and built in the
     * same way as KeyCollection.
     */
    public static class ValueCollection implements Collection2 {
        private ObjectList<MapEntry> entries;
        private int count;

        public ValueCollection(ObjectList<MapEntry> entries, int count) {
            this.entries = entries;
            this.count = count;
        }

        public final int size() {
            return count;
        }

        public final Object getSyncRoot() {
            return entries.getSyncRoot();
        }

        public final boolean isSynchronized() {
            return entries.isReadOnly();
        }

        public final void copyTo(ArrayUtils array, int index) {
            if (array == null)
                throw new ArgumentNullException2("array");
            if (index < 0)
                throw new ArgumentOutOfRangeException2("arrayIndex");

            // Values are written in insertion order, matching the key order used by
            // KeyCollection.copyTo.
            for (int i = 0; i < count; i++)
                array.setElement(entries.getItem(i).value, index++);
        }

        public final Enumerator getEnumerator() {
            return new BaseEnumerator(entries, count, DictionaryPart.VALUES);
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Adds typed accessors for the current pair. Each accessor applies the same before-start and
     * after-end guards as next.
     */
    public static class DictionaryEnumerator extends BaseEnumerator implements DictEnumerator {
        public DictionaryEnumerator(ObjectList<MapEntry> entries, int length, int kind) {
            super(entries, length, kind);
        }

        public final DictionaryEntry2 currentPair() {
            if (this.index == -1)
                throw new InvalidOperationException2(Messages.get("Enumeration has not started. Call MoveNext.", StringUtils.EMPTY));
            if (this.index >= this.length)
                throw new InvalidOperationException2(Messages.get("Enumeration has already finished.", StringUtils.EMPTY));

            return new DictionaryEntry2(currentKey, currentValue);
        }

        public final Object currentKey() {
            if (this.index == -1)
                throw new InvalidOperationException2(Messages.get("Enumeration has not started. Call MoveNext.", StringUtils.EMPTY));
            if (this.index >= this.length)
                throw new InvalidOperationException2(Messages.get("Enumeration has already finished.", StringUtils.EMPTY));

            return currentKey;
        }

        public final Object currentValue() {
            if (this.index == -1)
                throw new InvalidOperationException2(Messages.get("Enumeration has not started. Call MoveNext.", StringUtils.EMPTY));
            if (this.index >= this.length)
                throw new InvalidOperationException2(Messages.get("Enumeration has already finished.", StringUtils.EMPTY));

            return currentValue;
        }
    }

    /**
     * Integer selectors that BaseEnumerator.next switches on to choose its result.
     */
    public static final class DictionaryPart extends EnumBase {
        private DictionaryPart() {
        }

        static {
            EnumBase.register(new EnumBase.EnumEntry(DictionaryPart.class, Integer.class) {
                {
                    addValue("Keys", KEYS);
                    addValue("Values", VALUES);
                    addValue("DictionaryEntry", DICTIONARY_ENTRY);
                }
            });
        }

        public static final int KEYS = 0;

        public static final int VALUES = 1;

        public static final int DICTIONARY_ENTRY = 2;
    }

    /**
     * A key/value pair stored in the order list. equals compares both fields by value.
     */
    public static class MapEntry extends TypedWrapper {
        public MapEntry() {
        }

        public MapEntry(QualifiedName key, SchemaObject value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Matches on local name and namespace separately. It returns the value only when both are
         * equal, otherwise null, and it needs key to be set.
         */
        public final SchemaObject lookup(String name, String ns) {
            return StringUtils.equal(name, this.key.getLocalName()) &&
                    StringUtils.equal(ns, this.key.getNamespace()) ? this.value : null;
        }

        public final void clear() {
            this.key = null;
            this.value = null;
        }

        public void copyTo(MapEntry copy) {
            MapEntry copyT = copy == null ? new MapEntry() : copy;

            copyT.key = this.key;
            copyT.value = this.value;
        }

        /**
         * The copy is shallow: the new entry shares the same key and value references.
         */
        public MapEntry copy() {
            MapEntry copy = new MapEntry();
            copyTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(MapEntry other) {
            return ObjectUtils.equalsOrBothNull(other.key, this.key) &&
                    ObjectUtils.equalsOrBothNull(other.value, this.value);
        }

        /**
         * A null argument or a non-MapEntry gives false. The same reference gives true without
         * comparing fields.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj))
                return false;
            if (ObjectUtils.isSameReference(this, obj))
                return true;
            if (!(obj instanceof MapEntry))
                return false;
            return isEqualTo((MapEntry) obj);
        }

        /**
         * value1 must not be null, since equals is called on it.
         */
        public static boolean areEqual(MapEntry value1, MapEntry value2) {
            return value1.equals(value2);
        }

        public QualifiedName key;
        public SchemaObject value;

        /**
         * Clone and CloneTo delegate to copy and copyTo. CloneTo casts its argument to MapEntry.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object arg1) {
            copyTo((MapEntry) arg1);
        }
    }

}
