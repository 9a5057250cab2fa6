/*
 * A growable ring-buffer FIFO of objects. Enqueue writes at tail and dequeue reads at head, and
 * both indexes wrap modulo the array length while count tracks how many slots are occupied. When
 * the array is full, grow copies the elements in queue order into a larger array through copyTo
 * and resets head to 0. Each call that changes the queue bumps modCount, and iterators compare it
 * with the value they captured. The nested wrapper forwards each call to another queue while
 * holding that queue's lock.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

import java.util.Arrays;
import java.util.Iterator;

@Serializable2
public class CircularQueue implements DeepCloneable, ElementSource, Collection2 {

    @Serializable2
    private static class CircularQueueIterator implements DeepCloneable, Enumerator {
        private final CircularQueue queue;
        private int version;
        private int index;

        CircularQueueIterator(CircularQueue queue) {
            this.queue = queue;
            this.version = queue.modCount;
            this.index = -1;
        }

        public Object deepClone() {
            CircularQueueIterator obj =  new CircularQueueIterator(this.queue);
            obj.version = this.version;
            obj.index = this.index;
            return obj;
        }

        public Object next() {
            if (version != queue.modCount || index < 0 || index >= queue.count)
                throw new InvalidOperationException2();

            // Maps the logical position to a physical slot: with length 4, head 3 and index 2,
            // this reads slot (3+2)%4 = 1.
            return queue.items[(queue.head + index) % queue.items.length];
        }

        public boolean hasNext() {
            if (version != queue.modCount)
                throw new InvalidOperationException2();

            // With count 0 the start index -1 already satisfies -1 >= -1, so an empty queue
            // reports no elements at once.
            if (index >= (queue.count - 1) ) {
                index = Integer.MAX_VALUE;
                return false;
            }

            ++index;
            return true;

        }

        public void remove() {
             throw new NotImplementedException2();
        }

        public void reset() {
            if (version != queue.modCount)
                throw new InvalidOperationException2();
            index = -1;
        }
    }

    /**
     * Every queue operation it overrides locks on the wrapped queue and forwards the call to it.
     * getEnumerator only creates the enumerator under the lock; the enumerator then reads the
     * wrapped queue without holding it.
     */
    private static class SynchronizedCircularQueue extends CircularQueue {
        private final CircularQueue inner;

        SynchronizedCircularQueue(CircularQueue inner) {
            this.inner = inner;
        }

        @Override
        public int size() {
            synchronized(inner) {
                return inner.size();
            }
        }

        @Override
        public boolean isSynchronized() {
            return true;
        }

        @Override
        public Object getSyncRoot() {
            return inner.getSyncRoot();
        }

        @Override
        public void copyTo(ArrayUtils array, int index) {
            synchronized(inner) {
                inner.copyTo(array, index);
            }
        }

        @Override
        public Enumerator getEnumerator() {
            synchronized(inner) {
                return inner.getEnumerator();
            }
        }

        @Override
        public Object deepClone() {
            synchronized(inner) {
                return new SynchronizedCircularQueue((CircularQueue)inner.deepClone());
            }
        }

        @Override
        public void clear() {
            synchronized(inner) {
                inner.clear();
            }
        }

        @Override
        public void trimToSize() {
            synchronized(inner) {
                inner.trimToSize();
            }
        }

        @Override
        public boolean contains(Object value) {
            synchronized (inner) {
                return inner.contains(value);
            }
        }

        @Override
        public Object dequeue() {
            synchronized(inner) {
                return inner.dequeue();
            }
        }

        @Override
        public void enqueue(Object value) {
            synchronized(inner) {
                inner.enqueue(value);
            }
        }

        @Override
        public Object peek() {
            synchronized(inner) {
                return inner.peek();
            }
        }

        @Override
        public <T> T[] toArray(T[] a) {
            synchronized(inner) {
                return inner.toArray(a);
            }
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * The backing array; its length is the capacity, and slots outside the head..head+count-1
     * window (mod length) hold null.
     */
    private Object[] items;
    /**
     * Slot of the oldest element, read by dequeue and peek.
     */
    private int head = 0;
    private int count = 0;
    /**
     * Slot the next enqueue writes to; it equals (head + count) % length.
     */
    private int tail = 0;
    /**
     * Growth factor stored as a whole percentage, so 2f becomes 200.
     */
    private int growthPercent;
    /**
     * Bumped by enqueue, dequeue, clear and trimToSize; iterators compare against it.
     */
    private int modCount = 0;

    public CircularQueue() {
        this(32, 2f);
    }

    public CircularQueue(int capacity) {
        this(capacity, 2f);
    }

    public CircularQueue(Collection2 col) {
        // The this() call must come first, so a null col falls back to capacity 32 and is rejected
        // only afterwards.
        this(col == null ? 32 : col.size());

        if (col == null)
            throw new ArgumentNullException2("col");

        Enumerator it = col.getEnumerator();

        while (it.hasNext()) {
            enqueue(it.next());
        }
    }

    public CircularQueue(int capacity, float growFactor) {
        if (capacity < 0)
            throw new ArgumentOutOfRangeException2("capacity", "Needs a non-negative number");

        // The negated range test also rejects NaN, which fails both comparisons.
        if (!(growFactor >= 1.0f && growFactor <= 10.0f))
            throw new ArgumentOutOfRangeException2("growFactor", "Queue growth factor must be between 1.0 and 10.0, inclusive");

        items = new Object[capacity];
        // Truncating cast: 1.5f gives 150, and 1.005f gives 100, which grow then raises to a
        // minimum of one extra slot.
        growthPercent = (int)(growFactor * 100.0f);
    }

    public int size() {
        return count;
    }

    public boolean isSynchronized() {
        return false;
    }

    public Object getSyncRoot() {
        return this;
    }

    public void copyTo(ArrayUtils array, int index) {

        if (array == null)
            throw new ArgumentNullException2("array");

        if (index < 0)
            throw new ArgumentOutOfRangeException2("index");

        // Index may equal the array length only when it is 0, and the remaining room from index
        // must hold count elements.
        if (array.getRank() > 1 || index != 0 && index >= array.getLength() || count > array.getLength() - index)
            throw new ArgumentException2();

        // The first copy takes the run from head to the array end (t slots), and the second copy
        // takes the wrapped part from slot 0. Example: length 5, head 3, count 4 gives t = 2, so
        // slots 3 and 4 are copied, then slots 0 and 1.
        int t = items.length - head;
        ArrayUtils.copy(ArrayUtils.wrap(items), head, array, index, Math.min(count, t));

        int y = count;

        if (y > t)
            ArrayUtils.copy(ArrayUtils.wrap(items), 0, array, index + t, y - t);
    }

    public Enumerator getEnumerator() {
        return new CircularQueueIterator(this);
    }

    /**
     * The clone keeps the same capacity and physical layout (head, tail, count) and starts with
     * modCount 0, so it shares no iterator state with this queue.
     */
    public Object deepClone() {
        CircularQueue obj = new CircularQueue(items.length);

        obj.growthPercent = this.growthPercent;
        ArrayUtils.arrayCopy(items, 0, obj.items, 0, items.length);
        obj.head = this.head;
        obj.count = this.count;
        obj.tail = this.tail;

        return obj;
    }

    public void clear() {
        ++modCount;

        head = 0; tail = 0; count = 0;

        // Nulling every slot releases the references held by the old elements.
        for (int i = items.length - 1 ; i >= 0 ; i--)
            items[i] = null;
    }

    /**
     * Scans logical positions head..head+count-1 modulo the length. A null value matches by
     * identity, and any other value matches through value.equals.
     */
    public boolean contains(Object value) {
        int t = head;
        int y = t + count;

        if (value == null) {
            for (int j = t ; j < y ; j++)
                if (items[j % items.length] == null)
                    return true;
        } else {
            for (int j = t ; j < y ; j++)
                if (value.equals(items[j % items.length]))
                    return true;
        }

        return false;
    }

    public Object dequeue() {
        // The counter is bumped before the empty check, so a failing dequeue still invalidates
        // open iterators.
        ++modCount;

        if (count < 1)
            throw new InvalidOperationException2();

        Object res = items[head];
        // Clearing the vacated slot drops the queue's reference to the returned element.
        items[head] = null;
        head = (head+1) % items.length;
        --count;

        return res;
    }


    public void enqueue(Object value) {
        ++modCount;

        // After grow, head is 0 and tail is count, so the write lands in the first free slot of
        // the larger array.
        if (count == items.length)
            grow();

        items[tail] = value;
        tail = (tail + 1) % items.length;
        ++count;
    }

    public Object peek() {
        if (count < 1)
            throw new InvalidOperationException2();
        return items[head];
    }

    public static CircularQueue synchronizedQueue(CircularQueue queue) {
        if (queue == null)
            throw new ArgumentNullException2("queue");
        return new SynchronizedCircularQueue(queue);
    }

    public <T> T[] toArray(T[] a) {
        // When a is too short, a new array of a's runtime type and length count is made; otherwise
        // a itself is filled. Either way the loop then overwrites the first count entries in queue
        // order.
        T[] result = a.length < count ? (T[])Arrays.copyOf(items, count, a.getClass()) : a;
        // copy in queue order, starting at head
        for (int i = 0; i < count; i++)
            result[i] = (T)items[(head + i) % items.length];
        // When the target is longer than the queue, the slot just after the last element is set to
        // null as an end marker.
        if (result.length > count)
            result[count] = null;
        return result;
    }

    public void trimToSize() {
        ++modCount;
        // Capacity becomes exactly count. An emptied queue gets a zero-length array, and the next
        // enqueue grows it to length 1.
        Object[] nw = new Object[count];

        copyTo(ArrayUtils.wrap(nw), 0);

        items = nw;
        // The elements now sit at 0..count-1 in a full array, so tail wraps to 0 and head starts
        // at 0.
        tail = head = 0;
    }

    private void grow() {
        // Example: length 32 at 200 percent gives 64. With length 0 the product is 0, so the check
        // below raises it to 1, which keeps growth strictly positive.
        int newLength = items.length * growthPercent / 100;

        if (newLength < items.length + 1)
          newLength = items.length + 1;

        Object[] nw = new Object[ newLength ];

        copyTo(ArrayUtils.wrap(nw), 0);
        items = nw;
        tail = head = 0;
        // Tail becomes count, the first slot after the copied elements; it is in range because the
        // new length is larger than count.
        tail = head + count;
    }

    public Iterator iterator() {
        return getEnumerator();
    }
}
