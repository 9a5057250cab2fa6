/*
 * Mutable holder for one int, read and written through its accessors.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class IntBox {

    private int _value;

    public final int getValue() {
        return _value;
    }

    public final void setValue(int value) {
        _value = value;
    }
}
