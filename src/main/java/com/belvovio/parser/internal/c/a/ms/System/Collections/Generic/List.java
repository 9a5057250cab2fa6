/*
 * Keeps a growable, array-backed list that offers both C#-style members (addItem, get_Item,
 * findIndex, removeAll with a predicate) and the java.util.List members, and both families read
 * and write the same items array and size counter. Elements occupy items[0, size). The clear and
 * remove paths null out the slots they vacate. Capacity grows through grow and setCapacity. Every
 * mutating member increments version, and Enumerator captures that number when it is created and
 * compares it on each step. The nested JavaListAdapter replaces most members with calls on a
 * wrapped java.util.List and counts its mutations in version2. ListCursor gives java.util-style
 * bidirectional iteration straight over the outer list's array.
 */
package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.Action;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.Comparison;
import com.belvovio.parser.internal.c.a.ms.System.Converter;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Predicate;
import com.belvovio.parser.internal.c.a.ms.System.SerializableAttribute;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Both interface families share the same state, so an addItem followed by get, or an add followed
 * by get_Item, sees the same element; only the C#-named members and the delegating Java members
 * bump version.
 */
@SerializableAttribute
public class List<T> implements IGenericList<T>, java.util.List<T> {
    /**
     * Shared by every list built without an explicit capacity. It has length 0, so any write first
     * goes through grow, which puts a new array in its place; no list ever stores into this shared
     * instance.
     */
    static Object[] emptyArray;
    /**
     * Backing store whose length is the capacity. Only indexes below size hold elements; the slots
     * above size are slack.
     */
    private Object[] items;
    private int size;
    /**
     * Bumped by mutations and read through getVersion by Enumerator. Some members bump it more
     * than once per call, for example addRange, where each addItem bumps it and then the range
     * bumps it once more.
     */
    private int version;
    /**
     * The smallest capacity grow will choose, so the first element added to an empty list
     * allocates four slots rather than one.
     */
    private static final int DEFAULT_CAPACITY = 4;
    static {
        emptyArray = new Object[0];
    }

    /**
     * Starts at capacity 0 on the shared empty array; the first add allocates.
     */
    public List() {
        this.items = emptyArray;
    }

    /**
     * Appends through addItem, so the new list's version ends equal to the number of elements
     * copied.
     */
    public List(IGenericEnumerable<T> collection) {
        super();
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        this.items = emptyArray;
        this.appendCollection(collection);
    }

    /**
     * Preallocates capacity slots and leaves size at 0; capacity 0 gets a fresh zero-length array
     * rather than the shared one.
     */
    public List(int capacity) {
        super();
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.items = new Object[capacity];
    }

    /**
     * Adopts the given array as the backing store without copying it. getRange passes an array it
     * has just built with length equal to size, so such a list starts full, and its first add
     * doubles the capacity.
     */
    private List(T[] items, int size) {
        super();
        this.items = items;
        this.size = size;
    }

    /**
     * Enumerator reads the version through this method rather than the field, which lets
     * JavaListAdapter report its own counter instead.
     */
    protected int getVersion() {
        return this.version;
    }

    /**
     * Grows only when every slot is used, and grow at least doubles, so a run of appends copies
     * the array a logarithmic number of times. With capacity 4 and size 4, the next add makes
     * capacity 8 and writes at index 4.
     */
    @Override
    public void addItem(final T item) {
        if (this.size == this.items.length) {
            this.grow(1);
        }
        this.items[this.size++] = item;
        ++this.version;
    }

    /**
     * Ensures room for count more elements beyond size, and does nothing when the current capacity
     * already suffices.
     */
    private void grow(final int count) {
        final int required = this.size + count;
        if (required > this.items.length) {
            // Capacity doubles, with a minimum of 4 and at least enough for count more. Capacity 0
            // plus 1 gives 4. A full 4 gives 8. Size 5 with capacity 8 asking for 5 more gives
            // max(16, 4, 10) = 16.
            this.setCapacity(Math.max(Math.max(this.getCapacity() * 2, DEFAULT_CAPACITY), required));
        }
    }

    /**
     * Validates the half-open range [index, index + count) against [0, size]. The sum is taken in
     * long so that two large ints cannot wrap negative and pass. With size 10, index 8 and count 2
     * pass, count 3 fails, and index 10 with count 0 passes as an empty range.
     */
    private void checkRange(final int index, final int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((long) index + (long) count > (long) this.size) {
            throw new ArgumentException("index and count exceed length of list");
        }
    }

    /**
     * Adds one element at a time through addItem, so each element bumps the version once.
     */
    private void appendCollection(final IGenericEnumerable<T> collection) {
        for (T item : collection) {
            this.addItem(item);
        }
    }

    /**
     * The collection is first copied into a new List and then appended from that copy. When the
     * collection is this list, enumerating it while appending would bump the version and make its
     * Enumerator throw InvalidOperationException; the copy prevents that and also stops the loop
     * from seeing the elements it appends.
     */
    public void addRange(final IGenericEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        this.appendCollection(new List<T>(collection));
        ++this.version;
    }

    /**
     * Appends in array order, and null elements are appended like any other element.
     */
    public void addRange(final T[] array) {
        if (array == null) {
            throw new ArgumentNullException("collection");
        }
        for (T item : array) {
            this.addItem(item);
        }
        ++this.version;
    }

    /**
     * Hands this list itself, not a copy, to ReadOnlyCollection.
     */
    public ReadOnlyCollection<T> asReadOnly() {
        return new ReadOnlyCollection<>(this);
    }

    /**
     * Passes the bounds 0 and size so that the slack slots beyond size take no part in the search.
     * The list has to be sorted in the order the search uses for the result to be meaningful.
     */
    public int binarySearch(final T item) {
        return Array.binarySearch(this.items, 0, this.size, item);
    }

    public int binarySearch(final T item, final Comparator<T> comparator) {
        return Array.binarySearch((T[]) this.items, 0, this.size, item, comparator);
    }

    /**
     * The sub-range is validated with checkRange before the delegation.
     */
    public int binarySearch(final int index, final int count, final T item, final Comparator<T> comparator) {
        this.checkRange(index, count);
        return Array.binarySearch((T[]) this.items, index, count, item, comparator);
    }

    /**
     * Nulls every slot, the slack included, and keeps the array, so capacity is unchanged after a
     * clear.
     */
    @Override
    public void clear() {
        Arrays.fill(this.items, null);
        this.size = 0;
        ++this.version;
    }

    /**
     * The result is created with capacity equal to this size, so indexes 0 through size - 1 are in
     * range and the converter output is written straight into its array. The result's size is then
     * set in one step, and its version stays 0.
     */
    public <TOutput> List<TOutput> convertAll(final Converter<T, TOutput> converter) {
        if (converter == null) {
            throw new ArgumentNullException("converter");
        }
        final List<TOutput> list = new List<>(this.size);
        for (int i = 0; i < this.size; ++i) {
            list.items[i] = converter.invoke((T) this.items[i]);
        }
        list.size = this.size;
        return list;
    }

