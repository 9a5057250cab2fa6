/*
 * Keeps a last-in-first-out stack in an Object array whose slots 0 to count-1 hold the elements
 * from bottom to top, so push and pop work at index count. The array is created on the first push
 * unless a constructor allocates it, doubles when full, and may shrink in trimExcess. Both copy
 * methods write the elements top first by copying the live slots and then reversing that range in
 * the target. Push, pop, clear and trimExcess raise a version counter that each Enumerator
 * captures, and the Enumerator throws IllegalStateException from hasNext or reset once they
 * differ.
 */
package com.belvovio.parser.internal.c.a.s.Collections.Generic;

import com.belvovio.parser.internal.drawing5.Collections.ICollection;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArrayTypeMismatchException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Represents a simple last-in-first-out (LIFO) collection of objects.
 * 
 * @param <T>
 *             Specifies the Type of elements in the stack.
 */
@DisposableAttribute
public class Stack<T> implements IGenericEnumerable<T>, ICollection<T>
{
    private static final int DEFAULT_CAPACITY = 16;
    /**
     * trimExcess shrinks the array only when fewer than this fraction of its slots are in use.
     */
    private static final double LOAD_FACTOR = 0.9d;
    /**
     * Only slots below count are live; pop nulls out the slot it frees.
     */
    private Object[] items;
    private int count;
    private int version;

    public Stack()
    {
    }

    public Stack(int capacity)
    {
        // Zero is accepted, and the first push then grows the empty array to DEFAULT_CAPACITY.
        if (capacity < 0)
        {
            throw new ArgumentOutOfRangeException("capacity");
        }
        this.items = new Object[capacity];
    }

