/*
 * Keeps a lock-guarded list of delegates in which adds skip any delegate whose id is already
 * present, and removes match by id before falling back to the list's own equality-based remove.
 * Replace swaps the whole contents for one delegate. Iterating items walks a copy, so later
 * changes to the list do not affect a loop already in progress.
 */
package com.belvovio.parser.internal.c.a.s.internal.casting;

import com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class DelegateList<T extends DelegateBase> {
    public final ArrayList<T> items = new SnapshotList<T>();

    public final synchronized void Replace(final T delegate) {
        items.clear();
        items.add(delegate);
    }

    /**
     * A null id skips the duplicate check, so delegates without an id are always appended.
     */
    public synchronized void addUnique(final T delegate) {
        String id = delegate.getDelegateId();
        if (id != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (id.equals(items.get(i).getDelegateId()))
                    return;
            }
        }

        items.add(delegate);
    }

    public synchronized void remove(T delegate) {
        String id = delegate.getDelegateId();

        if (id != null) {
            // Scanning runs from the end, so when ids repeat only the last match is removed.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (id.equals(items.get(i).getDelegateId())) {
                    items.remove(i);
                    return;
                }
            }
        }

        items.remove(delegate);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * An ArrayList that produces iterators that iterate over a copy of the array.
     */
    public static final class SnapshotList<T> extends ArrayList<T>
    {
        @Override
        public Iterator<T> iterator() {
            return new ArrayList<T>(this).iterator();
        }
    }
}
