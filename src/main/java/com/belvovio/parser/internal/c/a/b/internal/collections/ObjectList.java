package com.belvovio.parser.internal.c.a.b.internal.collections;

import com.belvovio.parser.internal.barcode.core.ActionScheduler;
import com.belvovio.parser.internal.ported.net.system.internal.core.ArrayHelper2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.FunctionTask;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.MethodFilter;
import com.belvovio.parser.internal.barcode.core.NonSerialized;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.barcode.core.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.ported.net.system.internal.exceptions.ResultFilterBase;
import com.belvovio.parser.internal.ported.net.system.internal.nongeneric.PlainEnumerator;
import com.belvovio.parser.internal.collections2.ReadOnlyList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 *  Represents a strongly typed list of objects that can be accessed by index. Provides methods to
 * search, sort, and manipulate lists.
 * 
 * @param <T>
 *            the elements type of list
 */
@Marker
public class ObjectList<T> implements AreaList<T>, List<T> {
    /**
     * Backing store; only indices below count hold elements.
     */
    private Object[] items;

    /**
     * Number of live elements. Slots from count up to items.length - 1 are spare capacity.
     */
    private int count;

    /**
     * Bumped on every change made through this class. Enumerator and LegacyEnumerator compare it
     * with the value taken when they were created.
     */
    private int version;

    /**
     * A synchronization root for this object.
     */
    @NonSerialized
    private final Object syncRoot = new Object();

    /**
     * Shared zero-length array for empty lists. The first append replaces it through
     * ensureCapacity, so it is never written to.
     */
    static Object[] emptyArray = new Object[] {};

    /**
     * The default capacity used by an empty list.
     */
    private static final int defaultCapacity = 4;

    /**
     * Constructs empty list.
     */
    public ObjectList() {
        this.items = emptyArray;
    }

    /**
     * Constructs list from specified collection.
     * 
     * @param collection
     *            The collection of elements.
     */
    public ObjectList(Collection2<T> collection) {
        this((Iterable<T>) collection);
    }

    /**
     * Constructs list from specified {@linkplain Iterable}.
     * 
     * @param collection
     *            the iterable of elements.
     */
    public ObjectList(Iterable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException2("collection");
        this.items = emptyArray;
        // Goes through append so the array grows as needed; version is also bumped once per
        // element.
        appendAll(collection);
    }

