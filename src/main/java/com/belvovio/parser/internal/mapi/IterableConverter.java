package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

/**
 * Iterable converter class
 */
class IterableConverter {

    /**
     * Converts iterable to list replacement
     *
     * @param <T>  List type
     * @param data Iterable data
     * @return List object
     */
    static <T> List<T> toList(Iterable<T> data) {
        final List<T> list = new List<T>();
        for (T item : data) {
            list.add(item);
        }
        return list;
    }
}