    /**
     * Copies size elements to the start of array; checks on the destination length are left to
     * Array.copy.
     */
    public void copyTo(final T[] array) {
        Array.copy(Array.boxing(this.items), 0, Array.boxing(array), 0, this.size);
    }

    /**
     * Same as copyTo, but writing starts at arrayIndex in the destination.
     */
    @Override
    public void copyToTArray(final T[] array, final int arrayIndex) {
        Array.copy(Array.boxing(this.items), 0, Array.boxing(array), arrayIndex, this.size);
    }

    /**
     * checkRange validates only the source range of this list; the destination bounds are left to
     * Array.copy.
     */
    public void copyTo(final int index, final T[] array, final int arrayIndex, final int count) {
        this.checkRange(index, count);
        Array.copy(Array.boxing(this.items), index, Array.boxing(array), arrayIndex, count);
    }

    /**
     * Shares searchForward with findIndex and stops at the first match.
     */
    public boolean exists(final Predicate<T> predicate) {
        checkMatch(predicate);
        return this.searchForward(0, this.size, predicate) != -1;
    }

    /**
     * Returns null both when nothing matches and when the first match is itself a null element;
     * findIndex tells these cases apart.
     */
    public T find(final Predicate<T> predicate) {
        checkMatch(predicate);
        final int forward;
        if ((forward = this.searchForward(0, this.size, predicate)) != -1) {
            return (T) this.items[forward];
        }
        return null;
    }

    /**
     * The shared null check for every predicate-taking member; the exception names the parameter
     * match.
     */
    static <T> void checkMatch(final Predicate<T> predicate) {
        if (predicate == null) {
            throw new ArgumentNullException("match");
        }
    }

    /**
     * Returns a new list holding the matches in their original order, or an empty list when
     * nothing matches.
     */
    public List<T> findAll(final Predicate<T> predicate) {
        checkMatch(predicate);
        return this.filterMatches(predicate);
    }

    /**
     * The result starts empty and grows through addItem. The predicate is invoked exactly once per
     * element.
     */
    private List<T> filterMatches(final Predicate<T> predicate) {
        final List<T> list = new List<>();
        for (int i = 0; i < this.size; ++i) {
            if (predicate.invoke((T) this.items[i])) {
                list.addItem((T) this.items[i]);
            }
        }
        return list;
    }

    public int findIndex(final Predicate<T> predicate) {
        checkMatch(predicate);
        return this.searchForward(0, this.size, predicate);
    }

    /**
     * checkIndex lets startIndex run from 0 to size inclusive.
     */
    public int findIndex(final int startIndex, final Predicate<T> predicate) {
        checkMatch(predicate);
        this.checkIndex(startIndex);
        // This searches from startIndex to the end. startIndex == size gives an empty range and -1.
        return this.searchForward(startIndex, this.size - startIndex, predicate);
    }

    /**
     * The whole range [startIndex, startIndex + count) is validated before any predicate call.
     */
    public int findIndex(final int startIndex, final int count, final Predicate<T> predicate) {
        checkMatch(predicate);
        this.checkRange(startIndex, count);
        return this.searchForward(startIndex, count, predicate);
    }

