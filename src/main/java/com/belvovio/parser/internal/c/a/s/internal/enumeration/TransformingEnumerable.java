/*
 * Presents a source enumerable as an enumerable of another element type. Each call to iterator
 * wraps a fresh source iterator in a TransformingEnumerator that shares this object's transform,
 * so every iteration starts over from the source.
 */
package com.belvovio.parser.internal.c.a.s.internal.enumeration;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;

public class TransformingEnumerable<TIn, TOut> implements IGenericEnumerable<TOut> {
    public final IGenericEnumerable<TIn> source;
    private final AsyncDelegate<TIn, TOut> transform;

    public TransformingEnumerable(IGenericEnumerable<TIn> enumerable) {
        if (enumerable == null)
            throw new ArgumentNullException("enumerable");

        this.source = enumerable;
        // With transform left null, the enumerator passes source elements through with only an
        // unchecked cast, so TIn values must already be usable as TOut.
        this.transform = null;
    }

    public TransformingEnumerable(IGenericEnumerable<TIn> enumerable, AsyncDelegate<TIn, TOut> transform) {
        if (enumerable == null)
            throw new ArgumentNullException("enumerable");

        this.source = enumerable;
        this.transform = transform;
    }

    @Override
    public final IGenericEnumerator<TOut> iterator() {
        return new TransformingEnumerator<TIn, TOut>(source.iterator(), transform);
    }
}
