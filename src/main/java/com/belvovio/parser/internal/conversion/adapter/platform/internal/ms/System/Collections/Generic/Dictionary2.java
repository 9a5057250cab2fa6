package com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic;

import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.DictionaryEntry;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ElementEnumerable;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.ObjectDisposedException;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Serializable;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.runtime.AttributeNames;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.util.HashHelpers;

import java.util.Arrays;

/**
 * Hash map with separate chaining kept in parallel arrays. An entry's slot index is the same in
 * entries, keys and values, so any change to one of them must keep the other two in step.
 */
@Serializable
public class Dictionary2<TKey, TValue> implements IDictionary<TKey, TValue> {
    /**
     * Default capacity.
     */
    private static final int DefaultCapacity = 10;

    /**
     * Load factor.
     */
    private static final float LoadFactor = 0.9f;

    /**
     * NONE flag.
     */
    private static final int NONE = -1;

    /**
     * Hash flag; set on the hash code of every occupied entry.
     */
    private static final int HASH_FLAG = 0x80000000;

    /**
     * Buckets.
     */
    private int[] buckets;

    /**
     * Entry information.
     */
    private Entry[] entries;

    /**
     * Dictionary keys.
     */
    private Object[] keys;

    /**
     * Dictionary values.
     */
    private Object[] values;

    /**
     * Comparer instance.
     */
    private IEqualityComparer<TKey> comparer;

    /**
     * Next free position.
     */
    private int nextFree;

    /**
     * First free position.
     */
    private int freeList;

    /**
     * Number of entries.
     */
    private int count;

    /**
     * Threshold.
     */
    private int threshold;

    /**
     * Version.
     */
    private int version;

    private static final AttributeNames names = new AttributeNames("Version",
            "Comparer", "HashSize", "KeyValuePairs");

    @Override
    public int size() {
        return count;
    }

    @Override
    public TValue get_Item(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // Lookup ORs in HASH_FLAG so the stored hash can be compared as-is. The bucket index then
        // masks the flag off so the modulo works on a non-negative value.
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int position = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        // Walks the bucket chain and stops at NONE. A missing key throws rather than returning
        // null.
        while (position != NONE) {
            if (entries[position].hashCodeValue == hash
                    && comparer.equals((TKey) keys[position], key)) {
                return (TValue) values[position];
            }
            position = entries[position].next;
        }
        throw new KeyNotFoundException();
    }

    /**
     * Inserts the key, or overwrites the value of an existing key. Unlike addItem, a duplicate key
     * is not an error.
     */
    @Override
    public void set_Item(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;

        // last follows the node before position, so a found entry can be unlinked from the middle
        // of the chain.
        int position = buckets[bucket] - 1;
        int last = NONE;
        if (position != NONE) {
            do {
                if (entries[position].hashCodeValue == hash
                        && comparer.equals((TKey) keys[position], key)) {
                    break;
                }
                last = position;
                position = entries[position].next;
            } while (position != NONE);
        }

        if (position == NONE) {
            // count is incremented before the check, so the new entry is counted. After a resize
            // the bucket count changes, which makes the bucket index stale, so it is recomputed.
            if (++count > threshold) {
                resize();
                bucket = (hash & 0x7FFFFFFF) % buckets.length;
            }
            // A freed slot is reused before a fresh slot is taken from nextFree.
            position = freeList;
            if (position == NONE) {
                position = nextFree++;
            } else {
                freeList = entries[position].next;
            }

            // The new entry is linked at the head of its bucket chain.
            entries[position].next = buckets[bucket] - 1;
            buckets[bucket] = position + 1;
            entries[position].hashCodeValue = hash;
            keys[position] = key;
        } else if (last != NONE) {
            entries[last].next = entries[position].next;
            entries[position].next = buckets[bucket] - 1;
            buckets[bucket] = position + 1;
        }
        values[position] = value;
        version++;
    }

    /**
     * Constructs the dictionary with default capacity and comparer.
     */
    public Dictionary2() {
        initialize(DefaultCapacity, null);
    }

    /**
     * Constructs a dictionary with default capacity and custom comparer.
     *
     * @param comparer the comparer.
     */
    public Dictionary2(IEqualityComparer<TKey> comparer) {
        initialize(DefaultCapacity, comparer);
    }

    /**
     * Constructs a dictionary and copies all entries from
     * {@code dictionary} to the new dictionary.
     *
     * @param dictionary the dictionary to copy entries from.
     */
    public Dictionary2(IDictionary<TKey, TValue> dictionary) {
        this(dictionary, null);
    }

    /**
     * Constructs a dictionary with default comparer.
     *
     * @param capacity initial capacity.
     */
    public Dictionary2(int capacity) {
        initialize(capacity, null);
    }