    /**
     * Constructs empty list with specified capacity.
     * 
     * @param capacity
     *            the capacity of list
     */
    public ObjectList(int capacity) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: capacity");
        // A zero capacity is allowed; the first append then grows straight to defaultCapacity.
        this.items = new Object[capacity];
    }

    /**
     * Constructs list from specified array.
     * 
     * @param items
     *            the array of elements.
     */
    public ObjectList(T[] items) {
        // The given array becomes the backing store without a copy, so writes through either
        // reference are seen through the other. count is taken as its full length, and a null
        // array throws NullPointerException here.
        this.items = items;
        this.count = items.length;
    }

    /**
     * Adopts the array as-is. getRange uses this for a freshly built array of exactly count
     * elements.
     */
    private ObjectList(T[] array, int count) {
        this.items = array;
        this.count = count;
    }

    /**
     * Enumerators snapshot this value when created and throw on their next step once it differs.
     */
    protected int getVersion() {
        return this.version;
    }

    /**
     * <p>
     * Adds the specified object to the end of the list.
     * </p>
     * 
     * @param item
     *            The object to add.
     */
    public void append(T item) {
        // Growth is only requested when the array is full. Since ensureCapacity at least doubles
        // it, appends cost amortised constant time.
        if (this.count == this.items.length)
            this.ensureCapacity(1);
        this.items[this.count++] = (T) item;
        this.version++;
    }

    /**
     * Grows to at least count + num by doubling the current capacity, never going below
     * defaultCapacity. From an empty array one append gives 4 slots. A full list of 4 grows to 8.
     * With 5 items in 8 slots and num 5, the doubled 16 already covers the 10 needed.
     */
    private void ensureCapacity(int num) {
        int num2 = this.count + num;
        if (num2 > this.items.length) {
            int num3 = this.getCapacity() * 2;
            if (num3 < defaultCapacity)
                num3 = defaultCapacity;
            if (num3 < num2)
                num3 = num2;
            this.setCapacity(num3);
        }
    }

    private void checkRange(int start, int length) {
        if (start < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        if (length < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: count");
        // The sum is taken in long because start + length can pass Integer.MAX_VALUE and wrap to a
        // negative int, which would slip past the check.
        if ((long) start + (long) length > (long) this.count)
            throw new ArgumentException2("index and count exceed length of list");
    }

    private void appendAll(Iterable<T> collection) {
        for (T item : collection)
            this.append(item);
    }

    /**
     * Adds the elements of the specified collection to the end of the list.
     * 
     * @param collection
     *            The collection whose elements should be added to the end of the list. The collection itself can not be
     *            null, but it can contain elements that are null, if type T is a reference type.
     */
    public void addRange(Iterable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException2("collection");
        // The source is first copied into a separate list. Passing this list to itself therefore
        // appends a snapshot of its current contents, doubling it, instead of walking elements
        // that are being added.
        this.appendAll(new ObjectList<T>(collection));
        this.version++;
    }

    /**
     * Adds the elements of the specified array to the end of the list.
     * 
     * @param array
     *            The array whose elements should be added to the end of the list. The array itself can not be null, but
     *            it can contain elements that are null, if type T is a reference type.
     */
    public void addRange(T[] array) {
        if (array == null)
            throw new ArgumentNullException2("collection");
        for (T item : array)
            this.append(item);
        this.version++;
    }

    /**
     * <p>
     * Returns a read-only {@linkplain ReadOnlyList&lt;T>} wrapper for the current collection.
     * </p>
     * 
     * @return Returns {@linkplain ReadOnlyList&lt;T>}
     */
    public ReadOnlyList<T> asReadOnlyView() {
        return new ReadOnlyList<T>(this);
    }

    /**
     * Searches Comparable elements of the entire sorted list for a value using the default comparer and returns the
     * zero-based index of the element. If an element with the same value exists in the list, returns its index.
     * Otherwise, returns a negative number which is the bitwise complement of the index of the next element that is
     * larger than value or, if there is no larger element, the bitwise complement of {@code count}.
     * 
     * @param value
     *            The object to locate. To obtain the correct comparison for complex types, implement the Comparable
     *            interface.
     * @return The zero-based index of value in the sorted list, if value is found; otherwise, a negative number, which
     *         is the bitwise complement of the index of the next element that is larger than value or, if there is no
     *         larger element, the bitwise complement of {@code List.count}.
     */
    @SuppressWarnings("unchecked")
    public int binarySearch(T value) {
        // Only the first count slots are searched, so spare capacity never takes part. The list
        // must already be sorted in the order being searched.
        return ArrayHelper2.binarySearch(this.items, 0, this.count, value);
    }

    /**
     * Searches the entire sorted list for a value using the specified <tt>comparator</tt> and returns the zero-based
     * index of the element. If an element with the same value exists in the list, returns its index. Otherwise, returns
     * a negative number which is the bitwise complement of the index of the next element that is larger than value or,
     * if there is no larger element, the bitwise complement of {@literal List.count}.
     * 
     * @param value
     *            The object to locate. To obtain the correct comparison for complex types, implement the Comparable
     *            interface.
     * @param comparator
     *            The <tt>comparator</tt> implementation to use when comparing elements.
     * @return The zero-based index of value in the sorted list, if value is found; otherwise, a negative number, which
     *         is the bitwise complement of the index of the next element that is larger than value or, if there is no
     *         larger element, the bitwise complement of {@code List.count}.
     */
    public int binarySearch(T value, Comparator<T> comparator) {
        return ArrayHelper2.binarySearch(this.items, 0, this.count, value, comparator);
    }

    /**
     * Searches a range of elements in the sorted list for a value using <tt>comparator</tt> and returns the zero-based
     * index of the element. If an element with the same value exists in the list, returns its index. Otherwise, returns
     * a negative number which is the bitwise complement of the index of the next element that is larger than value or,
     * if there is no larger element, the bitwise complement of {@literal List.count}.
     * 
     * @param index
     *            The zero-based starting index of the range to search.
     * @param count
     *            The length of the range to search.
     * @param value
     *            The object to locate. To obtain the correct comparison for complex types, implement the Comparable
     *            interface.
     * @param comparator
     *            The comparator implementation to use when comparing elements.
     * @return The zero-based index of value in the sorted list, if value is found; otherwise, a negative number, which
     *         is the bitwise complement of the index of the next element that is larger than value or, if there is no
     *         larger element, the bitwise complement of {@code List.count}.
     */
    public int binarySearch(int index, int count, T value, Comparator<T> comparator) {
        this.checkRange(index, count);
        return ArrayHelper2.binarySearch(this.items, index, count, value, comparator);
    }

    /**
     * Removes all elements from the list.
     */
    public void clear() {
        // Clears the whole backing array, not only the first count slots, and keeps the capacity.
        ArrayUtils.clear(this.items, 0, this.items.length);
        this.count = 0;
        this.version++;
    }

    /**
     * Converts the elements in the current list to another type, and returns a list containing the converted elements.
     * 
     * @param converter
     *            A delegate that converts each element from one type to another type.
     * @param <TOutput>
     *            The type of the elements of the target array.
     * @return A list of the target type containing the converted elements from the current list.
     */
    @SuppressWarnings("unchecked")
    public <TOutput> ObjectList<TOutput> convertAll(FunctionTask<T, TOutput> converter) {
        if (converter == null)
            throw new ArgumentNullException2("converter");
        // The target gets exactly count slots and its array is written directly, so it never
        // grows. count is set only after every conversion succeeds, so a converter that throws
        // leaves it at 0.
        ObjectList<TOutput> list = new ObjectList<>(this.count);

        for (int i = 0; i < this.count; ++i)
            list.items[i] = converter.apply((T) this.items[i]);

        list.count = this.count;
        return list;
    }

    /**
     * Copies the entire list to a compatible list, starting at the beginning of the target array.
     * 
     * @param array
     *            The one-dimensional array that is the destination of the elements copied from current list.
     */
    public void copyTo(T[] array) {
        // The destination must have room for count elements starting at the given position.
        ArrayUtils.copy(this.items, 0, array, 0, this.count);
    }

    /**
     * Copies the entire list to a compatible list, starting at specified index of the target array.
     * 
     * @param array
     *            The one-dimensional array that is the destination of the elements copied from current list.
     * @param arrayIndex
     *            The zero-based index in the <tt>array</tt> at which copying begins.
     */
    public void copyTo(T[] array, int arrayIndex) {
        ArrayUtils.copy(this.items, 0, array, arrayIndex, this.count);
    }

    /**
     * Copies a range of elements from list to a compatible one-dimensional array, starting at the specified index of
     * the target array.
     * 
     * @param index
     *            The zero-based index in the source list at which copying begins.
     * @param array
     *            The one-dimensional array that is the destination of the elements copied from current list.
     * @param arrayIndex
     *            The zero-based index in the <tt>array</tt> at which copying begins.
     * @param count
     *            The number of elements to copy.
     */
    public void copyTo(int index, T[] array, int arrayIndex, int count) {
        this.checkRange(index, count);
        ArrayUtils.copy(this.items, index, array, arrayIndex, count);
    }

    /**
     * <p>
     * Determines whether the list contains any elements matching the conditions defined by the specified predicate.
     * </p>
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the elements to search for.
     */
    public boolean exists(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        return this.indexOfMatch(0, this.count, match) != -1;
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the first
     * occurrence within the entire list.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    @SuppressWarnings("unchecked")
    public T find(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        int index = this.indexOfMatch(0, this.count, match);
        // A null result is ambiguous when the list may hold null elements; findIndex tells the two
        // cases apart.
        return index != -1 ? (T) this.items[index] : null;
    }

    static <T> void checkMatch(MethodFilter<T> match) {
        if (match == null)
            throw new ArgumentNullException2("match");
    }

    /**
     * Retrieves all the elements that match the conditions defined by the specified predicate.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public ObjectList<T> findAll(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        return this.collectMatches(match);
    }

    @SuppressWarnings("unchecked")
    private ObjectList<T> collectMatches(MethodFilter<T> match) {
        ObjectList<T> matches = new ObjectList<>();

        for (int i = 0; i < this.count; ++i) {
            if (match.evaluate((T) this.items[i]))
                matches.append((T) this.items[i]);
        }

        return matches;
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the first occurrence within the entire list.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findIndex(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        return this.indexOfMatch(0, this.count, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the first occurrence within the range of elements in the list that extends from the specified index to
     * the last element.
     * 
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findIndex(int startIndex, MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        this.checkIndex(startIndex);
        // checkIndex accepts startIndex equal to count, which gives an empty range and -1.
        return this.indexOfMatch(startIndex, this.count - startIndex, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the first occurrence within the range of elements in the list that starts at the specified index and
     * contains the specified number of elements.
     * 
     * @param startIndex
     *            The zero-based starting index of the search.
     * @param count
     *            The number of elements in the section to search.
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findIndex(int startIndex, int count, MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        this.checkRange(startIndex, count);
        return this.indexOfMatch(startIndex, count, match);
    }

    @SuppressWarnings("unchecked")
    private int indexOfMatch(int startIndex, int count, MethodFilter<T> match) {
        int endIndex = startIndex + count;

        for (int i = startIndex; i < endIndex; ++i) {
            if (match.evaluate((T) this.items[i]))
                return i;
        }

        return -1;
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the last
     * occurrence within the entire list.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public T findLast(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        int index = this.lastIndexOfMatch(0, this.count, match);
        return index == -1 ? null : this.getItem(index);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the last occurrence within the entire list.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findLastIndex(MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        return this.lastIndexOfMatch(0, this.count, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the last occurrence within the range of elements in the list that extends from the first element to the
     * specified index.
     * 
     * @param startIndex
     *            The zero-based starting index of the backward search.
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findLastIndex(int startIndex, MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        this.checkIndex(startIndex);
        return this.lastIndexOfMatch(0, startIndex + 1, match);
    }

    /**
     * Searches for an element that matches the conditions defined by the specified predicate, and returns the zero-based
     * index of the last occurrence within the range of elements in the list that contains the specified number of
     * elements and ends at the specified index.
     * 
     * @param startIndex
     *            The zero-based starting index of the backward search.
     * @param count
     *            The number of elements in the section to search.
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the element to search for.
     */
    public int findLastIndex(int startIndex, int count, MethodFilter<T> match) {
        ObjectList.checkMatch(match);
        // The range ends at startIndex and is count long, so startIndex 5 with count 3 covers
        // slots 3 to 5. checkRange rejects a start that falls below 0.
        int start = startIndex - count + 1;
        this.checkRange(start, count);
        return this.lastIndexOfMatch(start, count, match);
    }

    @SuppressWarnings("unchecked")
    private int lastIndexOfMatch(int startIndex, int count, MethodFilter<T> match) {
        // endIndex is pre-decremented, so the first slot tested is startIndex + count - 1 and the
        // last is startIndex.
        int endIndex = startIndex + count;

        while (endIndex != startIndex) {
            if (match.evaluate((T) this.items[--endIndex]))
                return endIndex;
        }

        return -1;
    }

    /**
     * Performs the specified action on each element of the list.
     * 
     * @param action
     *            The {@linkplain ActionScheduler} delegate to perform on each element of the list.
     */
    @SuppressWarnings("unchecked")
    public void forEachItem(ActionScheduler<T> action) {
        if (action == null)
            throw new ArgumentNullException2("action");
        for (int i = 0; i < this.count; ++i)
            action.execute((T) this.items[i]);
    }

    /**
     * Returns an enumerator that iterates through the {@literal List}.
     */
    public Enumerator<T> getEnumerator() {
        return new Enumerator<T>(this);
    }

    @Deprecated
    public LegacyEnumerator<T> getLegacyEnumerator() {
        return new LegacyEnumerator<>(this);
    }

    /**
     * Creates a shallow copy of a range of elements in the source list.
     * 
     * @param index
     *            The zero-based {@linkplain ObjectList&lt;T>} index at which the range starts.
     * @param count
     *            The number of elements in the range.
     */
    @SuppressWarnings("unchecked")
    public ObjectList<T> getRange(int index, int count) {
        this.checkRange(index, count);
        // The new array is exactly count long and goes to the private constructor without another
        // copy. The result shares no storage with this list.
        T[] list = (T[]) new Object[count];
        ArrayUtils.copy(this.items, index, list, 0, count);
        return new ObjectList<T>(list, count);
    }

    /**
     * Searches for the specified object and returns the zero-based index of the first occurrence within the entire
     * list.
     * 
     * @param item
     *            The object to locate in the list. The value can be null for reference types.
     */
    public int indexOfValue(T item) {
        return ArrayUtils.indexOf(this.items, item, 0, this.count);
    }

    /**
     * <p>
     * Searches for the specified object and returns the zero-based index of the first occurrence within the range of
     * elements in the list that extends from the specified index to the last element.
     * </p>
     * 
     * @param item
     *            The object to locate in the list. The value can be null for reference types.
     * @param index
     *            The zero-based starting index of the search.
     */
    public int indexOfValue(T item, int index) {
        this.checkIndex(index);
        return ArrayUtils.indexOf(this.items, item, index, this.count - index);
    }

    /**
     * <p>
     * Searches for the specified object and returns the zero-based index of the first occurrence within the range of
     * elements in the list that starts at the specified index and contains the specified number of elements.
     * </p>
     * 
     * @param item
     *            The object to locate in the list. The value can be null for reference types.
     * @param index
     *            The zero-based starting index of the search.
     * @param count
     *            The number of elements in the section to search.
     */
    public int indexOfValue(T item, int index, int count) {
        if (index < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("Parameter name: count");
        if ((long) index + (long) count > (long) this.count)
            throw new ArgumentOutOfRangeException2("Parameter name: index and count exceed length of list");
        return ArrayUtils.indexOf(this.items, item, index, count);
    }

    /**
     * Moves the tail to open or close a gap of |direction| slots at index, then adjusts count. For
     * a positive direction the caller must already have made room for count + direction elements.
     * For a negative direction the source start is moved past the removed run. With count 5, index
     * 1 and direction -1, elements 2 to 4 move to slots 1 to 3, count becomes 4, and slot 4 is
     * cleared so it no longer holds a reference.
     */
    private void shiftElements(int index, int direction) {
        if (direction < 0)
            index -= direction;
        // When the gap sits at the end, as for an insert at count, there is no tail to move.
        if (index < this.count)
            ArrayUtils.copy(this.items, index, this.items, index + direction, this.count - index);
        this.count += direction;
        if (direction < 0)
            ArrayUtils.clear(this.items, this.count, -direction);
    }

    private void checkIndex(int index) {
        // index equal to count is accepted because insertion at the end needs it. setItem adds its
        // own check for that case.
        if (index < 0 || (long) index > (long) this.count)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
    }

    /**
     * Inserts an element into the list at the specified index.
     * 
     * @param index
     *            The zero-based index at which item should be inserted.
     * @param item
     *            The object to insert. The value can be null for reference types.
     */
    public void insert(int index, T item) {
        // Insertion at count appends. Capacity is grown before shifting because shiftElements
        // writes one slot past the current count.
        this.checkIndex(index);
        if (this.count == this.items.length)
            this.ensureCapacity(1);
        this.shiftElements(index, 1);
        this.items[index] = item;
        this.version++;
    }

    /**
     * Inserts a copy of the whole list into itself at index. The snapshot is taken before
     * shifting, because shifting rewrites the slots being read. For example, [a,b] at index 1
     * becomes [a,a,b,b]. Version is left to the caller.
     */
    void insertCopy(int index) {
        @SuppressWarnings("unchecked")
        T[] copy = (T[]) new Object[this.count];
        this.copyTo(copy, 0);
        this.ensureCapacity(this.count);
        this.shiftElements(index, copy.length);
        ArrayUtils.copy(copy, 0, this.items, index, copy.length);
    }

    /**
     * Inserts the elements of a collection into the list at the specified index.
     * 
     * @param index
     *            The zero-based index at which the new elements should be inserted.
     * @param collection
     *            The collection whose elements should be inserted into the list. The collection itself can not be null,
     *            but it can contain elements that are null, if type T is a reference type.
     */
    public void insertRange(int index, Iterable<T> collection) {
        if (collection == null)
            throw new ArgumentNullException2("collection");
        this.checkIndex(index);
        // A list inserted into itself goes through insertCopy. The other path inserts item by
        // item, and each of those inserts bumps version as well.
        if (collection == this)
            this.insertCopy(index);
        else
            this.insertItems(index, collection);
        this.version++;
    }

    private void insertItems(int index, Iterable<T> collection) {
        for (T item : collection)
            this.insert(index++, item);
    }

    /**
     * Returns the index of the last occurrence of the item in the entire list.
     * 
     * @param item
     *            The item to be found.
     */
    public int lastIndexOf(Object item) {
        if (this.count == 0)
            return -1;
        // The empty case returns early because the start index count - 1 would be -1.
        return ArrayHelper2.lastIndexOf(this.items, item, this.count - 1, this.count);
    }

    /**
     * Returns the index of the last occurrence of value in list elements extending from the first element to index.
     * 
     * @param item
     *            The item to be found.
     * @param index
     *            The starting index of backward search.
     */
    public int lastIndexOfValue(T item, int index) {
        this.checkIndex(index);
        return ArrayHelper2.lastIndexOf(this.items, item, index, index + 1);
    }

    /**
     * Returns the index of the last occurrence of value in the given number of list elements ending at index.
     * 
     * @param item
     *            The item to be found.
     * @param index
     *            The starting index of backward search.
     * @param count
     *            The number of elements in the backward search
     */
    public int lastIndexOfValue(T item, int index, int count) {
        if (index < 0)
            throw new ArgumentOutOfRangeException2("index", index, "index is negative");
        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", count, "count is negative");
        // The range runs from index - count + 1 up to index, so it may not start below 0; index 2
        // with count 4 would start at -1.
        if (index - count + 1 < 0)
            throw new ArgumentOutOfRangeException2("cound", count, "count is too large");
        return ArrayHelper2.lastIndexOf(this.items, item, index, count);
    }

    /**
     * Removes the first occurrence of a specific object from the list.
     * 
     * @param item
     *            The object to remove from the list. The value can be null for reference types.
     */
    public boolean removeItem(T item) {
        int index = this.indexOfValue(item);
        if (index != -1)
            this.removeAt(index);
        return index != -1;
    }

    /**
     * Removes the all the elements that match the conditions defined by the specified predicate.
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions of the elements to remove
     * @return The number of elements removed from the list
     */
    @SuppressWarnings("unchecked")
    public int removeMatches(MethodFilter<T> match) {
        // Compacts in place in one pass and calls the predicate exactly once per element. The
        // first scan finds the first match; if there is none, 0 is returned and version is left
        // unchanged. Example: in [a,X,b,X,c] where X matches, i stops at 1, b and c move to slots
        // 1 and 2, the last two slots are cleared, count becomes 3 and 2 is returned.
        ObjectList.checkMatch(match);
        int i = 0;
        int idx2 = 0;

        while (i < this.count && !match.evaluate((T) this.items[i]))
            ++i;

        if (i == this.count)
            return 0;
        this.version++;

        for (idx2 = i + 1; idx2 < this.count; ++idx2) {
            if (!match.evaluate((T) this.items[idx2]))
                this.items[i++] = this.items[idx2];
        }

        // Every slot from i up to the old count now holds an entry that was moved or removed, so
        // it is cleared to drop the reference.
        if (idx2 - i > 0)
            ArrayUtils.clear(this.items, i, idx2 - i);
        this.count = i;
        return idx2 - i;
    }

    /**
     * Removes the element at the specified index of the list.
     * 
     * @param index
     *            The zero-based index of the element to remove.
     */
    public void removeAt(int index) {
        // Unlike checkIndex, index equal to count is rejected here, since no element is stored
        // there.
        if (index < 0 || (long) index >= (long) this.count)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        this.shiftElements(index, -1);
        ArrayUtils.clear(this.items, this.count, 1);
        this.version++;
    }

    /**
     * Removes a range of elements from the list.
     * 
     * @param index
     *            The zero-based starting index of the range of elements to remove.
     * @param count
     *            The number of elements to remove.
     */
    public void removeRange(int index, int count) {
        this.checkRange(index, count);
        // A zero count is accepted and leaves version unchanged.
        if (count > 0) {
            this.shiftElements(index, -count);
            ArrayUtils.clear(this.items, this.count, count);
            this.version++;
        }
    }

    /**
     * Reverses the order of the elements in the entire list.
     */
    public void reverse() {
        ArrayHelper2.reverse(this.items, 0, this.count);
        this.version++;
    }

    /**
     * Reverses the order of the elements in the specified range.
     * 
     * @param index
     *            The zero-based starting index of the range to reverse.
     * @param count
     *            The number of elements in the range to reverse.
     */
    public void reverseRange(int index, int count) {
        this.checkRange(index, count);
        ArrayHelper2.reverse(this.items, index, count);
        this.version++;
    }

    /**
     * Sorts the elements in the entire list using the natural order defined by {@link Comparable}.
     */
    public void sortNatural() {
        // Elements must be mutually Comparable, or Arrays.sort throws ClassCastException. Only the
        // first count slots are sorted, so the spare null slots are never compared.
        Arrays.sort(this.items, 0, this.count);
        this.version++;
    }

    /**
     * Sorts the elements in the entire list using the specified comparator.
     * 
     * @param comparator
     *            The comparator to use when comparing elements.
     */
    @SuppressWarnings("unchecked")
    public void sort(java.util.Comparator<? super T> comparator) {
        // Only the live range is sorted. Per Arrays.sort, a null comparator means natural order.
        Arrays.sort((T[]) this.items, 0, this.count, comparator);
        this.version++;
    }

    @SuppressWarnings("unchecked")
    public void sortWith(SortComparator<T> comparison) {
        if (comparison == null)
            throw new ArgumentNullException2("comparison");
        Arrays.sort((T[]) this.items, 0, this.count, new ArrayHelper2.ComparerAdapter<T>(comparison));
        this.version++;
    }

    /**
     * Sorts the elements in a range of elements in list using the specified comparator.
     * 
     * @param index
     *            The zero-based starting index of the range to sort.
     * @param count
     *            The length of the range to sort.
     * @param comparator
     *            The comparator implementation to use when comparing elements.
     */
    @SuppressWarnings("unchecked")
    public void sortRange(int index, int count, Comparator<T> comparator) {
        this.checkRange(index, count);
        // Arrays.sort takes an exclusive end index, hence index + count.
        Arrays.sort((T[]) this.items, index, index + count, comparator);
        this.version++;
    }

    /**
     * Copies the entire list to a compatible list.
     * 
     * @param <T1>
     *            type of members of the target array
     * @param array
     *            The one-dimensional array that is the destination of the elements copied from current list.
     * @return new array
     */
    @SuppressWarnings("unchecked")
    public <T1> T1[] toArray(T1[] array) {
        // Follows the java.util.Collection contract. A too-small array is replaced by a new one of
        // the same runtime type, and a larger one gets null just after the last element.
        if (array.length < this.count)
            array = (T1[]) Arrays.copyOf(this.items, this.count, array.getClass());
        else
            System.arraycopy(this.items, 0, array, 0, this.count);
        if (array.length > this.count)
            array[this.count] = null;
        return array;
    }

    /**
     * Sets the capacity to the actual number of elements in the list.
     */
    public void trimToSize() {
        // Goes through setCapacity, so the backing array is reallocated to exactly count slots.
        this.setCapacity(this.count);
    }

    /**
     * <p>
     * Determines whether every element in the list matches the conditions defined by the specified predicate.
     * </p>
     * 
     * @param match
     *            The {@linkplain MethodFilter} delegate that defines the conditions to check against the elements.
     */
    @SuppressWarnings("unchecked")
    public boolean allMatch(MethodFilter<T> match) {
        checkMatch(match);

        for (int i = 0; i < this.count; ++i) {
            if (!match.evaluate((T) this.items[i]))
                return false;
        }

        return true;
    }

    /**
     * Gets or sets the total number of elements the internal data structure can hold without resizing.
     */
    public int getCapacity() {
        return this.items.length;
    }

    /**
     * Gets or sets the total number of elements the internal data structure can hold without resizing.
     * 
     * @param value
     *            The number of elements that the list can contain.
     */
    public void setCapacity(int value) {
        // compared as unsigned values
        if ((value & 0xffffffffL) < (this.count & 0xffffffffL))
            throw new ArgumentOutOfRangeException2();
        // Arrays.copyOf keeps the runtime type of items and pads with null when growing.
        this.items = Arrays.copyOf(this.items, value);
    }

    public int size() {
        return this.count;
    }

    /**
     * <p>
     * Gets the element of list at specified index.
     * </p>
     * 
     * @param index
     *            The zero-based index of the element to get.
     */
    @SuppressWarnings("unchecked")
    public T getItem(int index) {
        // compared as unsigned values, so a negative index is rejected as well
        if ((index & 0xffffffffL) >= (this.count & 0xffffffffL))
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        return (T) this.items[index];
    }

    /**
     * <p>
     * Sets elements of list at specified index.
     * </p>
     * 
     * @param index
     *            The zero-based index of the element to get or set.
     * @param value
     *            The new value of the element.
     */
    public void setItem(int index, T value) {
        this.checkIndex(index);
        // checkIndex lets index equal to count through, so that case is rejected here. Valid
        // indexes are 0 to count - 1.
        if ((long) index == (long) this.count)
            throw new ArgumentOutOfRangeException2("Parameter name: index");
        this.items[index] = value;
        this.version++;
    }

    public void copyTo(ArrayUtils array, int index) {
        if (array == null)
            throw new ArgumentNullException2("array");
        // Only single-dimensional, zero-based targets are accepted.
        if (array.getRank() > 1 || array.getLowerBound(0) != 0)
            throw new ArgumentException2("Array must be zero based and single dimentional\r\nParameter name: array");
        ArrayUtils.copyBoxed(ArrayUtils.fromJava((Object) this.items), 0, array, index, this.count);
    }

    public boolean isFixedSize() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public Object getSyncRoot() {
        return this.syncRoot;
    }

    public boolean isSynchronized() {
        return false;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public boolean contains(Object item) {
        int arraylength = this.count;

        // A null item matches by identity. Otherwise item.equals is called with each element, so
        // an element's own equals is never used.
        if (item == null) {
            for (int i = 0; i < arraylength; i++) {
                if (this.items[i] == null) {
                    return true;
                }
            }

            return false;
        } else {
            for (int i = 0; i < arraylength; i++) {
                if (item.equals(this.items[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean containsItem(T item) {
        int arraylength = this.count;

        if (item == null) {
            for (int i = 0; i < arraylength; i++) {
                if (this.items[i] == null) {
                    return true;
                }
            }

            return false;
        } else {
            for (int i = 0; i < arraylength; i++) {
                if (item.equals(this.items[i])) {
                    return true;
                }
            }

            return false;
        }
    }

    public Object[] toArray() {
        Object[] arr = new Object[this.count];
        System.arraycopy(this.items, 0, arr, 0, this.count);
        return arr;
    }

    public boolean add(T item) {
        int count = this.count;
        this.append(item);
        // append always adds an element, so this is always true.
        return count != this.count;
    }

    @SuppressWarnings("unchecked")
    public boolean remove(Object item) {
        int count = this.count;
        this.removeItem((T) item);
        // True only when an element was removed; at most the first equal element goes.
        return count != this.count;
    }

    public boolean containsAll(Collection<?> c) {
        for (Iterator<?> e = c.iterator(); e.hasNext();) {
            if (!this.contains(e.next())) {
                return false;
            }
        }

        return true;
    }

    public boolean addAll(Collection<? extends T> c) {
        // Elements are inserted at the end in iterator order, one insert each.
        int index = this.size();
        int oldSize = this.size();
        for (Iterator<? extends T> e = c.iterator(); e.hasNext();) {
            this.insert(index++, e.next());
        }
        return oldSize != this.size();
    }

    public boolean addAll(int index, Collection<? extends T> c) {
        int pos = index;
        int oldSize = this.size();
        for (Iterator<? extends T> e = c.iterator(); e.hasNext();) {
            this.insert(pos++, e.next());
        }
        return oldSize != this.size();
    }

    public boolean removeAll(Collection<?> c) {
        int oldSize = this.size();
        for (Object o : this.toArray()) {
            if (c.contains(o)) {
                this.remove(o);
            }
        }
        return oldSize != this.size();
    }

    public boolean retainAll(Collection<?> c) {
        int oldSize = this.size();
        // Iterates over a snapshot so removals do not disturb the loop. Each snapshot entry
        // removes one occurrence, so every copy of an element missing from c is removed.
        for (Object o : this.toArray()) {
            if (!c.contains(o)) {
                this.remove(o);
            }
        }
        return oldSize != this.size();
    }

    public T get(int index) {
        return this.getItem(index);
    }

    public T set(int index, T element) {
        T value = this.getItem(index);
        this.setItem(index, element);
        return value;
    }

    public void add(int index, T element) {
        this.insert(index, element);
    }

    public T remove(int index) {
        T value = this.getItem(index);
        this.removeAt(index);
        return value;
    }

    public int indexOf(Object o) {
        if (o == null) {
            for (int i = 0; i < this.count; i++) {
                if (this.items[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < this.count; i++) {
                if (o.equals(this.items[i])) {
                    return i;
                }
            }
        }

        return -1;
    }

    public ListIterator<T> listIterator() {
        return new ListItr(0);
    }

    public ListIterator<T> listIterator(int index) {
        return new ListItr(index);
    }

    public List<T> subList(int fromIndex, int toIndex) {
        // Returns a detached copy built by getRange, not a view, so writes to it do not reach this
        // list. A toIndex below fromIndex gives a negative count, which is rejected.
        return this.getRange(fromIndex, toIndex - fromIndex);
    }

    private class ListItr extends Itr<T> implements ListIterator<T> {

        ListItr(int index) {
            super();
            this.index = index;
        }

        @Override
        public boolean hasPrevious() {
            return this.index != 0;
        }

        @Override
        public int nextIndex() {
            return this.index;
        }

        @Override
        public int previousIndex() {
            return this.index - 1;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T previous() {
            int i = this.index - 1;
            if (i < 0) {
                throw new NoSuchElementException();
            }
            Object[] elementData = ObjectList.this.items;
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            this.index = i;
            this.lastIndex = i;
            return (T) elementData[i];
        }

        @Override
        public void set(T element) {
            // lastIndex is -1 until next or previous returns an element, and again after add or
            // remove. set and remove then need another step first.
            if (this.lastIndex < 0) {
                throw new IllegalStateException();
            }
            try {
                ObjectList.this.set(this.lastIndex, element);
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }

        @Override
        public void add(T element) {
            try {
                int i = this.index;
                ObjectList.this.add(i, element);
                this.index = i + 1;
                // After add, set and remove are refused until the cursor moves again.
                this.lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    private class Itr<T> implements Iterator<T> {

        int index;
        int lastIndex = -1;

        @Override
        public boolean hasNext() {
            // Tests equality with count rather than less-than.
            return this.index != ObjectList.this.count;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            int i = this.index;
            if (i >= ObjectList.this.count) {
                throw new NoSuchElementException();
            }
            T[] elementData = (T[]) ObjectList.this.items;
            // Guards against the backing array having shrunk since the cursor was made. Itr keeps
            // no version of its own.
            if (i >= elementData.length) {
                throw new ConcurrentModificationException();
            }
            this.index = i + 1;
            return elementData[this.lastIndex = i];
        }

        @Override
        public void remove() {
            if (this.lastIndex < 0) {
                throw new IllegalStateException();
            }
            try {
                ObjectList.this.remove(this.lastIndex);
                // Stepping back to the removed slot makes the following next return the element
                // that slid into it.
                this.index = this.lastIndex;
                this.lastIndex = -1;
            } catch (IndexOutOfBoundsException ex) {
                throw new ConcurrentModificationException();
            }
        }
    }

    /**
     * <p>
     * Adapts an arbitrary {@link List<T>} object to {@link ObjectList<T>}.
     * </p>
     * @param list
     *            the list to adapt, may be null
     * @return the adapter, or null when {@code list} is null
     */
    public static <T> ObjectList<T> wrap(List<T> list) {
        // A null list maps to null rather than to an exception.
        if (list == null)
            return null;
        return new ListWrapper<T>(list);
    }

    /**
     * <p>
     * Adapts an arbitrary {@link ObjectList<T>} object to {@link List<T>}.
     * </p>
     * @param list
     *            the list to adapt
     * @return the same list
     */
    public static <T> java.util.List<T> asList(ObjectList<T> list) {
        // No copy is made; ObjectList already implements List.
        return list;
    }

    static class ListWrapper<T> extends ObjectList<T> {
        private final List<T> list;
        /**
         * Separate from the inherited counter; getVersion is overridden to return this one.
         */
        private int version;

        public ListWrapper() {
            this.list = new ArrayList<T>();
        }

        public ListWrapper(List<T> list) {
            // super.append is used because this.list is still null at this point and the
            // overriding append would add to it. The elements are copied into the inherited array,
            // while most members of this class work on list.
            super(list.size());

            for (T item : list)
                super.append(item);

            this.list = list;
        }

        public ListWrapper(Iterable<T> collection) {
            if (collection == null)
                throw new ArgumentNullException2("collection");
            // list must be assigned before appendAll, since append in this class adds to list.
            this.list = new ArrayList<T>();
            this.appendAll(collection);
        }

        public ListWrapper(int capacity) {
            if (capacity < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: capacity");
            this.list = new ArrayList<T>(capacity);
        }

        /**
         * Enumerator reads the version through getVersion, so it follows the counter that the
         * runtime class actually keeps.
         */
        @Override
        protected int getVersion() {
            return this.version;
        }

        @Override
        public void addRange(Iterable<T> collection) {
            if (collection == null)
                throw new ArgumentNullException2("collection");
            this.appendAll(new ObjectList<T>(collection));
            this.version++;
        }

        @Override
        public void addRange(T[] array) {
            if (array == null)
                throw new ArgumentNullException2("collection");
            for (T item : array)
                this.append(item);
            this.version++;
        }

        @Override
        public ReadOnlyList<T> asReadOnlyView() {
            return new ReadOnlyList<T>(this);
        }

        @Override
        public int binarySearch(T value) {
            // Each call searches a fresh array from list.toArray, so it also pays for a full copy.
            return ArrayHelper2.binarySearch(this.list.toArray(), 0, this.list.size(), value);
        }

        @Override
        public int binarySearch(T value, Comparator<T> comparator) {
            return ArrayHelper2.binarySearch(this.list.toArray(), 0, this.list.size(), value, comparator);
        }

        @Override
        public int binarySearch(int index, int count, T value, Comparator<T> comparator) {
            this.checkRange(index, count);
            return ArrayHelper2.binarySearch(this.list.toArray(), index, count, value, comparator);
        }

        private void checkRange(int start, int length) {
            if (start < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            if (length < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: count");
            if ((long) start + (long) length > (long) this.list.size())
                throw new ArgumentException2("index and count exceed length of list");
        }

        @Override
        public <TOutput> ObjectList<TOutput> convertAll(FunctionTask<T, TOutput> converter) {
            if (converter == null)
                throw new ArgumentNullException2("converter");
            int count = this.list.size();
            ObjectList<TOutput> list = new ObjectList<>(count);

            for (int i = 0; i < count; ++i)
                list.items[i] = converter.apply(this.getItem(i));

            list.count = count;
            return list;
        }

        @Override
        public void copyTo(T[] array) {
            ArrayUtils.copy(this.list.toArray(), 0, array, 0, this.list.size());
        }

        @Override
        public void copyTo(T[] array, int arrayIndex) {
            ArrayUtils.copy(this.list.toArray(), 0, array, arrayIndex, this.list.size());
        }

        @Override
        public void copyTo(int index, T[] array, int arrayIndex, int count) {
            this.checkRange(index, count);
            ArrayUtils.copy(this.list.toArray(), index, array, arrayIndex, count);
        }

        @Override
        public boolean exists(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            return this.indexOfMatch(0, this.list.size(), match) != -1;
        }

        private int indexOfMatch(int startIndex, int count, MethodFilter<T> match) {
            int endIndex = startIndex + count;

            for (int i = startIndex; i < endIndex; ++i) {
                if (match.evaluate(this.list.get(i)))
                    return i;
            }

            return -1;
        }

        static <T> void checkMatch(MethodFilter<T> match) {
            if (match == null)
                throw new ArgumentNullException2("match");
        }

        @Override
        public T find(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            int index = this.indexOfMatch(0, this.list.size(), match);
            return index != -1 ? this.list.get(index) : null;
        }

        @Override
        public ObjectList<T> findAll(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            return this.collectMatches(match);
        }

        private ObjectList<T> collectMatches(MethodFilter<T> match) {
            ObjectList<T> matches = new ObjectList<>();
            int size = this.size();

            for (int i = 0; i < size; ++i) {
                if (match.evaluate(this.list.get(i)))
                    matches.append(this.list.get(i));
            }

            return matches;
        }

        @Override
        public int findIndex(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            return this.indexOfMatch(0, this.list.size(), match);
        }

        @Override
        public int findIndex(int startIndex, MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            this.checkIndex(startIndex);
            return this.indexOfMatch(startIndex, this.list.size() - startIndex, match);
        }

        private void checkIndex(int index) {
            if (index < 0 || (long) index > (long) this.list.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index");
        }

        @Override
        public int findIndex(int startIndex, int count, MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            this.checkRange(startIndex, count);
            return this.indexOfMatch(startIndex, count, match);
        }

        @Override
        public T findLast(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            int index = this.lastIndexOfMatch(0, this.list.size(), match);
            return index == -1 ? null : this.getItem(index);
        }

        private int lastIndexOfMatch(int startIndex, int count, MethodFilter<T> match) {
            int endIndex = startIndex + count;

            while (endIndex != startIndex) {
                if (match.evaluate(this.list.get(--endIndex)))
                    return endIndex;
            }

            return -1;
        }

        @Override
        public int findLastIndex(MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            return this.lastIndexOfMatch(0, this.list.size(), match);
        }

        @Override
        public int findLastIndex(int startIndex, MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            this.checkIndex(startIndex);
            return this.lastIndexOfMatch(0, startIndex + 1, match);
        }

        @Override
        public int findLastIndex(int startIndex, int count, MethodFilter<T> match) {
            ListWrapper.checkMatch(match);
            int start = startIndex - count + 1;
            this.checkRange(start, count);
            return this.lastIndexOfMatch(start, count, match);
        }

        @Override
        public void forEachItem(ActionScheduler<T> action) {
            if (action == null)
                throw new ArgumentNullException2("action");
            int size = this.list.size();
            for (int i = 0; i < size; ++i) {
                action.execute(this.list.get(i));
            }
        }

        @Override
        public Enumerator<T> getEnumerator() {
            return new Enumerator<T>(this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public ObjectList<T> getRange(int index, int count) {
            this.checkRange(index, count);
            T[] list = (T[]) new Object[count];
            ArrayUtils.copy(this.list.toArray(), index, list, 0, count);
            return new ObjectList<T>(list, count);
        }

        @Override
        public int indexOfValue(T item) {
            return this.list.indexOf(item);
        }

        @Override
        public int indexOfValue(T item, int index) {
            this.checkIndex(index);
            return ArrayUtils.indexOf(this.list.toArray(), item, index, list.size() - index);
        }

        @Override
        public int indexOfValue(T item, int index, int count) {
            if (index < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            if (count < 0)
                throw new ArgumentOutOfRangeException2("Parameter name: count");
            if ((long) index + (long) count > (long) this.list.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index and count exceed length of list");
            return ArrayUtils.indexOf(this.list.toArray(), item, index, count);
        }

        @Override
        public int lastIndexOf(Object item) {
            if (this.list.size() == 0)
                return -1;
            return ArrayHelper2.lastIndexOf(this.list.toArray(), item, this.list.size() - 1, this.list.size());
        }

        @Override
        public int lastIndexOfValue(T item, int index) {
            this.checkIndex(index);
            return ArrayHelper2.lastIndexOf(this.list.toArray(), item, index, index + 1);
        }

        @Override
        public int lastIndexOfValue(T item, int index, int count) {
            if (index < 0)
                throw new ArgumentOutOfRangeException2("index", index, "index is negative");
            if (count < 0)
                throw new ArgumentOutOfRangeException2("count", count, "count is negative");
            if (index - count + 1 < 0)
                throw new ArgumentOutOfRangeException2("cound", count, "count is too large");
            return ArrayHelper2.lastIndexOf(this.list.toArray(), item, index, count);
        }

        @Override
        public boolean removeItem(T item) {
            int index = this.indexOfValue(item);
            if (index != -1)
                this.removeAt(index);
            return index != -1;
        }

        @Override
        public <T1> T1[] toArray(T1[] array) {
            return this.list.toArray(array);
        }

        @Override
        public void trimToSize() {
            this.setCapacity(this.list.size());
        }

        @Override
        public boolean allMatch(MethodFilter<T> match) {
            checkMatch(match);
            int size = this.list.size();
            for (int i = 0; i < size; ++i) {
                if (!match.evaluate(this.list.get(i)))
                    return false;
            }

            return true;
        }

        @Override
        public int getCapacity() {
            return this.list.size();
        }

        @Override
        public void setCapacity(int value) {
            // compared as unsigned values
            if ((value & 0xffffffffL) < (this.list.size() & 0xffffffffL))
                throw new ArgumentOutOfRangeException2();
            for (int i = 0, diff = value - this.list.size(); i < diff; ++i)
                this.list.add(null);
        }

        @Override
        public int size() {
            return this.list.size();
        }

        @Override
        public T getItem(int index) {
            return this.list.get(index);
        }

        @Override
        public void copyTo(ArrayUtils array, int index) {
            if (array == null)
                throw new ArgumentNullException2("array");
            if (array.getRank() > 1 || array.getLowerBound(0) != 0)
                throw new ArgumentException2(
                        "Array must be zero based and single dimentional\r\nParameter name: array");
            ArrayUtils.copyBoxed(ArrayUtils.fromJava((Object) this.list.toArray()), 0, array, index, this.list.size());
        }

        @Override
        public boolean isFixedSize() {
            return false;
        }

        @Override
        public boolean isReadOnly() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            // The wrapper serves as its own synchronization root, rather than the separate
            // syncRoot object.
            return this;
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return this.size() == 0;
        }

        @Override
        public boolean contains(Object item) {
            int arraylength = this.list.size();

            if (item == null) {
                for (int i = 0; i < arraylength; i++) {
                    if (this.get(i) == null) {
                        return true;
                    }
                }

                return false;
            } else {
                for (int i = 0; i < arraylength; i++) {
                    if (item.equals(this.get(i))) {
                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public boolean containsItem(T item) {
            int arraylength = this.list.size();

            if (item == null) {
                for (int i = 0; i < arraylength; i++) {
                    if (this.list.get(i) == null) {
                        return true;
                    }
                }

                return false;
            } else {
                for (int i = 0; i < arraylength; i++) {
                    if (item.equals(this.list.get(i))) {
                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public Object[] toArray() {
            return this.list.toArray();
        }

        @Override
        public boolean add(T item) {
            ++this.version;
            // These members delegate straight to list and bump version before the call, so version
            // moves even when the call changes nothing or throws.
            return this.list.add(item);
        }

        @Override
        public boolean remove(Object item) {
            ++this.version;
            return this.list.remove(item);
        }

        @Override
        public boolean containsAll(Collection<?> c) {
            return list.containsAll(c);
        }

        @Override
        public boolean addAll(Collection<? extends T> c) {
            ++this.version;
            return list.addAll(c);
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> c) {
            ++this.version;
            return this.list.addAll(index, c);
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            ++this.version;
            return this.list.removeAll(c);
        }

        @Override
        public boolean retainAll(Collection<?> c) {
            ++this.version;
            return this.list.retainAll(c);
        }

        @Override
        public T get(int index) {
            return this.list.get(index);
        }

        @Override
        public T set(int index, T element) {
            ++this.version;
            return this.list.set(index, element);
        }

        @Override
        public void add(int index, T element) {
            ++this.version;
            this.list.add(index, element);
        }

        @Override
        public T remove(int index) {
            ++this.version;
            return this.list.remove(index);
        }

        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }

        @Override
        public ListIterator<T> listIterator() {
            return list.listIterator();
        }

        @Override
        public ListIterator<T> listIterator(int index) {
            return list.listIterator(index);
        }

        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            return list.subList(fromIndex, toIndex);
        }

        @Override
        public void append(T item) {
            this.list.add(item);
            ++this.version;
        }

        @Override
        public void clear() {
            this.list.clear();
            ++this.version;
        }

        @Override
        public void insert(int index, T item) {
            this.list.add(index, item);
            ++this.version;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void insertRange(int index, Iterable<T> collection) {
            if (collection == null)
                throw new ArgumentNullException2("collection");
            if (index < 0 || (long) index > (long) this.list.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            int i = index;
            if (collection == this) {
                // For self-insertion the current elements are copied first, so the loop never
                // reads elements it has just inserted.
                T[] array = (T[]) new Object[this.size()];
                this.copyTo(array);
                for (T item : array)
                    this.list.add(i++, item);
            } else {
                for (T item : collection)
                    this.list.add(i++, item);
            }
            ++this.version;
        }

        @Override
        public int removeMatches(MethodFilter<T> match) {
            checkMatch(match);
            int i = 0;
            int idx = 0;
            int size = this.list.size();
            while (i < size && !match.evaluate(this.list.get(i))) {
                ++i;
            }

            if (i == size)
                return 0;
            ++this.version;

            for (idx = i + 1; idx < size; ++idx) {
                if (!match.evaluate(this.list.get(idx)))
                    this.list.set(i++, this.list.get(idx));
            }

            // Each removal takes the last element, so the kept prefix stays in order and nothing
            // is shifted.
            if (idx - i > 0) {
                for (int k = 0; k < idx - i; ++k) {
                    this.list.remove(this.list.size() - 1);
                }
            }

            return idx - i;
        }

        @Override
        public void removeAt(int index) {
            if (index < 0 || (long) index >= (long) this.list.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            this.list.remove(index);
            ++this.version;
        }

        @Override
        public void removeRange(int index, int count) {
            this.checkRange(index, count);
            if (count > 0) {
                // Removing at the same index count times works because each removal slides the
                // next element into that slot.
                for (int k = 0; k < count; ++k) {
                    this.list.remove(index);
                }

                ++this.version;
            }
        }

        @Override
        public void reverse() {
            this.reverseRange(0, this.size());
        }

        @Override
        public void reverseRange(int index, int count) {
            this.checkRange(index, count);
            // Swaps pairs from both ends inward; in an odd-sized range the middle element stays in
            // place.
            int i = index;
            int j = index + count - 1;
            while (i < j) {
                T x = this.list.get(i);
                this.list.set(i++, this.list.get(j));
                this.list.set(j--, x);
            }

            ++this.version;
        }

        @Override
        public void sortNatural() {
            // A null comparator means natural order, so the elements must be Comparable.
            Collections.sort(this.list, null);
            ++this.version;
        }

        @Override
        public void sort(Comparator<? super T> comparator) {
            Collections.sort(this.list, comparator);
            ++this.version;
        }

        @Override
        public void sortWith(SortComparator<T> comparison) {
            if (comparison == null)
                throw new ArgumentNullException2("comparison");
            Collections.sort(this.list, new Comparator<T>() {
                @Override
                public int compare(T o1, T o2) {
                    return comparison.compare(o1, o2);
                }
            });
            ++this.version;
        }

        @Override
        public void sortRange(int index, int count, Comparator<T> comparator) {
            this.checkRange(index, count);
            // subList is a view backed by list, so sorting it rearranges list itself.
            java.util.List<T> part = this.list.subList(index, index + count);
            Collections.sort(part, comparator);
            for (int i = 0; i < count; ++i)
                this.list.set(index + i, part.get(i));
            ++this.version;
        }

        @Override
        public void setItem(int index, T value) {
            this.checkIndex(index);
            // As in ObjectList, checkIndex accepts size, so that case is rejected here.
            if ((long) index == (long) this.list.size())
                throw new ArgumentOutOfRangeException2("Parameter name: index");
            this.list.set(index, value);
            ++this.version;
        }

        private void appendAll(Iterable<T> collection) {
            for (T item : collection)
                this.append(item);
        }

        @Override
        public Cursor<T> getGenericEnumerator() {
            return getEnumerator();
        }

        @Override
        public PlainEnumerator getNativeEnumerable() {
            return getEnumerator();
        }

        @Override
        public java.util.Iterator<T> iterator() {
            return getEnumerator();
        }
    }

    /**
     * Returns the version-checked Enumerator, so a change during a for-each loop throws
     * ResultFilterBase rather than ConcurrentModificationException.
     */
    @Override
    public Iterator<T> iterator() {
        return getEnumerator();
    }

    @Override
    public Cursor<T> getGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public PlainEnumerator getNativeEnumerable() {
        return this.getEnumerator();
    }
    
    /**
     * Enumeration support for {@linkplain ObjectList&lt;T>}.
     */
    @Marker
    public static class Enumerator<T> extends TypedWrapper implements Disposable, Cursor<T> {
        private ObjectList<T> list;

        private int index;

        private int version;

        private T current;

        public Enumerator() {
            // The default list is empty so that list is never null. The package constructor then
            // replaces it.
            this.list = new ObjectList<>();
        }

        Enumerator(ObjectList<T> list) {
            this();
            this.list = list;
            // The version is captured once, here. reset checks it but never refreshes it, so after
            // the list changes this instance cannot enumerate again.
            this.version = list.getVersion();
        }

        /**
         * Does nothing.
         */
        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (this.version != this.list.getVersion())
                throw new ResultFilterBase("Collection was modified; enumeration operation may not execute.");
        }

        /**
         * hasNext does the advancing: it caches the next element in current and moves index on,
         * and next only returns that cached value. Each element therefore needs one hasNext call,
         * and calling next twice returns the same element. A for-each loop works because it calls
         * hasNext before every next.
         */
        @Override
        public boolean hasNext() {
            // Any change to the list since the version was captured makes this throw, instead of
            // returning an element from a list that has moved.
            if (this.version == this.list.getVersion()) {
                if (this.index < 0)
                    return false;

                if (this.index < this.list.size()) {
                    this.current = this.list.getItem(this.index++);
                    return true;
                }

                // Marks the enumeration as finished. The bounds check in next rejects size + 1,
                // and later hasNext calls keep returning false.
                this.index = this.list.size() + 1;
                return false;
            }

            throw new ResultFilterBase("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public void reset() {
            this.checkVersion();
            this.index = 0;
        }

        @Override
        public T next() {
            if (this.index < 0 || this.index >= this.list.size() + 1)
                throw new ResultFilterBase("Enumeration has either not started or has already finished.");
            return this.current;
        }

        @Override
        public void remove() {
            throw new NotImplementedException2();
        }

        public void copyTo(Enumerator<T> enumerator) {
            // Copies references only, so both enumerators share the list and carry on
            // independently from the same position.
            enumerator.list = this.list;
            enumerator.index = this.index;
            enumerator.version = this.version;
            enumerator.current = this.current;
        }

        public Enumerator<T> copy() {
            Enumerator<T> enumerator = new Enumerator<T>();
            this.copyTo(enumerator);
            return enumerator;
        }

        @Override
        public java.lang.Object clone() {
            return this.copy();
        }

        private boolean equalsState(Enumerator<?> enumerator) {
            return TypeUtils.equalsOrBothNull(enumerator.list, this.list) && enumerator.index == this.index
                    && enumerator.version == this.version
                    && TypeUtils.equalsOrBothNull(enumerator.current, this.current);
        }

        @Override
        public boolean equals(java.lang.Object obj) {
            // With assertions disabled, the null check below still returns false for a null
            // argument.
            assert obj != null;

            if (TypeUtils.isSameReference(null, obj))
                return false;

            if (TypeUtils.isSameReference(this, obj))
                return true;

            if (!(obj instanceof Enumerator<?>))
                return false;

            return this.equalsState((Enumerator<?>) obj);
        }

        public static boolean areEqual(Enumerator<?> left, Enumerator<?> right) {
            // left must not be null.
            return left.equals(right);
        }

        @Override
        public int hashCode() {
            // Built from the same fields that equalsState compares, so equal enumerators hash
            // alike.
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void CloneTo(Object target) {
            this.copyTo((Enumerator<T>) target);
        }
    }

    /**
     * @deprecated Enumeration support for {@linkplain ObjectList&lt;T&gt;}.
     * @param <T> elements type
     */
    @Deprecated
    @Marker
    public static class LegacyEnumerator<T> extends TypedWrapper implements Disposable, Cursor<T> {
        private ObjectList<T> list;

        private int index;

        private int version;

        private T current;

        public LegacyEnumerator() {
            this.list = new ObjectList<>();
        }

        LegacyEnumerator(ObjectList<T> list) {
            this();
            this.list = list;
            this.version = list.getVersion();
        }

        /**
         * Does nothing.
         */
        @Override
        public void dispose() {
        }

        private void checkVersion() {
            if (this.version != this.list.getVersion())
                throw new ResultFilterBase("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public T next() {
            // Unlike Enumerator, next both advances and returns the element here, and hasNext only
            // tests without moving.
            if (this.index < 0 || this.index >= this.list.size() + 1)
                throw new ResultFilterBase("Enumeration has either not started or has already finished.");

            if (this.version == this.list.getVersion()) {
                this.current = this.list.getItem(this.index++);
                return this.current;
            }

            throw new ResultFilterBase("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public boolean hasNext() {
            if (this.version == this.list.getVersion()) {
                if (this.index < 0)
                    return false;

                if (this.index < this.list.size())
                    return true;

                return false;
            }

            throw new ResultFilterBase("Collection was modified; enumeration operation may not execute.");
        }

        @Override
        public void reset() {
            this.checkVersion();
            this.index = 0;
        }

        @Override
        public void remove() {
            throw new NotImplementedException2();
        }

        public void copyTo(LegacyEnumerator<T> enumerator) {
            enumerator.list = this.list;
            enumerator.index = this.index;
            enumerator.version = this.version;
            enumerator.current = this.current;
        }

        public LegacyEnumerator<T> copy() {
            LegacyEnumerator<T> enumerator = new LegacyEnumerator<T>();
            this.copyTo(enumerator);
            return enumerator;
        }

        @Override
        public java.lang.Object clone() {
            return this.copy();
        }

        private boolean equalsState(LegacyEnumerator<?> enumerator) {
            return TypeUtils.equalsOrBothNull(enumerator.list, this.list) && enumerator.index == this.index
                    && enumerator.version == this.version
                    && TypeUtils.equalsOrBothNull(enumerator.current, this.current);
        }

        @Override
        public boolean equals(java.lang.Object obj) {
            assert obj != null;

            if (TypeUtils.isSameReference(null, obj))
                return false;

            if (TypeUtils.isSameReference(this, obj))
                return true;

            if (!(obj instanceof LegacyEnumerator<?>))
                return false;

            return this.equalsState((LegacyEnumerator<?>) obj);
        }

        public static boolean areEqual(LegacyEnumerator<?> left, LegacyEnumerator<?> right) {
            return left.equals(right);
        }

        @Override
        public int hashCode() {
            int result = list != null ? list.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            result = 31 * result + (current != null ? current.hashCode() : 0);
            return result;
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void CloneTo(Object target) {
            this.copyTo((LegacyEnumerator<T>) target);
        }
    }
}
