package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterable;

import java.util.NoSuchElementException;

/**
 * Stateless iterator with no elements; reset and dispose do nothing, so one instance can be
 * reused.
 */
public class EmptyIterator<T> implements ResettableIterator<T>, ResettableIterable<T> {
    /**
     * Always throws, as the iterator has no elements.
     *
     * @throws NoSuchElementException always.
     */
    @Override
    public final T next() {
        throw new NoSuchElementException("Cannot get current value from empty iterator.");
    }

    /**
     * Returns an iterator over a set of elements of type T.
     *
     * @return an Iterator.
     */
    @Override
    public final ResettableIterator<T> iterator() {
        return this;
    }

    /**
     * Returns {@code true} if the iteration has more elements.
     *
     * @return {@code true} if the iterator has more elements.
     */
    @Override
    public final boolean hasNext() {
        return false;
    }

    /**
     * Rewind iterator to initial position.
     */
    @Override
    public final void reset() {

    }

    /**
     * Disposes the iterator.
     */
    @Override
    public final void dispose() {

    }

    /**
     * Removal is not supported.
     *
     * @throws UnsupportedOperationException always.
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
