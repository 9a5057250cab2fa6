package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;

import java.util.ArrayList;

/**
 * System.Collections.Generic.Stack: last in, first out, over a java.util.ArrayList. Enumeration
 * runs from the top down, as in .NET.
 */
public class Stack<T> implements IGenericEnumerable<T> {

    /**
     * The end of the list is the top, so push and pop work on the last index. ArrayList takes
     * null, so no null marker is needed.
     */
    private final ArrayList<T> items = new ArrayList<T>();
    /**
     * Bumped by push, pop and clear, but not by peek, to invalidate live enumerators.
     */
    private int version;

    public Stack() {
    }

    public int size() {
        return items.size();
    }

    public void push(T item) {
        items.add(item);
        version++;
    }

    /**
     * Stack.Pop: an empty stack throws InvalidOperationException.
     */
    public T pop() {
        if (items.isEmpty()) {
            throw new InvalidOperationException("Stack empty.");
        }
        version++;
        return items.remove(items.size() - 1);
    }

    public T peek() {
        if (items.isEmpty()) {
            throw new InvalidOperationException("Stack empty.");
        }
        return items.get(items.size() - 1);
    }

    public void clear() {
        items.clear();
        version++;
    }

    @Override
    public IGenericEnumerator<T> iterator() {
        return new IGenericEnumerator<T>() {
            private final int stamp = version;
            // Starts past the top and counts down: after pushing 1, 2, 3 the walk gives 3, 2, 1.
            private int index = items.size();

            @Override
            public boolean hasNext() {
                check();
                return index > 0;
            }

            @Override
            public T next() {
                check();
                // Decrements first, so the first call reads index size - 1, the top.
                return items.get(--index);
            }

            @Override
            public void remove() {
                throw new NotSupportedException();
            }

            @Override
            public void reset() {
                check();
                // Back to the top, seen from the current size; only reached when the version still
                // matches.
                index = items.size();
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
