/*
 * Supplies a value of type T each time get is called.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

public interface Provider<T> {
    T get();
}
