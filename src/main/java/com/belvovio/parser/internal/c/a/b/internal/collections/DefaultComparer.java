/*
 * Orders values by delegating to ObjectComparer.invariant; every DefaultComparer equals every
 * other, and the class-name hash keeps hashCode consistent with that.
 */
package com.belvovio.parser.internal.c.a.b.internal.collections;

import com.belvovio.parser.internal.collections.ObjectComparer;

class DefaultComparer<T> extends Comparer2<T> {

    @Override
    public int compare(T x, T y) {
        return ObjectComparer.invariant.compare(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DefaultComparer;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }
}
