/*
 * Adapts a plain Java Iterable to the IGenericEnumerable interface. Each iterator() call creates
 * an enumerator whose next and hasNext forward to an iterator taken from the wrapped iterable.
 * reset swaps in a new iterator from that same iterable, so enumeration starts again from its
 * first item.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;

import java.util.Iterator;

final class EnumeratorWrapper<T> implements IGenericEnumerable<T> {

    final Iterable<T> iterable;

    EnumeratorWrapper(Iterable<T> iterable) {
        this.iterable = iterable;
    }

    public IGenericEnumerator<T> iterator() {
        return new IGenericEnumerator<T>() {
            private Iterator<T> iterator = iterable.iterator();

            public T next() {
                return iterator.next();
            }

            public void remove() {}

            public boolean hasNext() {
                return iterator.hasNext();
            }

            public void reset() {
                iterator = iterable.iterator();
            }

            public void dispose() {}
        };
    }
}
