/*
 * A last-in, first-out stack of items kept bottom-up in a growable Object array, where items[count
 * - 1] is the top. push grows the array on demand and writes at count; pop and peek read the top,
 * and pop also clears the freed slot. Every push, pop, clear and trimToSize bumps version.
 * ArrayStackEnumerator snapshots version and checks it, so a walk from top to bottom fails once
 * the stack changes. Both copyTo overloads write the items top first.
 */
package com.belvovio.parser.internal.c.a.b.internal.collections;

import com.belvovio.parser.internal.common.runtime.base.internal.core.ArrayHelper2;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArrayTypeMismatchException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.common.runtime.base.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.Arrays;
import java.util.Iterator;

@Marker
public class IntQueue<T>
        implements com.belvovio.parser.internal.common.runtime.base.internal.nongeneric.Collection2<T>, Collection2<T> {

    /**
     * Backing array; when the stack is built with the no-argument constructor it stays null until
     * the first push.
     */
    private Object[] items;
    /**
     * Number of items, which is also the index of the next free slot.
     */
    private int count;
    /**
     * Change counter that enumerators compare with their snapshot.
     */
    private int version;
    private static final int DEFAULT_CAPACITY = 16;

    public IntQueue() {
    }

    public IntQueue(int capacity) {
        if (capacity < 0) {
            throw new ArgumentOutOfRangeException2("capacity");
        }
        items = new Object[capacity];
    }

    /**
     * Pushes in iteration order, so the last element iterated ends up on top.
     */
    public IntQueue(Collection2<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        for (T item : collection) {
            push(item);
        }
    }

    /**
     * Sized exactly to the source. The source's copyTo fills items from index 0, so the element it
     * writes last becomes the top.
     */
    public IntQueue(Collection3<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException2("collection");
        }
        if (collection != null) {
            count = collection.size();
            items = new Object[count];
            collection.copyTo((T[]) items, 0);
        }
    }

    /**
     * Nulls every slot of the array, not just the first count, and keeps the capacity.
     */
    public void clear() {
        if (items != null) {
            ArrayUtils.clear(items, 0, items.length);
        }
        count = 0;
        version++;
    }

    /**
     * Searches only the live range from 0 to count, and returns false while no array exists.
     */
    public boolean contains(T item) {
        return items != null && ArrayUtils.indexOf(items, item, 0, count) != -1;
    }

    /**
     * arrayIndex must lie inside array, and count minus arrayIndex must not exceed array.length.
     */
    public void copyTo(T[] array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException2("array");
        }
        if (arrayIndex < 0) {
            throw new ArgumentOutOfRangeException2("idx");
        }
        if (arrayIndex >= array.length) {
            throw new ArgumentOutOfRangeException2("idx");
        }
        if (count - arrayIndex > array.length) {
            throw new ArgumentException2("idx");
        }
        if (items != null) {
            // items are kept bottom-up, so the copied range is reversed to put the top first
            ArrayUtils.copy(items, 0, array, arrayIndex, count);
            ArrayHelper2.reverse(array, arrayIndex, count);
        }
    }

    /**
     * Returns the top without removing it, or throws InvalidOperationException2 on an empty stack.
     */
    public T peek() {
        if (count == 0) {
            throw new InvalidOperationException2();
        }
        return (T) items[count - 1];
    }

    public T pop() {
        if (count == 0) {
            throw new InvalidOperationException2();
        }
        version++;
        Object result = items[--count];
        // Nulling the vacated slot drops the stack's reference to the popped item.
        items[count] = null;
        return (T) result;
    }

    /**
     * A full array grows to twice the current count, or to DEFAULT_CAPACITY when count is 0. For
     * example, capacity 0 grows to 16, and a full array of 16 grows to 32.
     */
    public void push(T item) {
        if (items == null || count == items.length) {
            if (items == null) {
                items = new Object[DEFAULT_CAPACITY];
            }
            items = Arrays.copyOf(items, count == 0 ? DEFAULT_CAPACITY : 2 * count);
        }
        version++;
        items[count++] = item;
    }

    /**
     * A dest with room for every item is filled from index 0 and returned. Otherwise a new array
     * of count elements is built with ArrayUtils.createArray from dest's component type, filled
     * and returned. Both paths put the top first.
     */
    public <T> T[] toArray(T[] dest) {
        if (dest.length >= count) {
            copyTo(ArrayUtils.wrap((Object) dest), 0);
            return dest;
        }

        ArrayUtils destWrapped = ArrayUtils.createArray(TypeUtils.wrapType(dest.getClass().getComponentType()), count);
        copyTo(destWrapped, 0);
        return (T[]) ArrayUtils.unwrap(destWrapped);
    }

    /**
     * Shrinks to exactly count only when less than 90% of the capacity is in use. With capacity
     * 16, a count of 10 (below 14.4) trims to 10, while 15 keeps 16. version is bumped even when
     * nothing shrinks.
     */
    public void trimToSize() {
        if (items != null && count < items.length * 0.9) {
            items = Arrays.copyOf(items, count);
        }
        version++;
    }

    public int size() {
        return count;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    /**
     * Applies the same range checks as the typed overload, but only when an array exists. An
     * ArrayTypeMismatchException2 from copying into an incompatible array surfaces as
     * ArgumentException2.
     */
    public void copyTo(ArrayUtils array, int idx) {
        try {
            if (array == null) {
                throw new ArgumentNullException2();
            }
            if (items != null) {
                if (idx < 0) {
                    throw new ArgumentOutOfRangeException2("idx");
                }
                if (idx >= array.getLength()) {
                    throw new ArgumentOutOfRangeException2("idx");
                }
                if (count - idx > array.getLength()) {
                    throw new ArgumentException2("idx");
                }
                ArrayUtils.copyRange(ArrayUtils.wrap((Object) items), 0, array, idx, count);
                ArrayUtils.reverse(array, idx, count);
            }
        } catch (ArrayTypeMismatchException2 ex) {
            throw new ArgumentException2();
        }
    }


    /**
     * Each call gives a new enumerator positioned before the top.
     */
    public ArrayStackEnumerator<T> getEnumerator() {
        return new ArrayStackEnumerator<T>(this);
    }

    public Cursor<T> toEnumerator() {
        return getEnumerator();
    }

    public com.belvovio.parser.internal.collections.Enumerator enumerator() {
        return getEnumerator();
    }

    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Walks index from count - 1 down to 0; BEFORE_START and FINISHED are negative sentinels that
     * no real slot uses.
     */
    @Marker
    public static class ArrayStackEnumerator<T> extends TypedWrapper
            implements Disposable, Cursor<T> {

        private static final int BEFORE_START = -2;
        private static final int FINISHED = -1;
        private IntQueue<T> stack;
        private int index;
        private int version;

        public ArrayStackEnumerator() {
        }

        ArrayStackEnumerator(IntQueue<T> stack) {
            this.stack = stack;
            index = BEFORE_START;
            version = stack.version;
        }

        /**
         * Marks the walk finished, so hasNext then returns false, unless the stack changed, in
         * which case the version check throws first.
         */
        public void dispose() {
            index = FINISHED;
        }

        // walks from the top of the stack down to the bottom
        public boolean hasNext() {
            // Any push, pop, clear or trimToSize since the enumerator was created makes the walk
            // fail.
            if (version != stack.version) {
                throw new IllegalStateException();
            }
            // The first call starts just past the top, and the pre-decrement lands on count - 1.
            // With 3 items the calls see indexes 2, 1, 0 and then -1 (FINISHED), which returns
            // false. An empty stack reaches FINISHED at once, and later calls return false without
            // decrementing further.
            if (index == BEFORE_START) {
                index = stack.count;
            }
            return index != FINISHED && --index != FINISHED;
        }

        
        /**
         * Reads the slot chosen by the last hasNext, without a version check. A negative index,
         * before the first hasNext or after the end, throws InvalidOperationException2.
         */
        public T next() {
            if (index < 0) {
                throw new InvalidOperationException2();
            }
            return (T) stack.items[index];
        }

        

        /**
         * Fails if the stack changed; otherwise the walk returns to before the top.
         */
        public void reset() {
            if (version != stack.version) {
                throw new IllegalStateException();
            }
            index = BEFORE_START;
        }

        
        public void remove() {
            throw new NotImplementedException2();
        }

        /**
         * Shares the stack reference, so the copy continues from the same index over the same
         * stack.
         */
        public void copyStateTo(ArrayStackEnumerator other) {
            other.stack = stack;
            other.index = index;
            other.version = version;
        }

        public ArrayStackEnumerator copy() {
            ArrayStackEnumerator result = new ArrayStackEnumerator();
            copyStateTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Compares the same three fields that hashCode combines.
         */
        private boolean stateEquals(ArrayStackEnumerator other) {
            return
                    com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.equalsOrBothNull(other.stack, stack) &&
                            other.index == index &&
                            other.version == version;
        }


        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.isSameReference(null, obj)) {
                return false;
            }
            if (com.belvovio.parser.internal.common.runtime.base.internal.core.TypeUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof ArrayStackEnumerator)) {
                return false;
            }
            return stateEquals((ArrayStackEnumerator) obj);
        }

        public static boolean areEqual(ArrayStackEnumerator first, ArrayStackEnumerator second) {
            return first.equals(second);
        }


        @Override
        public int hashCode() {
            int result = stack != null ? stack.hashCode() : 0;
            result = 31 * result + index;
            result = 31 * result + version;
            return result;
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyStateTo((ArrayStackEnumerator) obj);
        }
    }

}
