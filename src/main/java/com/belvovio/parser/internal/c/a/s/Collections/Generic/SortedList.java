/*
 * Keeps key/value pairs in two parallel arrays ordered by a comparator. Lookups, inserts and
 * removals by key use a binary search over the first count slots, and inserts and removals shift
 * the tail of both arrays together. Each change to the contents bumps a version counter that every
 * enumerator copies when created and checks later, throwing once the list has changed under it.
 * The read-only key and value views and all enumerators read the owner's arrays directly instead
 * of keeping their own copies. There are two enumerator styles: in one, hasNext advances and next
 * returns the cached entry; in the deprecated "Java" ones, next advances and hasNext only reports.
 */
package com.belvovio.parser.internal.c.a.s.Collections.Generic;

import com.belvovio.parser.internal.drawing5.Collections.DictionaryEntry;
import com.belvovio.parser.internal.drawing5.Collections.IDictionaryEnumerator;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.drawing5.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.BinHexEncoder;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.DisposableAttribute;

import java.util.Comparator;
import java.util.Iterator;

public class SortedList<TKey, TValue> implements IGenericCollection<KeyValuePair<TKey, TValue>>, IGenericDictionary<TKey, TValue>, IGenericEnumerable<KeyValuePair<TKey, TValue>> {
    /**
     * Shared zero-length arrays used for any empty list, so zero capacity allocates nothing;
     * having no slots, they are never written.
     */
    private static Object[] EmptyKeys = new Object[0];
    private static Object[] EmptyValues = new Object[0];
    /**
     * Keys in ascending comparer order in slots 0 to count-1, paired with values by index. Slots
     * from count onward are null, and both arrays always have the same length because every
     * assignment replaces them together.
     */
    private Object[] keys;
    private Object[] values;
    /**
     * Number of live entries; only the first count slots of each array are searched, copied or
     * enumerated.
     */
    private int count;
    /**
     * Bumped by insertAt, removeAt, clear and by set_Item on an existing key, but not by
     * setCapacity, so a capacity change alone does not invalidate enumerators.
     */
    private int version;
    /**
     * Used by every binary search and by the dictionary constructor's sort; it is only set during
     * construction, so the stored order stays consistent with it.
     */
    private Comparator<TKey> comparer;
    /**
     * Created on first use by getKeyList and then reused; valueList works the same way.
     */
    private KeyList<TKey, TValue> keyList;
    private ValueList<TKey, TValue> valueList;
    /**
     * Returned by getSyncRoot; no method shown here locks on it.
     */
    private final Object syncRoot = new Object();


    /**
     * Reports the length of keys, which always equals the length of values.
     */
    public final int getCapacity() {
        return keys.length;
    }

    /**
     * Resizes both arrays together, copying only the first count entries; version is left
     * unchanged.
     */
    public final void setCapacity(int value) {
        if (value == keys.length)
            return;
        // Because count is never negative, any negative value also fails this check, so the else
        // branch below only handles zero.
        if (value < count) {
            ThrowHelper.throwArgumentOutOfRangeException("value", "Capacity is set to a value that is less than Count");
        }
        if (value > 0) {
            Object[] newKeys = new Object[value];
            Object[] newValues = new Object[value];
            if (count > 0) {
                BinHexEncoder.copy(ObjectCasts.convertTo(keys, BinHexEncoder.class), 0, ObjectCasts.convertTo(newKeys, BinHexEncoder.class), 0, count);
                BinHexEncoder.copy(ObjectCasts.convertTo(values, BinHexEncoder.class), 0, ObjectCasts.convertTo(newValues, BinHexEncoder.class), 0, count);
            }
            keys = newKeys;
            values = newValues;
        } else {
            // Zero capacity falls back to the shared empty arrays instead of allocating.
            keys = EmptyKeys;
            values = EmptyValues;
        }
    }

    public final Comparator<TKey> getComparer() {
        return comparer;
    }

    @Override
    public final int size() {
        return count;
    }

    @Override
    public final IGenericList<TKey> getKeys() {
        return getKeyList();
    }

    @Override
    public final IGenericList<TValue> getValues() {
        return getValueList();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }


    /**
     * Capacity grows on demand in insertAt, so the size is never fixed.
     */
    public final boolean isFixedSize() {
        return false;
    }


    public final boolean isSynchronized() {
        return false;
    }


