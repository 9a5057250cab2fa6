/*
 * Stores entries in parallel arrays, a key array and values, sorted by key, so lookups use binary
 * search and inserts shift later entries one place right. Only one key array exists at a time.
 * shortKeys is used until the first key outside the short range; after that intKeys stays in use
 * until clear drops everything. Arrays are created lazily, so a null values array marks an empty,
 * unallocated instance, and most reads check it first. Capacity grows by doubling and never
 * shrinks on removal.
 */
package com.belvovio.parser.internal.chart.render.internal;

/**
 * A sparse object array that maps integer keys to objects using 16-bit short storage
 * when keys fit in the short range (-32768..32767), falling back to 32-bit int storage
 * when larger keys are encountered.
 * <p>
 * Keys are maintained in sorted order. Supports add, set, get, contains, indexed lookup,
 * and dynamic capacity management.
 */
public class SparseObjectArray implements Cloneable {

    /** Sorted short-valued keys (used when all keys fit in 16-bit range). */
    private short[] shortKeys = null;
    /** Sorted int-valued keys (used when any key requires 32-bit range). */
    private int[] intKeys = null;
    /** Object values corresponding to each key. */
    private Object[] values = null;
    /** Number of active entries. */
    private int size;

    /**
     * Subclasses can override this to change the first allocation and the capacity used when a
     * resize to zero is requested.
     */
    protected int defaultCapacity() {
        return 16;
    }

    /**
     * Runs at the start of every mutating path, so the first add or set after construction or
     * clear allocates short storage.
     */
    private void allocateIfNeeded() {
        if (values != null) {
            return;
        }
        shortKeys = new short[defaultCapacity()];
        intKeys = null;
        values = new Object[defaultCapacity()];
    }

    /**
     * Copies every short slot into an int slot of the same capacity. Size is untouched, and the
     * sorted order carries over because each value stays the same.
     */
    private void widenKeys() {
        allocateIfNeeded();
        intKeys = new int[shortKeys.length];
        for (int i = 0; i < shortKeys.length; i++) {
            intKeys[i] = shortKeys[i];
        }
        shortKeys = null;
    }

    /**
     * Throws on a key that is already present; use set to replace a value. A key outside
     * -32768..32767 widens the storage before it is inserted.
     */
    public void add(int key, Object value) {
        allocateIfNeeded();
        if (intKeys != null) {
            addToIntKeys(key, value);
        } else if (key > 32767 || key < -32768) {
            widenKeys();
            addToIntKeys(key, value);
        } else {
            addToShortKeys((short) key, value);
        }
    }

    private void addToIntKeys(int key, Object value) {
        allocateIfNeeded();
        int index;
        // A negative result is taken as the complement of the insertion point, so ~index gives the
        // slot that keeps keys sorted; e.g. inserting 5 into keys 2, 7 gives ~index = 1.
        if ((index = ArrayComparer.binarySearch(intKeys, 0, size, key)) >= 0) {
            throw new IllegalArgumentException("duplicate");
        }
        insertInt(~index, key, value);
    }

    private void addToShortKeys(short key, Object value) {
        allocateIfNeeded();
        int index;
        if ((index = ArrayComparer.binarySearch(shortKeys, 0, size, key)) >= 0) {
            throw new IllegalArgumentException("duplicate");
        }
        insertShort(~index, key, value);
    }

    /**
     * Copies only the first size entries into new arrays of the requested capacity. A request
     * below size throws. A request of zero or less, which is possible only with no entries, falls
     * back to defaultCapacity.
     */
    private void resizeIntKeys(int capacity) {
        if (capacity == intKeys.length) {
            return;
        }
        if (capacity < size) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        if (capacity > 0) {
            int[] keys = new int[capacity];
            Object[] vals = new Object[capacity];
            if (size > 0) {
                ArrayHelper2.copy(intKeys, 0, keys, 0, size);
                ArrayHelper2.copy(values, 0, vals, 0, size);
            }
            intKeys = keys;
            values = vals;
        } else {
            intKeys = new int[defaultCapacity()];
            values = new Object[defaultCapacity()];
        }
    }

    /**
     * Same rules as resizeIntKeys, applied to short storage.
     */
    private void resizeShortKeys(int capacity) {
        if (capacity == shortKeys.length) {
            return;
        }
        if (capacity < size) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: value");
        }