    /**
     * Constructs a dictionary and copies all entries from
     * {@code dictionary} to the new dictionary.
     *
     * @param dictionary the dictionary to copy entries from.
     * @param comparer the custom comparer.
     */
    public Dictionary2(IDictionary<TKey, TValue> dictionary, IEqualityComparer<TKey> comparer) {
        if (dictionary == null) {
            throw new ArgumentNullException("dictionary");
        }

        // Sizing for the source's count means the copy loop below does not need to resize.
        // Duplicate keys from the source would still throw in addItem.
        initialize(dictionary.size(), comparer);

        for (DictionaryEntry2<TKey, TValue> entry : dictionary) {
            addItem(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Constructs a dictionary.
     *
     * @param capacity initial capacity.
     * @param comparer a comparer to compare entries keys.
     */
    public Dictionary2(int capacity, IEqualityComparer<TKey> comparer) {
        initialize(capacity, comparer);
    }

    /**
     * Initializes the dictionary with specified capacity and comparer.
     *
     * @param capacity the initial capacity parameter.
     * @param comparer the comparer.
     */
    private void initialize(int capacity, IEqualityComparer<TKey> comparer) {
        // Negative capacity is rejected. Zero is treated the same as the default of 10.
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }

        this.comparer = comparer != null ? comparer : new EqualityComparer.ObjectComparer<>();
        if (capacity == 0) {
            capacity = DefaultCapacity;
        }

        // Gives the buckets enough headroom that capacity entries stay at or under the threshold.
        // With the default, 10 / 0.9 = 11.1, cast to 11, +1 = 12 buckets, and the threshold is
        // (int)(12 * 0.9) = 10.
        allocate((int) (capacity / LoadFactor) + 1);
        version = 0;
    }

    /**
     * Allocates the dictionary storage and it's internals.
     *
     * @param capacity storage capacity.
     */
    private void allocate(int capacity) {
        // Bucket count and slot count are equal, so a slot index is always a valid index into keys
        // and values.
        buckets = new int[capacity];
        entries = createEntries(capacity);
        // -1 is NONE: an empty free list.
        freeList = -1;
        keys = new Object[capacity];
        values = new Object[capacity];
        nextFree = 0;
        threshold = (int) (buckets.length * LoadFactor);
        // Keeps at least one insertion possible before the first resize on a very small table. For
        // example, 1 bucket gives (int)0.9 = 0, which is raised to 1.
        if (threshold == 0 && buckets.length > 0) {
            threshold = 1;
        }
    }

    /**
     * Checks if copying operation is possible.
     *
     * @param array the array to copy to.
     * @param index the index to copy to.
     */
    private void checkCopyTo(SystemArray array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (index > array.getLength()) {
            throw new ArgumentException("index larger than largest valid index of array");
        }
        if (array.getLength() - index < size()) {
            throw new ArgumentException("Destination array cannot hold the requested elements!");
        }
    }

    /**
     * Copies keys to the specified array starting from
     * the specified {@code arrayIndex} index.
     *
     * @param array the array to copy keys to.
     * @param arrayIndex the start index of the new array.
     */
    private void copyKeys(TKey[] array, int arrayIndex) {
        for (int i = 0; i < nextFree; i++) {
            if ((entries[i].hashCodeValue & HASH_FLAG) != 0) {
                array[arrayIndex++] = (TKey) keys[i];
            }
        }
    }

    /**
     * Copies values to the specified array starting from
     * the specified {@code arrayIndex} index.
     *
     * @param array the array to copy values to.
     * @param arrayIndex the start index of the new array.
     */
    private void copyValues(TValue[] array, int arrayIndex) {
        for (int i = 0; i < nextFree; i++) {
            if ((entries[i].hashCodeValue & HASH_FLAG) != 0) {
                array[arrayIndex++] = (TValue) values[i];
            }
        }
    }

    static <TKey, TValue> DictionaryEntry2<TKey, TValue> newEntry(TKey key, TValue value) {
        return new DictionaryEntry2<>(key, value);
    }

    static <TKey, TValue> TKey keyOf(TKey key, TValue value) {
        return key;
    }

    static <TKey, TValue> TValue valueOf(TKey key, TValue value) {
        return value;
    }

    /**
     * See description for {@link ICollection}.
     */
    @Override
    public void copyToTArray(DictionaryEntry2<TKey, TValue>[] array, int index) {
        // Elements are written in slot order. Each element gets a new DictionaryEntry2, so the
        // array does not share the dictionary's internal objects.
        checkCopyTo(SystemArray.wrap(array), index);

        for (int i = 0; i < nextFree; i++) {
            if ((entries[i].hashCodeValue & HASH_FLAG) != 0) {
                array[index++] = new DictionaryEntry2<TKey, TValue>((TKey) keys[i], (TValue) values[i]);
            }
        }
    }

    /**
     * Returns an enumeration of dictionary entries.
     */
    public ElementEnumerable<DictionaryEntry> getDictionaryEntryEnumerator() {
        return new DictionaryEntryEnumerator<>(this);
    }

    /**
     * Copies data with the specified copy adapter.
     *
     * @param array the destination array.
     * @param index index to copy to.
     * @param converter the converter.
     * @param <TRet> the result type.
     */
    private <TRet> void copyWithConverter(
            SystemArray array,
            int index,
            Converter<TKey, TValue, TRet> converter) {
        try {
            Object[] rawArray = (Object[]) SystemArray.toRawArray(array);
            for (int i = 0; i < nextFree; i++) {
                if ((entries[i].hashCodeValue & HASH_FLAG) != 0) {
                    rawArray[index++] = converter.convert((TKey) keys[i], (TValue) values[i]);
                }
            }
        } catch (RuntimeException ae) {
            throw new ArgumentException("Cannot copy source collection elements to destination array", "array", ae);
        }
    }

    /**
     * Resizes the dictionary storage.
     */
    private void resize() {
        int newSize = HashHelpers.getPrime((buckets.length << 1) | 1);

        int[] newBuckets = new int[newSize];
        Entry[] newEntries = createEntries(newSize);

        for (int bucket = 0; bucket < buckets.length; bucket++) {
            int entry = buckets[bucket] - 1;

            // Only chained (live) slots are visited. Each hash is taken again from the comparer
            // rather than reused from the old entry.
            while (entry != NONE) {
                int newCode = (newEntries[entry].hashCodeValue
                        = comparer.getHashCode((TKey) keys[entry]) | HASH_FLAG) & 0x7FFFFFFF;
                int newBucket = newCode % newSize;
                // Each entry is relinked at the head of its new bucket. The next old link is read
                // from the old entries array, whose next fields this loop does not touch.
                newEntries[entry].next = newBuckets[newBucket] - 1;
                newBuckets[newBucket] = entry + 1;
                entry = entries[entry].next;
            }
        }

        buckets = newBuckets;
        entries = newEntries;

        // Arrays.copyOf keeps every index and pads with null up to newSize.
        keys = Arrays.copyOf(keys, newSize);
        values = Arrays.copyOf(values, newSize);
        // No floor of 1 here, unlike allocate. newSize comes from a prime of at least 2 * length +
        // 1, so the product is not small.
        threshold = (int) (newSize * LoadFactor);
    }

    /**
     * Creates an entries storage.
     *
     * @param capacity the storage capacity.
     * @return an entries storage.
     */
    private Entry[] createEntries(int capacity) {
        Entry[] newEntries = new Entry[capacity];
        for (int i = 0; i < newEntries.length; i++) {
            newEntries[i] = new Entry();
        }
        return newEntries;
    }

    /**
     * Adds the specified key and value to the dictionary.
     *
     * @param key the key to add.
     * @param value the value of added entry.
     */
    @Override
    public void addItem(TKey key, TValue value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // find equivalent key; if there is one, throw an exception
        int code = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (code & 0x7FFFFFFF) % buckets.length;
        int entry = buckets[bucket] - 1;
        while (entry != NONE) {
            if (entries[entry].hashCodeValue == code
                    && comparer.equals((TKey) keys[entry], key)) {
                throw new ArgumentException("An element with the same key already exists in the dictionary.");
            }
            entry = entries[entry].next;
        }

        // check to see if the dictionary needs to be expanded
        if (++count > threshold) {
            resize();

            bucket = (code & 0x7FFFFFFF) % buckets.length;
        }

        // get an open entry
        entry = freeList;
        if (entry == NONE) {
            entry = nextFree++;
        } else {
            freeList = entries[entry].next;
        }

        // Setting HASH_FLAG through code is what marks the slot occupied for the slot scans.
        entries[entry].hashCodeValue = code;
        entries[entry].next = buckets[bucket] - 1;
        buckets[bucket] = entry + 1;
        keys[entry] = key;
        values[entry] = value;

        version++;
    }

    /**
     * Returns the comparer.
     *
     * @return the comparer.
     */
    public IEqualityComparer<TKey> getComparer() {
        return comparer;
    }

    /**
     * Removes all items.
     */
    @Override
    public void clear() {
        // Array lengths are kept, so capacity does not shrink. Fresh Entry objects zero every
        // hash, which clears all occupied flags. The threshold is left as it was.
        count = 0;
        Arrays.fill(buckets, 0);
        Arrays.fill(keys, null);
        Arrays.fill(values, null);
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new Entry();
        }
        freeList = -1;
        nextFree = 0;
        version++;
    }

    /**
     * See description for {@link IDictionary}.
     * Determines whether the dictionary contains a specific key.
     *
     * @param key the key to locate in the dictionary.
     * @return true if the dictionary contains an element with the key, otherwise false.
     */
    @Override
    public boolean containsKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int position = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;
        while (position != NONE) {
            if (entries[position].hashCodeValue == hash
                    && comparer.equals((TKey) keys[position], key)) {
                return true;
            }
            position = entries[position].next;
        }
        return false;
    }