    public final Object getSyncRoot() {
        return syncRoot;
    }

    /**
     * A null key throws from indexOfKey, and a missing key throws KeyNotFoundException.
     */
    @Override
    public final TValue get_Item(TKey key) {
        final int i = indexOfKey(key);
        if (i >= 0) {
            return (TValue) values[i];
        }

        ThrowHelper.throwKeyNotFoundException();
        // The helper always throws; this return exists only to satisfy the compiler.
        return null;
    }

    /**
     * Overwrites the value of an existing key or inserts a new pair at its sorted slot; an
     * overwrite also bumps version, so open enumerators fail afterwards.
     */
    @Override
    public final void set_Item(TKey key, TValue value) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }
        // A negative result is the complement of the insertion point. Example: keys [10, 20, 30]
        // and key 25 give -3, and ~(-3) = 2, so 25 goes before 30.
        final int i = BinHexEncoder.binarySearch(BinHexEncoder.boxing((Object) keys), 0, count, key, comparer);
        if (i >= 0) {
            values[i] = value;
            version++;
            return;
        }
        insertAt(~i, key, value);
    }

    public SortedList() {
        keys = EmptyKeys;
        values = EmptyValues;
        count = 0;
        comparer = Comparer.getDefault();
    }

    /**
     * A capacity of zero here allocates new zero-length arrays instead of using the shared ones;
     * count keeps its default of zero.
     */
    public SortedList(int capacity) {
        if (capacity < 0) {
            ThrowHelper.throwArgumentOutOfRangeException("capacity", "capacity is less than zero");
        }
        keys = new Object[capacity];
        values = new Object[capacity];
        comparer = Comparer.getDefault();
    }

    /**
     * A null comparer keeps the default comparer set by the no-argument constructor.
     */
    public SortedList(Comparator<TKey> comparer) {
        this();
        if (null == comparer)
            return;
        this.comparer = comparer;
    }

    /**
     * setCapacity runs while the list is still empty, so any non-negative capacity is accepted and
     * a negative one throws.
     */
    public SortedList(int capacity, Comparator<TKey> comparer) {
        this(comparer);
        this.setCapacity(capacity);
    }


    /**
     * Passes a null comparer, which the chained constructors treat as a request for the default.
     */
    public SortedList(IGenericDictionary<TKey, TValue> dictionary) {
        this(dictionary, (Comparator<TKey>) null);
    }

    /**
     * Writes items in the source's iteration order, starting at FirstIndex, with no bounds check,
     * so destination must have room for every item.
     */
    private <T> void copyCollection(IGenericCollection<T> source, Object[] destination, int FirstIndex) {
        Iterator it = source.iterator();
        while (it.hasNext()) {
            destination[FirstIndex++] = it.next();
        }
    }

    /**
     * The chained call reads the size before the null check and uses zero when dictionary is null,
     * so a null argument reaches the ArgumentNullException below instead of failing inside size().
     */
    public SortedList(IGenericDictionary<TKey, TValue> dictionary, Comparator<TKey> comparer) {
        this(dictionary != null ? dictionary.size() : 0, comparer);
        if (null == dictionary) {
            ThrowHelper.throwArgumentNullException("dictionary");
        }
        // Keys and values come from separate iterations, so each value pairs with its key only if
        // both views yield entries in the same order. The sort then reorders both arrays together
        // so each value stays with its key.
        copyCollection(dictionary.getKeys(), keys, 0);
        copyCollection(dictionary.getValues(), values, 0);
        BinHexEncoder.sort(BinHexEncoder.boxing((Object) keys), BinHexEncoder.boxing((Object) values), comparer);
        // Set last, once both arrays are filled and sorted.
        count = dictionary.size();
    }

    /**
     * Unlike set_Item, an existing key throws ArgumentException instead of being overwritten; a
     * null key throws ArgumentNullException.
     */
    @Override
    public final void addItem(TKey key, TValue value) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }
        final int i = BinHexEncoder.binarySearch(BinHexEncoder.boxing((Object) keys), 0, count, key, comparer);
        if (i >= 0) {
            ThrowHelper.throwArgumentException("An element with the same key already exists");
        }
        // ~i turns the negative search result back into the sorted slot, as in set_Item.
        insertAt(~i, key, value);
    }

    @Override
    public final void addItem(KeyValuePair<TKey, TValue> item) {
        addItem(item.getKey(), item.getValue());
    }

    /**
     * Matches only when the key is present and its stored value equals the pair's value under the
     * default equality comparer; a null key in the pair throws from indexOfKey.
     */
    @Override
    public final boolean containsItem(KeyValuePair<TKey, TValue> item) {
        final int index = indexOfKey(item.getKey());
        return ((index >= 0) && EqualityComparer.getDefault().equals((Object) values[index], item.getValue()));
    }

    /**
     * Removes only when key and value both match; otherwise it returns false and leaves version
     * unchanged.
     */
    @Override
    public final boolean removeItem(KeyValuePair<TKey, TValue> item) {
        final int index = indexOfKey(item.getKey());
        if ((index >= 0) && EqualityComparer.getDefault().equals((Object) values[index], item.getValue())) {
            removeAt(index);
            return true;
        }
        return false;
    }

    /**
     * The view reads the owner's live arrays, so one cached instance reflects all later inserts
     * and removals.
     */
    private KeyList<TKey, TValue> getKeyList() {
        if (keyList == null)
            keyList = new KeyList<TKey, TValue>(this);
        return keyList;
    }

    private ValueList<TKey, TValue> getValueList() {
        if (valueList == null)
            valueList = new ValueList<TKey, TValue>(this);
        return valueList;
    }

    /**
     * Nulls only the first count slots of each array and keeps the current capacity; version is
     * bumped even when the list is already empty.
     */
    @Override
    public final void clear() {
        version++;
        BinHexEncoder.clear(ObjectCasts.convertTo(keys, BinHexEncoder.class), 0, count);
        BinHexEncoder.clear(ObjectCasts.convertTo(values, BinHexEncoder.class), 0, count);
        count = 0;
    }

    @Override
    public final boolean containsKey(TKey key) {
        return this.indexOfKey(key) >= 0;
    }


    /**
     * A linear scan over the values, unlike the binary search used for keys.
     */
    public final boolean containsValue(TValue value) {
        return this.indexOfValue(value) >= 0;
    }

    /**
     * arrayIndex may equal array.length only when the list is empty. Example: an array of length 5
     * with arrayIndex 3 has room for 2, so a list of 3 entries throws ArgumentException.
     */
    @Override
    public final void copyToTArray(KeyValuePair<TKey, TValue>[] array, int arrayIndex) {
        if (array == null)
            ThrowHelper.throwArgumentNullException("array");
        if ((arrayIndex < 0) || (arrayIndex > array.length))
            ThrowHelper.throwArgumentOutOfRangeException("arrayIndex", "index is less than zero or index is equal to or greater than size of array");
        if (((array.length) - arrayIndex) < this.size())
            ThrowHelper.throwArgumentException("The number of elements in the source " +
                    "collection is greater than the available space " +
                    "from arrayIndex to the end of the destination array");
        for (int i = 0; i < this.size(); i++) {
            // Builds each pair and copies it into the element already at the target slot through
            // CloneTo; the array slot itself is not reassigned.
            new KeyValuePair<>(keys[i], values[i]).CloneTo(array[arrayIndex + i]);
        }
    }


    /**
     * Checks the target first: one dimension, a zero lower bound, arrayIndex within 0..length, and
     * at least size() free slots from arrayIndex.
     */
    public final void copyTo(BinHexEncoder array, int arrayIndex) {
        if (array == null) {
            ThrowHelper.throwArgumentNullException("array");
        }
        if (array.getRank() != 1) {
            ThrowHelper.throwArgumentException("array is multidimensional");
        }
        if (array.getLowerBound(0) != 0) {
            ThrowHelper.throwArgumentException("array does not have zero-based indexing");
        }
        if ((arrayIndex < 0) || (arrayIndex > array.getLength())) {
            ThrowHelper.throwArgumentOutOfRangeException("arrayIndex", "index is less than zero or index is equal to or greater than size of array");
        }
        if ((array.getLength() - arrayIndex) < this.size()) {
            ThrowHelper.throwArgumentException("The number of elements in the source " +
                    "collection is greater than the available space " +
                    "from arrayIndex to the end of the destination array");
        }
        // Tries a KeyValuePair array first; a null result from castTo sends control to the
        // Object-array branch.
        final KeyValuePair[] keyValueArray = ObjectCasts.castTo(BinHexEncoder.unboxing(array), KeyValuePair[].class);
        if (keyValueArray != null) {
            for (int i = 0; i < this.size(); i++) {
                keyValueArray[i + arrayIndex] = new KeyValuePair<>(keys[i], values[i]);
            }
        } else {
            final Object[] objects = ObjectCasts.castTo(BinHexEncoder.unboxing(array), Object[].class);
            if (objects == null) {
                ThrowHelper.throwArgumentException("The type of the source collection cannot be cast automatically to the type of the destination array");
            }
            // Any exception while storing into the Object array is reported as the same
            // ArgumentException as a failed cast.
            try {
                for (int i = 0; i < this.size(); i++) {
                    objects[i + arrayIndex] = new KeyValuePair<>(keys[i], values[i]);
                }
            }
            catch (Exception exception) {
                ThrowHelper.throwArgumentException("The type of the source collection cannot be cast automatically to the type of the destination array");
            }
        }
    }

    /**
     * Grows to double the current length, or to 4 from empty, but never below min. Example: length
     * 4 grows to 8, and length 0 grows to 4.
     */
    private void ensureCapacity(int min) {
        int num = (keys.length == 0) ? 4 : (keys.length * 2);
        if (num < min) {
            num = min;
        }
        this.setCapacity(num);
    }

    /**
     * Bounds are checked against count, not capacity, so the null slots past the last entry cannot
     * be read.
     */
    private TValue getValueAt(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRangeException("index", "index is less than zero or index is equal to or greater than Count");
        }
        return (TValue) values[index];
    }

    // Enumerator mode 1 yields KeyValuePair items, mode 2 yields DictionaryEntry items.
    @Override
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iterator() {
        // Starts before the first entry. Callers must call hasNext before each next, because in
        // Enumerator it is hasNext that advances and loads the entry.
        return new Enumerator<TKey, TValue>(this, 1);
    }

    /**
     * In this deprecated enumerator, next advances by itself and hasNext only reports whether
     * entries remain.
     */
    @Deprecated
    public final IGenericEnumerator<KeyValuePair<TKey, TValue>> iteratorJava() {
        return new EnumeratorJava<TKey, TValue>(this, 1);
    }

    @Deprecated
    public final IGenericEnumerator<TKey> iteratorJavaKeys() {
        // Casts the view back to KeyList to reach its deprecated enumerator.
        return (IGenericEnumerator<TKey>) ((KeyList) getKeys()).iteratorJava2();
    }

    @Deprecated
    public final IGenericEnumerator<TValue>iteratorJavaValues() {
        return (IGenericEnumerator<TValue>) ((ValueList) getValues()).iteratorJava3();
    }

    /**
     * Same enumerator as iterator, but in mode 2.
     */
    public final IDictionaryEnumerator iterator_IDictionary() {
        return new Enumerator<TKey, TValue>(this, 2);
    }

    @Deprecated
    public final IDictionaryEnumerator iteratorJava_IDictionary() {
        return new EnumeratorJava<TKey, TValue>(this, 2);
    }

    /**
     * Checked against count for the same reason as getValueAt.
     */
    private TKey getKeyAt(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRangeException("index", "index is less than zero or index is equal to or greater than Count");
        }
        return (TKey) keys[index];
    }

    /**
     * Collapses every negative search result to -1, which discards the insertion point that
     * set_Item and addItem use.
     */
    public final int indexOfKey(TKey key) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }
        final int i = BinHexEncoder.binarySearch(BinHexEncoder.boxing((Object) keys), 0, count, key, comparer);
        return (i >= 0) ? i : -1;
    }


    /**
     * A linear search over the first count values only, so the null slots past the end are never
     * matched.
     */
    public final int indexOfValue(TValue value) {
        return BinHexEncoder.indexOf(values, value, 0, count);
    }

    /**
     * index must be the sorted slot taken from a failed binary search. The method grows the arrays
     * when full, then shifts the tail of both arrays right by one. Example: with count 3 and index
     * 1, entries 1..2 move to 2..3 before the new pair is written at 1.
     */
    private void insertAt(int index, TKey key, TValue value) {
        if (count == keys.length) {
            ensureCapacity(count + 1);
        }
        if (index < count) {
            BinHexEncoder.copy(ObjectCasts.convertTo(keys, BinHexEncoder.class), index, ObjectCasts.convertTo(keys, BinHexEncoder.class), index + 1, count - index);
            BinHexEncoder.copy(ObjectCasts.convertTo(values, BinHexEncoder.class), index, ObjectCasts.convertTo(values, BinHexEncoder.class), index + 1, count - index);
        }
        keys[index] = key;
        values[index] = value;
        count++;
        version++;
    }

    /**
     * value serves as an out parameter: the caller passes an array of at least one element, and
     * slot 0 receives the value, or null on a miss.
     */
    @Override
    public final boolean tryGetValue(TKey key, Object[] value) {
        final int index = this.indexOfKey(key);
        if (index >= 0) {
            value[0] = values[index];
            return true;
        }
        value[0] = null;
        return false;
    }


    /**
     * count is decremented first, so count - index is the number of entries after the removed one.
     * Example: with count 4 and index 1, count becomes 3 and entries 2..3 shift to 1..2.
     */
    public final void removeAt(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRangeException("index", "index is less than zero or index is equal to or greater than Count");
        }
        count--;
        if (index < count) {
            BinHexEncoder.copy(ObjectCasts.convertTo(keys, BinHexEncoder.class), index + 1, ObjectCasts.convertTo(keys, BinHexEncoder.class), index, count - index);
            BinHexEncoder.copy(ObjectCasts.convertTo(values, BinHexEncoder.class), index + 1, ObjectCasts.convertTo(values, BinHexEncoder.class), index, count - index);
        }
        // Nulls the vacated last slot so the arrays keep no reference to the removed pair.
        keys[count] = null;
        values[count] = null;
        version++;
    }

    /**
     * Returns whether the key was found and removed; a null key throws from indexOfKey.
     */
    @Override
    public final boolean removeItemByKey(TKey key) {
        final int i = this.indexOfKey(key);
        if (i >= 0) {
            removeAt(i);
        }
        return i >= 0;
    }


    /**
     * Shrinks capacity to count only when count is below about 90% of capacity, so a nearly full
     * list is left as is. Example: with capacity 100, a list of 50 entries shrinks to 50, and one
     * of 95 stays at 100.
     */
    public final void trimExcess() {
        final int num = ObjectCasts.toInt32(Double.valueOf(keys.length * 0.9), 14);
        if (count < num)
            setCapacity(count);
    }

    /**
     * Every method here always throws, so callers that must return a value add an unreachable
     * return after the call.
     */
    public static class ThrowHelper
    {
        public static void throwKeyNotFoundException()
        {
            throw new KeyNotFoundException();
        }

        public static void throwArgumentException(String message)
        {
            throw new ArgumentException(message);
        }

        public static void throwArgumentNullException(String param)
        {
            throw new ArgumentNullException(param);
        }


        public static void throwArgumentOutOfRangeException(String param, String msg)
        {
            throw new ArgumentOutOfRangeException(param, msg);
        }

        public static void throwInvalidOperationException(String messgage)
        {
            throw new InvalidOperationException(messgage);
        }

        public static void throwNotSupportedException(String message)
        {
            throw new NotSupportedException(message);
        }
    }

    /**
     * A read-only live view of the owner's values in key order. Reads go to the owner's arrays,
     * and every mutator throws NotSupportedException.
     */
    @DisposableAttribute
    final private class ValueList<TKey, TValue> implements IGenericCollection<TValue>, IGenericEnumerable<TValue>, IGenericList<TValue> {
        private SortedList<TKey, TValue> owner;

        @Override
        public final int size() {
            return owner.count;
        }

        @Override
        public final boolean isReadOnly() {
            return true;
        }

        @Override
        public final TValue get_Item(int index) {
            return (TValue) owner.getValueAt(index);
        }

        @Override
        public final void set_Item(int index, TValue value) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        public ValueList(SortedList<TKey, TValue> sortedList) {
            owner = sortedList;
        }

        @Override
        public final void addItem(TValue item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final void clear() {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final boolean containsItem(TValue item) {
            return owner.containsValue(item);
        }

        @Override
        public final void copyToTArray(TValue[] array, int arrayIndex) {
            // Copies the first size() values to array starting at arrayIndex, with no range check
            // here.
            BinHexEncoder.copy(ObjectCasts.convertTo(owner.values, BinHexEncoder.class), 0, ObjectCasts.convertTo(array, BinHexEncoder.class), arrayIndex, owner.size());
        }

        @Override
        public final void insertItem(int index, TValue item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final IGenericEnumerator<TValue> iterator() {
            return new SortedListValueEnumerator<TKey, TValue>(owner);
        }

        @Deprecated
        public final IGenericEnumerator<TValue> iteratorJava3() {
            return new SortedListValueEnumeratorJava<TKey, TValue>(owner);
        }

        /**
         * A linear search, because values are not sorted.
         */
        @Override
        public final int indexOfItem(TValue item) {
            return BinHexEncoder.indexOf(owner.values, item, 0, owner.size());
        }

        @Override
        public final boolean removeItem(TValue item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }
    }

    /**
     * A read-only live view of the owner's keys. Unlike ValueList, lookup by item uses the owner's
     * binary search and comparer.
     */
    @DisposableAttribute
    final private class KeyList<TKey, TValue> implements IGenericCollection<TKey>, IGenericEnumerable<TKey>, IGenericList<TKey> {
        private SortedList<TKey, TValue> owner;

        @Override
        public final int size() {
            return owner.count;
        }

        @Override
        public final boolean isReadOnly() {
            return true;
        }

        @Override
        public final TKey get_Item(int index) {
            return (TKey) owner.getKeyAt(index);
        }

        @Override
        public final void set_Item(int index, TKey value) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        public KeyList(SortedList<TKey, TValue> dictionary) {
            owner = dictionary;
        }

        @Override
        public final void addItem(TKey item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final void clear() {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final boolean containsItem(TKey item) {
            return owner.containsKey(item);
        }

        @Override
        public final void copyToTArray(TKey[] array, int arrayIndex) {
            BinHexEncoder.copy(ObjectCasts.convertTo(owner.keys, BinHexEncoder.class), 0, ObjectCasts.convertTo(array, BinHexEncoder.class), arrayIndex, owner.size());
        }

        @Override
        public final void insertItem(int index, TKey item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }

        @Override
        public final IGenericEnumerator<TKey> iterator() {
            return new SortedListKeyEnumerator<TKey, TValue>(owner);
        }

        @Deprecated
        public final IGenericEnumerator<TKey> iteratorJava2() {
            return new SortedListKeyEnumeratorJava<TKey, TValue>(owner);
        }

        @Override
        public final int indexOfItem(TKey item) {
            // Reports the parameter as "key" to match the owner's indexOfKey.
            if (item == null)
                ThrowHelper.throwArgumentNullException("key");

            // Negative results collapse to -1, as in indexOfKey.
            final int index = BinHexEncoder.binarySearch(BinHexEncoder.boxing((Object) owner.keys), 0, owner.size(), item, owner.comparer);
            if (index >= 0)
                return index;
            else
                return -1;
        }

        @Override
        public final boolean removeItem(TKey item) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupportedException("Operation not supported");
        }
    }


    /**
     * next checks the version, returns the value at index and advances, while hasNext only checks
     * the version and reports whether index is below size(). Past the end, next parks index at
     * size() + 1 and returns null.
     */
    @Deprecated
    @DisposableAttribute
    final private class SortedListValueEnumeratorJava<TKey, TValue> implements IGenericEnumerator<TValue>, IDisposable {
        private SortedList<TKey, TValue> owner;
        private int index;
        private int version;
        private TValue current;

        @Override
        public final TValue next() {
            if (version != owner.version)
                ThrowHelper.throwInvalidOperationException("failed version");
            // The masks compare the values as unsigned 32-bit numbers; index is never negative
            // here, so this acts as a plain index < size() test. Example: with size 3 and index 3,
            // control goes to the else branch.
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL)) {
                current = (TValue) owner.values[index];
                index++;
            } else {
                index = owner.size() + 1;
                current = null;
            }
            return current;
        }

        public SortedListValueEnumeratorJava(SortedList<TKey, TValue> sortedList) {
            owner = sortedList;
            version = sortedList.version;
        }

        /**
         * Rewinds without a version check, unlike reset.
         */
        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL))
                return true;
            return false;
        }

        @Override
        public final void reset() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Here hasNext does the work: it checks the version, caches the value at index and advances,
     * while next only returns the cached value. Calling next before the first hasNext returns
     * null, and calling it twice in a row returns the same value.
     */
    @DisposableAttribute
    final private class SortedListValueEnumerator<TKey, TValue> implements IGenericEnumerator<TValue>, IDisposable {
        private SortedList<TKey, TValue> owner;
        private int index;
        private int version;
        private TValue current;

        @Override
        public final TValue next() {
            return current;
        }

        public SortedListValueEnumerator(SortedList<TKey, TValue> sortedList) {
            owner = sortedList;
            version = sortedList.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL)) {
                current = (TValue) owner.values[index];
                index++;
                return true;
            } else {
                // size() + 1 marks the end, so every later hasNext call also returns false.
                index = owner.size() + 1;
                current = null;
                return false;
            }
        }

        @Override
        public final void reset() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The key counterpart of SortedListValueEnumeratorJava, with the same rule that next advances
     * and hasNext only reports.
     */
    @Deprecated
    @DisposableAttribute
    final private class SortedListKeyEnumeratorJava<TKey, TValue> implements IGenericEnumerator<TKey>, IDisposable {
        private SortedList<TKey, TValue> owner;
        private int index;
        private int version;
        private TKey current;

        @Override
        public final TKey next() {
            if (version != owner.version)
                ThrowHelper.throwInvalidOperationException("failed version");
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL)) {
                current = (TKey) owner.keys[index];
                index++;
            } else {
                index = owner.size() + 1;
                current = null;
            }

            return current;
        }

        public SortedListKeyEnumeratorJava(SortedList<TKey, TValue> sortedList) {
            owner = sortedList;
            version = sortedList.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL))
                return true;
            return false;
        }

        @Override
        public final void reset() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The key counterpart of SortedListValueEnumerator: hasNext advances and caches the key, and
     * next returns the cached key.
     */
    @DisposableAttribute
    final private class SortedListKeyEnumerator<TKey, TValue> implements IGenericEnumerator<TKey>, IDisposable {
        private SortedList<TKey, TValue> owner;
        private int index;
        private int version;
        private TKey current;

        @Override
        public final TKey next() {
            return current;
        }

        public SortedListKeyEnumerator(SortedList<TKey, TValue> sortedList) {
            owner = sortedList;
            version = sortedList.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (owner.size() & 0xffffffffL)) {
                current = (TKey) owner.keys[index];
                index++;
                return true;
            } else {
                index = owner.size() + 1;
                current = null;
                return false;
            }
        }

        @Override
        public final void reset() {
            if (version != owner.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * A deprecated pair enumerator in which next advances by itself. index 0 means before the
     * first entry and size() + 1 means past the end; getKey, getValue and getEntry throw in both
     * states.
     */
    @Deprecated
    @DisposableAttribute
    private static class EnumeratorJava<TKey, TValue> extends ObservableBase implements IGenericEnumerator, IDictionaryEnumerator, IDisposable {
        private SortedList<TKey, TValue> list;
        private TKey key;
        private TValue value;
        private int index;
        private int version;
        private int mode;

        public EnumeratorJava() {}

        @Override
        public final Object getKey() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return key;
        }

        @Override
        public final DictionaryEntry getEntry() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return new DictionaryEntry(key, value);
        }

        /**
         * Besides the version check, a call made when index is already size() + 1 throws. The
         * first call after the last entry still succeeds: it moves index to size() + 1 and returns
         * a result holding nulls. Example: with 2 entries, the third next returns null key and
         * value, and a fourth throws.
         */
        @Override
        public final Object next() {
            if (version != list.version)
                ThrowHelper.throwInvalidOperationException("failed version");
            if (index == list.size() + 1)
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            if ((index & 0xffffffffL) < (list.size() & 0xffffffffL)) {
                key = (TKey) list.keys[index];
                value = (TValue) list.values[index];
                index++;
            } else {
                index = list.size() + 1;
                key = null;
                value = null;
            }
            if (mode == 2)
                return new DictionaryEntry(key, value);
            else
                return new KeyValuePair<TKey, TValue>(key, value);
        }

        @Override
        public final Object getValue() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return value;
        }

        /**
         * The stored mode decides the result type: 2 builds DictionaryEntry results, and any other
         * value builds KeyValuePair.
         */
        public EnumeratorJava(SortedList<TKey, TValue> sortedList, int getEnumeratorRetType) {
            list = sortedList;
            index = 0;
            version = list.version;
            mode = getEnumeratorRetType;
            key = null;
            value = null;
        }

        @Override
        public final void dispose() {
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != list.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (list.size() & 0xffffffffL))
                return true;
            return false;
        }

        @Override
        public final void reset() {
            if (version != list.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies every state field, including position and the version snapshot, so the copy
         * continues from the same entry and fails on the same later changes.
         */
        public void copyTo6(EnumeratorJava v) {
            v = v == null ? new EnumeratorJava() : v;
            v.list = list;
            v.key = key;
            v.value = value;
            v.index = index;
            v.version = version;
            v.mode = mode;
        }

        public EnumeratorJava copy() {
            EnumeratorJava imple = new EnumeratorJava();
            this.copyTo6(imple);
            return imple;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal only when both share the list and agree on position, current entry, version
         * snapshot and mode.
         */
        private boolean equalsEnumerator(EnumeratorJava v) {
            return ObjectUtils.referenceOrEquals(v.list, list) && ObjectUtils.referenceOrEquals(v.key, key) && ObjectUtils.referenceOrEquals(v.value, value) && v.index == index && v.version == version && v.mode == mode;
        }

        @Override
        public boolean equals(Object v) {
            if (ObjectUtils.isSameReference(null, v)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, v)) {
                return true;
            }
            if (!(v instanceof EnumeratorJava)) {
                return false;
            }
            return this.equalsEnumerator((EnumeratorJava) v);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object v) {
            this.copyTo6((EnumeratorJava) v);
        }
    }

    /**
     * The pair enumerator returned by iterator and iterator_IDictionary. hasNext checks the
     * version, loads key and value at index and advances, and next only wraps what hasNext loaded.
     */
    @DisposableAttribute
    private static class Enumerator<TKey, TValue> extends ObservableBase implements IGenericEnumerator, IDictionaryEnumerator, IDisposable {
        private SortedList<TKey, TValue> list;
        private TKey key;
        private TValue value;
        private int index;
        private int version;
        private int mode;

        public Enumerator() {}

        @Override
        public final Object getKey() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return key;
        }

        @Override
        public final DictionaryEntry getEntry() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return new DictionaryEntry(key, value);
        }

        @Override
        public final Object next() {
            // next does not check the version itself. It throws only when no entry is loaded, that
            // is, before the first hasNext or after hasNext has returned false.
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            if (mode == 2)
                return new DictionaryEntry(key, value);
            else
                return new KeyValuePair<TKey, TValue>(key, value);
        }

        @Override
        public final Object getValue() {
            if ((index == 0) || (index == (list.size() + 1)))
                ThrowHelper.throwInvalidOperationException("Enum operation cant happen");
            return value;
        }

        public Enumerator(SortedList<TKey, TValue> sortedList, int getEnumeratorRetType) {
            list = sortedList;
            index = 0;
            version = list.version;
            mode = getEnumeratorRetType;
            key = null;
            value = null;
        }

        @Override
        public final void dispose() {
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != list.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            if ((index & 0xffffffffL) < (list.size() & 0xffffffffL)) {
                key = (TKey) list.keys[index];
                value = (TValue) list.values[index];
                index++;
                return true;
            } else {
                // size() + 1 marks the end, so the entry accessors and next throw from here on
                // until reset.
                index = list.size() + 1;
                key = null;
                value = null;
                return false;
            }
        }

        @Override
        public final void reset() {
            if (version != list.version) {
                ThrowHelper.throwInvalidOperationException("failed version");
            }
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies every state field, as copyTo6 does, so a clone resumes from the same entry with
         * the same version snapshot.
         */
        public void copyTo5(Enumerator v) {
            v = v == null ? new Enumerator() : v;
            v.list = list;
            v.key = key;
            v.value = value;
            v.index = index;
            v.version = version;
            v.mode = mode;
        }

        public Enumerator copy() {
            Enumerator imple = new Enumerator();
            this.copyTo5(imple);
            return imple;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal only when both share the list and agree on position, loaded entry, version
         * snapshot and mode.
         */
        private boolean equalsEnumerator(Enumerator v) {
            return ObjectUtils.referenceOrEquals(v.list, list) && ObjectUtils.referenceOrEquals(v.key, key) && ObjectUtils.referenceOrEquals(v.value, value) && v.index == index && v.version == version && v.mode == mode;
        }

        @Override
        public boolean equals(Object v) {
            if (ObjectUtils.isSameReference(null, v)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, v)) {
                return true;
            }
            if (!(v instanceof Enumerator)) {
                return false;
            }
            return this.equalsEnumerator((Enumerator) v);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object v) {
            this.copyTo5((Enumerator) v);
        }
    }
}
