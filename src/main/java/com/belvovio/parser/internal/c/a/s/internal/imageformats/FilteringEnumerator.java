package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;

/**
 * Wraps an enumerator and yields only the elements that the filter accepts for filterArg.
 */
public class FilteringEnumerator<T> implements IGenericEnumerator<T> {

    private final IGenericEnumerator<T> inner;
    private final FilteredEnumerator.FilterPredicate filter;
    private final Object filterArg;
    private T current;
    private boolean needsAdvance = true;
    private boolean hasCurrent = false;

    public FilteringEnumerator(IGenericEnumerator<T> source, FilteredEnumerator.FilterPredicate filter, Object filterArg) {
        this.inner = source;
        this.filter = filter;
        this.filterArg = filterArg;
    }

    public final void reset() {
        inner.reset();
        // needsAdvance is set here, so after a reset the next call advances.
        needsAdvance = true;
        current = null;
    }

    public final T next() {
        // next() may be called without a preceding hasNext(). When needsAdvance
        // is true (because the previous next() consumed the current element),
        // we must advance first.
        if (needsAdvance) {
            hasNext();
        }
        // Marks the returned element as consumed. When the source is exhausted, current keeps the
        // last value taken from the source.
        needsAdvance = true;
        return current;
    }

    public final boolean hasNext() {
        if (needsAdvance) {
            while (true) {
                if (!inner.hasNext()) {
                    hasCurrent = false;
                    break;
                }
                current = inner.next();
                needsAdvance = false;
                if (filter.accept(current, filterArg)) {
                    hasCurrent = true;
                    break;
                }
            }
        }
        return hasCurrent;
    }

    public final void dispose() {
    }

    public void remove() {
        throw new java.lang.UnsupportedOperationException();
    }
}
