/*
 * Lazily yields every item of a wrapped Iterable and then one extra value at the end. Each call to
 * iterator() opens a new source iterator, so the sequence can be walked more than once. Within one
 * walk, hasNext and next share a one-item buffer that advance fills, so hasNext can be called any
 * number of times without skipping items.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class AppendIterable implements Iterable {
    final Iterable source;
    final Object appended;

    AppendIterable(Iterable source, Object appended) {
        this.source = source;
        this.appended = appended;
    }

    public Iterator iterator() {
        return new Iterator() {
            final Iterator source;
            boolean sourceDone;
            boolean hasPending;
            Object pending;

            {
                source = AppendIterable.this.source.iterator();
                sourceDone = false;
                hasPending = false;
            }
            public void remove() {
            }

            public boolean hasNext() {
                return advance();
            }

            public Object next() {
                // next works without a prior hasNext. Example: source [a,b] yields a, b, then the
                // appended value, and the fourth call throws NoSuchElementException.
                if (!hasPending) advance();
                if (hasPending) {
                    hasPending = false;
                    return pending;
                }
                throw new NoSuchElementException();
            }

            // Buffers the next source item; once the source is exhausted, yields the appended value once.
            private boolean advance() {
                if (hasPending)
                    return true;
                else if (source.hasNext()) {
                    pending = source.next();
                    hasPending = true;
                    return true;
                }
                else if (!sourceDone) {
                    // Setting sourceDone makes the appended value come out exactly once, even
                    // though source.hasNext() stays false on every later call.
                    sourceDone = true;
                    hasPending = true;
                    pending = appended;
                    return true;
                }
                else
                    return false;
            }
        };
    }
}