        if (capacity > 0) {
            short[] keys = new short[capacity];
            Object[] vals = new Object[capacity];
            if (size > 0) {
                ArrayHelper2.copy(shortKeys, 0, keys, 0, size);
                ArrayHelper2.copy(values, 0, vals, 0, size);
            }
            shortKeys = keys;
            values = vals;
        } else {
            shortKeys = new short[defaultCapacity()];
            values = new Object[defaultCapacity()];
        }
    }

    /**
     * Returns 0 before the first allocation and after clear.
     */
    public int getCount() {
        if (values == null) {
            return 0;
        }
        return size;
    }

    /**
     * Drops all arrays rather than zeroing them, which also returns the key storage to short form
     * on the next insert.
     */
    public void clear() {
        size = 0;
        intKeys = null;
        shortKeys = null;
        values = null;
    }

    /**
     * Produces a copy with the same key width and capacities but no entries; an unallocated
     * original is cloned as is. The arrays are new, so filling the copy never touches this
     * instance.
     */
    protected final SparseObjectArray cloneEmpty() {
        if (values == null) {
            return (SparseObjectArray) memberwiseClone();
        }

        allocateIfNeeded();
        SparseObjectArray clone;
        (clone = (SparseObjectArray) memberwiseClone()).size = 0;
        if (intKeys != null) {
            clone.intKeys = new int[intKeys.length];
        } else {
            clone.shortKeys = new short[shortKeys.length];
        }
        clone.values = new Object[values.length];
        return clone;
    }

    public boolean contains(int key) {
        if (values == null) {
            return false;
        }
        if (indexOf(key) >= 0) {
            return true;
        }
        return false;
    }

    public boolean containsKey(int key) {
        if (values == null) {
            return false;
        }
        if (indexOf(key) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first key found; an empty key list gives false.
     */
    public boolean containsAny(int... keys) {
        if (values == null) {
            return false;
        }
        for (int i = 0; i < keys.length; i++) {
            int integer = keys[i];
            boolean flag = containsKey(integer);
            if (flag) {
                return flag;
            }
        }
        return false;
    }

    /**
     * Doubles the capacity, starting at 16 from an empty array, but never goes below minCapacity;
     * e.g. a full array of 16 grows to 32.
     */
    private void growIntKeys(int minCapacity) {
        int newCapacity;
        if ((newCapacity = intKeys.length == 0 ? 16 : intKeys.length << 1) < minCapacity) {
            newCapacity = minCapacity;
        }
        resizeIntKeys(newCapacity);
    }

    private void growShortKeys(int minCapacity) {
        int newCapacity;
        if ((newCapacity = shortKeys.length == 0 ? 16 : shortKeys.length << 1) < minCapacity) {
            newCapacity = minCapacity;
        }
        resizeShortKeys(newCapacity);
    }

    /**
     * index is a position in sorted key order, from 0 to getCount() - 1, not a key.
     */
    public Object valueAt(int index) {
        if (values == null || index < 0 || index >= size) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        return values[index];
    }

    /**
     * Short keys are widened to int on return, so callers see the same value with either storage.
     */
    public int keyAt(int index) {
        if (values == null || index < 0 || index >= size) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }
        if (intKeys != null) {
            return intKeys[index];
        }
        return shortKeys[index];
    }

    public Object get(int key) {
        if (values == null) {
            return null;
        }

        int index;
        if ((index = indexOf(key)) >= 0) {
            return values[index];
        }
        return null;
    }

    /**
     * Replaces the value of an existing key and otherwise inserts like add; a key outside the
     * short range widens the storage first.
     */
    public void set(int key, Object value) {
        allocateIfNeeded();
        if (intKeys != null) {
            setInt(key, value);
        } else if (key > 32767 || key < -32768) {
            widenKeys();
            setInt(key, value);
        } else {
            setShortKey((short) key, value);
        }
    }

    private void setInt(int key, Object value) {
        allocateIfNeeded();
        int index;
        if ((index = ArrayComparer.binarySearch(intKeys, 0, size, key)) >= 0) {
            values[index] = value;
        } else {
            insertInt(~index, key, value);
        }
    }

    private void setShortKey(short key, Object value) {
        allocateIfNeeded();
        int index;
        if ((index = ArrayComparer.binarySearch(shortKeys, 0, size, key)) >= 0) {
            values[index] = value;
        } else {
            insertShort(~index, key, value);
        }
    }

    /**
     * Returns the key's position in sorted order, usable with keyAt, valueAt and removeAt, or -1
     * when the key is absent.
     */
    public int indexOf(int key) {
        if (values == null) {
            return -1;
        }

        int index;
        // With short keys, a key outside -32768..32767 cannot be stored, so it is reported missing
        // without a search.
        if ((index = intKeys != null ? ArrayComparer.binarySearch(intKeys, 0, size, key) : key > 32767 || key < -32768 ? -1 : ArrayComparer.binarySearch(shortKeys, 0, size, (short) key)) >= 0) {
            return index;
        }
        return -1;
    }

    /**
     * index must be the sorted insertion position. The arrays grow first if full, then entries
     * from index on shift one place right.
     */
    private void insertInt(int index, int key, Object value) {
        allocateIfNeeded();
        if (size == intKeys.length) {
            growIntKeys(size + 1);
        }

        if (index < size) {
            ArrayHelper2.copy(intKeys, index, intKeys, index + 1, size - index);
            ArrayHelper2.copy(values, index, values, index + 1, size - index);
        }
        intKeys[index] = key;
        values[index] = value;
        size++;
    }

    /**
     * Short-key counterpart of insertInt, with the same growth and shifting.
     */
    private void insertShort(int index, short key, Object value) {
        allocateIfNeeded();
        if (size == shortKeys.length) {
            growShortKeys(size + 1);
        }

        if (index < size) {
            ArrayHelper2.copy(shortKeys, index, shortKeys, index + 1, size - index);
            ArrayHelper2.copy(values, index, values, index + 1, size - index);
        }
        shortKeys[index] = key;
        values[index] = value;
        size++;
    }

    /**
     * Entries after index shift left one place; capacity and key width stay as they are.
     */
    public void removeAt(int index) {
        if (values == null || index < 0 || index >= size) {
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: index");
        }

        --size;
        if (index < size) {
            if (intKeys != null) {
                ArrayHelper2.copy(intKeys, index + 1, intKeys, index, size - index);
            } else {
                ArrayHelper2.copy(shortKeys, index + 1, shortKeys, index, size - index);
            }
            ArrayHelper2.copy(values, index + 1, values, index, size - index);
        }

        // Resetting the freed slot drops the reference to the removed value.
        if (intKeys != null) {
            intKeys[size] = 0;
        } else {
            shortKeys[size] = 0;
        }
        values[size] = null;
    }

    /**
     * A missing key is ignored rather than reported.
     */
    public void remove(int key) {
        int index;
        if ((index = indexOf(key)) >= 0) {
            removeAt(index);
        }
    }

    /**
     * Uses Object.clone through Cloneable, a shallow copy that shares the arrays; cloneEmpty
     * replaces them afterwards when entries exist.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
