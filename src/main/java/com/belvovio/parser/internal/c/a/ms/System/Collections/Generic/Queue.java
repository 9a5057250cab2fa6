package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * System.Collections.Generic.Queue: first in, first out, over a java.util.ArrayDeque. Null
 * elements are allowed, as in .NET.
 */
public class Queue<T> implements IGenericEnumerable<T> {

    /**
     * ArrayDeque rejects null elements, so a null item is stored as this marker and turned back
     * into null by unwrap.
     */
    private static final Object NULL = new Object();

    private final ArrayDeque<Object> items = new ArrayDeque<Object>();
    /**
     * Every change bumps this, so an open enumerator can tell the queue changed under it; peek
     * leaves it alone.
     */
    private int version;

    public Queue() {
    }

    public int size() {
        return items.size();
    }

    public void enqueue(T item) {
        items.addLast(item == null ? NULL : item);
        version++;
    }

    /**
     * Queue.Dequeue: an empty queue throws InvalidOperationException.
     */
    public T dequeue() {
        if (items.isEmpty()) {
            throw new InvalidOperationException("Queue empty.");
        }
        version++;
        return unwrap(items.removeFirst());
    }

    public T peek() {
        if (items.isEmpty()) {
            throw new InvalidOperationException("Queue empty.");
        }
        return unwrap(items.peekFirst());
    }

    public void clear() {
        items.clear();
        version++;
    }

    @SuppressWarnings("unchecked")
    private T unwrap(Object item) {
        return item == NULL ? null : (T) item;
    }

    /**
     * Walks from the front to the back; a change to the queue during the walk throws
     * InvalidOperationException.
     */
    @Override
    public IGenericEnumerator<T> iterator() {
        return new IGenericEnumerator<T>() {
            // Taken when the enumerator is made; after any enqueue, dequeue or clear, every call
            // but remove and dispose throws.
            private final int stamp = version;
            private Iterator<Object> cursor = items.iterator();

            @Override
            public boolean hasNext() {
                check();
                return cursor.hasNext();
            }

            @Override
            public T next() {
                check();
                return unwrap(cursor.next());
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                check();
                // Restarts from the front but keeps the old stamp, so resetting does not make a
                // changed queue usable again.
                cursor = items.iterator();
            }

            @Override
            public void dispose() {
            }

            private void check() {
                if (stamp != version) {
                    throw new InvalidOperationException("Collection was modified; enumeration operation may not execute.");
                }
            }
        };
    }
}
