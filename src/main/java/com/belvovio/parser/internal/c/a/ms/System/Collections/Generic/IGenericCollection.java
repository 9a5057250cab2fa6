package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

/**
 * System.Collections.Generic.ICollection&lt;T&gt;.
 */
public interface IGenericCollection<T> extends IGenericEnumerable<T> {

    int size();

    boolean isReadOnly();

    void addItem(T item);

    void clear();

    boolean containsItem(T item);

    /**
     * arrayIndex is the first position written in array, not an index into this collection.
     */
    void copyToTArray(T[] array, int arrayIndex);

    boolean removeItem(T item);
}
