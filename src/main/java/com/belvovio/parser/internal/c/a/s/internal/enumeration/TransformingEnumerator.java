/*
 * Adapts a source enumerator element by element. hasNext, reset and dispose forward straight to
 * the source, while next pulls one source element and maps it through the transform delegate's
 * synchronous invoke.
 */
package com.belvovio.parser.internal.c.a.s.internal.enumeration;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public class TransformingEnumerator<TIn, TOut> implements IGenericEnumerator<TOut> {
    public final IGenericEnumerator<TIn> source;
    private final AsyncDelegate<TIn, TOut> transform;

    public TransformingEnumerator(IGenericEnumerator<TIn> enumerator, AsyncDelegate<TIn, TOut> transform) {
        if (enumerator == null)
            throw new ArgumentNullException("enumerator");

        source = enumerator;
        this.transform = transform;
    }

    @Override
    public final void dispose() {
        source.dispose();
    }

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public final void reset() {
        source.reset();
    }

    @Override
    public final TOut next() {
        if (transform != null) {
            return transform.invoke(source.next());
        }
        // With no transform, the cast is unchecked, so a type mismatch surfaces as a
        // ClassCastException only where the caller uses the value as TOut.
        return (TOut) source.next();
    }

    @Override
    public void remove() {
        // remove always throws; removal is never forwarded to the source.
        throw new UnsupportedOperationException();
    }
}
