/*
 * Takes a snapshot of a collection and hands its items out one at a time. The constructor drains
 * the collection's iterator into a private list straight away, so later changes to the collection
 * do not show through. hasNext and next then walk that list through an index that starts before
 * the first item.
 */
package com.belvovio.parser.internal.c.a.s.internal.enumeration;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericCollection;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class CollectionEnumerator implements ItemEnumerator {
    /**
     * Holds the snapshot taken in the constructor. The enumerator reads only this list after
     * construction.
     */
    private List<Object> items = new List<>();
    /**
     * -1 means nothing has been returned yet. next pre-increments, so the first call reads item 0.
     */
    private int index = -1;

    public CollectionEnumerator(IGenericCollection collection) {
        Iterator iterator = collection.iterator();
        try {
            while (iterator.hasNext()) {
                Object e = iterator.next();
                this.items.addItem(e);
            }
        } finally {
            // Runs in finally, so a disposable iterator is released even if reading the collection
            // throws part-way.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.items.size() == 0) {
            return false;
        }
        // For example, with 3 items: at index 1, 2 < 3 gives true; at index 2, 3 < 3 gives false.
        return this.index + 1 < this.items.size();
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            return this.items.get_Item(++this.index);
        }
        // Calling next past the end throws instead of returning null.
        throw new InvalidOperationException();
    }
}
