package com.belvovio.parser.internal.c.a.ms.System.Collections.Generic;

/**
 * System.Collections.Generic.IList&lt;T&gt;.
 */
public interface IGenericList<T> extends IGenericCollection<T> {

    T get_Item(int index);

    void set_Item(int index, T item);

    int indexOfItem(T item);

    /**
     * In List, index may also equal size, which appends at the end.
     */
    void insertItem(int index, T item);

    void removeAt(int index);
}
