/*
 * Implements a last-in, first-out stack over a growable Object array, where items[0..size) holds
 * the elements from bottom to top and the top is items[size - 1]. push and pop change size and
 * bump modCount. The nested Enumerator records modCount when it is created, and its hasNext and
 * reset throw IllegalStateException once the stack has changed since then. Enumeration and copyTo
 * both yield items from top to bottom. push creates the array lazily, so items stays null until
 * the first push unless the collection constructor allocates it.
 */
package com.belvovio.parser.internal.c.a.e.internal.d;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.system.Array;
import com.belvovio.parser.internal.c.a.e.system.IDisposable;
import com.belvovio.parser.internal.c.a.e.system.Struct;
import com.belvovio.parser.internal.c.a.e.system.collections.ICollection;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.e.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.ArrayTypeMismatchException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotImplementedException;

import java.util.Arrays;

public class Stack2<T> implements ICollection<T>, IGenericEnumerable<T> {

    /**
     * Only the first size slots hold elements; pop clears the slot it vacates and Arrays.copyOf
     * pads new slots with null.
     */
    private Object[] items;
    private int size;
    /**
     * Counts every push and pop; enumerators compare it with their snapshot to detect changes made
     * during iteration.
     */
    private int modCount;

    /**
     * Leaves items null; the first push allocates 16 slots.
     */
    public Stack2() {
    }

    public Stack2(IGenericEnumerable<T> collection) {
        // NULL argument validation
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        // Pushes in enumeration order, so the last element enumerated ends up on top.
        IGenericEnumerator<T> enumerator = collection.iterator();
        while (enumerator.hasNext()) {
            this.push(enumerator.next());
        }
    }

    public Stack2(IGenericCollection<T> collection) {
        // NULL argument validation
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        if (collection != null) {
            // Sizes the array to exactly the element count and keeps the collection's order, with
            // its last element on top. The first push afterwards doubles the capacity, and an
            // empty collection gives a zero-length array that push treats as full.
            this.size = collection.size();
            this.items = new Object[size];
            collection.copyToTArray((T[]) this.items, 0);
        }
    }

    public boolean contains(T value) {
        // Searches only the live range [0, size); a stack that has never been pushed to reports
        // false.
        return this.items != null && ArrayUtils.indexOf(this.items, value, 0, this.size) != -1;
    }

    /**
     * Does not touch modCount, so open enumerators stay valid.
     */
    public T duplicate() {
        // Stack is empty
        if (this.size == 0) {
            // Throw "InvalidOperationException" exception
            throw new InvalidOperationException();
        }

        // Returns the top item from stack without removing it
        return (T) this.items[this.size - 1];
    }

    public T pop() {
        // stack is empty?
        if (this.size == 0) {
            // throw new stack empty exception
            throw new InvalidOperationException();
        }

        // increment modcount
        ++this.modCount;

        // The pre-decrement makes size both the new count and the index of the old top: with size
        // 3, items[2] is returned and size becomes 2.
        T value = (T) this.items[--this.size];

        // to help with GC
        this.items[this.size] = null;

        return value;
    }

    public void push(T value) {
        if ((this.items == null) || this.size == this.items.length) {
            if (this.items == null) {
                this.items = new Object[16];
            }

            // Capacity becomes 16 when the stack is empty and twice the count otherwise, so a full
            // 16-slot array grows to 32.
            this.items = Arrays.copyOf(this.items, (this.size == 0 ? 16 : 2 * this.size));
        }

        // Bumped before the store, so any enumerator created earlier fails on its next hasNext.
        ++this.modCount;
        this.items[this.size++] = value;
    }