    /**
     * Returns the lowest matching index in [startIndex, startIndex + count), or -1. Callers
     * validate the range first.
     */
    private int searchForward(final int startIndex, final int count, final Predicate<T> predicate) {
        for (int i = startIndex, end = startIndex + count; i < end; ++i) {
            if (predicate.invoke((T) this.items[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the whole list from the end and returns the element at the highest matching index,
     * or null when none matches.
     */
    public T findLast(final Predicate<T> predicate) {
        checkMatch(predicate);
        final int backward;
        if ((backward = this.searchBackward(0, this.size, predicate)) == -1) {
            return null;
        }
        return this.get_Item(backward);
    }

    /**
     * Returns the highest index whose element matches, or -1 when none does.
     */
    public int findLastIndex(final Predicate<T> predicate) {
        checkMatch(predicate);
        return this.searchBackward(0, this.size, predicate);
    }

    public int findLastIndex(final int startIndex, final Predicate<T> predicate) {
        checkMatch(predicate);
        this.checkIndex(startIndex);
        // This searches indexes 0 through startIndex, from startIndex downwards.
        return this.searchBackward(0, startIndex + 1, predicate);
    }

    public int findLastIndex(final int startIndex, final int count, final Predicate<T> predicate) {
        checkMatch(predicate);
        // startIndex is the last index searched, and the range runs backwards over count elements ending
        // there. startIndex = 9 with count = 4 searches 9, 8, 7, 6. checkRange then rejects a start below 0.
        final int firstIndex = startIndex - count + 1;
        this.checkRange(firstIndex, count);
        return this.searchBackward(firstIndex, count, predicate);
    }

    /**
     * Scans [startIndex, startIndex + count) from the top down, so the highest matching index is
     * the one returned.
     */
    private int searchBackward(final int startIndex, final int count, final Predicate<T> predicate) {
        int i = startIndex + count;
        // The pre-decrement visits startIndex + count - 1 down to startIndex. With count == 0 it returns -1 without
        // calling the predicate.
        while (i != startIndex) {
            if (predicate.invoke((T) this.items[--i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * There is no version check here, and the loop re-reads size on every pass, so elements the
     * action appends are also visited.
     */
    public void forEach(final Action<T> action) {
        if (action == null) {
            throw new ArgumentNullException("action");
        }
        for (int i = 0; i < this.size; ++i) {
            action.invoke((T) this.items[i]);
        }
    }

    /**
     * The Enumerator snapshots the version now, so any mutation between here and the end of
     * iteration makes the next hasNext throw.
     */
    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<>(this);
    }

    /**
     * Copies the range into a fresh array and builds an independent list from it, so later changes
     * to either list do not affect the other. With index 2 and count 3, the result holds the
     * elements at 2, 3 and 4.
     */
    public List<T> getRange(final int index, final int count) {
        this.checkRange(index, count);
        final Object[] array = new Object[count];
        System.arraycopy(this.items, index, array, 0, count);
        return new List<>((T[]) array, count);
    }

    /**
     * Searches only the first size slots of the backing array.
     */
    @Override
    public int indexOfItem(final T item) {
        return Array.indexOf(this.items, item, 0, this.size);
    }

    public int indexOf(final T item, final int index) {
        this.checkIndex(index);
        // index == size gives count 0 and -1.
        return Array.indexOf(this.items, item, index, this.size - index);
    }

    /**
     * Applies the same bounds as checkRange, but the overflowing case throws
     * ArgumentOutOfRangeException for count instead of ArgumentException.
     */
    public int indexOf(final T item, final int index, final int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count");
        }
        if ((long) index + (long) count > (long) this.size) {
            throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
        }
        return Array.indexOf(this.items, item, index, count);
    }

    // Moves the tail starting at index by offset slots (negative offset shifts left) and adjusts the size.
    private void shiftItems(int index, final int offset) {
        if (offset < 0) {
            // For a left shift, the source starts just past the removed block. With index = 2 and offset =
            // -3 on size 10, the tail from index 5 (5 elements) moves to index 2.
            index -= offset;
        }
        // When index equals size there is no tail to move, as for an insert at the end, so only
        // size changes. A right shift needs capacity for size + offset, which callers get through
        // grow before calling. Inserting at 1 into size 3 moves items 1..2 to 2..3 and gives size
        // 4.
        if (index < this.size) {
            System.arraycopy(this.items, index, this.items, index + offset, this.size - index);
        }
        this.size += offset;
        if (offset < 0) {
            // This clears the -offset slots vacated at the end. In the example above, size goes from
            // 10 to 7 and slots 7..9 are cleared.
            Arrays.fill(this.items, this.size, this.size - offset, null);
        }
    }

    /**
     * Accepts any index from 0 to size inclusive, since size is a valid insert position. Members
     * that need an existing element add their own check against size.
     */
    private void checkIndex(final int index) {
        if (index < 0 || (long) index > (long) this.size) {
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * The index is checked before growing, so a bad index throws without reallocating. Inserting x
     * at 1 into [a, b, c] shifts b and c right and gives [a, x, b, c].
     */
    @Override
    public void insertItem(final int index, final T item) {
        this.checkIndex(index);
        if (this.size == this.items.length) {
            this.grow(1);
        }
        this.shiftItems(index, 1);
        this.items[index] = item;
        ++this.version;
    }

    /**
     * This inserts a copy of the whole list at index. The version is not bumped here; insertRange does
     * that.
     */
    void insertSelfAt(final int index) {
        // The snapshot is taken before grow and the shift, because the shift overwrites slots the
        // inserted copy must read from. [a, b, c] inserted at 1 becomes: tail b, c moved to 4..5,
        // snapshot written at 1..3, result [a, a, b, c, b, c].
        final Object[] array = new Object[this.size];
        this.copyToTArray((T[])array, 0);
        // Reserves room for size more elements, which shiftItems relies on when it moves the tail
        // right.
        this.grow(this.size);
        this.shiftItems(index, array.length);
        System.arraycopy(array, 0, this.items, index, array.length);
    }

    /**
     * Self-insertion gets its own path, because enumerating this list while inserting into it
     * would bump the version and make the Enumerator throw. The final bump comes on top of the
     * per-element bumps that insertItem makes on the other path.
     */
    public void insertRange(final int index, final IGenericEnumerable<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        this.checkIndex(index);
        if (collection == this) {
            this.insertSelfAt(index);
        }
        else {
            this.insertCollection(index, collection);
        }
        ++this.version;
    }

    /**
     * Each element goes through insertItem, which shifts the tail once per element; order is kept
     * because index advances after each insert.
     */
    private void insertCollection(int index, final IGenericEnumerable<T> collection) {
        for (T item : collection) {
            // Advancing index keeps the collection's order: elements land at index, index + 1, and so on.
            this.insertItem(index++, item);
        }
    }

    /**
     * An empty list returns -1 before delegating, because the start position size - 1 would be -1.
     */
    @Override
    public int lastIndexOf(final Object o) {
        if (this.size == 0) {
            return -1;
        }
        return Array.lastIndexOf(this.items, o, this.size - 1, this.size);
    }

    /**
     * Searches backwards from index over index + 1 elements, that is, all the way down to 0.
     */
    public int lastIndexOf(final T item, final int index) {
        this.checkIndex(index);
        return Array.lastIndexOf(this.items, item, index, index + 1);
    }

    /**
     * index is the highest position searched and count the number of positions, running downwards.
     * index 5 with count 3 searches 5, 4, 3; index 2 with count 4 gives 2 - 4 + 1 = -1 and is
     * rejected.
     */
    public int lastIndexOf(final T item, final int index, final int count) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", index, "index is negative");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", count, "count is negative");
        }
        if (index - count + 1 < 0) {
            throw new ArgumentOutOfRangeException("count", count, "count is too large");
        }
        return Array.lastIndexOf(this.items, item, index, count);
    }

    /**
     * Removes only the first occurrence, and returns whether one was found.
     */
    @Override
    public boolean removeItem(final T item) {
        final int indexOfItem = this.indexOfItem(item);
        if (indexOfItem != -1) {
            this.removeAt(indexOfItem);
        }
        return indexOfItem != -1;
    }

    public int removeAll(final Predicate<T> predicate) {
        checkMatch(predicate);
        // The first pass finds the first matching element. If there is none, the method returns 0
        // without bumping the version. Removing even numbers from [1, 2, 3, 4]: the first pass
        // stops at 1, 3 is copied into slot 1, 4 is dropped, slots 2..3 are cleared, size becomes
        // 2, and the method returns 2. The predicate runs once per element, and the version is
        // bumped once however many are removed.
        int writeIndex = 0;
        int readIndex;
        while (writeIndex < this.size && !predicate.invoke((T) this.items[writeIndex])) {
            ++writeIndex;
        }
        if (writeIndex == this.size) {
            return 0;
        }
        ++this.version;
        for (readIndex = writeIndex + 1; readIndex < this.size; ++readIndex) {
            if (!predicate.invoke((T) this.items[readIndex])) {
                // writeIndex is the write position and readIndex the read position. Kept elements only ever move
                // down.
                this.items[writeIndex++] = this.items[readIndex];
            }
        }
        // readIndex now equals the old size, so readIndex - writeIndex is the number of removed elements. Their old slots
        // at the end are cleared.
        if (readIndex - writeIndex > 0) {
            Arrays.fill(this.items, writeIndex, readIndex, null);
        }
        this.size = writeIndex;
        return readIndex - writeIndex;
    }

    /**
     * The two checks together accept only 0 through size - 1. Removing index 1 from size 5 moves
     * the three elements at 2..4 down to 1..3, and size becomes 4 with slot 4 nulled.
     */
    @Override
    public void removeAt(final int index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        if ((long) index >= (long) this.size) {
            throw new ArgumentOutOfRangeException("index");
        }
        this.shiftItems(index, -1);
        Arrays.fill(this.items, this.size, this.size + 1, null);
        ++this.version;
    }

    /**
     * A zero count passes checkRange and changes nothing, and the version is not bumped. Otherwise
     * shiftItems moves the tail left by count and clears the vacated slots.
     */
    public void removeRange(final int index, final int count) {
        this.checkRange(index, count);
        if (count > 0) {
            this.shiftItems(index, -count);
            Arrays.fill(this.items, this.size, this.size + count, null);
            ++this.version;
        }
    }

    /**
     * Reverses only the first size slots, so the slack stays at the end.
     */
    public void reverse() {
        Array.reverse(Array.boxing(this.items), 0, this.size);
        ++this.version;
    }

    public void reverse(final int index, final int count) {
        this.checkRange(index, count);
        Array.reverse(Array.boxing(this.items), index, count);
        ++this.version;
    }

    /**
     * Sorts by natural ordering over the first size slots only, so the null slack never reaches
     * the comparison; each element has to be Comparable, or Arrays.sort throws ClassCastException.
     */
    public void sort() {
        Arrays.sort(this.items, 0, this.size);
        ++this.version;
    }

    /**
     * A null comparator makes Arrays.sort fall back to natural ordering.
     */
    @Override
    public void sort(final Comparator<? super T> comparator) {
        Arrays.sort((T[])this.items, 0, this.size, comparator);
        ++this.version;
    }

    /**
     * The Comparison is wrapped in Array.FunctorComparer so that Arrays.sort can use it.
     */
    public void sort(Comparison<T> comparison) {
        if (comparison == null) {
            throw new ArgumentNullException("comparison");
        }
        Arrays.sort((T[])this.items, 0, this.size, new Array.FunctorComparer<T>(comparison));
        ++this.version;
    }

    public void sort(final int index, final int count, final Comparator<T> comparator) {
        this.checkRange(index, count);
        // Arrays.sort takes an exclusive end, hence index + count.
        Arrays.sort((T[])this.items, index, index + count, comparator);
        ++this.version;
    }

    /**
     * Follows the java.util.Collection contract. A destination that is too small gets a new array
     * of its runtime type. Otherwise the elements are copied and, if room remains, a[size] is set
     * to null. With size 2 and a length 5, slots 0..1 are filled, a[2] becomes null, and a[3..4]
     * are left alone.
     */
    @Override
    public <T>  T[] toArray(T[] a) {
        if (a.length < size) {
            return (T[]) Arrays.copyOf(items, size, a.getClass());
        }
        System.arraycopy(items, 0, a, 0, size);
        if (a.length > size)
            a[size] = null;
        return a;
    }

    /**
     * Shrinks capacity to exactly size. After trimming an empty list to 0, the next add grows to
     * 4, since max(0 * 2, 4, 1) is 4.
     */
    public void trimExcess() {
        this.setCapacity(this.size);
    }

    public boolean trueForAll(final Predicate<T> predicate) {
        checkMatch(predicate);
        for (int i = 0; i < this.size; ++i) {
            if (!predicate.invoke((T) this.items[i])) {
                return false;
            }
        }
        return true;
    }

    public int getCapacity() {
        return this.items.length;
    }

    /**
     * newLength equal to size is accepted. Arrays.copyOf keeps the first size elements and pads
     * any extra room with null, so no element is lost.
     */
    public void setCapacity(final int newLength) {
        // unsigned comparison, as in the indexer
        if ((newLength & 0xffffffffL) < (this.size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException();
        }
        this.items = Arrays.copyOf(this.items, newLength);
    }

    @Override
    public int size() {
        return this.size;
    }

    /**
     * For index -1 the masked value is 4294967295, which is at least any size, so one comparison
     * covers both ends.
     */
    @Override
    public T get_Item(final int index) {
        // unsigned comparison also rejects negative indexes
        if ((index & 0xffffffffL) >= (this.size & 0xffffffffL)) {
            throw new ArgumentOutOfRangeException("index");
        }
        return (T)this.items[index];
    }

    /**
     * checkIndex allows size itself, and the second check excludes it, so only 0 through size - 1
     * can be set. Setting bumps the version, so an open Enumerator throws on its next step.
     */
    @Override
    public void set_Item(final int index, final T item) {
        this.checkIndex(index);
        if ((long) index == (long) this.size) {
            throw new ArgumentOutOfRangeException("index");
        }
        this.items[index] = item;
        ++this.version;
    }

    /**
     * Rejects multi-dimensional arrays and arrays whose lower bound is not 0 before any element is
     * copied.
     */
    public void copyTo(final Array systemArray, final int arrayIndex) {
        if (systemArray == null) {
            throw new ArgumentNullException("array");
        }
        if (systemArray.getRank() > 1 || systemArray.getLowerBound(0) != 0) {
            throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
        }
        Array.copy(Array.boxing(this.items), 0, systemArray, arrayIndex, this.size);
    }

    /**
     * The list is always writable; only the Enumerator refuses remove.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    public boolean isSynchronized() {
        return false;
    }

    /**
     * Returns the list itself as its lock object.
     */
    public Object getSyncRoot() {
        return this;
    }

    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Null is handled in its own branch because o.equals would throw on a null receiver. Only the
     * first size slots are scanned, and equality uses the argument's equals.
     */
    @Override
    public boolean contains(Object o) {
        if (o == null) {
            for (int i = 0; i < size; i++)
                if (items[i] == null)
                    return true;
        } else {
            for (int i = 0; i < size; i++)
                if (o.equals(items[i]))
                    return true;
        }
        return false;
    }

    /**
     * The same scan as contains, typed to T.
     */
    @Override
    public boolean containsItem(final T item) {
        if (item == null) {
            for (int i = 0; i < size; i++)
                if (items[i] == null)
                    return true;
        } else {
            for (int i = 0; i < size; i++)
                if (item.equals(items[i]))
                    return true;
        }
        return false;
    }

    /**
     * Returns a new array of length size, so changes to it do not reach the list.
     */
    @Override
    public Object[] toArray() {
        Object[] elementData = new Object[size];
        System.arraycopy(items, 0, elementData, 0, size);
        return elementData;
    }

    /**
     * addItem raises size by one on every call that does not throw, so this returns true whenever
     * it returns.
     */
    @Override
    public boolean add(T item) {
        int previousSize = size;
        this.addItem(item);
        return previousSize != size;
    }

    /**
     * true exactly when removeItem found and removed an element, which shows up as a change in
     * size.
     */
    @Override
    public boolean remove(Object o) {
        int previousSize = size;
        this.removeItem((T) o);
        return previousSize != size;
    }

    /**
     * An empty collection gives true; the first element that is absent ends the scan.
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object e : c)
            if (!contains(e))
                return false;
        return true;
    }

    /**
     * Appends by inserting at a counter that starts at size and advances per element. The
     * one-element array lets the lambda advance a counter that it could not reassign as a captured
     * local. An empty collection gives false.
     */
    @Override
    public boolean addAll(Collection<? extends T> c) {
        final int[] i = { size() };
        int previousSize = size();
        c.forEach(e -> insertItem(i[0]++, e));
        return previousSize != size();
    }

    /**
     * Inserts in the collection's order starting at index; inserting [x, y] at 1 into [a, b] gives
     * [a, x, y, b].
     */
    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        final int[] i = { index };
        int previousSize = size();
        c.forEach(e -> insertItem(i[0]++, e));
        return previousSize != size();
    }

    /**
     * Iterates over a snapshot, so removals do not disturb the loop. Each snapshot element that c
     * contains removes one first occurrence, so every copy of a duplicated value goes: [a, a] with
     * c containing a ends empty.
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        int previousSize = size();
        for (Object e : toArray())
            if (c.contains(e))
                remove((T) e);
        return previousSize != size();
    }

    /**
     * The same snapshot walk as removeAll, removing each element that c does not contain.
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        int previousSize = size();
        for (Object e : toArray())
            if (!c.contains(e))
                remove((T) e);
        return previousSize != size();
    }

    /**
     * Bounds errors come from get_Item as ArgumentOutOfRangeException.
     */
    @Override
    public T get(int index) {
        return get_Item(index);
    }

    /**
     * get_Item reads the old value first, which also validates the index before anything is
     * written.
     */
    @Override
    public T set(int index, T element) {
        T oldValue = get_Item(index);
        set_Item(index, element);
        return oldValue;
    }

    @Override
    public void add(int index, T element) {
        insertItem(index, element);
    }

    /**
     * The element is read before removeAt shifts the tail over its slot.
     */
    @Override
    public T remove(int index) {
        T oldValue = get_Item(index);
        removeAt(index);
        return oldValue;
    }

    /**
     * Returns the first position whose element equals o, using the same null handling as contains.
     */
    @Override
    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < size; i++)
                if (items[i] == null)
                    return i;
        } else {
            for (int i = 0; i < size; i++)
                if (o.equals(items[i]))
                    return i;
        }
        return -1;
    }

    @Override
    public java.util.ListIterator listIterator() {
        return new ListCursor(0);
    }

    /**
     * The index is stored without a range check.
     */
    @Override
    public java.util.ListIterator listIterator(int index) {
        return new ListCursor(index);
    }

    /**
     * Returns a copy made by getRange, not a view, so changes to the sublist do not affect this
     * list. A toIndex below fromIndex gives a negative count, which checkRange rejects.
     */
    @Override
    public java.util.List<T> subList(int fromIndex, int toIndex) {
        return getRange(fromIndex, toIndex - fromIndex);
    }

    /**
     * Returns null for null and otherwise wraps the given list, so operations on the result act on
     * the caller's list.
     */
    public static <T> List<T> fromJava(java.util.List<T> list) {
        if (list == null)
            return null;
        return new JavaListAdapter<T>(list);
    }

    /**
     * Needs no conversion, since this List already implements java.util.List.
     */
    public static <T> java.util.List<T> toJava(List<T> list) {
        return list;
    }

    // List whose operations are delegated to a java.util.List
    static class JavaListAdapter<T> extends List<T> {
        /**
         * The wrapped list that adapter members read and write.
         */
        private java.util.List<T> list;

        /**
         * The adapter's mutation counter. The base version field is private to List and is never
         * bumped by the adapter's overrides, so getVersion reports this counter instead.
         */
        private int version2;

        @Override
        protected int getVersion() {
            return version2;
        }

        /**
         * Copies the collection before appending for the same self-enumeration reason as the base
         * member; the appends go through the adapter's addItem into the wrapped list.
         */
        @Override
        public void addRange(IGenericEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            this.appendCollection(new List<T>(collection));
            ++this.version2;
        }

        @Override
        public void addRange(T[] array) {
            if (array == null) {
                throw new ArgumentNullException("collection");
            }
            for (T item: array) {
                this.addItem(item);
            }
            ++this.version2;
        }

        @Override
        public ReadOnlyCollection<T> asReadOnly() {
            return new ReadOnlyCollection<>(this);
        }

        /**
         * Each call first copies the wrapped list with toArray and then searches that copy.
         */
        @Override
        public int binarySearch(T item) {
            return Array.binarySearch(list.toArray(), 0, list.size(), item);
        }

        @Override
        public int binarySearch(T item, Comparator<T> comparator) {
            return Array.binarySearch((T[]) list.toArray(), 0, list.size(), item, comparator);
        }

        @Override
        public int binarySearch(int index, int count, T item, Comparator<T> comparator) {
            this.checkRange(index, count);
            return Array.binarySearch((T[]) list.toArray(), index, count, item, comparator);
        }

        /**
         * The same range rule as the base checkRange, with bounds taken from the wrapped list's
         * size.
         */
        private void checkRange(int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index");
            }
            if (count < 0) {
                throw new ArgumentOutOfRangeException("count");
            }
            if ((long) index + (long) count > (long) list.size()) {
                throw new ArgumentException("index and count exceed length of list");
            }
        }

        @Override
        public <TOutput> List<TOutput> convertAll(Converter<T, TOutput> converter) {
            if (converter == null) {
                throw new ArgumentNullException("converter");
            }
            final List<TOutput> list = new List<>(this.list.size());
            for (int i = 0; i < this.list.size(); ++i) {
                // get_Item reads through list. The result is a plain List whose array is
                // filled directly.
                list.items[i] = converter.invoke(get_Item(i));
            }
            list.size = this.list.size();
            return list;
        }

        /**
         * Copies from a toArray snapshot of the wrapped list.
         */
        @Override
        public void copyTo(T[] array) {
            Array.copy(Array.boxing(list.toArray()), 0, Array.boxing(array), 0, list.size());
        }

        @Override
        public void copyToTArray(T[] array, int startIndex) {
            Array.copy(Array.boxing(list.toArray()), 0, Array.boxing(array), startIndex, list.size());
        }

        @Override
        public void copyTo(int index, T[] array, int startIndex, int arrLength) {
            this.checkRange(index, arrLength);
            Array.copy(Array.boxing(list.toArray()), index, Array.boxing(array), startIndex, arrLength);
        }

        @Override
        public boolean exists(Predicate<T> match) {
            JavaListAdapter.requireMatch(match);
            return this.searchForward(0, list.size(), match) != -1;
        }
        /**
         * Reads each element with list.get, so the cost per step is whatever the wrapped list's
         * get costs.
         */
        private int searchForward(int startIndex, int count, Predicate<T> match) {
            for (int i = startIndex, end = startIndex + count; i < end; i++) {
                if (match.invoke(list.get(i))) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * The adapter's own null check; the exception names match, as in the base.
         */
        static <T> void requireMatch(final Predicate<T> predicate) {
            if (predicate == null) {
                throw new ArgumentNullException("match");
            }
        }

        /**
         * Like the base find, a null match is indistinguishable from no match.
         */
        @Override
        public T find(final Predicate<T> predicate) {
            requireMatch(predicate);
            final int forward = this.searchForward(0, list.size(), predicate);
            if (forward != -1) {
                return list.get(forward);
            }
            return null;
        }

        @Override
        public List<T> findAll(final Predicate<T> predicate) {
            requireMatch(predicate);
            return this.filterMatches2(predicate);
        }

        /**
         * The loop bound is size(), which the adapter reports as the wrapped list's size. The
         * result is a plain List, not an adapter.
         */
        private List<T> filterMatches2(final Predicate<T> predicate) {
            final List<T> list = new List<>();
            for (int i = 0; i < size(); ++i) {
                if (predicate.invoke(this.list.get(i))) {
                    list.addItem(this.list.get(i));
                }
            }
            return list;
        }

        @Override
        public int findIndex(final Predicate<T> predicate) {
            requireMatch(predicate);
            return this.searchForward(0, list.size(), predicate);
        }

        @Override
        public int findIndex(final int startIndex, final Predicate<T> predicate) {
            requireMatch(predicate);
            this.checkIndex(startIndex);
            return this.searchForward(startIndex, list.size() - startIndex, predicate);
        }

        /**
         * Accepts 0 through the wrapped list's size inclusive.
         */
        private void checkIndex(final int index) {
            if (index < 0 || (long) index > (long) list.size()) {
                throw new ArgumentOutOfRangeException("index");
            }
        }

        @Override
        public int findIndex(final int startIndex, final int count, final Predicate<T> predicate) {
            requireMatch(predicate);
            this.checkRange(startIndex, count);
            return this.searchForward(startIndex, count, predicate);
        }

        /**
         * The element is read through get_Item, which the adapter sends to list.get.
         */
        @Override
        public T findLast(final Predicate<T> predicate) {
            requireMatch(predicate);
            final int backward;
            if ((backward = this.searchBackward(0, list.size(), predicate)) == -1) {
                return null;
            }
            return get_Item(backward);
        }

       /**
        * Visits the range from the top down, as the base searchBackward does, but reads each
        * element through list.get.
        */
       private int searchBackward(final int startIndex, final int count, final Predicate<T> predicate) {
            int i = startIndex + count;
            while (i != startIndex) {
                if (predicate.invoke(this.list.get(--i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int findLastIndex(final Predicate<T> predicate) {
            requireMatch(predicate);
            return this.searchBackward(0, list.size(), predicate);
        }

        @Override
        public int findLastIndex(final int startIndex, final Predicate<T> predicate) {
            requireMatch(predicate);
            this.checkIndex(startIndex);
            return this.searchBackward(0, startIndex + 1, predicate);
        }

        @Override
        public int findLastIndex(final int startIndex, final int count, final Predicate<T> predicate) {
            requireMatch(predicate);
            final int firstIndex = startIndex - count + 1;
            this.checkRange(firstIndex, count);
            return this.searchBackward(firstIndex, count, predicate);
        }

        /**
         * Re-reads list.size on every pass and has no version check.
         */
        @Override
        public void forEach(Action<T> action) {
            if (action == null) {
                throw new ArgumentNullException("action");
            }
            for (int i = 0; i < list.size(); ++i) {
                action.invoke(list.get(i));
            }
        }

        /**
         * The Enumerator reaches size and get_Item through the adapter's overrides and the version
         * through getVersion, so it tracks the wrapped list and version2.
         */
        @Override
        public Enumerator<T> iterator() {
            return new Enumerator<T>(this);
        }

        /**
         * Copies into a plain List that does not share storage with the wrapped list.
         */
        @Override
        public List<T> getRange(int index, int count) {
            this.checkRange(index, count);
            final Object[] array = new Object[count];
            Array.copy(Array.boxing(list.toArray()), index, Array.boxing(array), 0, count);
            return new List<T>((T[])array, count);
        }

        /**
         * Relies on java.util.List.indexOf, which matches nulls and otherwise uses equals.
         */
        @Override
        public int indexOfItem(T item) {
            return list.indexOf(item);
        }

        /**
         * Searches a toArray snapshot from index to the end.
         */
        @Override
        public int indexOf(T item, int index) {
            this.checkIndex(index);
            return Array.indexOf(list.toArray(), item, index, list.size() - index);
        }

        @Override
        public int indexOf(T item, int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index");
            }
            if (count < 0) {
                throw new ArgumentOutOfRangeException("count");
            }
            if ((long) index + (long) count > (long) list.size()) {
                throw new ArgumentOutOfRangeException("count", "index and count exceed length of list");
            }
            return Array.indexOf(list.toArray(), item, index, count);
        }

        @Override
        public int lastIndexOf(Object o) {
            if (list.size() == 0) {
                return -1;
            }
            return Array.lastIndexOf(list.toArray(), o, list.size() - 1, list.size());
        }

        @Override
        public int lastIndexOf(T item, int index) {
            this.checkIndex(index);
            return Array.lastIndexOf(list.toArray(), item, index, index + 1);
        }

        @Override
        public int lastIndexOf(T item, int index, int count) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index", index, "index is negative");
            }
            if (count < 0) {
                throw new ArgumentOutOfRangeException("count", count, "count is negative");
            }
            if (index - count + 1 < 0) {
                throw new ArgumentOutOfRangeException("count", count, "count is too large");
            }
            return Array.lastIndexOf(list.toArray(), item, index, count);
        }

        /**
         * Uses the adapter's indexOfItem and removeAt, so only the wrapped list is changed, and
         * only its first occurrence.
         */
        @Override
        public boolean removeItem(T item) {
            final int indexOfItem = indexOfItem(item);
            if (indexOfItem != -1) {
                removeAt(indexOfItem);
            }
            return indexOfItem != -1;
        }

        @Override
        public <T1>  T1[] toArray(T1[] a) {
            return list.toArray(a);
        }

        /**
         * setCapacity with the current size appends nothing, so this leaves the wrapped list as it
         * is.
         */
        @Override
        public void trimExcess() {
            this.setCapacity(list.size());
        }

        @Override
        public boolean trueForAll(Predicate<T> predicate) {
            requireMatch(predicate);
            for (int i = 0; i < list.size(); ++i) {
                if (!predicate.invoke(list.get(i))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The wrapped list exposes no capacity, so its size is reported instead.
         */
        @Override
        public int getCapacity() {
            return list.size();
        }

        @Override
        public void setCapacity(int value) {
            if ((value & 0xffffffffL) < (list.size() & 0xffffffffL)) {
                throw new ArgumentOutOfRangeException();
            }
            for (int i = 0; i < value - list.size(); i++) {
                list.add(null);
            }

        }

        @Override
        public int size() {
            return list.size();
        }

        /**
         * Bounds errors come from list.get, not as ArgumentOutOfRangeException.
         */
        @Override
        public T get_Item(int index) {
            return list.get(index);
        }

        @Override
        public void copyTo(Array systemArray, int arrayIndex) {
            if (systemArray == null) {
                throw new ArgumentNullException("array");
            }
            if (systemArray.getRank() > 1 || systemArray.getLowerBound(0) != 0) {
                throw new ArgumentException("Array must be zero based and single dimentional\r\nParameter name: array");
            }
            Array.copy(Array.boxing(list.toArray()), 0, systemArray, arrayIndex, list.size());
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return this;
        }

        @Override
        public boolean isFixedSize() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return size() == 0;
        }

        /**
         * Each element is read through the adapter's get and so through the wrapped list.
         */
        @Override
        public boolean contains(Object o) {
            if (o == null) {
                for (int i = 0; i < list.size(); i++)
                    if (get(i) == null)
                        return true;
            } else {
                for (int i = 0; i < list.size(); i++)
                    if (o.equals(get(i)))
                        return true;
            }
            return false;
        }

        @Override
        public boolean containsItem(T item) {
            if (item == null) {
                for (int i = 0; i < list.size(); i++)
                    if (list.get(i) == null)
                        return true;
            } else {
                for (int i = 0; i < list.size(); i++)
                    if (item.equals(list.get(i)))
                        return true;
            }
            return false;
        }

        @Override
        public Object[] toArray() {
            return list.toArray();
        }

        /**
         * Wraps a new empty ArrayList; the base array stays the shared empty one.
         */
        public JavaListAdapter() {
            super();
            this.list = new ArrayList<>();
        }

        /**
         * The elements are first copied into the base array through super.addItem, which bypasses
         * the adapter's addItem; that override would dereference list, which is still null at this
         * point. The given list itself is then kept, not a copy.
         */
        public JavaListAdapter(java.util.List<T> list) {
            super(list.size());
            for (T item: list) {
                super.addItem(item);
            }
            this.list = list;
        }

        /**
         * list is assigned before appendCollection, because the appends go through the adapter's
         * addItem and so into list.
         */
        public JavaListAdapter(IGenericEnumerable<T> collection) {
            super();
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            this.list = new ArrayList<>();
            this.appendCollection(collection);
        }

        /**
         * The capacity becomes the ArrayList's initial capacity; the base array stays empty.
         */
        public JavaListAdapter(int capacity) {
            super();
            if (capacity < 0) {
                throw new ArgumentOutOfRangeException("capacity");
            }
            this.list = new ArrayList<>(capacity);
        }

        /**
         * The counter is bumped before the delegation, so it changes even when the wrapped list
         * refuses the element.
         */
        @Override
        public boolean add(T item) {
            ++this.version2;
            return list.add(item);
        }

        /**
         * version2 is bumped even when nothing is removed.
         */
        @Override
        public boolean remove(Object o) {
            ++this.version2;
            return list.remove(o);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return list.containsAll(c);
        }

        /**
         * This and the bulk members that follow bump version2 once per call, whether or not the
         * wrapped list changes.
         */
        @Override
        public boolean addAll(Collection<? extends T> c) {
            ++this.version2;
            return list.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            ++this.version2;
            return list.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            ++this.version2;
            return list.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            ++this.version2;
            return list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return list.get(index);
        }

        @Override
        public T set(int index, T element) {
            ++this.version2;
            return list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            ++this.version2;
            list.add(index, element);
        }

        @Override
        public T remove(int index) {
            ++this.version2;
            return list.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        /**
         * Returns the wrapped list's own iterators, which follow that list's modification rules
         * rather than version2.
         */
        @Override
        public java.util.ListIterator listIterator() {
            return list.listIterator();
        }

        @Override
        public java.util.ListIterator listIterator(int index) {
            return list.listIterator(index);
        }

        /**
         * Returns the wrapped list's sublist, which by the java.util.List contract is a view,
         * unlike the copy the base class returns.
         */
        @Override
        public java.util.List<T> subList(int fromIndex, int toIndex) {
            return list.subList(fromIndex, toIndex);
        }

        @Override
        public void addItem(T item) {
            list.add(item);
            ++this.version2;
        }

        @Override
        public void clear() {
            list.clear();
            ++this.version2;
        }

        /**
         * Index validation is left to list.add, which throws IndexOutOfBoundsException for a bad
         * index.
         */
        @Override
        public void insertItem(int index, T item) {
            list.add(index, item);
            ++this.version2;
        }

        @Override
        public void insertRange(int index, IGenericEnumerable<T> collection) {
            if (collection == null) {
                throw new ArgumentNullException("collection");
            }
            if (index < 0 || (long) index > (long) this.list.size()) {
                throw new ArgumentOutOfRangeException("index");
            }
            // startIndex advances after each add, so the inserted elements keep their order from
            // index onwards.
            int startIndex = index;
            // When inserting the list into itself, a copy is taken first so that only the
            // pre-insertion elements are inserted, once each.
            if (collection == this) {
                final Object[] array = new Object[size()];
                this.copyTo((T[]) array);
                for (Object item : array) {
                    list.add(startIndex++, (T) item);
                }
            } else {

                Iterator<T> iter = collection.iterator();
                while (iter.hasNext()) {
                    T item = iter.next();
                    list.add(startIndex++, item);
                }
            }
            // A single bump covers the whole insertion.
            ++this.version2;
        }

        @Override
        public int removeAll(Predicate<T> predicate) {
            requireMatch(predicate);
            // The same two-pass compaction as the base removeAll, but done with list.set. The
            // surplus tail is then dropped by removing the last element repeatedly, which shifts
            // nothing. With [1, 2, 3, 4] and an even test, 3 is set into slot 1, and two removals
            // from the end leave [1, 3].
            int writeIndex = 0;
            int readIndex;
            while (writeIndex < list.size() && !predicate.invoke(list.get(writeIndex))) {
                ++writeIndex;
            }
            if (writeIndex == list.size()) {
                return 0;
            }
            ++this.version2;
            for (readIndex = writeIndex + 1; readIndex < list.size(); ++readIndex) {
                if (!predicate.invoke(list.get(readIndex))) {
                    list.set(writeIndex++, list.get(readIndex));
                }
            }
            if (readIndex - writeIndex > 0) {
                for (int j = 0; j < readIndex - writeIndex; j++) list.remove(list.size() - 1);
            }

            return readIndex - writeIndex;
        }

        @Override
        public void removeAt(int index) {
            if (index < 0) {
                throw new ArgumentOutOfRangeException("index");
            }
            if ((long) index >= (long) this.list.size()) {
                throw new ArgumentOutOfRangeException("index");
            }
            list.remove(index);
            ++this.version2;
        }

        /**
         * Removes at the same index count times, because each removal shifts the later elements
         * left; index 2 with count 3 takes out the elements originally at 2, 3 and 4.
         */
        @Override
        public void removeRange(int index, int count) {
            this.checkRange(index, count);
            if (count > 0) {
                for ( int i = 0; i < count; i++) {
                    list.remove(index);
                }
                ++this.version2;
            }
        }

        @Override
        public void reverse() {
            reverse(0, size());
        }

        /**
         * Swaps pairs from both ends towards the middle; index 0 with count 4 swaps (0, 3) and
         * then (1, 2). A count of 0 or 1 swaps nothing but still bumps version2.
         */
        @Override
        public void reverse(int index, int count) {
            this.checkRange(index, count);
            for (int i = index, j = index + count - 1; i < j; i++, j--) {
                final T temp = list.get(i);
                list.set(i, list.get(j));
                list.set(j, temp);
            }
            ++this.version2;
        }

        /**
         * A null comparator makes Collections.sort use natural ordering.
         */
        @Override
        public void sort() {
            java.util.Collections.sort(list, null);
            ++this.version2;
        }

        @Override
        public void sort(Comparator<? super T> comparator) {
            java.util.Collections.sort(list, comparator);
            ++this.version2;
        }

        @Override
        public void sort(Comparison<T> tComparison) {
            if (tComparison == null) {
                throw new ArgumentNullException("comparison");
            }
            // Adapts the Comparison to a Comparator for Collections.sort.
            Collections.sort(list, new Comparator<T>() {
                @Override
                public int compare(T t1, T t2) {
                    return tComparison.invoke(t1, t2);
                }
            });
            ++this.version2;
        }

        @Override
        public void sort(int index, int count, Comparator<T> comparator) {
            this.checkRange(index, count);
            // Sorts a subList view of the wrapped list covering [index, index + count).
            final java.util.List range = this.list.subList(index, index + count);
            java.util.Collections.sort(range, comparator);
            for (int i = 0; i < count; ++i) {
                this.list.set(index + i, (T)range.get(i));
            }
            ++this.version2;
        }

        /**
         * As in the base class, checkIndex plus the size test accept only existing positions.
         */
        @Override
        public void set_Item(int index, T item) {
            this.checkIndex(index);
            if ((long) index == (long) list.size()) {
                throw new ArgumentOutOfRangeException("index");
            }
            list.set(index, item);
            ++this.version2;
        }

        /**
         * Appends through the adapter's addItem, so the elements land in the wrapped list.
         */
        private void appendCollection(final IGenericEnumerable<T> collection) {
            for (T item : collection) {
                this.addItem(item);
            }
        }
    }

    /**
     * The enumerator does its advancing in hasNext, which caches the element in current; next only
     * returns that cached element. It keeps the list version from its creation and throws once the
     * list has been mutated.
     */
    @SerializableAttribute
    public static class Enumerator<T> extends Struct implements IGenericEnumerator<T>, IDisposable {

        /**
         * The position hasNext reads next. It is set to size + 1 once the end has been reached.
         */
        private int index;

        /**
         * The list being enumerated; copies made with copyStateTo share it.
         */
        private List<T> list;

        private int version;

        /**
         * The element fetched by the last successful hasNext.
         */
        private T current;

        /**
         * Attaches to a fresh empty list. copy relies on this constructor and then overwrites
         * every field with copyStateTo.
         */
        public Enumerator() {
            super();
            this.list = new List<T>();
        }

        Enumerator(final List<T> list) {
            this();
            this.list = list;
            // The version is captured at creation. Any later mutation of the list makes hasNext()
            // and reset() throw InvalidOperationException. For the adapter, getVersion() reports
            // version2.
            this.version = list.getVersion();
        }

        @Override
        public void dispose() {
        }

        /**
         * Throws when the list has been mutated since this enumerator was created.
         */
        private void checkVersion() {
            if (this.version != this.list.getVersion()) {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }

        // Advances to the next element; next() then returns it.
        @Override
        public boolean hasNext() {
            // Over [a, b], the first call caches a and moves index to 1, the second caches b and
            // moves it to 2, and the third sets index to 3 and returns false. Each call advances,
            // so calling hasNext twice per next skips an element.
            if (this.version == this.list.getVersion()) {
                if (this.index < 0) {
                    return false;
                }
                if (this.index < this.list.size()) {
                    this.current = this.list.get_Item(this.index++);
                    return true;
                }
                // size + 1 marks the end, which makes next throw afterwards.
                this.index = this.list.size() + 1;
                return false;
            } else {
                throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
            }
        }
        /**
         * Throws if the list has changed; otherwise it rewinds to the start and leaves current as
         * it is.
         */
        @Override
        public void reset() {
            this.checkVersion();
            this.index = 0;
        }

        /**
         * Throws only for a negative index or once the end has been reached. Otherwise it returns
         * the cached element without advancing or checking the version.
         */
        @Override
        public T next() {
            if (this.index < 0 || this.index >= this.list.size() + 1) {
                throw new InvalidOperationException("Enumeration has either not started or has already finished.");
            }
            return this.current;
        }

        @Override
        public void remove() {
            throw new NotSupportedException();
        }

        /**
         * The target shares the same list object and takes over the position, version and current
         * element, so it continues independently from the same point.
         */
        public void copyStateTo(final Enumerator<T> enumerator) {
            enumerator.list = this.list;
            enumerator.index = this.index;
            enumerator.version = this.version;
            enumerator.current = this.current;
        }

        public Enumerator<T> copy() {
            final Enumerator<T> copy = new Enumerator<>();
            this.copyStateTo(copy);
            return copy;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Two enumerators are equal when their list, index, version and current are all equal.
         */
        private boolean stateEquals(final Enumerator<T> enumerator) {
            return ObjectExtensions.equals(enumerator.list, this.list) && enumerator.index == this.index && enumerator.version == this.version && ObjectExtensions.equals(enumerator.current, this.current);
        }

        @Override
        public boolean equals(final Object o) {
            assert o != null;
            if (ObjectExtensions.referenceEquals(null, o)) {
                return false;
            }
            if (ObjectExtensions.referenceEquals(this, o)) {
                return true;
            }
            // Objects that are not Enumerators are never equal to this one.
            if (!(o instanceof Enumerator)) {
                return false;
            }
            return this.stateEquals((Enumerator<T>)o);
        }

        public static boolean areEqual(final Enumerator enumerator, final Enumerator enumerator2) {
            return enumerator.equals(enumerator2);
        }

        /**
         * Combines the four fields that equals compares, with the usual multiplier of 31.
         */
        @Override
        public int hashCode() {
            int hashCode = 0;
            hashCode = 31 * hashCode + ((list != null) ? list.hashCode() : 0);
            hashCode = 31 * hashCode + index;
            hashCode = 31 * hashCode + version;
            return 31 * hashCode + ((current != null) ? current.hashCode() : 0);

        }
        @Override
        public Object Clone() {
            return this.copy();
        }

        /**
         * The argument is cast to Enumerator, so any other type throws ClassCastException.
         */
        @Override
        public void CloneTo(Object o) {
            this.copyStateTo((Enumerator<T>) o);
        }
    }

    /**
     * An inner class, so it reads the outer list's items and size live. It makes no version check.
     * Its own T shadows the outer list's T.
     */
    private class BaseIterator<T> implements java.util.Iterator<T> {
        /**
         * index is the position next reads next. lastReturned is the index of the element most
         * recently returned, or -1 when there is none or after remove or add.
         */
        int index;
        int lastReturned = -1;
        @Override
        public boolean hasNext() {
            // Compares against the live size, so elements appended during iteration are also
            // visited.
            return index != size;
        }
        @Override
        public T next() {
            int i = index;
            if (i >= size)
                throw new NoSuchElementException();
            // Reads the current array on each call, so it sees any new array the list has grown
            // into.
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            index = i + 1;
            return (T) elementData[lastReturned = i];
        }
        /**
         * A second remove without another next or previous throws IllegalStateException, because
         * lastReturned is reset to -1.
         */
        @Override
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                // lastReturned is an int, so this calls remove(int).
                List.this.remove(lastReturned);
                // The element that slid into the removed slot is visited next: after next returns
                // index 2, a remove sets index back to 2.
                index = lastReturned;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * Adds backward movement, set and add on top of BaseIterator.
     */
    private class ListCursor extends BaseIterator<T> implements java.util.ListIterator<T> {
        ListCursor(int index) {
            this.index = index;
        }

        @Override
        public boolean hasPrevious() {
            return index != 0;
        }

        @Override
        public int nextIndex() {
            return index;
        }

        @Override
        public int previousIndex() {
            return index - 1;
        }

        /**
         * Steps back one position and records it, so set or remove act on the element just
         * returned. From index 3 it returns the element at 2 and leaves index at 2.
         */
        @Override
        public T previous() {
            int i = index - 1;
            if (i < 0)
                throw new NoSuchElementException();
            Object[] elementData = items;
            if (i >= elementData.length)
                throw new ConcurrentModificationException();
            index = i;
            return (T) elementData[lastReturned = i];
        }

        /**
         * lastReturned is not reset, so set can be called repeatedly. Each call bumps the list
         * version.
         */
        @Override
        public void set(T e) {
            if (lastReturned < 0)
                throw new IllegalStateException();
            try {
                List.this.set(lastReturned, e);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        /**
         * Inserts at the cursor and steps past the new element, so next returns the element that
         * was at the cursor. lastReturned is reset, so set and remove need another next or
         * previous first.
         */
        @Override
        public void add(T e) {
            try {
                int i = index;
                List.this.add(i, e);
                index = i + 1;
                lastReturned = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }
}
