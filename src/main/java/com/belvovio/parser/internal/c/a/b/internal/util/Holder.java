/*
 * Mutable public box for one value; toString returns null while the value is null.
 */
package com.belvovio.parser.internal.c.a.b.internal.util;

public class Holder<E> {
    public E value;

    public Holder(E value) {
        this.value = value;
    }

    @Override
    public String toString() {
        if (value != null) {
            return value.toString();
        } else {
            return null;
        }
    }
}
