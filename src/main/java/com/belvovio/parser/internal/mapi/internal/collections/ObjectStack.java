/*
 * Keeps a last-in, first-out stack of objects in an array, using the project's collection
 * interfaces. Elements sit bottom to top in slots 0 to count-1, and top always equals count-1 (-1
 * when empty). push doubles the array when it is full. pop halves it once count falls to a quarter
 * of capacity while staying above 16. Each push, pop and clear bumps version, and StackEnumerator
 * compares it to reject changes made during enumeration.
 */
package com.belvovio.parser.internal.mapi.internal.collections;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.ICollection;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.IEnumerator;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotImplementedException;

import java.util.Arrays;

public class ObjectStack implements DeepCloneable, ICollection, IEnumerable {
    private int count;
    private Object[] items;
    private int capacity;
    private int top;
    /**
     * Change counter read by StackEnumerator; it is not reset by clear.
     */
    private int version;

    /**
     * Allocates at least 16 slots and copies the first count elements. For example, push on a
     * stack built with capacity 0 calls this with 0 and gets 16 slots.
     */
    private void ensureCapacity(int min) {
        int capacity = Math.max(min, 16);
        Object[] newItems = new Object[capacity];
        com.belvovio.parser.internal.mapi.system.Array.copy(Array.boxing(items), 0, Array.boxing(newItems), 0, count);
        this.capacity = capacity;
        this.items = newItems;
    }

    public ObjectStack() {
        top = -1;
        items = new Object[16];
        capacity = 16;
    }

    public ObjectStack(ICollection col) {
        // The size must be computed before the null check because the this() call has to come
        // first; items are then pushed in iteration order, so the last one ends on top.
        this((col == null) ? 16 : col.size());
        if (col == null) {
            throw new ArgumentNullException("col");
        }
        for (Object item : col) {
            push(item);
        }
    }

    public ObjectStack(int initialCapacity) {
        top = -1;
        if (initialCapacity < 0) {
            throw new ArgumentOutOfRangeException("initialCapacity");
        }
        capacity = initialCapacity;
        items = new Object[capacity];
    }

    @Override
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

    public void clear() {
        version++;
        // Slots are nulled so the array no longer holds the removed objects.
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        count = 0;
        top = -1;
    }

    private static class StackEnumerator implements DeepCloneable, IEnumerator, Cloneable {
        private ObjectStack owner;
        private int expectedVersion;
        // -2: enumeration not started, -1: enumeration finished
        private int index;

        StackEnumerator(ObjectStack owner) {
            super();
            this.owner = owner;
            this.expectedVersion = owner.version;
            this.index = -2;
        }

        private StackEnumerator() {
            super();
        }

        @Override
        public Object deepClone() {
            return this.copy();
        }

        @Override
        public Object next() {
            // next reads the current slot without moving; hasNext does the moving, so calling next
            // twice returns the same element.
            if ((expectedVersion != owner.version) || ((index == -2) || (index == -1)) || (index > owner.count)) {
                throw new InvalidOperationException();
            }
            return owner.items[index];
        }

        @Override
        public boolean hasNext() {
            if (expectedVersion != owner.version) {
                throw new InvalidOperationException();
            }
            switch (index) {
                // The first call jumps to the top slot and later calls step down. With three
                // items: index becomes 2, 1 and 0 (true each time), then -1 (false).
                case -2:
                    index = owner.top;
                    return index != -1;
                case -1:
                    return false;
                default:
                    index--;
                    return index != -1;
            }
        }

        @Override
        public void remove() {
            throw new NotImplementedException();
        }

        @Override
        public void reset() {
            if (expectedVersion != owner.version) {
                throw new InvalidOperationException();
            }
            // Restarts from the top on the next hasNext, allowed only while the stack is
            // unchanged.
            index = -2;
        }

        protected Object copy() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                // this should never happen since we're implementing Cloneable, anyway
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The clone shares the owner stack and keeps the same position and expected version.
            StackEnumerator res = new StackEnumerator();
            res.owner = this.owner;
            res.expectedVersion = this.expectedVersion;
            res.index = this.index;
            return res;
        }
    }

    @Override
    public Object deepClone() {
        // Fills a new stack from the boxed backing array, then sets its top and count to this
        // stack's values.
        ObjectStack res = new ObjectStack(Array.boxing(items));
        res.top = top;
        res.count = count;
        return res;
    }

    public boolean contains(Object item) {
        if (count == 0) {
            return false;
        }
        // Linear search from bottom to top; null is matched by identity, and any other item by its
        // equals.
        if (item == null) {
            for (int i = 0x0; i < count; i++) {
                if (items[i] == null) {
                    return true;
                }
            }
        } else {
            for (int i = 0x0; i < count; i++) {
                if (item.equals(items[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void copyTo(Array array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index");
        }
        // Rejects a multi-dimensional array, a start index past the end of a non-empty array, or
        // too little room after index.
        if ((array.getRank() > 1) || ((array.getLength() > 0) && (index >= array.getLength())) || (count > (array.getLength() - index))) {
            throw new ArgumentException();
        }
        // Writes the top element first: with count 3 and index 5, items[2] goes to slot 5 and
        // items[0] to slot 7.
        for (int i = top; i != -1; i--) {
            array.setValue(items[i], (count - (i + 0x1)) + index);
        }
    }

    @Override
    public IEnumerator iterator() {
        return new ObjectStack.StackEnumerator(this);
    }

    public Object peek() {
        if (top == -1) {
            throw new InvalidOperationException();
        }
        return items[top];
    }

    public Object pop() {
        if (top == -1) {
            throw new InvalidOperationException();
        }
        version++;
        Object item = items[top];
        // The slot is cleared so the stack no longer refers to the popped object.
        items[top] = null;
        count--;
        top--;
        // For example, capacity 128 shrinks to 64 when count drops to 32; the count above 16 keeps
        // small stacks from shrinking.
        if ((count <= (capacity / 4)) && (count > 16)) {
            ensureCapacity(capacity / 2);
        }
        return item;
    }

    public void push(Object item) {
        version++;
        // A full array doubles before the write, so ++top always lands inside items.
        if (capacity == count) {
            ensureCapacity(capacity * 2);
        }
        count++;
        items[++top] = item;
    }

    public <T> T[] toArray(T[] array) {
        // Unlike copyTo and enumeration, this keeps bottom-to-top order; an array that is too
        // short is replaced by a new one of the same runtime type and length count.
        if (array.length < count) {
            Object[] array1 = Arrays.copyOf(items, count, array.getClass());
            ArrayUtils.markReadOnly(array1);
            return (T[]) array1;
        }
        System.arraycopy(items, 0, array, 0, count);
        // When the given array is longer, the slot after the last element is set to null.
        if (array.length > count) {
            array[count] = null;
        }
        ArrayUtils.markReadOnly(array);
        return array;
    }
}
