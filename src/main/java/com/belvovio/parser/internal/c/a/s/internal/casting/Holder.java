/*
 * Mutable box around one public value; toString returns null, not the text "null", when the box is
 * empty.
 */
package com.belvovio.parser.internal.c.a.s.internal.casting;

public class Holder<E> {
    public E value;

    public Holder(E e) {
        value = e;
    }

    @Override
    public String toString() {
        return (value != null) ? value.toString() : null;
    }
}