    public Stack(IGenericEnumerable<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException("collection");
        }
        Iterator<T> enumemerator = collection.iterator();
        while (enumemerator.hasNext())
        {
            // Elements are pushed in enumeration order, so the last one enumerated ends up on top.
            this.push(enumemerator.next());
        }
    }

    public Stack(IGenericCollection<T> collection)
    {
        if (collection == null)
        {
            throw new ArgumentNullException("collection");
        }
        if (collection != null)
        {
            // The elements are copied straight into slots 0 to size-1 without push, so the
            // collection's last element becomes the top and version stays 0.
            this.count = collection.size();
            this.items = new Object[this.count];
            collection.copyToTArray((T[])items, 0);
        }
    }

    /** Removes all Objects from the Stack. */
    public void clear()
    {
        if (this.items != null)
        {
            // Clears every slot, not just the live range, and keeps the capacity.
            ArrayHelper2.clear(this.items, 0, this.items.length);
        }
        this.count = 0;
        version++;
    }

    /**
     * Determines whether an element is in the Stack.
     */
    public boolean contains(T item)
    {
        return this.items != null && (ArrayHelper2.indexOf(this.items, item, 0, count) != -1);
    }

    /**
     * Copies the Stack to an existing one-dimensional Array, starting at the
     * specified array index.
     */
    public void copyToTArray(T[] array, int arrayIndex)
    {
        if (array == null)
        {
            throw new ArgumentNullException("array");
        }
        if (arrayIndex < 0)
        {
            throw new ArgumentOutOfRangeException("idx");
        }
        // Any arrayIndex fails on a zero-length array, even when the stack is empty.
        if (arrayIndex >= array.length)
        {
            throw new ArgumentOutOfRangeException("idx");
        }
        // Example: with a 10-slot array, arrayIndex 8 and three elements, only 2 slots remain, so
        // this throws.
        if (array.length - arrayIndex < this.count)
        {
            throw new ArgumentException("idx");
        }
        if (this.items != null)
        {
            ArrayHelper2.copyJavaArray(
                    this.items, 0, array, arrayIndex, this.count
            );
            // The copy keeps bottom-to-top order and the reverse makes it top first: after pushing
            // a, b and c, copying to index 0 gives c, b, a.
            ArrayHelper.reverse(array, arrayIndex, this.count);
        }
    }

    /**
     * Returns the object at the top of the Stack without removing it.
     */
    public T peek()
    {
        if (count == 0)
        {
            throw new InvalidOperationException();
        }
        else
        {
            return (T) items[count - 1];
        }
    }

    /**
     * Removes and returns the object at the top of the Stack.
     */
    public T pop()
    {
        if (count == 0)
        {
            throw new InvalidOperationException();
        }
        version++;
        // The pre-decrement makes count both the index of the top slot and the new size.
        final T item = (T) items[--this.count];
        this.items[this.count] = null;
        return item;
    }

    /**
     * Inserts an object at the top of the Stack.
     */
    public void push(T item)
    {
        if ((items == null) || (count == items.length))
        {
            if (items == null)
            {
                this.items = new Object[DEFAULT_CAPACITY];
            }
            // The new length is DEFAULT_CAPACITY when count is 0, as for a fresh, zero-capacity or
            // trimmed-to-empty stack; otherwise it is twice count, so a full 16-slot array becomes
            // 32.
            items = Arrays.copyOf(
                    items, (count == 0) ? DEFAULT_CAPACITY : 2 * count);
        }
        version++;
        items[count++] = item;
    }

    /**
     * Copies the elements of the Stack into the given array, or into a new
     * array of the same element type if the given one is too small.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] dest)
    {
        // The method's own T shadows the stack's T. If dest is long enough, the elements are
        // written top first from index 0 and dest is returned, with later slots unchanged.
        // Otherwise a new array of dest's component type, exactly count long, is returned.
        if (dest.length >= this.count)
        {
            this.copyTo(ArrayHelper2.fromJava((Object) dest), 0);
            return dest;
        }
        else
        {
            Class<?> elemType = dest.getClass().getComponentType();
            ArrayHelper2 tmp = ArrayHelper2.createInstance(ObjectCasts.typeOf(elemType), count);
            this.copyTo(tmp, 0);
            return (T[]) ArrayHelper2.toJava(tmp);
        }
    }

    /**
     * Sets the capacity to the actual number of elements in the Stack, if that
     * number is less than 90 percent of the current capacity.
     */
    public void trimExcess()
    {
        // Example: with 32 slots and 20 elements, 20 < 28.8, so the array shrinks to 20; with 16
        // slots and 15 elements, 15 >= 14.4, so it is kept. The version rises either way.
        if ((this.items != null) && (this.count < (this.items.length * LOAD_FACTOR)))
        {
            this.items = Arrays.copyOf(this.items, this.count);
        }
        version++;
    }

    @Override
    public int size()
    {
        return this.count;
    }

    @Override
    public boolean isSynchronized()
    {
        return false;
    }

    @Override
    public Object getSyncRoot()
    {
        return this;
    }

    @Override
    public void copyTo(ArrayHelper2 dest, int idx)
    {
        try
        {
            if (dest == null)
            {
                throw new ArgumentNullException();
            }
            // With no array yet, nothing is copied and idx is not validated.
            if (this.items != null)
            {
                if (idx < 0)
                {
                    throw new ArgumentOutOfRangeException("idx");
                }
                // An idx past the end of dest is rejected.
                if (idx > dest.getLength())
                {
                    throw new ArgumentOutOfRangeException("idx");
                }
                // An idx equal to dest's length passes the check above and fails here only when
                // count is non-zero.
                if (dest.getLength() - idx < this.count)
                {
                    throw new ArgumentException("idx");
                }
                ArrayHelper2.copy(
                        ArrayHelper2.fromJava((Object) items), 0, dest, idx, this.count
                );
                ArrayHelper2.reverse(dest, idx, count);
            }
        }
        catch (ArrayTypeMismatchException ignored)
        {
            // A destination whose element type cannot hold the items is reported as
            // ArgumentException.
            throw new ArgumentException();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Enumerator<T> iterator()
    {
        return new Enumerator(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @DisposableAttribute
    public static class Enumerator<T>
            extends ObservableBase<Enumerator>
            implements IGenericEnumerator<T>, IDisposable
    {
        private Stack<T> stack;
        private int index;
        private int version;

        public Enumerator()
        {
        }

        Enumerator(Stack<T> stack)
        {
            this.stack = stack;
            // -2 means not started and -1 means finished or disposed; any other value is the slot
            // of the current element.
            this.index = -2;
            this.version = stack.version;
        }

        @Override
        public void dispose()
        {
            // After this, hasNext returns false without moving index, and next throws.
            this.index = -1;
        }

        @Override
        public boolean hasNext()
        {
            if (this.version != this.stack.version)
            {
                throw new IllegalStateException();
            }
            if (this.index == -2)
            {
                // The first call starts one past the top, so the decrement below lands on slot
                // count-1.
                this.index = this.stack.count;
            }
            // hasNext itself advances: each call moves one slot down, so two calls without next
            // skip an element. An empty stack gives 0, decremented to -1, which returns false.
            // Once index reaches -1 it stays there.
            return (index != -1) && (--this.index != -1);
        }

        @Override
        public T next()
        {
            if (this.index < 0)
            {
                // Before the first hasNext, or after the end, there is no current element.
                throw new InvalidOperationException();
            }
            return (T) this.stack.items[this.index];
        }

        @Override
        public void reset()
        {
            if (this.version != this.stack.version)
            {
                throw new IllegalStateException();
            }
            // The next hasNext starts again from the top.
            this.index = -2;
        }

        @Override
        public void remove()
        {
            throw new NotImplementedException();
        }

        @Override
        public void CloneTo(Enumerator that)
        {
            // The clone continues from the same position over the same stack object.
            that.stack = this.stack;
            that.index = this.index;
            that.version = this.version;
        }

        @Override
        public Enumerator Clone()
        {
            Enumerator that = new Enumerator();
            this.CloneTo(that);
            return that;
        }

        @Override
        public Object clone()
        {
            return Clone();
        }

        private boolean isEqualTo(Enumerator that)
        {
            // Equal when referenceOrEquals accepts the two stacks and both index and version
            // match.
            return ObjectUtils.referenceOrEquals(
                    that.stack, this.stack) && (that.index == this.index)
                    && (that.version == this.version)
            ;
        }

        @Override
        public boolean equals(Object obj)
        {
            // With assertions enabled a null argument fails here; with them disabled, the next
            // check returns false.
            assert (obj != null);

            if (ObjectUtils.isSameReference(null, obj))
            {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj))
            {
                return true;
            }
            if (!(obj instanceof Enumerator))
            {
                return false;
            }
            return this.isEqualTo((Enumerator) obj);
        }

        public static boolean equals(Enumerator obj1, Enumerator obj2)
        {
            return obj1.equals(obj2);
        }

        @Override
        public int hashCode()
        {
            // Mixes the same three fields that isEqualTo compares.
            int hash = (this.stack != null) ? this.stack.hashCode() : 0;
            hash = 31 * hash + this.index;
            hash = 31 * hash + this.version;
            return hash;
        }
    }
}
