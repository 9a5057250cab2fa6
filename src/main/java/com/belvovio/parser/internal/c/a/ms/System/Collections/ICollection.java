package com.belvovio.parser.internal.c.a.ms.System.Collections;

import com.belvovio.parser.internal.c.a.ms.System.Array;

/**
 * System.Collections.ICollection.
 */
public interface ICollection<T> extends IEnumerable<T> {

    int size();

    /**
     * Copies the elements into array, starting at position index.
     */
    void copyTo(Array array, int index);

    boolean isSynchronized();

    Object getSyncRoot();
}
