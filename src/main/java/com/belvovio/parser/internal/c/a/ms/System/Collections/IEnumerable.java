package com.belvovio.parser.internal.c.a.ms.System.Collections;

/**
 * System.Collections.IEnumerable as a Java iterable, so it can be walked with for-each.
 */
public interface IEnumerable<T> extends Iterable<T> {

    @Override
    IEnumerator<T> iterator();
}