    /**
     * Determines whether the dictionary contains a specific value.
     *
     * @param value the value to locate in the dictionary.
     * @return true if the dictionary contains an element with the value, otherwise false.
     */
    public boolean containsValue(TValue value) {
        // Values are compared with the default object comparer, not with the key comparer. A null
        // value can be searched for.
        IEqualityComparer valueComparer = new EqualityComparer.ObjectComparer<>();
        // Walks every bucket chain, so only live entries are looked at. The cost grows with the
        // bucket count as well as the entry count.
        for (int bucket = 0; bucket < buckets.length; bucket++) {
            int position = buckets[bucket] - 1;
            while (position != NONE) {
                if (valueComparer.equals(values[position], value)) {
                    return true;
                }
                position = entries[position].next;
            }
        }
        return false;
    }

    /**
     * See description for {@link IDictionary}.
     * Removes the item with the provided key from the dictionary.
     *
     * @param key the item key.
     * @return true if the dictionary contains an item with the key, otherwise false.
     */
    @Override
    public boolean removeItemByKey(TKey key) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        // find code of the entry with the key
        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int bucket = (hash & 0x7FFFFFFF) % buckets.length;
        int position = buckets[bucket] - 1;

        if (position == NONE) {
            return false;
        }

        int last = NONE;
        // Loops until the hash and the comparer both match. A break on NONE means the key is not
        // in this chain.
        while (entries[position].hashCodeValue != hash
                || !comparer.equals((TKey) keys[position], key)) {
            last = position;
            position = entries[position].next;
            if (position == NONE) {
                break;
            }
        }

        if (position == NONE) {
            return false;
        }