    @Override
    public int size() {
        return this.size;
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
    public void copyTo(Array array, int index) {
        // An ArrayTypeMismatchException from Array.copy is rethrown as an ArgumentException.
        try {
            // Checks "array" argument
            if (array == null) {
                // Throw an exception: "array" argument is null
                throw new ArgumentNullException();
            }

            // With nothing ever pushed there is nothing to copy, so the index checks are skipped
            // and only a null array is rejected.
            if (this.items != null) {
                if (index < 0) {
                    // Throw an ArgumentOutOfRangeException
                    throw new ArgumentOutOfRangeException("idx");
                }

                // An index past the end of the target array is rejected.
                if (index > array.getLength()) {
                    // Throw an ArgumentOutOfRangeException
                    throw new ArgumentOutOfRangeException("idx");
                }

                // The target must have room for all size items starting at index.
                if (array.getLength() - index < size) {
                    // Throw an ArgumentException
                    throw new ArgumentException("idx");
                }

                // Reverse data
                Array.copy(Array.boxing(this.items), 0, array, index, size);
                // Copies bottom to top and then reverses the written range so the target reads top
                // first: stack a, b, c with c on top, copied at index 0, gives c, b, a.
                Array.reverse(array, index, size);
            }
        } catch (ArrayTypeMismatchException e) {
            // Throw an ArgumentException
            throw new ArgumentException();
        }
    }

    @Override
    public Enumerator<T> iterator() {
        return new Enumerator<T>(this);
    }

    /**
     * Walks the stack from top to bottom. index is -2 before the first hasNext, -1 once the walk
     * is finished or the enumerator is disposed, and otherwise the slot that next returns. hasNext
     * itself moves the cursor, so callers must call it exactly once before each next.
     */
    public static class Enumerator<T> extends Struct implements IDisposable, IGenericEnumerator<T> {

        private Stack2<T> stack;
        private int index;
        private int expectedModCount;

        /**
         * Leaves stack null; duplicate uses it as a blank target for copyStateTo to fill.
         */
        public Enumerator() {
        }

        Enumerator(Stack2<T> stack) {
            this.stack = stack;
            this.index = -2;
            // hasNext and reset check this snapshot; next does not.
            this.expectedModCount = stack.modCount;
        }

        @Override
        public void dispose() {
            // Marks the enumerator finished, so later hasNext calls return false and next throws.
            this.index = -1;
        }

        @Override
        public boolean hasNext() {
            // has the collection been modified during iteration?
            if (this.expectedModCount != this.stack.modCount) {
                // raise protocol exception: unexpected behavior
                // this iterator is NOT in a state to be consumed
                throw new IllegalStateException();
            }

            if (this.index == -2) {
                this.index = this.stack.size;
            }

            // Decrements and then tests. With size 3, successive calls move index to 2, 1 and 0
            // returning true, then to -1 returning false, and it stays at -1 after that. An empty
            // stack goes from 0 straight to -1.
            if (this.index != -1 && --this.index != -1) {
                return true;
            }

            return false;
        }

        @Override
        public T next() {
            // Rejects both the not-started state (-2) and the finished state (-1).
            if (this.index < 0) {
                // Throw an exception
                throw new InvalidOperationException();
            }

            // Returns value
            return (T) this.stack.items[this.index];
        }

        @Override
        public void reset() {
            if (this.expectedModCount != this.stack.modCount) {
                // unexpected behavior
                throw new IllegalStateException();
            }

            // Resets to default result
            this.index = -2;
        }

        @Override
        public void remove() {
            // Throw a NotImplementedException
            throw new NotImplementedException();
        }

        /**
         * The copy shares the same stack and modCount snapshot but keeps its own index, so the two
         * enumerators advance independently.
         */
        public void copyStateTo(Enumerator destinationIterator) {
            // Copies state
            destinationIterator.stack = this.stack;
            destinationIterator.index = this.index;
            destinationIterator.expectedModCount = this.expectedModCount;
        }

        public Enumerator duplicate() {
            Enumerator newIterator = new Enumerator<T>();
            copyStateTo(newIterator);

            return newIterator;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean stateEquals(Enumerator obj) {
            // Equal when the stacks are equal per ObjectHelper.areEqual and the position and
            // snapshot match.
            return (ObjectHelper.areEqual(obj.stack, this.stack))
                    && obj.index == this.index
                    && obj.expectedModCount == this.expectedModCount;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }

            if (!(obj instanceof Enumerator)) {
                return false;
            }

            return stateEquals((Enumerator) obj);
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that stateEquals compares, using the usual 31
            // multiplier.
            int result = this.stack != null ? this.stack.hashCode() : 0;

            result = 31 * result + index;
            result = 31 * result + expectedModCount;
            return result;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object o) {
            // Any argument that is not an Enumerator fails the cast with ClassCastException.
            copyStateTo((Enumerator) o);
        }
    }
}
