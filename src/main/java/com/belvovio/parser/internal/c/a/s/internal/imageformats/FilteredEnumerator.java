/*
 * Wraps another enumerator and hides the items a FilterPredicate rejects, passing the same
 * caller-supplied state object to every predicate call. Only hasNext filters; reset and next go
 * straight to the wrapped enumerator, and remove is unsupported.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;

/**
 Enumerator that skips the items which the predicate rejects.*/
public class FilteredEnumerator<T> implements IGenericEnumerator<T> {
    private final IGenericEnumerator<T> e;
    private final FilterPredicate predicate;
    private final Object state;

    public FilteredEnumerator(IGenericEnumerator<T> e, FilterPredicate predicate, Object state) {
        this.e = e;
        this.predicate = predicate;
        this.state = state;
    }

    /**
     * Subclasses decide visibility: accept returns true for an item that should be shown, and
     * receives the enumerator's stored state as its second argument.
     */
    public abstract static class FilterPredicate
            extends com.belvovio.parser.internal.c.a.s.ms.System.DelegateBase {
        public abstract boolean accept(Object o, Object state);
    }

    @Override
    public final void reset() {
        e.reset();
    }

    @Override
    public final T next() {
        return e.next();
    }

    @Override
    public final boolean hasNext() {
        // Pulls items from the wrapped enumerator and tests each one until the predicate accepts
        // it, which gives true, or the wrapped enumerator runs out, which gives false.
        do {
            if (!e.hasNext()) return false;
        }
        while (!predicate.accept(e.next(), state));
        return true;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void dispose() {
    }
}