        count--;
        // A match at the head of the chain is unlinked by pointing the bucket at its successor.
        // The +1 keeps the "0 = empty" encoding when the successor is NONE.
        if (last == NONE) {
            buckets[bucket] = entries[position].next + 1;
        } else {
            entries[last].next = entries[position].next;
        }
        // The freed slot is pushed onto the free list, reusing next as the free-list link.
        entries[position].next = freeList;
        freeList = position;
        // Zero clears HASH_FLAG so enumerators and copies skip the slot. Nulling key and value
        // drops the dictionary's references to them.
        entries[position].hashCodeValue = 0;
        keys[position] = null;
        values[position] = null;
        version++;
        return true;
    }

    /**
     * See description for {@link IDictionary}.
     * Gets the value associated with the specified key.
     *
     * @param key the key to look for.
     * @param value the value which corresponds the key in the dictionary (out).
     * @return true if the dictionary contains an element with the key, otherwise false.
     */
    @Override
    public boolean tryGetValue(TKey key, Object[] value) {
        if (key == null) {
            throw new ArgumentNullException("key");
        }

        int hash = comparer.getHashCode(key) | HASH_FLAG;
        int position = buckets[(hash & 0x7FFFFFFF) % buckets.length] - 1;

        while (position != NONE) {
            if (entries[position].hashCodeValue == hash
                    && comparer.equals((TKey) keys[position], key)) {
                value[0] = values[position];
                return true;
            }

            position = entries[position].next;
        }
        return false;
    }

    /**
     * See description for {@link IDictionary}.
     *
     * @return the collection containing the keys of the {@link IDictionary}.
     */
    @Override
    public KeyCollection<TKey, TValue> getKeys() {
        return new KeyCollection<>(this);
    }

    /**
     * See description for {@link IDictionary}.
     *
     * @return the collection containing the values of the {@link IDictionary}.
     */
    @Override
    public ValueCollection<TKey, TValue> getValues() {
        return new ValueCollection<>(this);
    }

    /**
     * See description for {@link IDictionary}.
     *
     * @return true if the {@link IDictionary} has a fixed size, otherwise false.
     */
    public boolean isFixedSize() {
        return false;
    }

    /**
     * See description for {@link ICollection}.
     *
     * @return true if the {@link ICollection} is read-only, otherwise false.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Casts the provided key to the required type (TKey).
     *
     * @param keyObject the object to convert to TKey.
     * @return converted object.
     */
    private TKey castKey(Object keyObject) {
        if (keyObject == null) {
            throw new ArgumentNullException("key");
        }
        return (TKey) keyObject;
    }

    /**
     * Casts the provided object to TValue.
     *
     * @param value the value to convert to TValue.
     * @return converted object.
     */
    private TValue castValue(Object value) {
        return (TValue) value;
    }

    /**
     * See description for {@link IDictionary}.
     *
     * @return true if access to the {@link IDictionary} is synchronized otherwise, false.
     */
    public boolean isSynchronized() {
        return false;
    }

    /**
     * See description for {@link IDictionary}.
     *
     * @return an object that can be used to synchronize the {@link IDictionary}.
     */
    public Object getSyncRoot() {
        return this;
    }

    /**
     * See description for {@link ICollection}.
     * Adds the {@code keyValuePair} to the dictionary.
     *
     * @param keyValuePair the entry to add.
     */
    @Override
    public void addItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        addItem(keyValuePair.getKey(), keyValuePair.getValue());
    }

    /**
     * See description for {@link ICollection}.
     * Determines whether the {@link ICollection} contains the
     * specific value.
     *
     * @param keyValuePair the item to locate in the {@link ICollection}.
     * @return true if the {@link ICollection} contains {@code item}, otherwise false.
     */
    @Override
    public boolean containsItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        if (keyValuePair == null) {
            throw new ArgumentNullException("keyValuePair");
        }

        return containsEntry(keyValuePair.getEntry());
    }

    /**
     * See description for {@link ICollection}.
     * Removes the item from the {@link ICollection}.
     *
     * @param keyValuePair the item to remove from the {@link ICollection}.
     * @return true if {@code item} was successfully removed from the
     * {@link ICollection}; otherwise, false.
     */
    @Override
    public boolean removeItem(DictionaryEntry2<TKey, TValue> keyValuePair) {
        if (keyValuePair == null) {
            throw new ArgumentNullException("keyValuePair");
        }

        if (!containsEntry(keyValuePair.getEntry())) {
            return false;
        }

        return removeItemByKey(keyValuePair.getKey());
    }

    /**
     * Determines whether the {@code keyValuePair} is an entry of collection.
     *
     * @param keyValuePair the item to check.
     * @return true if the pair is stored in the collection; otherwise, false.
     */
    private boolean containsEntry(DictionaryEntry2<TKey, TValue> keyValuePair) {
        // tryGetValue fills element 0 on a hit. The flag is stored negated, so true here means the
        // key was not found.
        Object[] valueHolder = {null};
        boolean tryGetResult = !tryGetValue(keyValuePair.getKey(), valueHolder);
        Object value = valueHolder[0];
        if (tryGetResult) {
            return false;
        }

        return new EqualityComparer.ObjectComparer<>().equals(keyValuePair.getValue(), value);
    }

    /**
     * See description for {@link ICollection}.
     * Copies the elements of the {@link ICollection} to an array, starting at particular array
     * index.
     *
     * @param array
     *            The array to copy the items from {@link ICollection}.
     * @param arrayIndex
     *            The zero-based index in array at which copying begins.
     */
    public void copyTo(SystemArray array, int arrayIndex) {
        Object rawArray = SystemArray.toRawArray(array);
        DictionaryEntry2<TKey, TValue>[] targetAsCollectionEntry = rawArray instanceof DictionaryEntry2[] ? (DictionaryEntry2<TKey, TValue>[]) rawArray : null;
        if (targetAsCollectionEntry != null) {
            copyToTArray(targetAsCollectionEntry, arrayIndex);
            return;
        }

        // Checked only after the DictionaryEntry2[] branch, so that branch is not checked twice.
        checkCopyTo(array, arrayIndex);

        DictionaryEntry[] targetAsDictionaryEntry = rawArray instanceof DictionaryEntry[] ? (DictionaryEntry[]) rawArray : null;
        if (targetAsDictionaryEntry != null) {
            for (int i = 0; i < nextFree; i++) {
                if ((entries[i].hashCodeValue & HASH_FLAG) != 0) {
                    targetAsDictionaryEntry[arrayIndex++] = new DictionaryEntry(
                            keys[i],
                            values[i]);
                }
            }

            return;
        }

        copyWithConverter(array, arrayIndex, new Converter<TKey, TValue, DictionaryEntry2<TKey, TValue>>() {
            public DictionaryEntry2<TKey, TValue> toEntry(TKey key, TValue value) {
                return Dictionary2.newEntry(key, value);
            }

            @Override
            public DictionaryEntry2<TKey, TValue> convert(TKey key, TValue value) {
                return toEntry(key, value);
            }
        });
    }

    /**
     * See description for {@link IEnumerable}.
     *
     * @return an enumeration of {@link DictionaryEntry2} <TKey, TValue>.
     */
    @Override
    public Enumerator<TKey, TValue> iterator() {
        return new Enumerator<>(this);
    }

    /**
     * See description for {@link IEnumerable}.
     *
     * @return an enumeration of {@link DictionaryEntry2} <TKey, TValue>.
     */
    Enumerator getEnumerator() {
        return new Enumerator(this);
    }

    /**
     * Stores hash code and link to the next entry.
     */
    @Serializable
    public static class Entry extends ObjectBase {
        public int hashCodeValue;
        public int next;

        public void copyTo(Entry i) {
            i.hashCodeValue = hashCodeValue;
            i.next = next;
        }

        public Entry copy() {
            Entry i = new Entry();
            copyTo(i);
            return i;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalTo(Entry i) {
            return (i.hashCodeValue == hashCodeValue) && (i.next == next);
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions enabled, null fails here before the referenceEquals check below can
            // return false.
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Entry))
                return false;

            return equalTo((Entry) obj);
        }

        public static boolean areEqual(Entry i, Entry i1) {
            return i.equals(i1);
        }

        @Override
        public int hashCode() {
            return 31 * hashCodeValue + next;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object memberwiseClone) {
            copyTo((Entry) memberwiseClone);
        }

    }

    @Serializable
    public static final class ValueCollection<TKey, TValue>
            implements ICollection<TValue>, IEnumerable<TValue> {

        /**
         * The collection source.
         */
        private Dictionary2<TKey, TValue> dictionary;

        /**
         * Constructs value collection for the given {@code dictionary}.
         *
         * @param dictionary the dictionary to build a collection on.
         */
        public ValueCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null)
                throw new ArgumentNullException("dictionary");
            this.dictionary = dictionary;
        }

        /**
         * Copies collection values to the provided {@code array} with the
         * specified {@code index} index.
         *
         * @param array the array to copy values to.
         * @param index the index to start copying at.
         */
        @Override
        public void copyToTArray(TValue[] array, int index) {
            dictionary.checkCopyTo(SystemArray.wrap(array), index);
            dictionary.copyValues(array, index);
        }

        /**
         * Returns enumeration of the collection items.
         *
         * @return an enumeration of collection items.
         */
        @Override
        public ValueEnumerator<TKey, TValue> iterator() {
            return new ValueEnumerator<>(dictionary);
        }

        /**
         * Adds the provided value to the collection.
         *
         * @param item the value to add.
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public void addItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * Clears the collection contents.
         *
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * Returns a value indicating whether the collection contains provided value.
         *
         * @param item the value to locate in collection.
         * @return true if collection contains the item; otherwise, false.
         */
        @Override
        public boolean containsItem(TValue item) {
            return dictionary.containsValue(item);
        }

        /**
         * Removes the item from collection.
         *
         * @param item the value to remove.
         * @return never returns normally.
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public boolean removeItem(TValue item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * See Description for {@link ICollection}.
         * Copies the elements of the {@link ICollection} to an array, starting at particular array
         * index.
         *
         * @param array
         *            The array to copy the items from {@link ICollection}.
         * @param index
         *            The zero-based index in array at which copying begins.
         */
        public void copyTo2(SystemArray array, int index) {
            dictionary.checkCopyTo(array, index);
            dictionary.copyWithConverter(array, index, new Converter<TKey, TValue, TValue>() {
                @Override
                public TValue convert(TKey key, TValue value) {
                    return valueOf(key, value);
                }
            });
        }

        /**
         * Gets the size of collection.
         *
         * @return the size of collection.
         */
        @Override
        public int size() {
            return dictionary.size();
        }

        /**
         * Returns a value indicating whether the collection is read only.
         *
         * @return true if collection is read only; otherwise, false.
         */
        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isFixedSize2() {
            return false;
        }

        public Object getSyncRoot4() {
            return ((com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ICollection) dictionary).getSyncRoot();
        }

        /**
         * Wraps a copy of a dictionary Enumerator. hasNext, reset and dispose delegate to it,
         * including its version check.
         */
        @Serializable
        public static class ValueEnumerator<TKey, TValue1> extends ObjectBase implements IEnumerator<TValue1> {

            /**
             * The enumerator to wrap.
             */
            private Dictionary2.Enumerator<TKey, TValue1> enumerator = new Dictionary2.Enumerator<>();

            /**
             * Constructs a new instance of enumerator.
             */
            public ValueEnumerator() {
            }

            /**
             * Constructs the enumerator for values in the given dictionary.
             *
             * @param dictionary the source dictionary.
             */
            ValueEnumerator(Dictionary2<TKey, TValue1> dictionary) {
                // The enumerator is copied into this instance's own field, so separate
                // ValueEnumerators do not share position.
                dictionary.getEnumerator().copyTo(enumerator);
            }

            /**
             * Releases all resources used by the enumerator
             */
            @Override
            public void dispose() {
                enumerator.dispose();
            }

            /**
             * Advances the enumerator to the next element of the collection.
             *
             * @return true if the enumerator was successfully advanced to the
             * next element; false if the enumerator has passed the end of
             * the collection.
             * @throws InvalidOperationException if the collection was modified in a way
             *                                   that is not supported by enumeration.
             */
            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Returns current entry value.
             *
             * @return current entry value.
             */
            @Override
            public TValue1 next() {
                // NB: must read the enumerator's current element.
                return enumerator.current.getValue();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            /**
             * Sets the enumerator to its initial position.
             *
             * @throws InvalidOperationException if the collection was modified in a way
             *                                   that is not supported by enumeration.
             */
            @Override
            public void reset() {
                enumerator.reset();
            }

            public void copyTo(ValueEnumerator<TKey, TValue1> i) {
                enumerator.copyTo(i.enumerator);
            }

            public ValueEnumerator<TKey, TValue1> copy() {
                ValueEnumerator<TKey, TValue1> i = new ValueEnumerator<>();
                copyTo(i);
                return i;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean equalTo(ValueEnumerator<TKey, TValue1> i) {
                return (ObjectHelper.equals(i.enumerator, enumerator));
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectHelper.referenceEquals(null, obj))
                    return false;
                if (ObjectHelper.referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof ValueEnumerator))
                    return false;

                return equalTo((ValueEnumerator<TKey, TValue1>) obj);

            }

            public static <TKey, TValue1> boolean areEqual(ValueEnumerator<TKey, TValue1> i, ValueEnumerator<TKey, TValue1> i1) {
                return i.equals(i1);
            }

            @Override
            public int hashCode() {
                return (this.enumerator != null) ? this.enumerator.hashCode() : 0;
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object memberwiseClone) {
                copyTo((ValueEnumerator<TKey, TValue1>) memberwiseClone);
            }

            private static final AttributeNames names = new AttributeNames("Version",
                    "Comparer", "HashSize", "KeyValuePairs");


        }

    }

    @Serializable
    public static final class KeyCollection<TKey, TValue>
            implements ICollection<TKey>, IEnumerable<TKey> {

        /**
         * The collection source.
         */
        private Dictionary2<TKey, TValue> dictionary;

        /**
         * Constructs key collection for the given {@code dictionary}.
         *
         * @param dictionary the dictionary to build a collection on.
         */
        public KeyCollection(Dictionary2<TKey, TValue> dictionary) {
            if (dictionary == null)
                throw new ArgumentNullException("dictionary");
            this.dictionary = dictionary;
        }

        /**
         * Copies collection keys to the provided {@code array} with the
         * specified {@code index} index.
         *
         * @param array the array to copy keys to.
         * @param index the index to start copying at.
         */
        @Override
        public void copyToTArray(TKey[] array, int index) {
            dictionary.checkCopyTo(SystemArray.wrap(array), index);
            dictionary.copyKeys(array, index);
        }

        /**
         * Returns enumeration of the collection items.
         *
         * @return an enumeration of collection items.
         */
        @Override
        public KeyEnumerator<TKey, TValue> iterator() {
            return new KeyEnumerator<>(dictionary);
        }

        /**
         * Adds the provided key to the collection.
         *
         * @param item the key to add.
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public void addItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * Clears the collection contents.
         *
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public void clear() {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * Returns a value indicating whether the collection contains provided key.
         *
         * @param item the key to locate in collection.
         * @return true if collection contains the item; otherwise, false.
         */
        @Override
        public boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        /**
         * Removes the item from collection.
         *
         * @param item the key to remove.
         * @return never returns normally.
         * @throws NotSupportedException always, the collection is read only.
         */
        @Override
        public boolean removeItem(TKey item) {
            throw new NotSupportedException("this is a read-only collection");
        }

        /**
         * See Description for {@link ICollection}.
         * Copies the elements of the {@link ICollection} to an array, starting at particular array
         * index.
         *
         * @param array
         *            The array to copy the items from {@link ICollection}.
         * @param index
         *            The zero-based index in array at which copying begins.
         */
        public void copyTo3(SystemArray array, int index) {
            dictionary.checkCopyTo(array, index);
            dictionary.copyWithConverter(array, index, new Converter<TKey, TValue, TKey>() {
                @Override
                public TKey convert(TKey key, TValue value) {
                    return keyOf(key, value);
                }
            });
        }

        /**
         * Gets the size of collection.
         *
         * @return the size of collection.
         */
        @Override
        public int size() {
            return dictionary.size();
        }

        /**
         * Returns a value indicating whether the collection is read only.
         *
         * @return true if collection is read only; otherwise, false.
         */
        @Override
        public boolean isReadOnly() {
            return true;
        }

        public boolean isFixedSize3() {
            return false;
        }

        public Object getSyncRoot5() {
            return ((com.belvovio.parser.internal.conversion.adapter.platform.internal.collections.ICollection) dictionary).getSyncRoot();
        }

        @Serializable
        public static class KeyEnumerator<TKey, TValue1> extends ObjectBase implements IEnumerator<TKey> {

            /**
             * The enumerator to wrap.
             */
            private Dictionary2.Enumerator<TKey, TValue1> enumerator = new Dictionary2.Enumerator<>();

            /**
             * Constructs a new instance of enumerator.
             */
            public KeyEnumerator() {
            }

            /**
             * Constructs the enumerator for keys in the given dictionary.
             *
             * @param dictionary the source dictionary.
             */
            KeyEnumerator(Dictionary2<TKey, TValue1> dictionary) {
                dictionary.getEnumerator().copyTo(enumerator);
            }

            /**
             * Releases all resources used by the enumerator
             */
            @Override
            public void dispose() {
                enumerator.dispose();
            }

            /**
             * Advances the enumerator to the next element of the collection.
             *
             * @return true if the enumerator was successfully advanced to the
             * next element; false if the enumerator has passed the end of
             * the collection.
             * @throws InvalidOperationException if the collection was modified in a way
             *                                   that is not supported by enumeration.
             */
            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            /**
             * Returns current key value.
             *
             * @return current key value.
             */
            @Override
            public TKey next() {
                // NB: must read the enumerator's current element.
                return enumerator.current.getKey();
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            /**
             * Sets the enumerator to its initial position.
             *
             * @throws InvalidOperationException if the collection was modified in a way
             *                                   that is not supported by enumeration.
             */
            @Override
            public void reset() {
                enumerator.reset();
            }

            public void copyTo(KeyEnumerator<TKey, TValue1> i) {
                enumerator.copyTo(i.enumerator);
            }

            public KeyEnumerator<TKey, TValue1> copy() {
                KeyEnumerator<TKey, TValue1> i = new KeyEnumerator<>();
                copyTo(i);
                return i;
            }

            @Override
            public Object clone() {
                return copy();
            }

            private boolean equalTo(KeyEnumerator<TKey, TValue1> i) {
                return (ObjectHelper.equals(i.enumerator, enumerator));
            }

            @Override
            public boolean equals(Object obj) {
                assert obj != null;
                if (ObjectHelper.referenceEquals(null, obj))
                    return false;
                if (ObjectHelper.referenceEquals(this, obj))
                    return true;
                if (!(obj instanceof KeyEnumerator))
                    return false;

                return equalTo((KeyEnumerator<TKey, TValue1>) obj);

            }

            public static <TKey, TValue1> boolean areEqual(KeyEnumerator<TKey, TValue1> i, KeyEnumerator<TKey, TValue1> i1) {
                return i.equals(i1);
            }

            @Override
            public int hashCode() {
                return (this.enumerator != null) ? this.enumerator.hashCode() : 0;
            }

            @Override
            public Object Clone() {
                return copy();
            }

            @Override
            public void CloneTo(Object memberwiseClone) {
                copyTo((KeyEnumerator<TKey, TValue1>) memberwiseClone);
            }

            private static final AttributeNames names = new AttributeNames("Version",
                    "Comparer", "HashSize", "KeyValuePairs");


        }

    }

    @Serializable
    public static class Enumerator<TKey, TValue>
            extends ObjectBase
            implements IDictionaryEnumerator, IEnumerator {

        /**
         * The source to enumerate.
         */
        private Dictionary2<TKey, TValue> dictionary;

        /**
         * Current index.
         */
        private int index;

        /**
         * Dictionary version the enumerator was created for.
         */
        private int version;

        /**
         * Current entry value.
         */
        DictionaryEntry2<TKey, TValue> current;

        /**
         * Constructs an enumerator that is not bound to a dictionary.
         */
        public Enumerator() {
            current = new DictionaryEntry2<>();
        }

        /**
         * Constructs the enumerator to enumerate items from
         * the given dictionary.
         *
         * @param dictionary source
         */
        Enumerator(Dictionary2<TKey, TValue> dictionary) {
            // A fresh, empty current is set up first so that copyTo always has a target to copy
            // into.
            this();
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        /**
         * Releases all the resources used by the enumerator.
         */
        @Override
        public void dispose() {
            // After dispose, every method that checks the version throws ObjectDisposedException.
            dictionary = null;
        }

        /**
         * Advances the enumerator to the next element.
         *
         * @return true if there is at least one more element
         * to enumerate otherwise, false.
         */
        @Override
        public boolean hasNext() {
            checkVersion();
            // Once finished, further calls keep returning false rather than starting over; reset
            // restarts.
            if (index < 0) {
                return false;
            }

            while (index < dictionary.nextFree) {
                // index is advanced before the flag test, so index - 1 is the slot just read. Free
                // slots, whose hash is 0, are skipped.
                if ((dictionary.entries[index++].hashCodeValue & HASH_FLAG) != 0) {
                    // current is a new object for each element, so a reference to the previous
                    // current keeps its old key and value.
                    current = new DictionaryEntry2<TKey, TValue>(
                            (TKey) dictionary.keys[index - 1],
                            (TValue) dictionary.values[index - 1]);
                    return true;
                }
            }
            index = -1;
            return false;
        }

        /**
         * See description for {@link IEnumerator}.
         *
         * @return the element in the collection at the
         * current position of the enumerator.
         */
        public DictionaryEntry2<TKey, TValue> currentEntry() {
            checkCurrent();
            return current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * Gets enumerator current key value.
         *
         * @return current key value.
         */
        TKey currentKey() {
            checkCurrent();
            return current.getKey();
        }

        /**
         * Gets the enumerator current value.
         *
         * @return current value.
         */
        TValue currentValue() {
            checkCurrent();
            return current.getValue();
        }

        /**
         * See description for {@link IEnumerator}
         * Sets the enumerator to its initial position,
         * which is before the first element in the collection.
         */
        @Override
        public void reset() {
            // Rewinding is refused when the dictionary has changed, the same as advancing. version
            // is not refreshed.
            checkVersion();
            index = 0;
        }

        /**
         * See description for {@link IDictionaryEnumerator}.
         *
         * @return the {@link DictionaryEntry} at the current position of the enumerator.
         */
        @Override
        public DictionaryEntry getEntry() {
            checkCurrent();
            return new DictionaryEntry(current.getKey(), current.getValue());
        }

        /**
         * See description for {@link IDictionaryEnumerator}.
         *
         * @return the key of the current element of the enumerator.
         */
        @Override
        public Object getKey() {
            return currentKey();
        }

        /**
         * See description for {@link IDictionaryEnumerator}.
         *
         * @return the value of the current element of the enumerator.
         */
        @Override
        public Object getValue() {
            return currentValue();
        }

        /**
         * Checks enumerator version.
         */
        private void checkVersion() {
            if (dictionary == null) {
                throw new ObjectDisposedException(getClass().getName());
            }
            if (dictionary.version != version) {
                throw new InvalidOperationException("out of sync");
            }
        }

        /**
         * Checks the availability of current element.
         */
        private void checkCurrent() {
            checkVersion();
            // Rejects the position before the first element (0) and after the end (-1).
            if (index <= 0) {
                throw new InvalidOperationException("Current is not valid");
            }
        }

        /**
         * Copies the dictionary reference, position and version, so the target continues from the
         * same point. current's contents are copied into the target's own current.
         */
        public void copyTo(Enumerator<TKey, TValue> i) {
            i.dictionary = dictionary;
            i.index = index;
            i.version = version;
            current.copyTo(i.current);

        }

        public Enumerator<TKey, TValue> copy() {
            Enumerator<TKey, TValue> i = new Enumerator<>();
            copyTo(i);
            return i;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean equalTo(Enumerator<TKey, TValue> i) {
            return (ObjectHelper.equals(i.dictionary, dictionary) && (i.index == index) && (i.version == version) && ObjectHelper.equals(i.current, current));
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj))
                return false;
            if (ObjectHelper.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;

            return equalTo((Enumerator<TKey, TValue>) obj);

        }

        public static <TKey, TValue> boolean areEqual(Enumerator<TKey, TValue> i, Enumerator<TKey, TValue> i1) {
            return i.equals(i1);
        }

        @Override
        public int hashCode() {
            // Mixes dictionary identity, position, version and current with factor 31, matching
            // the fields compared in equalTo.
            return 31 * (31 * (31 * ((this.dictionary != null) ? this.dictionary.hashCode() : 0) + this.index)
                    + this.version) + ((this.current != null) ? this.current.hashCode() : 0);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object memberwiseClone) {
            copyTo((Enumerator<TKey, TValue>) memberwiseClone);
        }

        private static final AttributeNames names = new AttributeNames("Version",
                "Comparer", "HashSize", "KeyValuePairs");


        @Override
        public Object next() {
            return currentEntry();
        }
    }

    /**
     * Adapts Enumerator to the untyped IDictionaryEnumerator and ElementEnumerable. It is its own
     * iterable: iterator() returns this, so iterating it twice continues from where the first pass
     * stopped.
     */
    @Serializable
    private class DictionaryEntryEnumerator<TKey, TValue> implements IDictionaryEnumerator, ElementEnumerable<DictionaryEntry> {
        private Enumerator enumerator;

        public DictionaryEntryEnumerator(Dictionary2<TKey, TValue> dictionary) {
            enumerator = new Enumerator();
            dictionary.getEnumerator().copyTo(enumerator);
        }

        public void dispose() {
            enumerator.dispose();
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public DictionaryEntry getEntry() {
            return enumerator.getEntry();
        }

        @Override
        public Object getKey() {
            return enumerator.currentEntry().getKey();
        }

        @Override
        public Object getValue() {
            return enumerator.currentEntry().getValue();
        }

        /**
         * Each call builds a new DictionaryEntry from the current element. It does not advance;
         * call hasNext first.
         */
        @Override
        public Object next() {
            return getEntry();
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

        @Override
        public ElementEnumerator<DictionaryEntry> iterator() {
            return this;
        }
    }

    /**
     * Maps one live key/value pair to the element that copyWithConverter stores.
     */
    interface Converter<TKey, TValue, TRet> {
        TRet convert(TKey key, TValue value);
    }
}
